/*
 * Declares a positioned, sized and coloured diagram box tied to a logic object. It keeps its
 * outgoing edges, can be selected, and gets its size from initNodeSize using a Graphics2D and
 * PaintInfo. It also has hooks for taking part in an animation.
 */
package com.elnetec.advisor.plugin.view.diagram.framework;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public interface DiagramNode extends Selectable
{
	public abstract void setLocation(Point2D location);
	public abstract void setLocation(double x, double y);
    public abstract void setX(double x);
    public abstract void setWidth(double width);
    public abstract void setY(double y);
    public abstract void setColor(Color color);
    public abstract void setSize(Point2D size);
    public abstract void setSelected(boolean selected);
    public abstract void setStereoType(String stereoType);
    public abstract void setAccessPreFix(String accessPreFix);

    public abstract double getWidth();
    public abstract Object getLogic();
    public abstract Color getColor();
    public abstract Point2D getLocation();
    public abstract Point2D getSize();
    public abstract String getText();
    public abstract Rectangle2D getRectangle();
    public abstract Point2D getCenter();
    public abstract List getOutEdges();
    /**
     * sync is passed through alongside the graphics and PaintInfo so the implementation can size
     * the node differently for that case.
     */
    public abstract void initNodeSize(Graphics2D g, PaintInfo paintInfo, boolean sync);
    public abstract double getY();
    public abstract double getYBound();
    public abstract double getX();
    public abstract void removeEdges();
    public abstract void removeEdge(DiagramEdge edge);
    public abstract DiagramEdge findEdgeTo(DiagramNode targetNode);
	/**
	 * The start point matches the Point2D start that AnimationManager.getAnimatedPosition blends
	 * from toward the node's target rectangle, while wantsToAnimate reports whether the node takes
	 * part.
	 */
	public abstract void setAnimationStart(Point2D animationstart);
	public abstract boolean wantsToAnimate();
}
