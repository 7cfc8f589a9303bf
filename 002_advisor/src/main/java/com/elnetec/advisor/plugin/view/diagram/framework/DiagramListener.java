package com.elnetec.advisor.plugin.view.diagram.framework;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Callbacks to the owner of a diagram for mouse input, dropped strings, painting and resizing.
 */
public interface DiagramListener
{
    public void nodeClicked(Object nodeLogic, boolean doubleClick, boolean rightClick, MouseEvent e, boolean scratch);
    public void edgeClicked(Object edgeLogic, boolean doubleClick, boolean rightClick, boolean controlDown, MouseEvent e);
    /**
     * keysDown is an int, where nodeClicked and edgeClicked take separate booleans.
     */
    public void canvasClicked(boolean doubleClick, Point2D position, int keysDown);
    public void nodeMoved(Object object, Point2D delta, boolean b);
    public boolean stringListDropped(List nodes, boolean overScratch, Point2D point);
    public void prepairePaint(Graphics2D graphics, PaintInfo paintInfo);
    public void resized();
}
