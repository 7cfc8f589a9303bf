/*
 * Clickable region of a diagram panel: it tests a point, reports an id and places a popup near the
 * click.
 */
package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import java.awt.geom.Point2D;

import javax.swing.JPanel;

public interface HotArea
{
	public abstract void repaint(JPanel panel);
	
	public abstract boolean clicked(Point2D point);
	
	public abstract int getID();
	
	public abstract Point2D getPopUpLocation(Point2D clickPoint);
}
