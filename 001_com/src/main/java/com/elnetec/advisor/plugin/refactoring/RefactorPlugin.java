/*
 * Adds a "Refactor Code With Edits" entry with Ctrl+R to the Tools menu and opens a RefactorDialog
 * from it. modelDocumentChanged moves this plug-in's edit listener to the new document's editor
 * and passes that document to an open dialog. modelDocumentChanged and modelEdited enable the menu
 * entry only while the editor holds at least one edit. init must run before the menu action fires,
 * because the dialog is built from the stored broker, owner and options.
 */
package com.elnetec.advisor.plugin.refactoring;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.swing.SwingPlugIn;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.ModelEditListener;
import com.elnetec.advisor.util.gui.MenuHelper;
import com.elnetec.advisor.util.options.Options;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class RefactorPlugin implements SwingPlugIn, ModelEditListener {
    PlugIn.PlugInBroker plugInBroker;
    ModelDocumentOwner modelDocumentOwner;
    ModelDocument modelDocument;
    Options options;
    RefactorDialog refactorDialog;
    JMenuItem menuItem1;

    public void addMenuItems(JMenuBar menu) {
        menuItem1 = new JMenuItem("Refactor Code With Edits");
        menuItem1.setMnemonic(KeyEvent.VK_R);
        // The item is first added to the menu bar and then inserted at index 0 of the Tools menu.
        // A Swing component has only one parent, so it ends up as the first Tools entry.
        menuItem1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
        // modelDocumentChanged and modelEdited later enable it.
        menuItem1.setEnabled(false); // Enabled only if there is a change in the model
        menu.add(menuItem1);

        menuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // A visible dialog is reused. Once closed it has been disposed, so a new one is
                // built, and it takes the owner's current document.
                if (refactorDialog == null || !refactorDialog.isVisible()) {
                    refactorDialog = new RefactorDialog(plugInBroker, RefactorPlugin.this.modelDocumentOwner, RefactorPlugin.this.options);
                    refactorDialog.show();
                }
            }
        });

        JMenu toolsMenu = MenuHelper.getToolsMenu(menu);
        toolsMenu.add(menuItem1, 0);
    }

    public void addComponents(Container contentPane) {
        // Nothing. This plugin doesn't require permanent side space
    }

    public void storeViewState() {}

    public void init(ModelDocumentOwner modelDocumentOwner, PlugIn.PlugInBroker plugInBroker, Options options) {
        this.plugInBroker = plugInBroker;
        this.modelDocumentOwner = modelDocumentOwner;
        this.options = options;
    }

    /**
     * The listener is removed from the old editor before it is added to the new one, so edits from
     * only one document reach this plug-in.
     */
    public void modelDocumentChanged(ModelDocument modelDocument) {
        if (this.modelDocument != null) {
            this.modelDocument.getModelEditor().removeModelEditListener(this);
        }
        if (refactorDialog != null && refactorDialog.isVisible()) {
            refactorDialog.setModelDocument(modelDocument);
        }
        modelDocument.getModelEditor().addModelEditListener(this, false);
        this.modelDocument = modelDocument;
        // The menu item may not exist yet if the document arrives before addMenuItems runs.
        if (menuItem1 != null) {
            menuItem1.setEnabled(modelDocument.getModelEditor().getEdits().size() > 0);
        }
    }

    /**
     * ModelEditListener interface
     */
    public void readabilityChanged() {//nothing
    }
    
    /**
     * Inherited from ModelEditListener.
     */
    public void cursorChanged(int oldPos, int newPos) {
    }

    /**
     * Inherited from ModelEditListener.
     */    
    public void modelEdited(Edit edit, boolean nonVolatileEdit) {
        // The enabled state is recomputed from the edit count after every edit.
        if (menuItem1 != null) {
            menuItem1.setEnabled(modelDocument.getModelEditor().getEdits().size() > 0);
        }
    }

    /**
     * Inherited from ModelEditListener.
     */
    public void undoStatusChanged() {
    }
}
