/*
 * Callbacks from a diagram for clicks on nodes, edges or the canvas, node moves, list drops,
 * pre-paint setup and resizing. The scratch flags tell which node area was involved.
 */
package com.elnetec.advisor.plugin.view.diagram.framework;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

public interface DiagramListener
{
    public void nodeClicked(Object nodeLogic, boolean doubleClick, boolean rightClick, MouseEvent e, boolean scratch);
    public void edgeClicked(Object edgeLogic, boolean lightBulb, boolean doubleClick, boolean rightClick, MouseEvent e);
    /**
     * hotAreaId is the id of the clicked hot area, or -1 when no hot area was hit.
     */
    public void canvasClicked(boolean rightClick, Point2D position, int hotAreaId);
    public void nodeMoved(Object nodeLogic, Point2D location, boolean scratch);
    public boolean stringListDropped(List nodes, boolean overScratch, Point2D point);
    /**
     * Receives the Graphics2D and PaintInfo before painting, the same pair
     * DiagramEngine.calulateNodeSize takes.
     */
    public void prepairePaint(Graphics2D graphics, PaintInfo paintInfo);
    public void resized();
}
