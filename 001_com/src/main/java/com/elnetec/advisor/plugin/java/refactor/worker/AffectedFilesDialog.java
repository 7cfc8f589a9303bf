package com.elnetec.advisor.plugin.java.refactor.worker;

import com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn;
import com.elnetec.advisor.model.document.ModelDocument;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Advisor
 * AffectedFilesDialog
 *
 * This dialog displays all the files affected by the change along with their writable and existence
 * status.
 *
 */
public class AffectedFilesDialog extends javax.swing.JDialog {
		
		AffectedFilesTableModel tableModel;
		
		static final int WIDTH = 500;
		static final int HEIGHT = 240;
		
		/**
		 * Constructor requires an ArrayList of FileWithCRC objects and the ModelDocument.  An optional SourceCodeControl is needed if available
		 *
		 * @param	affectedFiles	ArrayList of FileWithCRC
		 * @param modelDocument	the product model document
		 * @param sourceCodeControlPlugIn	optional sourcecode control plugin
		 */
		public AffectedFilesDialog( ArrayList affectedFiles, ModelDocument modelDocument, SourceCodeControlPlugIn sourceCodeControlPlugIn ) {
				// Modal dialog owned by the application frame, so a caller's setVisible(true)
				// blocks until a button or the window close hides and disposes it. isCanceled is
				// meant to be read after that.
				super(modelDocument.getUiManager().getApplicationFrame(), true );
				// initComponents ends with pack(), so the setSize call below must come after it or
				// the packed size would win.
				initComponents();				
				
				setSize( WIDTH, HEIGHT );
				// Positioned after sizing so placement uses the final 500x240 size.
				modelDocument.getUiManager().setRelativeToParent( this );
				
				tableModel = new AffectedFilesTableModel( affectedFiles );
				
				// The table fills CENTER. The prompt label (NORTH) and button panel (SOUTH) were
				// placed by initComponents.
				addTable();
				// Without a plugin the user has to check the files out manually, so the hint says
				// so.
				if ( sourceCodeControlPlugIn != null ) {
						jLabel2.setText( "Refactoring code via " + sourceCodeControlPlugIn.getPresentationName() );
				}
				else {
						jLabel2.setText( "Please check out these files from your version control system if necessary" );
				}
		}

		private void addTable() {
				JTable table = new JTable(tableModel);
				// Column 0 is widened to the full dialog width because it holds the file paths. The
				// other columns only show flags.
				table.setPreferredScrollableViewportSize(new Dimension(WIDTH, 70));
				table.getColumnModel().getColumn(0).setPreferredWidth( WIDTH );
				
				//Create the scroll pane and add the table to it.
		    JScrollPane scrollPane = new JScrollPane(table);
    		getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);
		}

		/** This method is called from within the constructor to
		 * initialize the form.
		 */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jButton2 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();

        setTitle("About to refactor..");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jButton1.setText("Refactor!");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        // Refactor and Cancel share grid row 2. The WEST and EAST anchors, plus Cancel's
        // two-column span, keep them at opposite ends of the row.
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        jPanel1.add(jButton1, gridBagConstraints1);

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints2.insets = new java.awt.Insets(1, 1, 1, 1);
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints2.weightx = 1.0;
        jPanel1.add(jLabel2, gridBagConstraints2);

        jButton2.setText("Cancel");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.gridwidth = 2;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints3.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints3.weightx = 1.0;
        jPanel1.add(jButton2, gridBagConstraints3);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        jLabel1.setText("Refactoring will affect the following files and directories:");
        getContentPane().add(jLabel1, java.awt.BorderLayout.NORTH);

        pack();
    }

	/**
	 * Only this path leaves canceled false. dispose() ends the modal wait in the caller.
	 */
	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
			canceled = false;
			setVisible( false );
			dispose();

	}

	/**
	 * Cancel and the window close both report canceled.
	 */
	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
			canceled = true;
			setVisible( false );
			dispose();

	}

	/** Closes the dialog */
	private void closeDialog(java.awt.event.WindowEvent evt) {
			// Closing the window is treated the same as pressing Cancel.
			canceled = true;
			setVisible(false);
			dispose();
	}
	
	/**
	 * Returns true if the dialog exited through canceling
	 *
	 * @return	true if dialog was exited with cancel
	 */
	public boolean isCanceled() {
		return canceled;
	}
	
	/**
	 * Stays false until a button or window close sets it, so a dialog that was never shown reads
	 * as not canceled.
	 */
	private boolean canceled; 


	private javax.swing.JButton jButton2;
	private javax.swing.JButton jButton1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JPanel jPanel1;

}
