/*
 * Paints a node box, optionally with an ear, a tab at the top-left drawn as part of the outline.
 * paint sizes the ear, paintBase draws a stepped translucent shadow outside the box and fills it,
 * and paintBorder then draws two offset shading lines, a thick black outline and a thin lineColor
 * outline. Every shape goes through calcPoints, which rebuilds the shared points path. The
 * rectangle fields are scratch frames overwritten on every call, so paint calls on one instance
 * must not overlap.
 */
package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.plugin.view.diagram.util.Java2DUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

public class BoxPainter
{
	/**
	 * Reused path sized for the six vertices calcPoints adds: one moveTo and five lineTo calls.
	 */
	protected GeneralPath points = new GeneralPath(GeneralPath.WIND_NON_ZERO, OUT_POINTS);
	private boolean fancyPaint;
	private boolean ear;
	private Color lineColor;
	private Color fillColor;
	private boolean fillBase;
	/**
	 * True only after the fixed-size constructor; paint then keeps the given earSize instead of
	 * deriving it from the box width.
	 */
	private boolean UseFixeddEarSize;
	private Point2D earSize;
	/**
	 * Scratch frames reset on every paint; they are fields so no new rectangles are allocated per
	 * call.
	 */
	private final RectangularShape THICK_BLACK = new Rectangle2D.Double();
	private final RectangularShape THIN_FRAME = new Rectangle2D.Double();
	private final RectangularShape TL_SHADOW = new Rectangle2D.Double();
	private final RectangularShape BR_SHADOW = new Rectangle2D.Double();
	private final RectangularShape MAIN_SHADOW = new Rectangle2D.Double();

	protected final static int EAR_WIDTH = 20;
	protected final static int EAR_HEIGHT = 5;
	private final static double THICK_WIDTH = 3.0;
	private final static double BORDER_WIDTH = 1.0;
	private final static double INNER_SHADOW_WIDTH = 1.5;
	private final static float SHADOW_COLOR_FACTOR = 0.78f;
	private final static int MAIN_SHADOW_STEPS = 5;
	private final static double MAIN_SHADOW_SHRINK = 2;
	private final static double MAIN_SHADOW_LENGTH = 5;
	private final static float MAIN_SHADOW_MAX_ALPHA = 0.5f;

	private static final int OUT_POINTS = 6;
	/**
	 * Black at alpha 0.1. Overlapping shadow layers add up, so the shadow is darker where more
	 * layers cover it.
	 */
	private final static Color DARKENING_COLOR = new Color(0, 0, 0, (float) (1 / 10.0));
	private final static Stroke THICK_STROKE = new BasicStroke((float) THICK_WIDTH);
	private final static Stroke BORDER_STROKE = new BasicStroke((float) BORDER_WIDTH);
	private final static Stroke INNER_SHADOW_STROKE = new BasicStroke((float) INNER_SHADOW_WIDTH);

	public BoxPainter(boolean fancyPaint, boolean ear, Color lineColor, Color fillColor)
	{
		this.fancyPaint = fancyPaint;
		this.ear = ear;
		this.lineColor = lineColor;
		this.fillColor = fillColor;
		this.fillBase = true;
		this.UseFixeddEarSize = false;
	}

	/**
	 * fillBase keeps its default false here, so paint draws only the border, with neither shadow
	 * nor fill.
	 */
	public BoxPainter(Point2D earSize, Color lineColor, Color fillColor)
	{
		this.fancyPaint = false;
		this.ear = true;
		this.lineColor = lineColor;
		this.fillColor = fillColor;
		this.earSize = earSize;
		this.UseFixeddEarSize = true;
	}

	/**
	 * The ear is a third of the box width, capped at 20, and 5 high: a 45-wide box gets a 15x5 ear
	 * and a 90-wide box a 20x5 one. The base is painted before the border so the outline lies on
	 * top of the fill.
	 */
	public void paint(Graphics2D g, Rectangle2D base)
	{

		if (!UseFixeddEarSize)
		{
			double div = base.getWidth() / 3.0;
			if (div > EAR_WIDTH)
				div = EAR_WIDTH;
			earSize = new Point2D.Double(div, EAR_HEIGHT);
		}
		if (fillBase)
			paintBase(g, base);
		paintBorder(g, base);
	}

