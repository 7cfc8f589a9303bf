package com.elnetec.advisor.util.gui;

import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.global.DisplayMode;
import com.elnetec.advisor.util.options.Options;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Class that is able to set the external editor in a user friendly way.
 *
 */
public class ExternalEditorDialog extends javax.swing.JDialog {
    Options options;

    //Name of file to open on OK
    private String fileName;
    /**
     * Holds the endLine passed in by ExternalEditor and is forwarded as endLine on OK, despite its
     * name.
     */
    private int startLine;
    private int startColumn;
    private File oldValue;

    /** 
     * Create new form ExternalEditorDialog 
     * @param options    the options to use
     */
    public ExternalEditorDialog(Options options, String fileName, int startLine, int startColumn) {
	// The dialog is non-modal, so the caller continues while it is shown.
	super(ApplicationFrame.getApplicationFrame(), false);
	this.options = options;
	initComponents();
	// Overrides the size chosen by pack in initComponents with 400 by 150.
	setSize(WIDTH, HEIGHT);
	ApplicationFrame.setRelativeToParent(this, ApplicationFrame.getApplicationFrame());

	// Starts from the stored command, so OK with unchanged text is a no-op.
	jTextField1.setText(options.getString("editor"));
	this.fileName = fileName;
	this.startLine = startLine;
	this.startColumn = startColumn;
    }

    /** 
     * Create new form ExternalEditorDialog
     * @param options    the options to use
     */
    public ExternalEditorDialog(Options options) {
	// A null file name means OK only saves the command and opens nothing.
	this(options, null, 0, 0);
    }

    /**
     * These hide the ImageObserver constants WIDTH and HEIGHT inherited through JDialog, so
     * setSize gets 400 and 150.
     */
    final static int WIDTH = 400;
    final static int HEIGHT = 150;
    

    private void initComponents() {//GEN-BEGIN:initComponents
        jTextField1 = new JTextField();
        jLabel1 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();

        getContentPane().setLayout(new GridBagLayout());

        setTitle("Set External Editor");
        addWindowListener(new WindowAdapter() {
            public void windowClosing (WindowEvent evt) {
                closeDialog(evt);
            }
        });

        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        getContentPane().add(jTextField1, gridBagConstraints1);
        jLabel1.setText("Specifiy command to start external editor, where");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        getContentPane().add(jLabel1, gridBagConstraints1);
        jButton1.setText("Browse...");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.insets = new Insets(2, 0, 2, 2);
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        getContentPane().add(jButton1, gridBagConstraints1);
        jButton2.setText("OK");
        jButton2.setSelected(true);
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        getContentPane().add(jButton2, gridBagConstraints1);
        jButton3.setText("Cancel");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints1.anchor = GridBagConstraints.EAST;
        getContentPane().add(jButton3, gridBagConstraints1);
        jLabel2.setText("< file> is the filename, and");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        getContentPane().add(jLabel2, gridBagConstraints1);
        jLabel3.setText("<startline> is the line number where the file is openend");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        getContentPane().add(jLabel3, gridBagConstraints1);
        jLabel4.setText("e.g. C:/MyEditor/myEditor.exe -line <startline> < file>");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.insets = new Insets(1, 1, 1, 1);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        getContentPane().add(jLabel4, gridBagConstraints1);
        pack();
    }//GEN-END:initComponents

    private void jButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
	close();
    }//GEN-LAST:event_jButton3ActionPerformed

    /**
     * does the action for this dialog: Set the correct variables in options
     */
    private void jButton2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
	// Nothing is saved or launched unless the text differs from the stored command, so a pending
	// file is not opened on an unchanged OK.
	if (!jTextField1.getText().equals(options.getString("editor"))) {
	    warnForNetBeans(jTextField1.getText());
	    // Must be stored before start runs, because start reads the command from options.
	    options.setString("editor",jTextField1.getText());
	    if (fileName != null) {
		(new ExternalEditor(options)).start(fileName, startLine, startColumn);
		// Cleared so the pending file is launched at most once.
		fileName = null;
	    }
	}
	close();
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Close the dialog.
     */
    private void close() {
        // Hidden and then disposed; closing with the window button or Cancel discards any edits.
        setVisible (false);
        dispose();
    }

    /**
     * 
     * Allow the user to pick an external editor from a file browser. Clicking this
     * button opens the file browser dialog.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
	JFileChooser f = new JFileChooser();
	f.setFileSelectionMode(JFileChooser.FILES_ONLY);
	
	File defaultDirectory = getDefaultDirectory();

	if (defaultDirectoryOkay(defaultDirectory)) {
	    f.setCurrentDirectory(defaultDirectory);
	}

	int ret = f.showOpenDialog(this);
	if (ret == JFileChooser.APPROVE_OPTION) {
	    // This local hides the fileName field; it is the chosen editor path, not the file to open.
	    String fileName = f.getSelectedFile().getPath();
	    String command = processField(fileName);
	    jTextField1.setText(command);
	    if ((new File(fileName)).exists()) {
		// fileName exists, hence it makes sense to save it as
		// a default directory.
		options.setString("defaultDirectory", fileName);
	    }
	}
    }
	
    /**
     * @return the default directory which should be assigned to the file 
     * chooser.
     */
    private File getDefaultDirectory() {
	File defaultDirectory = null;	  
	String defaultDirString = options.getString("defaultDirectory");
	if (defaultDirString != null) {
	    File file = new File(defaultDirString);
	    defaultDirectory = file;
	} else {
	    defaultDirectory = null;
	}
	return defaultDirectory;
    }

    /**
     * @param defaultDirectory  a Default directory
     * @return true if the default directory is not <code>null</code>
     * and it exists and it has a parent.
     */
    private boolean defaultDirectoryOkay(File defaultDirectory) {
	// A null parent excludes filesystem roots.
	return (defaultDirectory != null && 
		defaultDirectory.exists() && 
		defaultDirectory.getParent() != null);
    }

    /**
     * Expands the chosen editor into a command and warns if it is
     * NetBeans or OptimalJ.
     */
    private String processField(String fileName) {
	// The chosen path receives placeholders, e.g. a path containing TextPad gets " -u <
	// file>(<startline>)" appended.
	String command = ExternalEditor.expand(fileName);
	    
	// Check if user has chosen netbeans
	warnForNetBeans(fileName);
	return command;
    }


    /**
     * Checks if netbeans (or OptimalJ) was used as an external
     * editor and if so displays a message
     * @param fileName  the name of the chosen file
     */
    private void warnForNetBeans(String fileName) {
	if (ExternalEditor.isNetBeans(fileName)) {
	    DisplayMode.showMessage("In order to use OptimalJ or Netbeans as an editor, it must be started or already running",
				    "Using OptimalJ or Netbeans as an external editor");	
	}
    }


    /**
     * Closing the window acts like Cancel.
     */
    private void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
        close();
    }//GEN-LAST:event_closeDialog

    private JButton jButton3;
    private JButton jButton2;
    private JButton jButton1;
    private JTextField jTextField1;
    private JLabel jLabel4;
    private JLabel jLabel3;
    private JLabel jLabel2;
    private JLabel jLabel1;
    //End of variables declaration//GEN-END:variables


}
