/*
 * Draws and hit-tests a directed diagram edge between two nodes that must be LightNode instances.
 * paint finds where the segment between the node centers crosses the target node's rectangle, and
 * also the source node's rectangle when the edge is bidirectional. It draws a head at each
 * crossing, joins the heads with a line and stores their midpoint. paintLightBulb and
 * paintEdgeLabel place themselves from that stored point, so they draw nothing until paint has
 * found a target head. labelClicked and bulbClicked test the boxes saved by the last label and
 * bulb paints.
 */
package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEdge;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;
import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;
import com.elnetec.advisor.util.global.ApplicationFrame;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

public class LightEdge implements DiagramEdge {
	private boolean selected, bidirectional;

	private Point2D edgeLabelPosition;

	/**
	 * Dashed stroke, 10 units drawn and 4 skipped, used when type is 0; any other type uses the
	 * solid stroke below.
	 */
	private static final BasicStroke dependencyStroke = new BasicStroke(1,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 8.0f, new float[] {
					10.0f, 4.0f }, 0);

	private static final BasicStroke inheritanceStroke = new BasicStroke(1,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 8.0f);

	private static final Color SELECTION_COLOR = new Color(125, 125, 255);

	private static Shape dependencyHeadShape;

	private static Shape inheritanceHeadShape;

	/**
	 * Midpoint of the triangle head's base in head coordinates, between (10,4) and (10,-4); the
	 * line joins here so it stops at the base instead of crossing the hollow triangle.
	 */
	private static final Point2D inheritanceHook = new Point2D.Double(10, 0);

	static {
		// Both heads point along +x with the tip at the origin: an open V for dependencies and a
		// closed triangle for inheritance; drawHead rotates and moves them into place.
		GeneralPath p1 = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
		p1.moveTo(0, 0);
		p1.lineTo(10, 4);
		p1.moveTo(0, 0);
		p1.lineTo(10, -4);
		dependencyHeadShape = p1;

		GeneralPath p2 = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
		p2.moveTo(0, 0);
		p2.lineTo(10, 4);
		p2.lineTo(10, -4);
		p2.lineTo(0, 0);
		inheritanceHeadShape = p2;
	}

	public DiagramNode getFrom() {
		return from;
	}

	public DiagramNode getTo() {
		return to;
	}

	private DiagramNode from, to;

	private static final Color LABEL_VIOLATES_PRINT_COLOR = new Color(180,
			210, 178);

	private static final Color LABEL_OKAY_PRINT_COLOR = new Color(220, 170, 170);

	private static final Color LABEL_VIOLATES_COLOR = new Color(0.7058824f,
			0.8235294f, 0.69803923f, 0.7f);

	private static final Color LABEL_OKAY_COLOR = new Color(0.8627451f,
			0.6666667f, 0.6666667f, 0.7f);

    private static final Color LABEL_SELECTION_COLOR = new Color(0.49019608f, 0.49019608f, 1.0f, 0.5f);

	private static Image lightBulbImage = Toolkit.getDefaultToolkit().getImage(
			LightEdge.class.getResource("images/lightBulb.gif"));

	/**
	 * The bulb image's top-left sits this far left of and above the label anchor; an anchor at
	 * (200,100) puts the image at (182,89).
	 */
	private double LIGHTBULB_OFFSET_X = 18;

	private double LIGHTBULB_OFFSET_Y = 11;

	private boolean lightBulbVisibile = true;

	private boolean hasLightBulb;

	private Color color;

	private Object logic;

	protected int type;

	private String labelText;
    
    private boolean violatesLayering;
    
    private RoundRectangle2D labelBox;
    
    private Rectangle2D imageRectangle;
    
    /**
     * Largest distance, in paint coordinates, at which a point still counts as a click on the
     * edge.
     */
    private static final double EDGE_HIT_FORGIVENESS = 8;

