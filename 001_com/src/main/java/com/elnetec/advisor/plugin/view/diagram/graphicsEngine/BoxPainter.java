/*
 * Paints a box outline, a rectangle or one with a raised tab at its top-left corner, onto a
 * Graphics2D in layers: an optional fill with an optional soft drop shadow, then darker and
 * brighter inner edges, a thick black outline and a thin outline in the line colour. paint sets
 * the tab size, then calls paintBase and paintBorder. Each layer resizes a shared frame field,
 * rebuilds the shared `points` path through calcPoints, and draws that path. So each draw must
 * come right after its own calcPoints call. The stroke and clip are put back afterwards; the
 * colour is not.
 */
package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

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

/**
 * A painter of a rectangle with an optional ear and box-ish feeling
 */
public class BoxPainter
{
    /**
     * create a new painter with given parameters
     * @param fancyPaint
     * @param ear
     * @param lineColor
     * @param fillColor
     */
    public BoxPainter(boolean fancyPaint, boolean ear, Color lineColor, Color fillColor)
    {
        this.fancyPaint = fancyPaint;
        this.ear = ear;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
        this.fillBase = true;
        // This constructor leaves earSize unset, so paint must work out a tab size before
        // calcPoints reads it.
        UseFixeddEarSize  = false;
    }

    /**
     * create a new painter with given parameters
     * @param earSize
     * @param lineColor
     * @param fillColor
     */
    public BoxPainter(Point2D earSize, Color lineColor, Color fillColor)
    {
        this.fancyPaint = false;
        this.ear = true;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
        this.fillBase = fillBase;
        this.earSize = earSize;
        // With a fixed size, paint keeps the given earSize and skips the width-based sizing.
        UseFixeddEarSize  = true;
    }

    /**
     * paint the box-ish shape
     */
    public void paint(Graphics2D g, Rectangle2D base)
    {
        if (!UseFixeddEarSize)
        {
            // The tab is a third of the box width, capped at 20 wide and 5 high: a width of 90
            // gives 20, a width of 45 gives 15.
            double earWidth = base.getWidth() / 3;
            if (earWidth > EAR_WIDTH)
                earWidth = EAR_WIDTH;
            earSize = new Point2D.Double(earWidth, EAR_HEIGHT);
        }
        if (fillBase)
            paintBase(g, base);
        paintBorder(g, base);
    }

    // space needed for painting an ear for a package box shape and fill base
    protected GeneralPath points = new GeneralPath(GeneralPath.WIND_NON_ZERO, OUT_POINTS);

