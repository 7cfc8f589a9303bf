/*
 * Declares the drawing area: its origin, size and rectangle, a rectangle in node coordinates, and
 * a way to keep a node inside the area given a node-to-screen transform.
 */
package com.elnetec.advisor.plugin.view.diagram.framework;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface DiagramCanvas
{
    public Point2D getOrigin();
    public Point2D getSize();
    public double getWidth();
    public double getHeight();
    public Rectangle2D getRectangle();
    public Rectangle2D getNodeCoordinatesRectangle(); 
	public void constrainNodeToCanvas(DiagramNode node, AffineTransform n2sTransform);
}
