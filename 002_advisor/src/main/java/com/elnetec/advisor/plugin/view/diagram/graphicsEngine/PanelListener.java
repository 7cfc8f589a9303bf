/*
 * Callback interface a drawing panel uses to hand painting, resizing, mouse clicks, drags, moves,
 * enter and exit events, and dropped string lists to a handler.
 */
package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

public interface PanelListener {

	void paint(Graphics2D g);

	void mouseClicked(Point2D clickPoint,boolean doubleClick, boolean rightClick,MouseEvent event);

	void mouseDragStart(MouseEvent e);

	void mouseDrag(MouseEvent e);

	void mouseDragEnd();

	boolean dropStringList(List list, Point2D eventPoint);

	void resized();

	void mouseExited();

	void mouseEntered();

	void mouseMoved(MouseEvent e);

}
