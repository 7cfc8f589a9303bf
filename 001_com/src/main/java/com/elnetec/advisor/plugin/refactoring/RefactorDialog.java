/*
 * A non-modal dialog that lists the model editor's recorded edits in a sortable table and applies
 * them to source code through the current language plug-in's Refactorer, run by a RefactorEngine.
 * While it is open it listens to the document's model editor. Cursor moves become table insert,
 * delete or refresh events, and undo status changes recompute whether Apply is enabled. During a
 * run the dialog, as RefactorListener, freezes the row count, repaints the Applied cell of each
 * finished edit, and then unfreezes the count. The listener added by the constructor or
 * setModelDocument is removed by close, which both the Close button and window closing call.
 */
package com.elnetec.advisor.plugin.refactoring;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.plugability.Refactorer;
import com.elnetec.advisor.framework.util.PlugInUtil;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.ModelEditListener;
import com.elnetec.advisor.plugin.refactoring.engine.RefactorEngine;
import com.elnetec.advisor.plugin.refactoring.engine.RefactorListener;
import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.global.licensing.Edition;
import com.elnetec.advisor.util.gui.tables.TableExportMenu;
import com.elnetec.advisor.util.gui.tables.TableSorter;
import com.elnetec.advisor.util.help.Help;
import com.elnetec.advisor.util.options.Options;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Refactor dialog. Displays a table of the model edits and applies them
 * to the source code.
 */
public class RefactorDialog extends JDialog implements ModelEditListener, RefactorListener {

    private RefactorTableModel tableModel;
    private PlugIn.PlugInBroker plugInBroker;
    private ModelDocument modelDocument;
    private JScrollPane scrollPane;
    private Options options;
    private JButton jButton4;
    private JButton jButton3;
    private JPanel jPanel1;
    private JButton jButton1;

    /**
     * Constructor for dialog.
     * 
     * @param modelDocumentOwner document owner
     */
    public RefactorDialog (PlugIn.PlugInBroker plugInBroker, ModelDocumentOwner modelDocumentOwner, Options options) {
        // The false argument makes the dialog non-modal, so the model can still be edited while it
        // is open and the table follows through the listener callbacks.
        super(ApplicationFrame.getApplicationFrame(), false);
        // This has to run first because it creates jButton1, which setApplyButton uses below; the
        // setTitle call after it replaces the title set inside initComponents.
        initComponents();
        setTitle("Refactor Code With Edits");

        this.plugInBroker = plugInBroker;
        this.options = options;
        modelDocument = modelDocumentOwner.getModelDocument();
        // WIDTH and HEIGHT here are this class's own constants, which hide the fields of the same
        // names that Component inherits from ImageObserver; this fixed size replaces the packed
        // size from initComponents.
        setSize(WIDTH, HEIGHT);
        ApplicationFrame.setRelativeToParent(this, ApplicationFrame.getApplicationFrame());
        // The editor must be set before addTable builds the JTable, because getRowCount reads the
        // editor's edit cursor and the table queries it at once.
        tableModel = new RefactorTableModel();
        tableModel.setModelEditor(modelDocument.getModelEditor());
        addTable();
        setApplyButton();
        modelDocument.getModelEditor().addModelEditListener(this, false);
    }

    /**
     * Sets model document. Removes edit listener from previous document and
     * adds listeners to new document.
     * 
     * @param newModelDocument new model document
     */
    public void setModelDocument(ModelDocument newModelDocument) {
        // The constructor always sets modelDocument, so this check only guards a document whose
        // owner returned null.
        if (modelDocument != null) {
            modelDocument.getModelEditor().removeModelEditListener(this);
        }
        modelDocument = newModelDocument;

        modelDocument.getModelEditor().addModelEditListener(this, false);
        tableModel.setModelEditor(modelDocument.getModelEditor());
        // A full refresh is needed because every row from the old editor is stale.
        tableModel.fireTableDataChanged();
        setApplyButton();
    }

    /**
     * Inherited from ModelEditListener.
     */
    public void modelEdited(Edit edit, boolean nonVolatileEdit) {
        // nothing
    }

    /**
     * Inherited from ModelEditListener.
     */
    public void readabilityChanged() {
        //nothing
    }

    /**
     * Inherited from ModelEditListener.
     */
    public void cursorChanged(int oldPos, int newPos) {
        // The row count equals the edit cursor, so one step forward means a new edit at the old
        // cursor: 3 to 4 inserts row 3, and 4 to 3 removes row 3.
        if (newPos == oldPos + 1) {//add
            tableModel.fireTableRowsInserted(oldPos, oldPos);
        }
        else if (newPos == oldPos - 1) {//undo
            tableModel.fireTableRowsDeleted(newPos, newPos);
        }
        else {//any other cursor jump
            // Jumps of more than one, such as 5 to 2, repaint the whole table.
            tableModel.fireTableDataChanged();
        }
        // canUndo depends on the cursor, so the Apply state is rechecked after every move.
        setApplyButton();
    }

    public void refactoringEditDone(int nr) {
        // nr is the row of the edit just applied, and only its Applied cell is repainted.
        tableModel.fireTableCellUpdated(nr, RefactorTableModel.APPLIED_COLUMN);
    }

    /**
     * Inherited from RefactorListener.
     */
    public void refactoringFinished() {
        // Resetting to -1 returns getRowCount to following the live edit cursor.
        tableModel.setRowCount(-1);
    }

