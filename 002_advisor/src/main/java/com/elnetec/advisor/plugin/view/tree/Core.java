package com.elnetec.advisor.plugin.view.tree;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.ModelEditor;
import com.elnetec.advisor.util.options.Option;
import com.elnetec.advisor.util.options.Options;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Builds a JTree that mirrors the element hierarchy of a model document. It ties tree selection to
 * the document's focus manager and sends renames made in the tree back to the model editor.
 */
public final class Core   {
  private JTree tree;
  private DefaultTreeModel treeModel;
  private ModelDocument modelDocument;
  private Options options;
  private boolean keyPressed;
  private List state;
  
  /**
   * Constructor for Core.
   * @param modelDocument The document whose model is displayed in the tree
   * @param options       The options controlling the tree content
   */
  public Core(ModelDocument modelDocument, Options options) {
    this.modelDocument= modelDocument;
    this.options= options;
    
    // creates the actual jTree.
    treeModel= new DefaultTreeModel(new Node(modelDocument.getModel().getTopElement(), ""));
    tree= new JTree(treeModel);
    // Only contiguous ranges of rows can be selected together, and DNDManager drags all selected
    // rows.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.CONTIGUOUS_TREE_SELECTION);
    tree.setEditable(true);
    ToolTipManager.sharedInstance().registerComponent(tree);
    // This replaces the placeholder root built above with the full tree. state is still null here,
    // so no view state is restored.
    updateTreeModel();
    
    // create a listener that will notice change in the tree (tree rename)
    treeModel.addTreeModelListener(new ModelTreeRenameListener());
    
    // add a listener to tree selection changes to update focus.
    tree.addTreeSelectionListener(new ModelTreeSelectionListener());
    // This sets keyPressed before the selection listener reads it, so a selection changed by an
    // arrow key passes true to setFocus.
    tree.addKeyListener(new ModelTreeKeyListener());
    
    // Provide icon-aware tree cell renderer and editor.
    ModelTreeCellRenderer treeCellRender= new ModelTreeCellRenderer();
    tree.setCellRenderer(treeCellRender);
    DefaultTreeCellEditor treeCellEditor= new ModelTreeCellEditor(tree, treeCellRender);
    tree.setCellEditor(treeCellEditor);
    
    //Listen for option changes
    options.getOption("filterexternal").addListener(
        new Option.OptionListener() {
          public void optionChanged(Option option) {
            updateAferOptionChange();
          }
        }
    );
  }
  
  /**
   * Called by the option listener to update the model after a change.
   */
  private void updateAferOptionChange() {
    // Rebuilding replaces every node, so the focus is read first and set again on the new tree
    // afterwards.
    Focable focable= modelDocument.getFocusManager().getFocus();
    updateTreeModel();
    modelDocument.getFocusManager().setFocus(focable, false, false);
    modelDocument.getFocusManager().forceFocusEvent(false);
  }
  
  /**
   * Recreate the whole tree from the model, and restore the stored
   * view state if one was stored before.
   */
  public void updateTreeModel() {
    Model model= modelDocument.getModel();
    Element treetop= model.getTopElement();
    Node top= createTreeFromNode(treetop);
    treeModel.setRoot(top);
    // A stored view state is applied to one rebuild only. Clearing it keeps later rebuilds from
    // expanding the same paths again.
    if (state != null) {
      restoreViewState();
      state= null;
    }
  }
  
