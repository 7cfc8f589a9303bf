/*
 * Builds the model tree view by installing a TreeUI default and creating the Core that owns the
 * JTree. It then attaches the document listener, mouse and popup handling, and drag-and-drop to
 * that Core. Later calls pass straight through to the Core.
 */
package com.elnetec.advisor.plugin.view.tree;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.view.popupMenu.PopupMenuManager;
import com.elnetec.advisor.util.options.Options;

import javax.swing.JTree;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * MVC Controller class for the tree
 */
public class ModelTree {
    Core core;
    TreeDocumentListener listener;
    DNDManager dndManager;

    public ModelTree(ModelDocument modelDocument, PopupMenuManager popupMenuManager,
                     PlugIn.PlugInBroker plugInBroker, Options options) {
        // Set preferred TreeUI implementation:
        UIDefaults uidef = UIManager.getLookAndFeelDefaults();
        // Set before the Core is created so the JTree built there picks up this UI; it changes the
        // look-and-feel defaults for every tree created afterwards.
        uidef.put("TreeUI", "com.elnetec.advisor.plugin.view.tree.MultiDragMetalTreeUI");

        core = new Core(modelDocument, options);
        listener = new TreeDocumentListener(core);
        // No reference is kept; the manager stays reachable through the mouse listener it adds to
        // the JTree.
        new TreeMenuManager(core, popupMenuManager, plugInBroker);
        dndManager = new DNDManager(core, plugInBroker);
    }

    public void setModelDocument(ModelDocument modelDocument) {
        // Only the core and the listener are switched, because the menu and drag handlers read the
        // document through the core on every event.
        core.setModelDocument(modelDocument);
        listener.setModelDocument(modelDocument);
    }

    public JTree getJTree() {
        return core.getJTree();
    }

    public void storeViewState() {
        core.storeViewState();
    }

    public Node findNodeInTree(Element element, boolean translateForMove) {
        // The search always starts at the root of the tree model.
        return core.findNodeInTree((Node) core.getTreeModel().getRoot(), element, translateForMove);
    }
}
