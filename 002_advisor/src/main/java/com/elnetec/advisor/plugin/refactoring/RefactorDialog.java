/*
 * Shows the model editor's edits in a sortable, exportable table and lets the user write them into
 * source code through the current language plug-in's Refactorer. The dialog listens to the model
 * editor: one-step undo and redo cursor moves add or drop single table rows, and cursor or
 * undo-status changes re-evaluate the Apply button. During a refactoring run, the RefactorListener
 * callbacks freeze the table's row count at the edit cursor, redraw each edit's applied cell as it
 * is written, and then release the count. Closing by button or by window frame removes the
 * listener before disposing.
 */
package com.elnetec.advisor.plugin.refactoring;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.plugability.PlugInUtil;
import com.elnetec.advisor.framework.plugability.Refactorer;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.ModelEditListener;
import com.elnetec.advisor.plugin.refactoring.engine.RefactorEngine;
import com.elnetec.advisor.plugin.refactoring.engine.RefactorListener;
import com.elnetec.advisor.util.global.licensing.Edition;
import com.elnetec.advisor.util.gui.tables.TableExportMenu;
import com.elnetec.advisor.util.gui.tables.TableSorter;
import com.elnetec.advisor.util.help.Help;
import com.elnetec.advisor.util.options.Options;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Dialog for the Refactor Code With Model Edits plug-in
 */
public class RefactorDialog extends javax.swing.JDialog implements ModelEditListener, RefactorListener {
    private RefactorTableModel tableModel;
    private PlugIn.PlugInBroker plugInBroker;
    private ModelDocument modelDocument;
    private javax.swing.JScrollPane scrollPane;
    private Options options;
    
    public RefactorDialog(PlugIn.PlugInBroker newBroker, ModelDocumentOwner newModelDocumentOwner, Options newOptions) {
        // Non-modal and owned by the application frame, so the user can keep working with the
        // model while the dialog is open.
        super(newModelDocumentOwner.getModelDocument().getUiManager().getApplicationFrame(),false);      
        // initComponents must run first: it creates applyButton, which setApplyButton needs below,
        // and the title it sets is replaced by the next line.
        initComponents();
        setTitle("Refactor Code With Model Edits");
        plugInBroker=newBroker;
        options = newOptions;
        modelDocument=newModelDocumentOwner.getModelDocument();
        // WIDTH and HEIGHT resolve to this class's 500 and 240 constants, which hide the
        // same-named fields inherited through Component from ImageObserver.
        setSize(WIDTH,HEIGHT);
        modelDocument.getUiManager().setRelativeToParent(this);
        tableModel=new RefactorTableModel();
        // The table model needs its editor before addTable builds the JTable, because without a
        // frozen count the row count comes from the editor's edit cursor.
        tableModel.setModelEditor(modelDocument.getModelEditor());
        addTable();
        setApplyButton();
        modelDocument.getModelEditor().addModelEditListener(this, false);
    }
    
    /**
     * Moves the listener from the old document's editor to the new one, rebinds the table model
     * and redraws every row; newModelDocument is dereferenced, so it must not be null.
     */
    public void setModelDocument(ModelDocument newModelDocument) {
        if (modelDocument!=null)
            modelDocument.getModelEditor().removeModelEditListener(this);
        modelDocument=newModelDocument;
        modelDocument.getModelEditor().addModelEditListener(this, false);
        tableModel.setModelEditor(modelDocument.getModelEditor());
        tableModel.fireTableDataChanged();
        setApplyButton();
    }
    
    public void cursorChanged(int oldCursor, int newCursor) {
        // The table shows one row per edit below the edit cursor, so a one-step move changes
        // exactly one row: redo from 3 to 4 inserts row 3, and undo from 4 to 3 removes row 3; any
        // larger jump redraws the whole table.
        if (newCursor==oldCursor+1) // redo
            tableModel.fireTableRowsInserted(oldCursor,oldCursor);
        else if (newCursor==oldCursor-1) // undo
            tableModel.fireTableRowsDeleted(newCursor,newCursor);
        else
            tableModel.fireTableDataChanged();
        // A cursor move can change whether anything is left to undo, which is half of the Apply
        // condition.
        setApplyButton();
    }
    
    public void modelEdited(Edit edit, boolean undo) {
    }
    
    public void readabilityChanged() {
    }
    
    public void refactoringEditDone(int nr) {
        // Only the Applied cell of the edit just written is redrawn.
        tableModel.fireTableCellUpdated(nr,RefactorTableModel.APPLIED_COLUMN);
    }
    
    public void refactoringFinished() {
        // Setting -1 releases the frozen count, so rows follow the edit cursor again.
        tableModel.setRowCount(-1);
    }
    
    public void refactoringPrepare() {
        // Freezes the row count at the current edit cursor for the run, so rows neither appear nor
        // vanish while edits are written.
        tableModel.setRowCount(modelDocument.getModelEditor().getEditCursor());
    }
    
