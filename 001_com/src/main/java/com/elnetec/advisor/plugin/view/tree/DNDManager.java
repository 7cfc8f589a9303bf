/*
 * Lets the user move model elements by dragging selected rows of the model tree onto another row.
 * The constructor registers the same object as drop target on the tree's JTree and as gesture
 * listener on a new DragSource, so one instance handles both ends of a drag. On a gesture, the
 * selected rows become the elements to edit. They are checked with the current language plug-in
 * and wrapped in an ElementTransfer. On drop, the names are read back and resolved against the
 * current model, then handed to the model editor's move, with the row under the pointer as target.
 */
package com.elnetec.advisor.plugin.view.tree;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.util.PlugInUtil;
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

class DNDManager implements DropTargetListener, DragSourceListener,
        DragGestureListener {

    DropTarget dropTarget = null;
    DragSource dragSource = null;
    private Core treeCore;
    private PlugIn.PlugInBroker plugInBroker;

    public DNDManager(Core treeCore, PlugIn.PlugInBroker plugInBroker) {
        this.treeCore = treeCore;
        this.plugInBroker = plugInBroker;
        // Passing this as listener is what routes drops on the tree to the drop method below.
        dropTarget = new DropTarget(treeCore.getJTree(), this);
        dragSource = new DragSource();
        // Only the move action is recognised, so a copy gesture never starts a drag from the tree.
        dragSource.createDefaultDragGestureRecognizer(
                treeCore.getJTree(), // component where drag originates
                DnDConstants.ACTION_MOVE, // actions
                this); // drag gesture listener
    }

    /*
    * Drop Event Handlers
    */
    public void dragEnter(DropTargetDragEvent event) {
        // Every entering drag is accepted as a move whatever its flavor; the flavor is checked
        // only in drop.
        event.acceptDrag(DnDConstants.ACTION_MOVE);
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void dragOver(DropTargetDragEvent event) {
    }

    /**
     * Only transfers carrying the element-name list flavor are accepted. Any other flavor rejects
     * the drop; a failure while reading the data completes it as failed.
     */
    public void drop(DropTargetDropEvent event) {
        // Holds the code returned by editMove; it stays 0 when the drop misses every row or
        // reading the data fails, so nothing is reported then.
        int succes = 0;
        try {
            Transferable transferable = event.getTransferable();
            if (transferable.isDataFlavorSupported(ElementTransfer.STRING_LIST_FLAVOR)) {
                event.acceptDrop(DnDConstants.ACTION_MOVE);

                // Get the List of element names:
                ArrayList elementNames = (ArrayList) transferable.getTransferData(ElementTransfer.STRING_LIST_FLAVOR);
                // Names are resolved against the model of the document the tree currently shows,
                // not the one the drag started from.
                ArrayList elements = ElementTransfer.getElements(elementNames, treeCore.getModelDocument().getModel());

                // Returns -1 when the drop point lies on no row, for example below the last row,
                // and then nothing is moved.
                int sel = treeCore.getJTree().getRowForLocation((int) event.getLocation().getX(), (int) event.getLocation().getY());
                if (sel != -1) { // drop over an element
                    Element element = ((Node) treeCore.getJTree().getPathForRow(sel).getLastPathComponent()).getElement();
                    // A leaf cannot contain elements, so its package becomes the target: dropping
                    // onto a leaf moves the elements into that leaf's package.
                    if (element.isLeaf()) {
                        element = element.getPackage();
                    }

                    ModelEditor modelEditor = treeCore.getModelDocument().getModelEditor();
                    succes = modelEditor.editMove(elements, element);

                    // if element is focussed, update the focus in the tree
                    treeCore.updateSelection(treeCore.getModelDocument().getFocusManager().getFocus(), false);
                }
                // The drop is completed as successful whether or not a row was hit; move problems
                // are reported separately after the try block.
                event.getDropTargetContext().dropComplete(true);
            } else {
                event.rejectDrop();
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            System.err.println("Exception" + exception.getMessage());
            event.getDropTargetContext().dropComplete(false);
        } catch (UnsupportedFlavorException ufException) {
            ufException.printStackTrace();
            System.err.println("Exception" + ufException.getMessage());
            event.getDropTargetContext().dropComplete(false);
        }
        // Runs after the drop context is completed, so any problem report appears once the drag
        // has ended.
        if (succes != 0)
            treeCore.getModelDocument().getModelEditor().reportMoveProblem(succes);
    }

    public void dropActionChanged(DropTargetDragEvent event) {
    }

    /*
    * Drag Gesture Handler
    */
    public void dragGestureRecognized(DragGestureEvent event) {
        // Returns null when nothing is selected, which the check below covers.
        int[] list = treeCore.getJTree().getSelectionRows();
        if (list != null && list.length > 0) {
            ArrayList elements = new ArrayList();
            boolean allowed = true;

            for (int i = 0; i < list.length; i++) {
                Element element = ((Node) treeCore.getJTree().getPathForRow(list[i]).getLastPathComponent()).getElement();
                // The source language maps each selected element to the element actually edited;
                // that element is what travels and what canMove checks.
                element = treeCore.getModelDocument().getSourceLanguage().getElementToEdit(element);
                elements.add(element);
                // Once one element cannot move, the whole drag is refused, and canMove is no
                // longer called for the remaining rows.
                allowed = allowed && PlugInUtil.getCurrentLanguagePlugIn(plugInBroker).canMove(element, false);
            }

            // When the move is not allowed, no drag starts and the gesture passes without
            // feedback.
            if (allowed) {
                ElementTransfer transfer = new ElementTransfer(elements);
                dragSource.startDrag(event,
                        DragSource.DefaultMoveDrop, // cursor
                        transfer, // transferable object
                        this); // drag source listener
            }
        }
    }


    /*
    * Drag Event Handlers
    */
    public void dragDropEnd(DragSourceDropEvent event) {
    }

    /**
     * The drag source callbacks do nothing; every model change happens in drop on the target side.
     */
    public void dragEnter(DragSourceDragEvent event) {
    }

    public void dragExit(DragSourceEvent event) {
    }

    public void dragOver(DragSourceDragEvent event) {
    }

    public void dropActionChanged(DragSourceDragEvent event) {
    }
}
