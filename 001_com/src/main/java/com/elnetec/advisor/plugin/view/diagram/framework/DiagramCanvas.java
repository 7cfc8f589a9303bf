package com.elnetec.advisor.plugin.view.diagram.framework;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Canvas on which nodes and edges are drawn.
 */
public interface DiagramCanvas
{
    Point2D getOrigin();

    Point2D getSize();

	double getWidth();
	double getHeight();

    /**
     * Bounds of the whole canvas, as opposed to getContentsArea, which covers only the part that
     * may hold nodes.
     */
    Rectangle2D getRectangle();

    /**
     * Returns the contents area of the canvas.
     * It is used to prevent the user from creating eges to nothing,
     * and also to restrict adding nodes to this area.
     */
    Rectangle2D getContentsArea();

}