	public LightEdge(Object logic, DiagramNode from, DiagramNode to,
			Color color, int type, boolean bidirectional, boolean hasLightBulb) {
		this.from = from;
		this.to = to;
		this.color = color;
		this.logic = logic;
		this.type = type;
		this.bidirectional = bidirectional;
		this.hasLightBulb = hasLightBulb;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Object getLogic() {
		return logic;
	}

	public void setLogic(Object logic) {
		this.logic = logic;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getLabelText() {
		return null;
	}

	public void setLabelText(String labelText) {
		this.labelText = labelText;
	}
    
    public boolean isViolatesLayering() {
        return violatesLayering;
    }

    public void setViolatesLayering(boolean violatesLayering) {
        this.violatesLayering = violatesLayering;
    }

    /**
     * Segment between the two node paint centers under t; clicked uses it for hit testing.
     */
    public Line2D getPaintLine(AffineTransform t) {
        Point2D p1 = ((LightNode) getFrom()).getPaintCenter(t);
        Point2D p2 = ((LightNode) getTo()).getPaintCenter(t);
        Line2D line = new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2
                .getY());
        return line;
    }

	public boolean isSelected() {
		return selected;
	}

	public void paint(Graphics2D g, PaintInfo paintInfo) {
		AffineTransform t = paintInfo.getContentsTransform();
		Point2D from = ((LightNode) getFrom()).getPaintCenter(t);
		Point2D to = ((LightNode) getTo()).getPaintCenter(t);
       Line2D line = new Line2D.Double(from.getX(), from.getY(), to.getX(), to
                .getY());
        // With no clip the whole surface counts; an edge whose center line misses the clip is
        // skipped and keeps the label position from an earlier paint.
        if (g.getClipBounds() == null
                || g.getClipBounds().intersectsLine(line)) {
			// The previous antialiasing hint is saved here and restored at the end, so other
			// painters see no change.
			Object oldHint = g
					.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			Color color;
			if (selected)
				color = SELECTION_COLOR;
			else
				color = getColor();

			BasicStroke stroke;
			if (type == 0)
				stroke = dependencyStroke;
			else
				stroke = inheritanceStroke;
			g.setStroke(stroke);

			double px = from.getX(), py = from.getY(), qx = to.getX(), qy = to
					.getY();
			// The line starts at the source center unless a source head replaces that point.
			Point2D source = new Point2D.Double(from.getX(), from.getY());
			g.setColor(color);
			// if bidirectional draw a head at the source as well
			if (bidirectional) {
				// Arguments run from the target center to the source center, so the crossing found
				// is on the source node's border; the angle points from source to target, so the
				// head opens back along the edge.
				Point2D q = findIntersectionWithRectangle(qx, qy, px, py,
						((LightNode) getFrom()).getPaintBase(t));
				if (q != null)
					source = drawHead(g, q, Math.atan2(qy - py, qx - px));

			}
			// draw head
			Point2D p = findIntersectionWithRectangle(px, py, qx, qy,
					((LightNode) getTo()).getPaintBase(t));
			// No crossing, for example when the source center lies inside the target rectangle,
			// means no head, no line and no new label anchor.
			if (p != null) {
				// The angle points from target back to source, so the head's arms open toward the
				// source. The int-truncated midpoint of target and source becomes the label
				// anchor: (0,0) and (31,11) give (15,5).
				Point2D target = drawHead(g, p, Math.atan2(py - qy, px - qx));

				// connect target and source
				g.draw(new Line2D.Double(target.getX(), target.getY(), source
						.getX(), source.getY()));

				// move label
				edgeLabelPosition = new Point2D.Double((int) ((source.getX() + target
						.getX()) / 2), (int) ((source.getY() + target.getY()) / 2));
			}
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
		}
	}

	/**
	 * Tries the left, right, top and bottom sides in that order and returns the first crossing.
	 * Segment (0,50)-(150,50) against x 100..200, y 0..100 hits the left side at (100,50).
	 */
	private Point2D findIntersectionWithRectangle(double px, double py,
			double qx, double qy, Rectangle2D base) {
		Point2D p = findIntersection(px, py, qx, qy, base.getX(), base.getY(),
				base.getY() + base.getHeight(), false);
		if (p == null) {
			p = findIntersection(px, py, qx, qy, base.getX() + base.getWidth(),
					base.getY(), base.getY() + base.getHeight(), false);
			if (p == null) {
				// Swapping x and y lets the vertical-line test check the horizontal sides; reverse
				// swaps the result back.
				p = findIntersection(py, px, qy, qx, base.getY(), base.getX(),
						base.getX() + base.getWidth(), true);
				if (p == null) {
					p = findIntersection(py, px, qy, qx, base.getY()
							+ base.getHeight(), base.getX(), base.getX()
							+ base.getWidth(), true);
				}
			}
		}
		return p;
	}

    public RoundRectangle2D getLabelBox() {
        return labelBox;
    }
    
    /**
     * Uses the anchor stored by paint and saves the drawn image rectangle for bulbClicked.
     */
    public void paintLightBulb(Graphics2D g, PaintInfo paintInfo) {
        if (showLighBulb() && edgeLabelPosition != null) {
			Point2D lightBulbPosition = new Point2D.Double(edgeLabelPosition.getX()
					- LIGHTBULB_OFFSET_X, edgeLabelPosition.getY()
					- LIGHTBULB_OFFSET_Y);
			imageRectangle = new Rectangle2D.Double(lightBulbPosition.getX(),
					lightBulbPosition.getY(), lightBulbImage
							.getWidth(ApplicationFrame.getApplicationFrame()),
					lightBulbImage.getHeight(ApplicationFrame
							.getApplicationFrame()));
			g.drawImage(lightBulbImage, (int) imageRectangle.getX(),
					(int) imageRectangle.getY(), ApplicationFrame
							.getApplicationFrame());
		}
    }
	
	public void paintEdgeLabel(Graphics2D g, PaintInfo paintInfo) {
		String text = labelText;
		// String bounds are relative to the baseline origin, so offsetting them by c encloses text
		// drawn at c.
		Rectangle2D r = g.getFontMetrics().getStringBounds(text, g);
        Point2D c = edgeLabelPosition;
		if (r != null && c != null) {
			// In paint mode 1 an opaque plain rectangle is filled and labelBox is left unchanged,
			// so labelClicked keeps testing the box from the last other-mode paint.
			if (paintInfo.getPaintMode() != 1) {
				labelBox = new RoundRectangle2D.Double(
						r.getX() + c.getX(), r.getY() + c.getY(),
						r.getWidth(), r.getHeight(), 3, 3);
				Java2DUtils.expand(labelBox, 3, 0);
                
                // Selection overrides the layering-based fill.
                if (!selected) {
                    if (!isViolatesLayering())
                        g.setColor(LABEL_VIOLATES_COLOR);
                    else
                        g.setColor(LABEL_OKAY_COLOR);
                } else {
                    g.setColor(LABEL_SELECTION_COLOR);
                }
				g.fill(labelBox);
			} else {
				Rectangle2D box = new Rectangle2D.Double(r.getX() + c.getX(), r
						.getY()
						+ c.getY(), r.getWidth(), r.getHeight());
				if (!isViolatesLayering())
					g.setColor(LABEL_VIOLATES_PRINT_COLOR);
				else
					g.setColor(LABEL_OKAY_PRINT_COLOR);
				g.fill(box);
			}
			g.setColor(Color.black);
			g.drawString(text, (int) c.getX(), (int) c.getY());
		}
	}

	/**
	 * Rotates the head by angle, moves it to p and draws it. Dependency heads return p, so the
	 * line reaches the tip; other heads return the base midpoint. With p=(100,50) and angle 0 that
	 * point is (110,50).
	 */
	private Point2D drawHead(Graphics2D g, Point2D p, double angle) {
		Shape symbolShape;
		if (type == 0)
			symbolShape = dependencyHeadShape;
		else
			symbolShape = inheritanceHeadShape;
		AffineTransform t = new AffineTransform();
		t.translate(p.getX(), p.getY());
		t.rotate(angle);
		g.draw(t.createTransformedShape(symbolShape));
		if (type == 0)
			return p;
		else
			return t.transform(inheritanceHook, null);
	}

	// intersection of segment p-q with the line x = tx between min and max;
	// reverse swaps the coordinates of the result
	private Point2D findIntersection(double px, double py, double qx,
			double qy, double tx, double min, double max, boolean reverse) {
		// A segment with equal x ends is parallel to the line x = tx and has no single crossing.
		if (px == qx)
			return null;
		// Fraction along p to q where x equals tx: p=(0,0), q=(20,10), tx=10 gives a=0.5 and sy=5,
		// so the result is (10,5).
		double a = (tx - px) / (qx - px);

		double sy = py + a * (qy - py);
		// a in [0,1] keeps the hit on the segment; sy in [min,max] keeps it on the rectangle side.
		if (0 <= a && a <= 1 && min <= sy && sy <= max) {
			if (reverse)
				return new Point2D.Double(sy, tx);
			else
				return new Point2D.Double(tx, sy);
		} else
			return null;
	}

    public DiagramNode getToNode() {
        return to;
    }
    
    
    /**
     * ptLineDist measures to the infinite line, so the bounds, passed through Java2DUtils.expand
     * with the same margin, keep hits near the segment itself.
     */
    public boolean clicked(Point2D point, AffineTransform transform) {
        Line2D line = getPaintLine(transform);
        Rectangle2D r = line.getBounds2D();
        Java2DUtils.expand(r, EDGE_HIT_FORGIVENESS, EDGE_HIT_FORGIVENESS);
        double dist = line.ptLineDist(point);
        return dist < EDGE_HIT_FORGIVENESS && r.contains(point);
    }

	public void setLightBulbVisible(boolean lightBulbVisibile) {
		this.lightBulbVisibile = lightBulbVisibile;
	}
	
	
	public void setHasLightBulb(boolean hasLightBulb) {
		this.hasLightBulb = hasLightBulb;
	}
	
	/**
	 * Tests the rectangle saved by the last paintLightBulb, so it returns false until the bulb has
	 * been painted.
	 */
	public boolean bulbClicked(Point2D point, AffineTransform transform) {
		if (showLighBulb() && imageRectangle != null)
			return (showLighBulb() && imageRectangle.contains(point));
		else
			return false;
	}
	
	public DiagramNode getFromNode() {
		return from;
	}
	
	/**
	 * Tests the rounded box saved by the last paintEdgeLabel outside paint mode 1.
	 */
	public boolean labelClicked(Point2D point) {
		return labelBox != null && labelBox.contains(point);
	}

	/**
	 * The bulb shows only when the edge has one and it has not been hidden.
	 */
	public boolean showLighBulb() {
		return hasLightBulb && lightBulbVisibile;
	}
}
