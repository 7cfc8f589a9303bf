/*
 * Declares the callbacks that a diagram engine makes when the user clicks a node, an edge or the
 * canvas, moves a node or drops a list of element IDs. Further callbacks come before painting and
 * after a resize.
 */
package com.elnetec.advisor.plugin.view.diagram.framework;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Interface for callback functions from diagramengines.
 */

public interface DiagramListener {

    public void nodeClicked(Object logic, boolean ctrlClick, boolean doubleClick, MouseEvent e);

    public void edgeClicked(Object logic, boolean left, boolean right, boolean ctrl, MouseEvent e);

    public void canvasClicked(boolean left, Point2D location, boolean right, boolean ctrl);

    public void nodeMoved(Object logic, Point2D newPosition);

    public boolean stringListDropped(ArrayList elementIDs, boolean copy, Point2D location);

    /**
     * Gets the Graphics2D and PaintInfo pair that DiagramEngine.calulateNodeSize and
     * DiagramNode.initNodeSize also take.
     */
    public void prepairePaint(Graphics2D g, PaintInfo pi);

    public void resized();
}
