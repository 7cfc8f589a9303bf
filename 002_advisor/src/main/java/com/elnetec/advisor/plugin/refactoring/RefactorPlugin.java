/*
 * Adds a Tools menu entry, bound to Ctrl+R, that opens a RefactorDialog for the current model
 * document. The plug-in listens to the document's model editor so that the entry is enabled only
 * while the edit list is non-empty. On a document switch it moves its listener to the new editor
 * and hands the new document to the dialog if one is visible. init must run before the menu action
 * fires, because the dialog is built from the broker, owner and options that init stores.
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

/**
 * Plug-in that displays a dialog with all edits and applies them to source, if possible.
 */
public class RefactorPlugin implements SwingPlugIn, ModelEditListener {
    PlugIn.PlugInBroker plugInBroker;
    ModelDocumentOwner modelDocumentOwner;
    ModelDocument modelDocument;
    Options options;
    RefactorDialog refactorDialog;
    JMenuItem refactorMenuItem;
    
    public RefactorPlugin() {
    }
    
    public void addMenuItems(JMenuBar menubar) {
        refactorMenuItem=new JMenuItem("Refactor Code With Model Edits");
        refactorMenuItem.setMnemonic(KeyEvent.VK_R);
        refactorMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
        // The entry stays disabled until a document change or a model edit reports at least one
        // edit.
        refactorMenuItem.setEnabled(false);
        menubar.add(refactorMenuItem);
        refactorMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // A new dialog is built only when none is showing; a visible dialog is left as it
                // is rather than duplicated.
                if (refactorDialog==null || !refactorDialog.isVisible()) {
                    refactorDialog=new RefactorDialog(plugInBroker,modelDocumentOwner, options);
                    refactorDialog.show();
                }
            }
        });
        JMenu menu=MenuHelper.getToolsMenu(menubar);
        // Adding the item here takes it out of the menu bar, since Swing removes a component from
        // its previous parent, so the item ends up first in the Tools menu.
        menu.add(refactorMenuItem,0);
    }
    
    public void addComponents(Container cp) {
    }
    
    public void storeViewState() {
    }
    
    public void init(ModelDocumentOwner modelDocOwner, PlugIn.PlugInBroker newBroker, Options newOptions) {
        plugInBroker=newBroker;
        modelDocumentOwner=modelDocOwner;
        options=newOptions;
    }
    
    public void modelDocumentChanged(ModelDocument newModelDocument) {
        if (modelDocument!=null)
            modelDocument.getModelEditor().removeModelEditListener(this);
        
        // A hidden dialog is not updated; the next menu action builds a fresh one from
        // modelDocumentOwner instead.
        if (refactorDialog!=null && refactorDialog.isVisible()) {
            refactorDialog.setModelDocument(newModelDocument);
        }
        newModelDocument.getModelEditor().addModelEditListener(this, false);
        modelDocument=newModelDocument;
        // The item is null until addMenuItems has run.
        if (refactorMenuItem!=null) {
            refactorMenuItem.setEnabled(modelDocument.getModelEditor().getEdits().size() > 0 );
        }
    }
    
    public void cursorChanged(int oldCursor, int newCursor) {
    }
    
    public void undoStatusChanged() {
    }
    
    public void modelEdited(Edit edit, boolean undo) {
        // This runs for edits and undos alike, so the entry is disabled again once the edit list
        // is empty.
        if (refactorMenuItem!=null) {
            refactorMenuItem.setEnabled(modelDocument.getModelEditor().getEdits().size() > 0 );
        }
    }
    
    public void readabilityChanged() {
    }
    
}