    /**
     * Rebuilds `points` for frame r. With an ear, the outline starts at the top-left corner and
     * runs along the tab, down its right side, then around the body below the tab. Without one, it
     * is a plain rectangle whose top sits earHeight lower, so the space stays the same either way.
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
        points.lineTo(x + earWidth, y + earHeight);
        points.lineTo(x + width, y + earHeight);
        points.lineTo(x + width, y + height);
        points.lineTo(x, y + height);
        points.closePath();
    }


    private void paintBorder(Graphics2D g, Rectangle2D base)
    {
        // save current stroke
        Stroke oldStroke = g.getStroke();

        // Shrinking by half the thick stroke width keeps the centred 3-wide stroke inside base.
        // For example, (0,0,100,50) becomes (1.5,1.5,97,47).
        THICK_BLACK.setFrame(Java2DUtils.getExpanded(base, -THICK_WIDTH/2, -THICK_WIDTH/2));

        THIN_FRAME.setFrame(Java2DUtils.getExpanded(base, -THICK_WIDTH/2, -THICK_WIDTH/2));

        // Both inner edges shrink by 2.25 per side and shift 0.75 in opposite directions. For base
        // (0,0,100,50), the top-left edge is at (3,3,95.5,45.5) and the bottom-right edge at
        // (1.5,1.5,95.5,45.5).
        TL_SHADOW.setFrame(Java2DUtils.move(Java2DUtils.getExpanded(base, -THICK_WIDTH/4*3, -THICK_WIDTH/4*3), +THICK_WIDTH/4, +THICK_WIDTH/4));

        BR_SHADOW.setFrame(Java2DUtils.move(Java2DUtils.getExpanded(base, -THICK_WIDTH/4*3, -THICK_WIDTH/4*3), -THICK_WIDTH/4, -THICK_WIDTH/4));

        // draw inner gradient
        g.setStroke(INNER_SHADOW_STROKE);
        // darker multiplies each channel by 0.78, and brighter divides by it with a cap of 255: a
        // channel of 200 gives 156 and 255.
        g.setColor(Java2DUtils.darker(fillColor, SHADOW_COLOR_FACTOR));
        calcPoints(TL_SHADOW.getFrame());
        g.draw(points);
        g.setColor(Java2DUtils.brighter(fillColor, SHADOW_COLOR_FACTOR));
        calcPoints(BR_SHADOW.getFrame());
        g.draw(points);

        // draw the thick background stroke
        g.setStroke(THICK_STROKE);
        // The black outline is drawn after the inner edges, so it covers their outer half. The
        // thin outline then lies on top of it.
        g.setColor(Color.black);
        calcPoints(THICK_BLACK.getFrame());
        g.draw(points);

        // draw the thin border stroke
        g.setStroke(BORDER_STROKE);
        g.setColor(lineColor);
        calcPoints(THIN_FRAME.getFrame());
        g.draw(points);

        // restore current stroke
        g.setStroke(oldStroke);
    }

    private void paintBase(Graphics2D g, Rectangle2D base)
    {
        Shape boundsClip = g.getClip();

        if (fancyPaint)
        {   // paint the shadow
            THICK_BLACK.setFrame(Java2DUtils.getExpanded(base, -THICK_WIDTH/2, -THICK_WIDTH/2));

            // When there is no clip, the fallback covers base plus 7 to the right and below, which
            // is the full reach of the shadow.
            Area shadowClip = new Area(boundsClip != null ? boundsClip
                    : new Rectangle2D.Double(base.getX(), base.getY(),
                            base.getWidth() + MAIN_SHADOW_SHRINK + MAIN_SHADOW_LENGTH,
                            base.getHeight() + MAIN_SHADOW_SHRINK + MAIN_SHADOW_LENGTH));
            // Taking the box itself out of the clip keeps the translucent shadow from darkening
            // the fill.
            shadowClip.subtract(new Area(THICK_BLACK));
            g.setClip(shadowClip);
            g.setColor(DARKENING_COLOR);

            MAIN_SHADOW.setFrame(base);
            for (int i = 0; i < MAIN_SHADOW_STEPS; i++)
            {
                // Each of the 5 steps moves the frame in by 0.4 per side and shifts it by 1.4. Its
                // x goes up 1.8 and its width down 0.8, so (0,0,100,50) ends at (9,9,96,46). The
                // steps overlap, so the shadow is darkest near the box.
                MAIN_SHADOW.setFrame(Java2DUtils.move(Java2DUtils.expand(MAIN_SHADOW.getFrame(), -MAIN_SHADOW_SHRINK/MAIN_SHADOW_STEPS, -MAIN_SHADOW_SHRINK/MAIN_SHADOW_STEPS), MAIN_SHADOW_SHRINK/MAIN_SHADOW_STEPS + MAIN_SHADOW_LENGTH/MAIN_SHADOW_STEPS, MAIN_SHADOW_SHRINK/MAIN_SHADOW_STEPS + MAIN_SHADOW_LENGTH/MAIN_SHADOW_STEPS));
                calcPoints(MAIN_SHADOW.getFrame());
                g.fill(points);
            }
        }

        Area baseClip = new Area(boundsClip != null ? boundsClip : base);
        baseClip.intersect(new Area(base)); // I'm doubting this is necessary because the fill of the node background should be clipped to the frame
        g.setClip(baseClip);
        THICK_BLACK.setFrame(Java2DUtils.getExpanded(base, -THICK_WIDTH/2, -THICK_WIDTH/2));
        g.setColor(fillColor);
        calcPoints(THICK_BLACK.getFrame());
        g.fill(points);
        g.setClip(boundsClip);
    }

    /**
     * These frames are reused on every paint. THICK_RADIUS is 0, so getRoundRectangleShape returns
     * plain rectangles.
     */
    private final RectangularShape THICK_BLACK = Java2DUtils.getRoundRectangleShape(THICK_RADIUS);
    private final RectangularShape THIN_FRAME  = Java2DUtils.getRoundRectangleShape(THICK_RADIUS);
    private final RectangularShape TL_SHADOW = Java2DUtils.getRoundRectangleShape(THICK_RADIUS);
    private final RectangularShape BR_SHADOW = Java2DUtils.getRoundRectangleShape(THICK_RADIUS);
    private final RectangularShape MAIN_SHADOW  = Java2DUtils.getRoundRectangleShape(MAIN_SHADOW_RADIUS);

    // background
    protected static final int EAR_WIDTH  = 20;
    protected static final int EAR_HEIGHT = 5;
    private static final double THICK_WIDTH  = 3;
    private static final double THICK_RADIUS = 0;
    private static final double BORDER_WIDTH = 1;
    private static final double INNER_SHADOW_WIDTH  = BORDER_WIDTH * 3/2;
    private static final float  SHADOW_COLOR_FACTOR = 0.78f;
    private static final int    MAIN_SHADOW_STEPS   = 5;
    private static final double MAIN_SHADOW_SHRINK  = 2;
    private static final double MAIN_SHADOW_LENGTH  = 5;
    private static final float  MAIN_SHADOW_MAX_ALPHA = 0.5f;
    private static final int OUT_POINTS = 6;

    /**
     * Color has no int-and-float constructor, so this uses the float one, giving black at alpha
     * 0.1. Five overlapping layers add up to at most 0.5.
     */
    private static final Color DARKENING_COLOR = new Color(0, 0, 0, MAIN_SHADOW_MAX_ALPHA/MAIN_SHADOW_STEPS);
    private static final Stroke THICK_STROKE = new BasicStroke((float) THICK_WIDTH);
    private static final Stroke BORDER_STROKE = new BasicStroke((float) BORDER_WIDTH);
    private static final Stroke INNER_SHADOW_STROKE = new BasicStroke((float) INNER_SHADOW_WIDTH);
    private static final double INNER_SHADOW_RADIUS = THICK_RADIUS;
    private static final double MAIN_SHADOW_RADIUS = THICK_RADIUS;

    Color lineColor;
    Color fillColor;

    boolean fancyPaint;
    boolean ear;
    boolean fillBase;
    boolean UseFixeddEarSize;
    Point2D earSize;
}
