/*
 * Hosts the diagram drawing and turns Swing mouse, resize and drag-and-drop events into calls on a
 * PanelListener. Each paint first checks whether the component size has changed, reporting that
 * through resized, and then hands the Graphics2D to the listener. The dragging flag is shared by
 * the inner mouse handlers to tell the first drag event apart from the ones that follow. In batch
 * mode no mouse handlers or drop target are installed, so only painting reaches the listener.
 */
package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.plugin.view.util.ElementTransfer;
import com.elnetec.advisor.util.global.UIManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class LightPanel extends JPanel implements DropTargetListener {

    private PanelListener listener;

    private boolean dragging;

    public LightPanel (PanelListener panelListener, UIManager uiManager) {
        super();
        this.listener = panelListener;
        if (!uiManager.isBatchMode()) {
	        addMouseListener (new LightPanelMouseHandler());
	        addMouseMotionListener (new LightPanelMouseMotionHandler());
	        new DropTarget(this, this );
        }
        // Records the starting size, so the first paint at a different size reports a resize.
        oldSize = getBounds().getSize();
    }
    private Dimension oldSize;
    
    public void paint (Graphics gr) {
        super.paint (gr);
        Dimension newSize = getBounds().getSize();
        // Sizes are compared as ints; on a change, resized runs before listener.paint, so the
        // listener can adapt to the new size before it draws.
        if ((int) newSize.getWidth() != (int) oldSize.getWidth() ||
                (int) newSize.getHeight() != (int) oldSize.getHeight()) {
            listener.resized();
            oldSize = newSize;
        }
        Graphics2D g = (Graphics2D) gr;
        listener.paint(g);
    }
    
	public void dragEnter(DropTargetDragEvent dtde) {
		
	}

	public void dragExit(DropTargetEvent dte) {
		
	}

	public void dragOver(DropTargetDragEvent dtde) {
		
	}

	public void drop(DropTargetDropEvent event) {
		
        Transferable transferable = event.getTransferable();
            
        try {
        	// Only string lists are accepted, as a move, and completion reports whether the
        	// listener succeeded. Read failures complete the drop as failed.
        	if (transferable.isDataFlavorSupported(ElementTransfer.STRING_LIST_FLAVOR)){
        		event.acceptDrop(DnDConstants.ACTION_MOVE);
        		List transferStrings = (ArrayList)transferable.getTransferData(ElementTransfer.STRING_LIST_FLAVOR);
				if (listener.dropStringList(transferStrings, event.getLocation())) {
        			event.getDropTargetContext().dropComplete(true);
        		} else {
        			event.getDropTargetContext().dropComplete(false);
        		}
        	} else {
        		event.rejectDrop();        		
        	}
        }
        catch (IOException ioException) {
         	event.getDropTargetContext().dropComplete(false); 
        }
        catch (UnsupportedFlavorException ufException ) {
        	event.getDropTargetContext().dropComplete(false);
        }		
		
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
		
	}
    
    public class LightPanelMouseMotionHandler implements MouseMotionListener {

        public void mouseDragged(MouseEvent e) {
            // The first drag event after a release goes to mouseDragStart instead of mouseDrag,
            // and every later one goes to mouseDrag until the button is released.
            if (!dragging) {
                listener.mouseDragStart(e);
                dragging = true;
            } else {
                listener.mouseDrag(e);
            }
        }

        public void mouseMoved(MouseEvent e) {
            // Plain moves are not reported while a drag is in progress.
            if (!dragging) 
                listener.mouseMoved(e);
        }
    }

    public class LightPanelMouseHandler implements MouseListener {

        /**
         * Left empty because presses are already reported through mousePressed.
         */
        public void mouseClicked(MouseEvent e) {

        }

        public void mousePressed(MouseEvent e) {
            // Presses are reported as clicks; the double flag is true only when the click count is
            // exactly 2, so a third quick press does not count.
            listener.mouseClicked(new Point2D.Double(e.getX(), e.getY()),
                                  e.getClickCount() == 2,
                                  SwingUtilities.isRightMouseButton(e),
                                  e);
        }

        public void mouseReleased(MouseEvent e) {
            // Clears the flag and calls mouseDragEnd on every release, even when no drag took
            // place.
            dragging = false;
            listener.mouseDragEnd();
        }

        public void mouseEntered(MouseEvent e) {
            listener.mouseEntered();
        }

        public void mouseExited(MouseEvent e) {
            listener.mouseExited();
        }
    }
}
