package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.plugin.view.util.ElementTransfer;
import com.elnetec.advisor.util.global.DisplayMode;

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

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * 
 * This class implements a simple light weight panel that delegates its
 * paint() and resize notifications to its listener. It also delegates mouse
 * and drop events to the listener
 * 
 * 
 */

public class LightPanel extends JPanel implements DropTargetListener
{

  PanelListener            listener;

  /**
   * Set by the first drag event and cleared on release; while set, drag events go to mouseDrag and
   * mouse moves are not forwarded.
   */
  boolean                  dragging  = false;

  boolean                  mouseDown = false;

  // A listener is the external class on which the Light Panel delegates the
  // responsibility to paint and handle mouse events
  public LightPanel(PanelListener listener)
  {
    this.listener = listener;
    // Make sure that Mouse Listeners are applied only if we are not in
    // BatchMode, since a Headless Exception is thrown otherwise.
    if (!DisplayMode.isBatchMode())
    {
      addMouseListener(new LightPanelMouseHandler());
      addMouseMotionListener(new LightPanelMouseMotionHandler());
      new DropTarget(this, this);
    }
    // Size at construction, usually empty before layout, so the first paint after layout reports a
    // resize.
    oldSize = getBounds().getSize();
  }

  // delegate paint to listener
  public void paint(Graphics g)
  {
    Dimension newSize = getBounds().getSize();
    // The listener gets resized() before paint(), so it can lay out for the new size before
    // drawing.
    if (newSize.getWidth() != oldSize.getWidth() || newSize.getHeight() != oldSize.getHeight())
    {
      // if size changed, notify listener

      listener.resized();
      oldSize = newSize;
    }
    Graphics2D g2 = (Graphics2D) g;
    listener.paint(g2);
  }

  // drag and drop methods. We do not do anything here

  public void dragEnter(DropTargetDragEvent dropTargetDragEvent)
  {
  }

  public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent)
  {
  }

  public void dragExit(DropTargetEvent dropTargetEvent)
  {
  }

  public void dragOver(DropTargetDragEvent dropTargetDragEvent)
  {
  }

  public void drop(DropTargetDropEvent event)
  {
    Transferable tr = event.getTransferable();
    try
    {
      if (tr.isDataFlavorSupported(ElementTransfer.STRING_LIST_FLAVOR))
      {
        // accept the drop as a move
        event.acceptDrop(DnDConstants.ACTION_MOVE);
        // The drop has to be accepted before its data can be read.
        ArrayList list = (ArrayList) tr.getTransferData(ElementTransfer.STRING_LIST_FLAVOR);

        // let the listener handle the drop; complete it only if it was
        // successful
        if (listener.dropStringList(list, event.getLocation()))
        {
          // The drop is marked complete only when the listener reports success.
          event.getDropTargetContext().dropComplete(true);
        }
        else
        {
          event.getDropTargetContext().dropComplete(false);
        }
      }
      else
      {
        // flavor not supported, reject drop
        event.rejectDrop();
      }
    }
    catch (IOException ufException)
    {
      // A read failure or a flavor that disappears completes the accepted drop as failed.
      event.dropComplete(false);
    }
    catch (UnsupportedFlavorException ufException)
    {
      event.dropComplete(false);
    }
  }

  // Inner class to handle mouse events
  public class LightPanelMouseMotionHandler implements MouseMotionListener
  {
    // delegate mouseDrag to listener

    public void mouseDragged(MouseEvent e)
    {

      if (!dragging)
      {
        // The first drag event only starts the drag; it is not also passed to mouseDrag.
        listener.mouseDragStart(e);

        dragging = true;
      }
      else
      {
        listener.mouseDrag(e);
      }
    }

    public void mouseMoved(MouseEvent e)
    {
      if (!dragging)
      {
        listener.mouseMoved(e);
      }
    }
  }

  // Inner class to handle mouse events
  public class LightPanelMouseHandler implements MouseListener
  {

    /**
     * AWT clicks are ignored; presses are reported as clicks instead.
     */
    public void mouseClicked(MouseEvent e)
    {
    }

    // delegate press as click to listener
    public void mousePressed(MouseEvent e)
    {
      // Only a click count of exactly 2 counts as a double click; a third click counts as a single
      // one.
      listener.mouseClicked(new Point2D.Double(e.getX(), e.getY()), e.getClickCount() == 2, SwingUtilities
          .isRightMouseButton(e), e);
      mouseDown = true;
    }

    public void mouseReleased(MouseEvent e)
    {
      // Every release ends any drag and calls mouseDragEnd, even when no drag took place.
      dragging = false;
      listener.mouseDragEnd();
      mouseDown = false;
    }

    // delegate entered/exited to listener

    public void mouseEntered(MouseEvent e)
    {
      listener.mouseEntered();
    }

    public void mouseExited(MouseEvent e)
    {
      listener.mouseExited();
    }
  }

  // old size of panel
  private Dimension oldSize;

}
