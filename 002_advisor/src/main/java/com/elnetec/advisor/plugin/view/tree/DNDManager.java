package com.elnetec.advisor.plugin.view.tree;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.plugability.PlugInUtil;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.editor.ModelEditor;
import com.elnetec.advisor.plugin.view.util.ElementTransfer;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is the manager of the drag and drop in the tree.
 */
public class DNDManager implements DropTargetListener, DragSourceListener, DragGestureListener{
  
  private DragSource dragSource;
  private PlugIn.PlugInBroker plugInBroker;
  private Core treeCore;
  private boolean dragging;
  
  /**
   * The Drag and Drop manager
   */
  public DNDManager(Core treeCore, PlugIn.PlugInBroker plugInBroker)   {
    // Dragging is always a move. Both the drop target on the tree and the gesture recognizer use
    // ACTION_MOVE only.
    this.treeCore= treeCore;
    this.plugInBroker= plugInBroker;
    new DropTarget(treeCore.getJTree(), this);
    dragSource= new DragSource();
    dragSource.createDefaultDragGestureRecognizer(treeCore.getJTree(), DnDConstants.ACTION_MOVE, this);
  }
  /**   ****************************************************************************
   * DropTargetListener methods
   **/
  /**
   * This event is generated during a drag operation.
   * This method event triggers whenever an object being dragged crosses over this DropTarget.
   */
  public void dragEnter(DropTargetDragEvent event) {
    // Every drag entering the tree is accepted. The data flavor is checked only at drop time.
    event.acceptDrag(DnDConstants.ACTION_MOVE);
  }
  /**
   * This method is triggered when an object being dragged goes back out of the drop zone of the DropTarget.
   */
  public void dragExit(DropTargetEvent event){}
  /**
   * This method is triggered repeatedly when a dragged object moves over the DropTarget.
   */
  public void dragOver(DropTargetDragEvent event){}
  /**
   * The drop method is called when the user drops the object being dragged into the drop zone for the DropTarget.
   */
  public void drop(DropTargetDropEvent event) {
    // This holds the result of editMove, where 0 means no problem. A nonzero value is reported
    // after the drop completes.
    int succes=0;
    try {
      Transferable transferable=event.getTransferable();
      //flavor supported?
      if(transferable.isDataFlavorSupported(ElementTransfer.STRING_LIST_FLAVOR)) {
        event.acceptDrop(DnDConstants.ACTION_MOVE);
        List elementNames=(List)transferable.getTransferData(ElementTransfer.STRING_LIST_FLAVOR);
        List elements = ElementTransfer.getElements(elementNames,treeCore.getModelDocument().getModel());
        //compute the receiving element from the drop location
        int sel=treeCore.getJTree().getRowForLocation((int)event.getLocation().getX(),(int)event.getLocation().getY());
        if (sel!=-1){
          Element element = ((Node)treeCore.getJTree().getPathForRow(sel).getLastPathComponent()).getElement();
          // Dropping on a leaf moves the elements into that leaf's package.
          if (element.isLeaf()) element = element.getPackage();
          //Do the actual move
          ModelEditor modelEditor= treeCore.getModelDocument().getModelEditor();
          succes=modelEditor.editMove(elements,element);
          // The selection is set back to the current focus without expanding, since the move may
          // have changed the tree.
          treeCore.updateSelection(treeCore.getModelDocument().getFocusManager().getFocus(),false);
        }
        event.getDropTargetContext().dropComplete(true);
      }else{
        event.rejectDrop();
      }
    }catch(java.io.IOException exception){
      exception.printStackTrace();
      System.err.println(new StringBuffer().append("Exception").append(exception.getMessage()).toString());event.getDropTargetContext().dropComplete(false);
    }catch(UnsupportedFlavorException ufException){
      ufException.printStackTrace();
      System.err.println(new StringBuffer().append("Exception").append(ufException.getMessage()).toString());event.getDropTargetContext().dropComplete(false);
    }
    if (succes!=0) treeCore.getModelDocument().getModelEditor().reportMoveProblem(succes);
    dragging=false;
  }
  
  /**
   * This method is triggered whenever the state of the user's drag action changes to or from the preferred drop action.
   * This will also trigger if the source actions change.
   */
  public void dropActionChanged(DropTargetDragEvent event){}
  /** **************************************************************************
   * DragGestureListener methods
   **/
  /**
   * Called when the user has performed a gesture that may start a drag
   */
  public void dragGestureRecognized(DragGestureEvent event){
    dragging=true;
    // This is null when nothing is selected.
    int[] list = treeCore.getJTree().getSelectionRows();
    if (list!=null && list.length > 0){
      List elements= new ArrayList();
      boolean allowed= true;
      for(int i = 0;i<list.length;i++){
        Element element = ((Node)treeCore.getJTree().getPathForRow(list[i]).getLastPathComponent()).getElement();
        // Each node is turned into its element to edit before the canMove check and the transfer.
        element= treeCore.getModelDocument().getSourceLanguage().getElementToEdit(element);
        elements.add(element);
        allowed= allowed && PlugInUtil.getCurrentLanguagePlugIn(plugInBroker).canMove(element, false);
      }
      // One element that cannot move cancels the whole drag. After the first refusal, canMove is
      // no longer called.
      if (allowed){
        ElementTransfer transfer= new ElementTransfer(elements);
        dragSource.startDrag(event, DragSource.DefaultMoveDrop, transfer, this);
      }
    }//if (list!=null)
  }
  /** *****************************************************************************
   * DragSourceListener methods
   **/
  /**
   * This method will be invoked when the drop action is completed
   */
  public void dragDropEnd(DragSourceDropEvent event){}
  /**
   * Called as the hotspot enters a drop site
   */
  public void dragEnter(DragSourceDragEvent event){}
  /**
   * Called as the hotspot exits a drop site
   */
  public void dragExit(DragSourceEvent event){}
  /**
   * Called as the hotspot moves over a drop site
   */
  public void dragOver(DragSourceDragEvent event){}
  /**
   * Called when the current drop action changes
   */
  public void dropActionChanged(DragSourceDragEvent event){}
  
}
