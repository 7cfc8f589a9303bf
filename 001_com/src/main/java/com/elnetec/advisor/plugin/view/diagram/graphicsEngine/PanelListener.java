package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * 
 * The diagram panel needs to implement these methods in order to handle the
 * light panel and their mouse events
 * 
 *  
 */

public interface PanelListener
{
  public void paint(Graphics2D g);

  /**
   * Called on press, not release; dbl is true only for a click count of 2.
   */
  public void mouseClicked(Point2D p, boolean dbl, boolean rightButon, MouseEvent e);

  // for drag
  public void mouseDragStart(MouseEvent e);

  public void mouseDrag(MouseEvent e);

  /**
   * Called on every release, even without a preceding drag.
   */
  public void mouseDragEnd();

  public void mouseExited();

  public void mouseEntered();

  /**
   * This is called when this diagram has been dropped with a list of elements
   * 
   * @param elementIds  the drop list, i.e. elements by ids
   * @param p  the drop location
   * @return true for drop successfull, false otherwise
   */

  public boolean dropStringList(ArrayList elementIds, Point2D p);

  /**
   * Called from paint, before paint(g), whenever the bounds differ from the last paint.
   */
  void resized();

  public void mouseMoved(MouseEvent e);

}
