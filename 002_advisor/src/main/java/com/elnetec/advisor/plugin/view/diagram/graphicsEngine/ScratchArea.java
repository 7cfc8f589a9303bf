package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The framed strip along the left edge of the diagram, margin pixels wide and height pixels tall.
 */
public class ScratchArea {

	private double margin;

	private double height;

	private PaintInfo paintInfo;

	List freeNodes = new ArrayList();

	private LightNode expandNode;

	public static final double INDENT = 5;

	/**
	 * Constructor for ScratchArea.
	 * 
	 * @param margin
	 *            The x width in pixel of the area, from the left edge.
	 */
	public ScratchArea(int margin) {
		this.margin = margin;
	}

	public void setExpandNode(LightNode expandNode) {
		this.expandNode = expandNode;
	}

	public LightNode getExpandNode() {
		return expandNode;
	}

	/**
	 * Method paint.
	 * 
	 * @param g
	 * @param paintInfo
	 */
	public void paint(Graphics2D g, PaintInfo paintInfo, List hotAreas, int hoverAreaID) {

		// setMargin and suggestYForNewNode read this field, so paint must run before either of
		// them.
		this.paintInfo = paintInfo;

		// height is 0 until setHeight is called, so the frame is flat until then.
		Rectangle2D rectangle = new Rectangle2D.Double(0d, 0d, margin, height);
		BoxPainter painter = new BoxPainter(new Point2D.Double(0d, 0d), new Color(246, 157, 178),
				Color.lightGray);
		painter.paint(g, rectangle);

	}

	/**
	 * Returns the margin.
	 * 
	 * @return double
	 */
	public double getMargin() {
		return margin;
	}

	/**
	 * Sets the margin.
	 * 
	 * @param margin
	 *            The margin to set
	 */
	public void setMargin(double margin) {
		assert paintInfo != null : " paintInfo not set";
		// Clamps the margin to the range 0 to the output width. Example: with an output 800 wide,
		// -5 becomes 0 and 900 becomes 800.
		this.margin = Math.min(Math.max(margin, 0), paintInfo.getOutput().getWidth());
	}

	public double suggestYForNewNode() {
		// This is the vertical middle of the output. It throws NullPointerException if paint has
		// not run yet.
		return paintInfo.getOutput().getHeight() / 2;
	}

	/**
	 * Sets the height.
	 * 
	 * @param height
	 *            The height to set
	 */
	public void setHeight(double height) {
		this.height = height;
	}

	/**
	 * Returns the height.
	 * 
	 * @return double
	 */
	public double getHeight() {
		return height;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
