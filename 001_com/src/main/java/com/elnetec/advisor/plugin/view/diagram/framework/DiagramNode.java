/*
 * Declares a selectable diagram node. It has a settable location, size, color, stereotype and
 * access prefix, and it carries a logic object, text, bounds and a list of outgoing edges. Its
 * size is set up from a Graphics2D and a PaintInfo.
 */
package com.elnetec.advisor.plugin.view.diagram.framework;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Node in a diagram.
 */
public interface DiagramNode extends Selectable
{
    /**
     * The location can be set as a Point2D or as x and y. setX and setY each change one
     * coordinate.
     */
    void setLocation(Point2D location);
    void setLocation(double x, double y);

	void setX(double x);
    void setWidth(double width);
	void setY(double y);

	void setColor(Color c);
	void setSize(Point2D size);

    void setSelected(boolean selected);

    void setStereoType(String ss);
    void setAccessPreFix(String perspective);

    double getWidth();
	double getY();

	public Object getLogic();

	public Color getColor();
    public Point2D getLocation();
    public Point2D getSize();

	public String getText();

    Rectangle2D getRectangle();
    Point2D getCenter();

    /**
     * Returned as a raw ArrayList, so callers cast each entry, for example to DiagramEdge.
     */
    public ArrayList getOutEdges();

    void initNodeSize(Graphics2D graphics, PaintInfo paintInfo);

    public double getYBound();
}