  /*
   * Recursively create a tree of nodes from a model.
   * All element from the model under the "parent" tree element are added.
   */
  private Node createTreeFromNode(Element parent) {
    // The filter flag comes from the "filterexternal" option, which is why a change to that option
    // rebuilds the whole tree.
    // A copy: the model's own list of children may be walked at the same time by a worker thread.
    List contained= new ArrayList(parent.getContained(false, options.getBoolean("filterexternal")));
    String name;
    // The top element is always labelled "[default package]" instead of its own name.
    if (parent==getModel().getTopElement())
      name= "[default package]";
    else 
      name= parent.getName();
    Node node= new Node(parent, name);
    // First by class name, then by element name.
    Collections.sort(contained, new ElementComparator());
    for (int i=0; i<contained.size(); i++) {
      Element childElement= (Element)contained.get(i);
      boolean hide= modelDocument.getSourceLanguage().hideInHierarchy(childElement);
      // A hidden element with no children is dropped. A hidden element with children shows only
      // its first child, built recursively in its place, and its other children do not appear.
      if (!hide || childElement.getContained().size()>0) {
        if (hide) childElement= (Element)childElement.getContained().get(0); // a hidden element is replaced by its first child
        Node childNode= createTreeFromNode(childElement);
        node.add(childNode);
      }
    }
    return node;
  }
  
  /**
   * Search in the tree for the node for a given element. Return null if
   * not found (not shown in the tree)
   */
  public Node findNodeInTree(Node node, Element element, boolean translateForMove) {
    Node theOne= null;
    // With translateForMove, the element to edit for each node is compared instead of the node's
    // own element. The search is depth first, and the first match in preorder is returned.
    if ((translateForMove && modelDocument.getSourceLanguage().getElementToEdit(node.getElement()) == element) ||
        (!translateForMove && node.getElement() == element)) 
      theOne= node;
    for (int i= 0; i<node.getChildCount() && theOne == null; i++) 
      theOne= findNodeInTree((Node)node.getChildAt(i), element, translateForMove);
    return theOne;
  }
  
  /**
   * Set a new model for the tree
   */
  public void setModelDocument(ModelDocument modelDocument) {
    // The rebuild uses the new document, then the node for its current focus is selected and
    // expanded.
    this.modelDocument= modelDocument;
    updateTreeModel();
    updateSelection(modelDocument.getFocusManager().getFocus(), true);
  }
  
  /**
   * Return the current model from the modelDocument. 
   */
  public Model getModel() {return modelDocument.getModel();}
  public ModelDocument getModelDocument() {return modelDocument;}
  public DefaultTreeModel getTreeModel() {return treeModel;}
  public JTree getJTree() {return tree;}
  public Options getOptions() {return options;}
  
  public Element getSelectedElement() {
    Element element= null;
    Node node= (Node)tree.getLastSelectedPathComponent();
    if (node != null) 
      element= node.getElement();
    return element;
  }
  
  
  /**   *****************************************************************
   * This listener link the tree selection to the focus
   */
  class ModelTreeSelectionListener implements TreeSelectionListener {
    public void valueChanged(TreeSelectionEvent e) {
      Element element= getSelectedElement();
      if (element != null) {
        // keyPressed is used up by the first selection change that has an element.
        modelDocument.getFocusManager().setFocus(element, keyPressed, false);
        keyPressed= false;
      }
    } 
  }
  
  class ModelTreeKeyListener implements KeyListener {
    public void keyPressed(KeyEvent e) {
      // Only the four arrow keys set the flag; any other key clears it.
      keyPressed= (e.getKeyCode() == KeyEvent.VK_RIGHT) ||
          (e.getKeyCode() == KeyEvent.VK_LEFT) ||
          (e.getKeyCode() == KeyEvent.VK_UP) ||
          (e.getKeyCode() == KeyEvent.VK_DOWN);
    }
    public void keyReleased(KeyEvent e) {
    }
    public void keyTyped(KeyEvent e) {}
  }
  
