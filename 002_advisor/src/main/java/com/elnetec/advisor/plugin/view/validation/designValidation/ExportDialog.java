/*
 * A modal dialog that asks for an output path and writes the exporter's HTML summary to it, built
 * without hyperlinks. The constructor lays out a title, a file row (a text field with a chooser
 * button) and a command row (export, close and help). It makes Export the default button and
 * prefills the path with the current directory plus DesignValidationSummary.html. Export builds
 * the HTML, writes the file, then closes the dialog. The close button and the window's close box
 * both dispose the dialog. A write failure is logged to stderr and shown through the UIManager.
 */
package com.elnetec.advisor.plugin.view.validation.designValidation;

import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.gui.BorderPanel;
import com.elnetec.advisor.util.gui.GridBagLytHelper;
import com.elnetec.advisor.util.help.Help;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class ExportDialog extends JDialog
{
	private final Exporter itsExporter;

	private final JTextField itsFilename = new JTextField();

	private final JButton itsFileChooseButton = new JButton();
	private final JButton itsExportButton = new JButton();
	private final JButton itsCloseButton = new JButton();

	private final SourceLanguage itsSourceLanguage;

	private final boolean itsModelIsDesignReference;

    private final UIManager uiManager;


	public ExportDialog(SourceLanguage sourceLanguage,ResourceBundle resource,Exporter exporter,boolean modelIsDesignReference, UIManager uiManager)
	{
		// The owner is the application frame, and modal true makes the caller's show() block until
		// the dialog closes.
		super(uiManager.getApplicationFrame(), true);
        this.uiManager = uiManager;
		itsExporter = exporter;
		itsModelIsDesignReference = modelIsDesignReference;
		itsSourceLanguage = sourceLanguage;

		setTitle(resource.getString("exportDialogTitle"));

		initAndLayoutUIElements(resource);

		// Pressing Enter anywhere in the dialog triggers export.
		getRootPane().setDefaultButton(itsExportButton);

		setDefaultFilename("DesignValidationSummary.html");

		// Packing comes after the layout and the default filename, so the size fits the prefilled
		// path.
		pack();
	}

	private void close()
	{
		// Both the close button and the window-closing handler end here, so the dialog is always
		// disposed rather than just hidden.
		setVisible(false);
		dispose();
	}



	private void initAndLayoutUIElements(ResourceBundle resource)
	{
		getContentPane().setLayout(new GridBagLayout());
		addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent evt)
				{
					close();
				}
		   	});

		GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(getContentPane());

		theGridBagLytHelper.itsGridConstraint.fill        = GridBagConstraints.BOTH;

		theGridBagLytHelper.itsGridConstraint.weightx       =  100;
		theGridBagLytHelper.itsGridConstraint.gridheight    =  1;
		theGridBagLytHelper.itsGridConstraint.gridx         =  0;
		theGridBagLytHelper.itsGridConstraint.gridheight    =  1;
		theGridBagLytHelper.itsGridConstraint.anchor        =  GridBagConstraints.NORTH;

		theGridBagLytHelper.itsGridConstraint.weighty       =  100;
		theGridBagLytHelper.itsGridConstraint.gridy         =  1;
		// The rows are 0 spacer, 1 title, 2 spacer, 3 file panel and 4 command panel; the weighty
		// values 100, 10 and 0 give most extra height to the top rows.
		theGridBagLytHelper.addToGrid(new JLabel("Export Summary to File",JLabel.CENTER));

		theGridBagLytHelper.itsGridConstraint.gridy         =  0;
		theGridBagLytHelper.addToGrid(new JLabel(" "));

		theGridBagLytHelper.itsGridConstraint.gridy         =  2;
		theGridBagLytHelper.addToGrid(new JLabel(" "));

		theGridBagLytHelper.itsGridConstraint.weighty       =  10;
		theGridBagLytHelper.itsGridConstraint.gridy         =  3;
		theGridBagLytHelper.addToGrid(createFileChoosePanel(resource));


		theGridBagLytHelper.itsGridConstraint.weighty       =  0;
		theGridBagLytHelper.itsGridConstraint.gridy         =  4;
		theGridBagLytHelper.addToGrid(createCommandPanel(resource));
	}



	private JPanel createFileChoosePanel(ResourceBundle resource)
	{
		JPanel panel = new BorderPanel(Color.gray,1);
		panel.setLayout(new GridBagLayout());

		GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(panel);

		theGridBagLytHelper.itsGridConstraint.gridheight  =  1;
		theGridBagLytHelper.itsGridConstraint.gridwidth   =  1;
		theGridBagLytHelper.itsGridConstraint.weighty     =  0;
		theGridBagLytHelper.itsGridConstraint.gridy       =  0;
		theGridBagLytHelper.itsGridConstraint.anchor      =  GridBagConstraints.WEST;
		theGridBagLytHelper.itsGridConstraint.fill        =  GridBagConstraints.BOTH;
		// These insets are shared by all three cells of the file row.
		theGridBagLytHelper.itsGridConstraint.insets      =  new Insets(2,0,2,2); // top,left,bottom,right

		theGridBagLytHelper.itsGridConstraint.gridx       =  0;
		theGridBagLytHelper.itsGridConstraint.weightx     =  0;
		theGridBagLytHelper.addToGrid(new JLabel(resource.getString("fileChooseLabel")));

		theGridBagLytHelper.itsGridConstraint.gridx       =  1;
		// Only the text field has weight, so it takes all extra width and the label and "..."
		// button keep their natural size.
		theGridBagLytHelper.itsGridConstraint.weightx     =  100;

		theGridBagLytHelper.addToGrid(itsFilename);

		theGridBagLytHelper.itsGridConstraint.gridx       =  2;
		theGridBagLytHelper.itsGridConstraint.weightx     =  0;
		theGridBagLytHelper.addToGrid(itsFileChooseButton);
    	itsFileChooseButton.setText("...");
    	itsFileChooseButton.addActionListener(new ActionListener ()
    	{
    		public void actionPerformed (ActionEvent evt)
    		{
			   	processFileChoose();
	  		}
		});

		return panel;
	}

	private void processFileChoose()
	{
		JFileChooser chooser = new JFileChooser();
		int status;

		try
		{
			// Preselects "filename.txt" in the current working directory; if the canonical path
			// fails, the chooser opens with no selection.
			File f = new File(new File("filename.txt").getCanonicalPath());
			chooser.setSelectedFile(f);
		}
		catch (IOException e)
		{
		}
		// Only an approved choice replaces the field's text; cancelling leaves the typed path
		// unchanged.
		status = chooser.showOpenDialog(this);
		if (status == JFileChooser.APPROVE_OPTION)
		{
			File curFile = chooser.getSelectedFile();
			itsFilename.setText(curFile.getAbsolutePath());
		}
	}


	private JPanel createCommandPanel(ResourceBundle resource)
	{
		JPanel commandPanel = new BorderPanel(Color.gray,1);
		commandPanel.setLayout(new GridBagLayout());

		GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(commandPanel);

		theGridBagLytHelper.itsGridConstraint.gridheight  = 1;
		theGridBagLytHelper.itsGridConstraint.gridwidth   = 1;
		theGridBagLytHelper.itsGridConstraint.weighty     = 0;
		theGridBagLytHelper.itsGridConstraint.gridy       = 0;
		theGridBagLytHelper.itsGridConstraint.insets      = new Insets(2,2,2,2); // top,left,bottom,right

		theGridBagLytHelper.itsGridConstraint.gridx       = 0;
		// The blank label in column 0 absorbs extra width and pushes the three buttons to the
		// right.
		theGridBagLytHelper.itsGridConstraint.weightx     =  100;
		theGridBagLytHelper.addToGrid(new JLabel(" "));

		itsExportButton.setText(resource.getString("exportOK"));
		itsExportButton.setSelected(true);

    	theGridBagLytHelper.itsGridConstraint.weightx       =  0;
		theGridBagLytHelper.itsGridConstraint.gridx         =  1;
		theGridBagLytHelper.addToGrid(itsExportButton);

		itsCloseButton.setText(resource.getString("close"));

		theGridBagLytHelper.itsGridConstraint.gridx = 2;
		theGridBagLytHelper.addToGrid(itsCloseButton);

    	JButton help = new JButton(resource.getString("helpButton"));
		theGridBagLytHelper.itsGridConstraint.gridx = 3;
		theGridBagLytHelper.addToGrid(help);

		itsExportButton.addActionListener(new ActionListener ()
		{
			public void actionPerformed (ActionEvent evt)
			{
				processExport();
			}
		});
		itsCloseButton.addActionListener(new ActionListener ()
		{
    		public void actionPerformed (ActionEvent evt)
    		{
			   	close();
	  		}
		});

		help.addActionListener(new ActionListener ()
		{
    		public void actionPerformed (ActionEvent evt)
    		{
                Help.enableHelpOnButton(help, "2042-16-9-11-0", uiManager);
	  		}
		});

		return commandPanel;
	}

	/**
	 * The dialog closes after the write attempt whether or not the file was written; a failure is
	 * shown in an error message first.
	 */
	private void processExport()
	{
		// The write runs before the close, so any error message appears while the dialog is still
		// open.
		processExportSummary();
		close();
	}


	private void processExportSummary()
	{
		// false asks for the variant without hyperlinks, for a file that is read outside the
		// application.
		createAndWriteOutputFile(itsExporter.generateHTMLSummary(itsSourceLanguage,false,itsModelIsDesignReference));
	}



	private boolean createAndWriteOutputFile(String fileContent)
	{
		String filename = itsFilename.getText();
		boolean status;

		try
		{
			File file = new File(filename);
			status = file.createNewFile(); //if the filename.length == 0, then an exception is thrown

	  		// FileWriter truncates an existing file and writes with the platform default charset.
	  		BufferedWriter out = new BufferedWriter(new FileWriter(file));
			try
			{
				out.write(fileContent);
			}
			finally
			{
				// Closing in finally flushes the buffer and releases the file even when write
				// throws; that IOException still reaches the catch below.
				out.close();
			}
		}
		catch (IOException e)
		{
			System.err.println(new StringBuffer().append("ExportDialog.createOutputFile: ").append(e.getMessage()).toString());
			// I/O failures are logged to stderr and shown to the user; processExportSummary
			// ignores the returned status.
			uiManager.showErrorMessage("Could not save file: " + e.getMessage(), "Export failed");
			// status is createNewFile's result, so it is true only for a new file; an existing
			// file that was overwritten still returns false.
			status = false;
		}

		return status;
	}

    private void setDefaultFilename(String defaultName)
    {
		try
		{
    		// For example, a working directory of /work gives "/work" plus the separator plus the
    		// name, that is /work/DesignValidationSummary.html.
    		itsFilename.setText(new StringBuffer().append(new File(".").getCanonicalPath()).append(File.separator).append(defaultName).toString());
        }
        catch (IOException e)
        {
        	// Falls back to the bare name, which a later write resolves against the working
        	// directory.
        	itsFilename.setText(defaultName);
	    }
	}
}
