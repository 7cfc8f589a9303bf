package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Base class for the three areas on a package, side area, package area and each
 * logic area
 *  
 */
public abstract class PaintArea
{

  /**
   * Paint the area. This method must be overridden by the subclasses.
   *  
   */
  public abstract void paint(Graphics2D g, PaintInfo paintInfo, ArrayList hotAreas);

  /**
   * Starts empty at the origin. setRectangle keeps the given object, so later changes to it move
   * the area.
   */
  protected Rectangle2D rectangle = new Rectangle2D.Double();

  public Rectangle2D getRectangle()
  {
    return rectangle;
  }

  public void setRectangle(Rectangle2D rectangle)
  {
    this.rectangle = rectangle;
  }

}
