/*
 * Lets the user set the command line used to start an external editor and, when opened for a file,
 * starts that editor once a changed command is saved. The constructor fills the text field from
 * the "editor" option. Browse fills the field from a file chooser. OK writes the field back to the
 * options and may start an ExternalEditor. Cancel and the window close button only dispose the
 * dialog. The last Browse choice is kept under the "defaultDirectory" option so the chooser
 * reopens near it.
 */
package com.elnetec.advisor.util.gui;

import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.options.Options;

import java.awt.GridBagConstraints;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public class ExternalEditorDialog extends JDialog {
	private Options options;
	/**
	 * File and position passed to ExternalEditor.start after a changed command is saved; null when
	 * the dialog was opened without a file, and set back to null after that one start.
	 */
	private String fileName;
	private int startLine;
	private int startColumn;
	private File oldValue;
	private UIManager uiManager;
	
	/**
	 * Creates new form ExternalEditorDialog
	 */
	public ExternalEditorDialog(Options options, String fileName, 
					int startLine, int startColumn, UIManager uiManager) {
		// Non-modal and owned by the application frame, so the caller returns at once and the rest
		// of the UI stays usable.
		super(uiManager.getApplicationFrame(), false);
		this.options = options;
    	initComponents();
    	// Runs after initComponents, so this fixed 400 x 150 size replaces the size that pack()
    	// computed.
    	setSize(ExternalEditorDialog.WIDTH,
    		    ExternalEditorDialog.HEIGHT);
	    this.uiManager = uiManager;
    	uiManager.setRelativeToParent(this);
		// Shows the saved command, so pressing OK without editing counts as unchanged.
		jTextField1.setText(options.getString("editor"));
	    this.fileName = fileName;
	    this.startLine = startLine;
	    this.startColumn = startColumn;
	}
	
	/**
	 * Settings-only use: with no file, OK saves the command but starts no editor.
	 */
	public ExternalEditorDialog(Options options, UIManager uiManager) {
		this(options, null, 0, 0, uiManager);
	}
    
	///////////////////////////////////////////////////////////////////////////
	//Parameters for size of dialog
	static final int WIDTH  = 400;
	static final int HEIGHT = 150;
	
	// Variables declaration - do not modify
	private javax.swing.JButton jButton3;
	private javax.swing.JButton jButton2;
	private javax.swing.JButton jButton1;
	private javax.swing.JTextField jTextField1;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel1;
	// End of variables declaration
	
	private void initComponents() {
		jTextField1 = new javax.swing.JTextField();
		jLabel1 = new javax.swing.JLabel();
		jButton1 = new javax.swing.JButton();
		jButton2 = new javax.swing.JButton();
		jButton3 = new javax.swing.JButton();
		jLabel2 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		jLabel4 = new javax.swing.JLabel();

		GridBagConstraints gridBagConstraints;

		// Grid rows: 0 to 3 hold the help labels, row 4 holds the command field with Browse beside
		// it, and row 5 holds OK and Cancel.
		getContentPane().setLayout(new java.awt.GridBagLayout());

		setTitle("Set External Editor");
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		// Only column 0 takes extra width, so widening the dialog stretches the text field while
		// Browse keeps its preferred width.
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(jTextField1, gridBagConstraints);

		jLabel1.setText("Specifiy command to start external editor, where");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		getContentPane().add(jLabel1, gridBagConstraints);

		jButton1.setText("Browse...");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 2);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		getContentPane().add(jButton1, gridBagConstraints);

		jButton2.setText("OK");
		jButton2.setSelected(true);
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(jButton2, gridBagConstraints);

		jButton3.setText("Cancel");
		jButton3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton3ActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		getContentPane().add(jButton3, gridBagConstraints);

		jLabel2.setText("< file> is the filename, and");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		getContentPane().add(jLabel2, gridBagConstraints);

		jLabel3.setText("<startline> is the line number where the file is openend");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		getContentPane().add(jLabel3, gridBagConstraints);

		jLabel4.setText("e.g. C:/MyEditor/myEditor.exe -line <startline> < file>");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		getContentPane().add(jLabel4, gridBagConstraints);

		pack();
	}
	
	private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {
		close();
	}
	
	/**
	 * When the field matches the stored option, nothing is saved or started and the dialog just
	 * closes. When it differs, the NetBeans warning comes first, then the save, and only then the
	 * start, so the editor runs with the new command.
	 */
	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
		if (!jTextField1.getText().equals(options.getString("editor"))) {
			warnForNetBeans(jTextField1.getText());
			
			options.setString("editor", jTextField1.getText());
			if ( fileName != null ) {
				new ExternalEditor(options, uiManager).start(fileName, startLine, startColumn);
			    // Cleared so this dialog instance cannot start the same file a second time.
			    fileName = null;
			}
		}
		close();
	}
	
	private void close() {
		// Hidden and then disposed; OK, Cancel and the window close button all end here.
		setVisible(false);
		dispose();
	}
	
	/**
	 * The result of processField replaces the whole field text, so any arguments typed earlier are
	 * dropped and must be typed again.
	 */
	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
		JFileChooser f = new JFileChooser();
	
		f.setFileSelectionMode(JFileChooser.FILES_ONLY);
	
		File defaultDirectory = getDefaultDirectory();
		// A stored path that no longer exists, or that has no parent such as a filesystem root, is
		// ignored, and the chooser opens at its own default.
		if ( defaultDirectoryOkay( defaultDirectory ) ) {
			f.setCurrentDirectory( defaultDirectory );
		}
		
		int ret = f.showOpenDialog(this);
		if ( ret == JFileChooser.APPROVE_OPTION ) {
			String fileName = f.getSelectedFile().getPath();
			String command = processField(fileName);
			jTextField1.setText(command);
			
			// The chosen path itself is stored, not its folder. JFileChooser.setCurrentDirectory
			// uses the parent of a path that is not a directory, so the next Browse opens in the
			// executable's folder.
			if ( new File( fileName ).exists() ) {
				options.setString("defaultDirectory", fileName);
			}
		}
	}
	
	/**
	 * Turns the stored option into a File, or returns null when it is unset; existence is checked
	 * separately in defaultDirectoryOkay.
	 */
	private File getDefaultDirectory() {
		File defaultDirectory = null;
		String defaultDirString = options.getString("defaultDirectory");
		if ( defaultDirString != null ) {
			File file = new File(defaultDirString);
			defaultDirectory = file;

		} else {
			defaultDirectory = null;
		}
		return defaultDirectory;
	}
	
	private boolean defaultDirectoryOkay(File defaultDirectory) {
		return defaultDirectory != null && defaultDirectory.exists() && 
			(defaultDirectory.getParent() != null);
	}
	
	/**
	 * Used only by Browse. The NetBeans check runs on the raw chosen path, before
	 * ExternalEditor.expand changes it.
	 */
	private String processField (String fileName) {
		String command = ExternalEditor.expand(fileName);
		warnForNetBeans(fileName);
		return command;
	}
	
	/**
	 * Only shows a message; it does not stop the command from being saved or the editor from
	 * starting.
	 */
	private void warnForNetBeans(String fileName) {
		if (ExternalEditor.isNetBeans(fileName))
			uiManager.showMessage(
				"In order to use OptimalJ or Netbeans as an editor, it must be started or already running",
				"Using OptimalJ or Netbeans as an external editor");
	}
	
	/** Closes the dialog */
	private void closeDialog(java.awt.event.WindowEvent evt) {
		close();
	}
}
