package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * The base for diagram regions that paint inside a rectangle and register their clickable parts.
 */
public abstract class PaintArea {

	/**
	 * The rectangle we occupy.
	 */
	protected Rectangle2D rectangle = new Rectangle2D.Double();

	/**
	 * Returns the rectangle.
	 * 
	 * @return Rectangle
	 */
	public Rectangle2D getRectangle() {
		return rectangle;
	}

	/**
	 * Sets the rectangle.
	 * 
	 * @param rectangle
	 *            The rectangle to set
	 */
	public void setRectangle(Rectangle2D rectangle) {
		// Stores the given rectangle itself, so later changes to it by the caller move this area.
		this.rectangle = rectangle;
	}

	/**
	 * Paints us.
	 * 
	 * @param g
	 */
	public abstract void paint(Graphics2D g, PaintInfo paintInfo, List hotAreas, int hoverAreaID);

}