  /**   *****************************************************************
   * This listener is called when a tree model change.
   * The only change we expect is the rename of a node.
   */
  class ModelTreeRenameListener implements TreeModelListener {
    public void treeNodesChanged(TreeModelEvent e) {
      Node node= (Node)e.getTreePath().getLastPathComponent();
      
      /*
       * The changed node is normally a child of the last path component;
       * without child indices the last path component itself is used.
       */
      try{
        // Only the first changed child is handled. A null index array throws here, and the path's
        // last component is kept.
        int index= e.getChildIndices()[0];
        node= (Node)node.getChildAt(index);
      }
      catch(NullPointerException exc){};
      
      String newName= node.getUserObject().toString();
      // The element to edit is renamed only when the label differs from its name, so change events
      // with an unchanged label do nothing.
      if (!modelDocument.getSourceLanguage().getElementToEdit(node.getElement()).getName().equals(newName)) {
        ModelEditor modelEditor= modelDocument.getModelEditor();
        boolean succes= modelEditor.editRename(modelDocument.getSourceLanguage().getElementToEdit(node.getElement()), newName);
        // When the rename fails, the label goes back to the node's element name. An empty name is
        // shown as "[default package]", as in createTreeFromNode.
        if (!succes) {
          node.setUserObject(node.getElement().getName());
          if ("".equals(node.getUserObject())) node.setUserObject("[default package]");
        }
      }
    }
    public void treeNodesInserted(TreeModelEvent e) {}
    public void treeNodesRemoved(TreeModelEvent e) {}
    public void treeStructureChanged(TreeModelEvent e) {}
  }
  
  /**   *****************************************************************
   * This method set the selection in the tree.
   */
  public void updateSelection(Focable focable, boolean open) {
    if (focable instanceof Element) {
      Element newSelection= (Element)focable;
      //when element is hidden display the (first) kid below.
      newSelection= skipIfHidden(newSelection);
      //do not select another if exactly the same as the one selected
      TreePath currentPath = tree.getSelectionPath();
      // If the element is already the selected one, this returns early, so no selection event sets
      // the focus again.
      if (currentPath != null &&
          (newSelection == ((Node)currentPath.getPathComponent(currentPath.getPathCount()-1)).getElement()))
        return;
      //get the node in the tree corresponding to the new selected element
      List elements = createElementPath(newSelection);
      Node[] path=findNodePathWithLogicList(elements);
      // A null path means the element has no node in the tree, and the selection is left
      // unchanged.
      if (path != null) {
        //Expand the path to the selected element only if requested.
        if (open)
          tree.expandPath(new TreePath(path));
        tree.setSelectionPath(new TreePath(path));
      }
    }
  }
  
  // Builds the list of elements from the top element down to the given one.
  private List createElementPath(Element newSelection) {
    // The list runs from the top element down, for example top, pkg, Cls gives [top, pkg, Cls]. If
    // the parent chain ends before the top element, a null is put first and no node path is found
    // for it.
    List elements =new ArrayList();
    Element current = newSelection;
    elements.add(0,current);
    while (current != getModel().getTopElement() && current != null) { //go upward to get the path
      current = current.getParent();
      elements.add(0,current);
    }
    return elements;
  }
  
  // Maps a list of elements starting at the top element to the matching tree nodes,
  // skipping hidden elements; returns null if some element has no node.
  private Node[] findNodePathWithLogicList(List elements) {
    List nodePathList= new ArrayList();
    Node currentNode= (Node)tree.getModel().getRoot();
    boolean found= true;
    // Paths that do not start at the top element give null.
    if (elements.get(0) == getModel().getTopElement()) {
      nodePathList.add(currentNode);
      Iterator i= elements.iterator();
      while (i.hasNext() && found) {
        Element currentElement= (Element)i.next();
        found= false;
        // The top element maps to the root, which is already in the list. A hidden element has no
        // node of its own, so matching goes on with its child under the same parent node.
        if (modelDocument.getSourceLanguage().hideInHierarchy(currentElement) ||
            currentElement == getModel().getTopElement()) {
          found= true;
        }
        else {
          for (int j= 0; j<currentNode.getChildCount() && !found; j++) 
            if (((Node)currentNode.getChildAt(j)).getElement() == currentElement) {
              found= true;
              currentNode= (Node)currentNode.getChildAt(j);
              nodePathList.add(currentNode);
            }
        }
      }
      Node[] nodePath= null;
      if (found) {
        nodePath= new Node[nodePathList.size()];
        for (int i1= 0; i1 < nodePath.length; i1++)
          nodePath[i1] = (Node)nodePathList.get(i1);
      }
      return nodePath;
    }
    return null;
  }
  