    /**
     * Apply is enabled only when the language plug-in can apply edits to this document and there
     * is something to undo. When it is disabled, the tooltip gives the first reason that holds:
     * free edition, then the plug-in's own text, otherwise that everything is already applied;
     * when it is enabled, it has no tooltip.
     */
    private void setApplyButton() {
        LanguagePlugIn plugIn=PlugInUtil.getCurrentLanguagePlugIn(plugInBroker);
        boolean enabled = plugIn.canApplyRefactoringToSource(modelDocument) && modelDocument.getModelEditor().canUndo();
        applyButton.setEnabled(enabled);
        if (!enabled) {
            if (Edition.isFreeVersion())
                applyButton.setToolTipText("Applying edits to source is not supported in the free edition");
            else if (!plugIn.canApplyRefactoringToSource(modelDocument))
                applyButton.setToolTipText(plugIn.getCanNotApplyText());
            else
                applyButton.setToolTipText("All edits are already applied");
        } else
            applyButton.setToolTipText(null);
        Edition.check(false,modelDocument.getUiManager());
    }
    
    private void addTable() {
        // The sorter wraps the model, so the JTable reads and sorts through it, and after sorting,
        // view row order may differ from edit order.
        TableSorter tableSorter=new TableSorter(tableModel);
        javax.swing.JTable table = new javax.swing.JTable(tableSorter);
        new TableExportMenu(table, options).attachMenu();
        // The viewport asks for the dialog width and 70 pixels of height (240 minus 170).
        table.setPreferredScrollableViewportSize(new Dimension(WIDTH,HEIGHT-170));
        scrollPane = new javax.swing.JScrollPane(table);
        getContentPane().add(scrollPane, java.awt.BorderLayout.CENTER);
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonPanel = new javax.swing.JPanel();
        applyButton = new javax.swing.JButton();
        helpButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();

        // The constructor replaces this title.
        setTitle("Apply Edits To Source");
        // Closing through the window frame also goes through close(), so the editor listener is
        // removed either way.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        buttonPanel.setLayout(new java.awt.GridBagLayout());

        buttonPanel.setPreferredSize(new java.awt.Dimension(283, 27));
        applyButton.setText("Apply Edits...");
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        // Apply and Close both have weight 1, so spare width is split between their cells: Apply
        // is pushed to the left edge and Close toward Help, which sits rightmost at gridx 3 with
        // no weight.
        gridBagConstraints1.weightx = 1;
        buttonPanel.add(applyButton, gridBagConstraints1);

        helpButton.setText("Help");
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        buttonPanel.add(helpButton, gridBagConstraints1);

        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.weightx = 1;
        buttonPanel.add(closeButton, gridBagConstraints1);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents
    
    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        close();
    }//GEN-LAST:event_jButton4ActionPerformed
    
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        close();
    }//GEN-LAST:event_closeDialog
    
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        Help.show("1820-13-15-17-47",modelDocument.getUiManager());
    }//GEN-LAST:event_jButton3ActionPerformed
    
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        modelDocument.getModelEditor();
        Refactorer refactorWorker=PlugInUtil.getCurrentLanguagePlugIn(plugInBroker).getRefactorer();
        // This check comes before any confirmation, so the user is never asked to confirm when any
        // edit targets an external element.
        if (refactoringWithExternals()) {
            JOptionPane.showMessageDialog(this, "One of the refactored elements is an external element.\nIn order to refactor, the sources of all elements involved must be available", "Cannot refactor", JOptionPane.ERROR_MESSAGE);
            return;
        }
        boolean doIt=refactorWorker.userConfirm();
        // Writability is checked only when no source code control plug-in is present; in that case
        // the user is told and asked again until they decline or canWrite reports true. canWrite
        // is evaluated before doIt, so it is queried once more even after the user declines.
        while (PlugInUtil.getCurrentSourceCodeControlPlugIn(plugInBroker) == null && !refactorWorker.canWrite() && doIt) {
            JOptionPane.showMessageDialog(this, "A file is either non existing, unwritable or failed the CRC check.\n"
                   +"Please refer to the affected file list and try again.", "Cannot refactor", JOptionPane.ERROR_MESSAGE);
            doIt=refactorWorker.userConfirm();
        }
        if (doIt) {
            // The dialog is passed in two arguments; as a RefactorListener it supplies the
            // prepare, edit-done and finished callbacks above.
            RefactorEngine refactorEngine=new RefactorEngine(modelDocument,refactorWorker,this,this);
            refactorEngine.go();
        }
    }//GEN-LAST:event_jButton1ActionPerformed
    
    private boolean refactoringWithExternals() {
        // Scans the whole edit list, not only the rows up to the cursor, and stops at the first
        // external element; edits without an element are skipped, and an empty list yields false.
        List edits=modelDocument.getModelEditor().getEdits();
        boolean found = false;
        for ( int i = 0; i < edits.size() && !found; i++ ) {
            found = (((Edit)edits.get(i)).getElement()!=null && ((Edit)edits.get(i)).getElement().isExternal());
        }
        return found;
    }
    
    private void close() {
        // The listener is removed first, so the editor no longer notifies a disposed dialog.
        modelDocument.getModelEditor().removeModelEditListener(this);
        setVisible(false);
        dispose();
    }
    
    public void undoStatusChanged() {
        // Undo availability is one half of the Apply condition.
        setApplyButton();
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton applyButton;
    private javax.swing.JButton helpButton;
    private javax.swing.JButton closeButton;
    // End of variables declaration//GEN-END:variables
    static final int WIDTH=500, HEIGHT=240;
    
}
