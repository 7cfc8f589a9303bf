/*
 * A non-modal dialog over the application frame that shows the shared Progress value and status in
 * a bar and a label. It also has a Cancel button that raises the Progress canceled flag. The
 * constructor shows the dialog at once with the current values. After that, Task's timer calls
 * update about every 150 ms. Each call refreshes the widgets while the work runs, and hides and
 * disposes the dialog once done is true.
 */
package com.elnetec.advisor.util.tasks;

import com.elnetec.advisor.util.global.ProgressDisplayer;
import com.elnetec.advisor.util.global.UIManager;

public class ProgressWindow extends javax.swing.JDialog implements ProgressDisplayer {
    
    /** Creates new form ProgressWindow */
        public ProgressWindow(UIManager uiManager) {
		    // Passing false makes the dialog non-modal, so setVisible in the constructor returns
		    // and the caller can go on to start the worker and timer.
		    super(uiManager.getApplicationFrame(), false);
			this.uiManager = uiManager;
            initComponents();
            uiManager.setRelativeToParent(this);
            jProgressBar1.setValue(Progress.getValue());
            jLabel1.setText(Progress.getStatus());
            setVisible(true);
        }

	/**
	 * True until the first unfinished update, so focus is requested only once and not on every
	 * tick.
	 */
	private boolean first = true;

	private UIManager uiManager;

    
    /**
     * Called with the result of Progress.isDone. Any OutOfMemoryError raised while refreshing is
     * caught here and reported through the UI manager, so it does not escape to the caller.
     */
    public void update(boolean done) {
        try {
            if (!done) {
                if (first) {
                    requestFocus();
                    first = false;
                }

                repaint();
                jProgressBar1.setValue(Progress.getValue());
                jLabel1.setText(Progress.getStatus());
                // Cancel's enabled state follows Progress.isCanCancel on every tick, so it can
                // change while a task runs. initComponents starts it disabled.
                jButton2.setEnabled(Progress.isCanCancel());
            }
            else {
                setVisible(false);
                dispose();
            }
            
        } catch (OutOfMemoryError e) {
			uiManager.showOutOfMemoryMessage();
        }
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jProgressBar1 = new javax.swing.JProgressBar();
        jLabel1 = new javax.swing.JLabel();
        jButton2 = new javax.swing.JButton();
        getContentPane().setLayout(new java.awt.GridBagLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Progress...");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jProgressBar1.setMinimumSize(new java.awt.Dimension(400, 14));
        jProgressBar1.setPreferredSize(new java.awt.Dimension(400, 14));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.insets = new java.awt.Insets(2, 0, 2, 0);
        getContentPane().add(jProgressBar1, gridBagConstraints1);

        jLabel1.setText("jLabel1");
        jLabel1.setMinimumSize(new java.awt.Dimension(400, 17));
        jLabel1.setPreferredSize(new java.awt.Dimension(400, 17));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 4;
        // The label is in row 5, the bar in row 6 and the button in row 7. REMAINDER ends each row
        // after its component, so the three stack vertically.
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.insets = new java.awt.Insets(2, 0, 0, 0);
        getContentPane().add(jLabel1, gridBagConstraints1);

        jButton2.setText("Cancel");
        jButton2.setEnabled(false);
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 9;
        gridBagConstraints1.gridy = 7;
        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.insets = new java.awt.Insets(0, 2, 0, 2);
        getContentPane().add(jButton2, gridBagConstraints1);

        pack();
    }//GEN-END:initComponents

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // This only sets the shared flag. The dialog stays open until update receives done or
        // close is called.
        Progress.setCanceled(true);
    }//GEN-LAST:event_jButton2ActionPerformed
    
    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        // Closing the window disposes the dialog without setting the canceled flag. Later update
        // calls from the timer still reach the disposed dialog.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog
    
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton jButton2;
    private javax.swing.JProgressBar jProgressBar1;
    private javax.swing.JLabel jLabel1;
    // End of variables declaration//GEN-END:variables

	public void taskFinished() {
	}

	/**
	 * Task.closeProgressWindow calls this to dismiss the dialog without waiting for the task to be
	 * done.
	 */
	public void close() {
        setVisible(false);
        dispose();
	}
    
}
