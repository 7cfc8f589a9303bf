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
 * This class is the top level manager of a Tree.
 * It include Core, TreeDocumentListener, TreeMenuManager and DNDManager.
 */
public class ModelTree {
  
  private Core core;
  private TreeDocumentListener listener;
  private DNDManager dndManager;
  
  public ModelTree( ModelDocument modelDocument, PopupMenuManager popupMenuManager,
      PlugIn.PlugInBroker plugInBroker, Options options) {
    
    // use a specific tree UI to allow multi selection drag.
    UIDefaults uidef= UIManager.getLookAndFeelDefaults();
    // This must run before Core creates the JTree so the tree picks up MultiDragMetalTreeUI. It
    // changes the look-and-feel default, so JTrees created later use it too.
    uidef.put("TreeUI", "com.elnetec.advisor.plugin.view.tree.MultiDragMetalTreeUI");

    // create the core class that create the drawn elements
    core= new Core(modelDocument, options);
    
    // this class listen to editors event to update the tree
    listener= new TreeDocumentListener(core);
    
    // this class manage the menu (if possible)
    new TreeMenuManager(core, popupMenuManager, plugInBroker, modelDocument.getUiManager());
    
    //start drag and drop
    dndManager= new DNDManager(core, plugInBroker);
  }
  
  public void setModelDocument(ModelDocument modelDocument) {
    // The core is rebuilt for the new document before the listener switches to it.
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
    // The search starts from the current root, so it reflects the latest rebuild.
    return core.findNodeInTree((Node)core.getTreeModel().getRoot(), element, translateForMove);
  }
}