  // Replaces a hidden element by its first child, if any.
  private Element skipIfHidden(Element newSelection) {
    if ((modelDocument.getSourceLanguage().hideInHierarchy(newSelection)) && 
        (newSelection.getContained().size()>0)) 
      newSelection=(Element)newSelection.getContained().get(0);
    return newSelection;
  }
  
  /**   *****************************************************************
   * This method permits to store and restore the tree (expanded/collapsed) view state
   */
  public void storeViewState() {
    // create an array with each expanded element id
    state= new ArrayList();
    List elementPath= new ArrayList();
    elementPath.add(((Node)tree.getModel().getRoot()).getElement());
    //note that the set MUST have an ordering putting nodes before nodes kids
    storeViewStateFrom(state, elementPath);
  }
  private void storeViewStateFrom(List state, List elementPath) {
    // An element is recorded only if its node exists and is expanded, and the recursion stops at
    // collapsed nodes. This keeps parents ahead of their children in the list.
    Node[] node= findNodePathWithLogicList(elementPath);
    if (node != null && tree.isExpanded(new TreePath(node))) { 
      Element current= (Element)elementPath.get(elementPath.size()-1);
      state.add(current.getUniqueID());
      // Children come from getContained() without the filter arguments used when building.
      // Elements not shown give a null path and are skipped.
      Iterator i= current.getContained().iterator();
      while (i.hasNext()) {
        Element element= (Element)i.next();
        List list= new ArrayList(elementPath);
        list.add(element);
        storeViewStateFrom(state, list);
      }
    }
  }
  private void restoreViewState() {
    Iterator i= state.iterator();
    while (i.hasNext()) {
      String id= (String)i.next();
      // IDs that no longer resolve in the current model are skipped.
      Element element= modelDocument.getModel().getElementForUniqueID(id);
      if (element != null) {
        Node[] node= findNodePathWithLogicList(createElementPath(element));
        if (node != null) 
          tree.expandPath(new TreePath(node));
      }
    }
  }
  
  
  /**   *****************************************************************
   * This is for cell renderer to make them "icon aware"
   */
  class ModelTreeCellRenderer extends DefaultTreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean sel,
        boolean expanded,
        boolean leaf, int row,
        boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, sel,
          expanded, leaf, row,
          hasFocus);
      Node node= (Node)value;
      Element element= node.getElement();
      //find the icon
      Icon icon= modelDocument.getSourceLanguage().getElementIcon(element);
      // If the language gives no icon, the default renderer icon is kept.
      if (icon!=null) setIcon(icon);
      //set up the toolTip
      setToolTipText(element.getDescription());
      return this;
    }
  }
  class ModelTreeCellEditor extends DefaultTreeCellEditor {
    public ModelTreeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
      super(tree, renderer);
    }
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row) {
      Component component= super.getTreeCellEditorComponent(tree, value, sel, expanded, leaf, row);
      // This is set after super so the editor shows the element's icon rather than the one super
      // chose.
      editingIcon=modelDocument.getSourceLanguage().getElementIcon(((Node)value).getElement());
      return component;
    }
  }
  
  /**   *****************************************************************
   * This class is used to sort the top elements in the tree.
   */
  class ElementComparator implements Comparator{
    public int compare(Object oa, Object ob) {
      // Elements of different classes are grouped by class name, and elements of the same class
      // are ordered by name, case sensitively.
      int compare=oa.getClass().getName().compareTo(ob.getClass().getName());
      if (compare!=0) return compare;
      return (((Element)oa).getName()).compareTo(((Element)ob).getName());
    }
  }
}