    /**
     * Inherited from RefactorListener.
     */
    public void refactoringPrepare() {
        // This freezes the row count at the current cursor, so the table keeps a fixed size while
        // the engine runs.
        tableModel.setRowCount(modelDocument.getModelEditor().getEditCursor());
    }

    /**
     * Set apply button enabled/disabled depending on whether refactoring is possible
     */
    private void setApplyButton() {
        LanguagePlugIn  currentLanguagePlugIn = PlugInUtil.getCurrentLanguagePlugIn(plugInBroker);
        // Refactoring needs both language plug-in support for this document and at least one
        // undoable edit.
        boolean canRefactor = 
            currentLanguagePlugIn.canApplyRefactoringToSource(modelDocument)
            && modelDocument.getModelEditor().canUndo();
        jButton1.setEnabled(canRefactor);
        jButton1.setToolTipText(null);
        if (!canRefactor) {
            // The free-edition message takes precedence over the other reasons when choosing the
            // tooltip.
            if (Edition.isFreeVersion()) {
                jButton1.setToolTipText("Applying edits to source is not supported in the free edition"); 
            } else {
                if (!currentLanguagePlugIn.canApplyRefactoringToSource(modelDocument)) {
                    jButton1.setToolTipText(currentLanguagePlugIn.getCanNotApplyText());
                } else {
                    // This is reached when the plug-in supports the document but canUndo is false.
                    jButton1.setToolTipText("All edits are already applied"); 
                }
            }
        }
        Edition.check(false);
    }

    /**
     * Add table to dialog.
     */
    private void addTable() {
        TableSorter sorter = new TableSorter(tableModel);
        JTable table = new JTable(sorter);
        new TableExportMenu(table, options).attachMenu();
        // The viewport height is derived from the dialog height: 240 minus 170 gives 70 pixels.
        table.setPreferredScrollableViewportSize(new Dimension(WIDTH, HEIGHT - 170));
        scrollPane = new JScrollPane(table);

        getContentPane().add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        GridBagConstraints gridBagConstraints;

        jPanel1 = new JPanel();
        jButton1 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();

        setTitle("Apply Edits To Source");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel1.setPreferredSize(new java.awt.Dimension(283, 27));
        jButton1.setText("Apply Edits...");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Apply sits in column 0 anchored west, Close in column 2 and Help in column 3 anchored
        // east; only Apply and Close carry weightx, so extra width goes to those two columns and
        // Help stays at the right edge.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jButton1, gridBagConstraints);

        jButton3.setText("Help");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        jPanel1.add(jButton3, gridBagConstraints);

        jButton4.setText("Close");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jButton4, gridBagConstraints);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        // The packed size is later replaced by the constructor's setSize.
        pack();
    }//GEN-END:initComponents

    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        close();
    }//GEN-LAST:event_jButton4ActionPerformed

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        close();
    }//GEN-LAST:event_closeDialog

    private void jButton3ActionPerformed (java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        Help.show("1820-13-15-17-47");
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        modelDocument.getModelEditor();
                    
        Refactorer refactorWorker = PlugInUtil.getCurrentLanguagePlugIn(plugInBroker).getRefactorer();
        // External elements are checked before the user is asked anything, and this aborts without
        // running the engine.
        if (refactoringWithExternals()) {
            String msg = "One of the refactored elements is an external element." + "\n" +
                "In order to refactor, the sources of all elements involved must be available";
            JOptionPane.showMessageDialog(this, msg, "Cannot refactor", JOptionPane.ERROR_MESSAGE);
            return;
        }   

        // The loop repeats only while no source-code-control plug-in is present, the Refactorer
        // cannot write and the user keeps confirming. It ends when the user cancels or writing
        // becomes possible. When a source-code-control plug-in exists, canWrite is never
        // consulted.
        boolean selected = refactorWorker.userConfirm();
        while (PlugInUtil.getCurrentSourceCodeControlPlugIn(plugInBroker) == null &&
            !refactorWorker.canWrite() && selected) {
            JOptionPane.showMessageDialog(this,
                "A file is either non existing, unwritable or failed the CRC check." + "\n" +
                "Please refer to the affected file list and try again.", "Cannot refactor", JOptionPane.ERROR_MESSAGE);
            selected = refactorWorker.userConfirm ();
        }

        if (selected) {
            // The dialog is passed as both trailing arguments, which is how the engine reaches the
            // RefactorListener callbacks above.
            RefactorEngine engine = new RefactorEngine(modelDocument, refactorWorker, this, this);
            engine.go();
        }
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Returns true at the first edit whose element is non-null and external, and stops scanning
     * there; edits with no element are skipped, and an empty list gives false.
     */
    private boolean refactoringWithExternals() {
        ArrayList edits = modelDocument.getModelEditor().getEdits();
        boolean foundExternalElement = false;
        for (int i = 0; i < edits.size() && !foundExternalElement; i++) {
            foundExternalElement = ((Edit) edits.get(i)).getElement() != null && ((Edit) edits.get(i)).getElement().isExternal();
        }
        return foundExternalElement;

    }

    /**
     * This removes the listener from the current document's editor, the one setModelDocument last
     * registered on, so a disposed dialog no longer receives edit events.
     */
    private void close() {
        modelDocument.getModelEditor().removeModelEditListener(this);
        setVisible(false);
        dispose();
    }

    /** Width of dialog. */
    final static int WIDTH = 500;

    /** Height of dialog. */
    final static int HEIGHT = 240;

    /**
     * Inherited from ModelEditListener.
     */
    public void undoStatusChanged() {
        // The undo status feeds the canUndo half of the Apply condition.
        setApplyButton();
    }

}