	/**
	 * The box body's top edge lies at y+earHeight in both cases; only with an ear does the tab
	 * rise to y. Without an ear, the next lineTo repeats the current point and adds a zero-length
	 * segment.
	 */
	protected void calcPoints(Rectangle2D r)
	{
		float width = (float) r.getWidth();
		float height = (float) r.getHeight();
		float earWidth = (float) earSize.getX();
		float earHeight = (float) earSize.getY();
		float x = (float) r.getX();
		float y = (float) r.getY();

		points.reset();
		if (ear)
		{
			points.moveTo(x, y);
			points.lineTo(x + earWidth, y);
		}
		else
		{
			points.moveTo(x, y + earHeight);
			points.lineTo(x + earWidth, y + earHeight);
		}
		// Following point is used for both vertical ear and horizontal ear,
		// which one of the above points is chosen (and the moveTo())
		points.lineTo(x + earWidth, y + earHeight);
		points.lineTo(x + width, y + earHeight);
		points.lineTo(x + width, y + height);
		points.lineTo(x, y + height);
		points.closePath();
	}
	/**
	 * BasicStroke centres its line on the path, so the 1.5 inset, half of THICK_WIDTH, keeps the
	 * 3-wide black line within base. The shading paths are inset a further 0.75 and moved by +0.75
	 * and -0.75 on both axes. They are drawn first so the black outline and the thin lineColor
	 * outline on the same frame are painted over them. Only the stroke is restored; the colour
	 * stays lineColor.
	 */
	private void paintBorder(Graphics2D g, Rectangle2D base)
	{
		Stroke oldStroke = g.getStroke();
		THICK_BLACK.setFrame(Java2DUtils.getExpanded(base, -THICK_WIDTH / 2.0, -THICK_WIDTH / 2.0));
		THIN_FRAME.setFrame(Java2DUtils.getExpanded(base, -THICK_WIDTH / 2.0, -THICK_WIDTH / 2.0));
		
		TL_SHADOW.setFrame(Java2DUtils.move(Java2DUtils.getExpanded(base, -THICK_WIDTH / 2.0 - INNER_SHADOW_WIDTH / 2.0,
			-THICK_WIDTH / 2.0 - INNER_SHADOW_WIDTH / 2.0), INNER_SHADOW_WIDTH / 2.0, INNER_SHADOW_WIDTH / 2.0));
		BR_SHADOW.setFrame(Java2DUtils.move(Java2DUtils.getExpanded(base, -THICK_WIDTH / 2.0 - INNER_SHADOW_WIDTH / 2.0,
			-THICK_WIDTH / 2.0 - INNER_SHADOW_WIDTH / 2.0), -INNER_SHADOW_WIDTH / 2.0, -INNER_SHADOW_WIDTH / 2.0));
		g.setStroke(INNER_SHADOW_STROKE);
		g.setColor(Java2DUtils.darker(fillColor, SHADOW_COLOR_FACTOR));
		calcPoints(TL_SHADOW.getFrame());
		g.draw(points);
		g.setColor(Java2DUtils.brighter(fillColor, SHADOW_COLOR_FACTOR));
		calcPoints(BR_SHADOW.getFrame());
		g.draw(points);
		g.setStroke(THICK_STROKE);
		g.setColor(Color.black);
		calcPoints(THICK_BLACK.getFrame());
		g.draw(points);
		g.setStroke(BORDER_STROKE);
		g.setColor(lineColor);
		calcPoints(THIN_FRAME.getFrame());
		g.draw(points);
		g.setStroke(oldStroke);
	}

	/**
	 * The shadow is clipped to the old clip minus the inset box, so it shows only outside the box.
	 * With fancyPaint off the loop runs zero times and only the fill is drawn. Each of the 5 steps
	 * passes -0.4 to expand and moves the frame 1.4 on both axes, 7 in total, filling one
	 * 0.1-alpha layer per step.
	 */
	private void paintBase(Graphics2D g, Rectangle2D base)
	{
		// remember old clipping
		Shape boundsClip = g.getClip();

		THICK_BLACK.setFrame(Java2DUtils.getExpanded(base, -THICK_WIDTH / 2.0, -THICK_WIDTH / 2.0));

		// darkening
		Area shadowClip = new Area(boundsClip);
		shadowClip.subtract(new Area(THICK_BLACK));
		g.setClip(shadowClip);
		g.setColor(DARKENING_COLOR);
		MAIN_SHADOW.setFrame(base);
		int mainShadowSteps = MAIN_SHADOW_STEPS;
		if (!fancyPaint)
			mainShadowSteps = 0;
		for (int i = 0; i < mainShadowSteps; i++)
		{
			MAIN_SHADOW.setFrame(Java2DUtils.move(Java2DUtils.expand(MAIN_SHADOW.getFrame(), -MAIN_SHADOW_SHRINK / mainShadowSteps,
				-MAIN_SHADOW_SHRINK / mainShadowSteps), (MAIN_SHADOW_LENGTH + MAIN_SHADOW_SHRINK) / mainShadowSteps,
				(MAIN_SHADOW_LENGTH + MAIN_SHADOW_SHRINK) / mainShadowSteps));
			calcPoints(MAIN_SHADOW.getFrame());
			g.fill(points);
		}

		// fill the box
		Area baseClip = new Area(boundsClip);
		// The fill is limited to base within the old clip and uses the same 1.5-inset frame as the
		// thick outline. The old clip is put back afterwards, so the caller's clipping is
		// unchanged.
		baseClip.intersect(new Area(base));
		g.setClip(baseClip);
		THICK_BLACK.setFrame(Java2DUtils.getExpanded(base, -THICK_WIDTH / 2.0, -THICK_WIDTH / 2.0));
		g.setColor(fillColor);
		calcPoints(THICK_BLACK.getFrame());
		g.fill(points);

		// restore old clipping
		g.setClip(boundsClip);
	}
}
