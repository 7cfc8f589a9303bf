package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEdge;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;
import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;
import com.elnetec.advisor.plugin.view.diagram.util.Java2DUtils;
import com.elnetec.advisor.util.global.UIManager;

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

/**
 * An edge in a package diagram.
 * This class represents an edge between two nodes in a dependency diagram.
 * It has some state icluding label text and colors,
 * and is able to draw itself. 
 */
public class LightEdge implements DiagramEdge {

    // -------------------------------------------------------------
    // attributes
    private boolean selected;

    private boolean bidirectional;

    private Point2D edgeLabelPosition;

    /**
     * Dashed pattern: 10 units drawn, then 4 units gap.
     */
    private static final BasicStroke dependencyStroke =
        new BasicStroke(
            1.0f,
            BasicStroke.CAP_SQUARE,
            BasicStroke.JOIN_BEVEL,
            8.0f,
            new float[] { 10.0f, 4.0f },
            0);

    private static final BasicStroke inheritanceStroke =
        new BasicStroke(
            1.0f,
            BasicStroke.CAP_SQUARE,
            BasicStroke.JOIN_BEVEL,
            8.0f);

    private static final BasicStroke animateStroke =
        new BasicStroke(
            0.8f,
            BasicStroke.CAP_SQUARE,
            BasicStroke.JOIN_BEVEL,
            8.0f);

    private static final Color SELECTION_COLOR = new Color(125, 125, 255);

    private static Shape dependencyHeadShape;

    private static Shape inheritanceHeadShape;

    /**
     * Centre of the inheritance triangle's base. The line is drawn to this point so it does not
     * cross the triangle.
     */
    private static final Point2D inheritanceHook = new Point2D.Double(10, 0);

    private LightNode from;

    private LightNode to;

    private static final Color LABEL_OKAY_PRINT_COLOR =
        new Color(0.7058824f, 0.8235294f, 0.69803923f);

    private static final Color LABEL_VIOLATES_PRINT_COLOR =
        new Color(.8627451f, 0.6666667f, 0.6666667f);

    private static final Color LABEL_OKAY_COLOR =
        new Color(0.7058824f, 0.8235294f, 0.69803923f, .7f);

    private static final Color LABEL_VIOLATES_COLOR =
        new Color(.8627451f, 0.6666667f, 0.6666667f, .7f);

    private static final Color LABEL_SELECTION_COLOR =
        new Color(0.49019608f, 0.49019608f, 1.0f, 0.5f);

    private static Image lightBulbImage =
        Toolkit.getDefaultToolkit().getImage(LightEdge.class.getResource("images/lightBulb.gif"));

    private double LIGHTBULB_OFFSET_X = 18;

    private double LIGHTBULB_OFFSET_Y = 11;

    private boolean lightBulbVisibile = true;

    private boolean hasLightBulb;

    private UIManager uiManager;
    private Color color;
    private Object logic;
    protected int type;
    private String labelText;
    private boolean violatesLayering;
    private RoundRectangle2D labelBox;
    private Rectangle2D imageRectangle;

    static {
        // Open arrow head: two strokes of length 10 from the tip at (0,0), opening to y = ±4.
        GeneralPath p1 = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
        p1.moveTo(0.0f, 0.0f);
        p1.lineTo(10.0f, 4.0f);
        p1.moveTo(0.0f, 0.0f);
        p1.lineTo(10.0f, -4.0f);
        dependencyHeadShape = p1;
        // Closed triangle head with its tip at (0,0) and its base at x=10.
        GeneralPath p2 = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 3);
        p2.moveTo(0.0f, 0.0f);
        p2.lineTo(10.0f, 4.0f);
        p2.lineTo(10.0f, -4.0f);
        p2.lineTo(0.0f, 0.0f);
        inheritanceHeadShape = p2;
    }

    public LightNode getFrom() {
        return from;
    }

    public LightNode getTo() {
        return to;
    }

    // -------------------------------------------------------------
    // constructors

    /**
     * Creates an edge between two nodes.
     */
    public LightEdge(
        Object logic,
        LightNode from,
        LightNode to,
        Color color,
        int type,
        boolean bidirectional,
        boolean hasLightBulb,
        UIManager uiManager) {
        this.from = from;
        this.to = to;
        this.color = color;
        this.logic = logic;
        this.type = type;
        this.bidirectional = bidirectional;
        this.hasLightBulb = hasLightBulb;
        this.uiManager = uiManager;
    }

    public void setBidirectional(boolean bidirectional) {
        this.bidirectional = bidirectional;
    }

    public boolean isBidirectional() {
        return bidirectional;
    }

    /**
     * Gets the color of the edge.
     * @return the color of the edge.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Sets the color of the edge.
     * @param color the color of the edge.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Gets the logic responsible for the edge.
     * @return the logic object responsible for the edge.
     */
    public Object getLogic() {
        return logic;
    }

    /**
     * Sets the logic responsible for the edge.
     * @param logic the logic object responsible for the edge.
     */
    public void setLogic(Object logic) {
        this.logic = logic;
    }

    /**
     * Mark the edge as selected.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Gets the label text
     */
    public String getLabelText() {
        return labelText;
    }

    /**
     * Sets the label text
     */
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
     *  Gets the line drawn by this edge. 
     *  @return the line to be drawn.
     */
    public Line2D getPaintLine(AffineTransform t, PaintInfo paintInfo) {
        // Centre to centre, unlike paint, which trims the line at the node borders.
        Point2D p1 = getFrom().getPaintCenter(t, paintInfo);
        Point2D p2 = getTo().getPaintCenter(t, paintInfo);
        return new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    // -------------------------------------------------------------
    // operations

    public boolean isSelected() {
        return selected;
    }

    /**
     * Draws the edge itself.
     */
    public void paint(Graphics2D g, PaintInfo paintInfo) {
        AffineTransform t = paintInfo.getContentsTransform();
        Point2D fromNode = getFrom().getPaintCenter(t, paintInfo);
        Point2D toNode = getTo().getPaintCenter(t, paintInfo);
        Line2D line = new Line2D.Double(fromNode.getX(), fromNode.getY(), toNode.getX(), toNode.getY());

        // If the line does not intersect the graphics clip region don't bother
        // drawing it.
        if (g.getClipBounds() != null && !g.getClipBounds().intersectsLine(line)) {
            return;
        }

        Object oldHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // select color
        Color edgeColor;
        if (selected) {
            edgeColor = SELECTION_COLOR;
        } else {
            edgeColor = getColor();
        }

        BasicStroke stroke;
        // Paint mode 3 uses the thin stroke for every edge type. Otherwise type 0 is dashed and
        // all other types are solid.
        if (paintInfo.getPaintMode() == PaintInfo.ANIMATING)
            stroke = animateStroke;

        else if (type == UML_DEPENDENCY)
            stroke = dependencyStroke;
        else
            stroke = inheritanceStroke;
        g.setStroke(stroke);

        double px = fromNode.getX();
        double py = fromNode.getY();
        double qx = toNode.getX();
        double qy = toNode.getY();

        //record the source coordinate
        Point2D source = new Point2D.Double(fromNode.getX(), fromNode.getY());

        g.setColor(edgeColor);
        // For a bidirectional edge a head is also drawn where the line leaves the from node, and
        // the line starts from that head instead of the centre.
        if (bidirectional) {
            Point2D q = findIntersectionWithRectangle(qx, qy, px, py, getFrom().getPaintBase(t, paintInfo));
            if (q != null) {
                source = drawHead(g, q, Math.atan2(qy - py, qx - px));
            }
        }

        // The line and the label position are only updated when the line crosses the to node's
        // border. If it does not, for example when the from centre lies inside the to node,
        // nothing is drawn and edgeLabelPosition keeps its earlier value.
        Point2D p = findIntersectionWithRectangle(px, py, qx, qy, getTo().getPaintBase(t, paintInfo));
        if (p != null) {
            // The angle points from the target back toward the source, so the head's +x side
            // extends back along the line.
            Point2D target = drawHead(g, p, Math.atan2(py - qy, px - qx));
            g.draw(new Line2D.Double(target.getX(), target.getY(), source.getX(), source.getY()));

            // Truncated midpoint of the visible segment. From (10,20) to (31,45) it gives (20,32).
            edgeLabelPosition =
                new Point2D.Double(
                    (int) ((source.getX() + target.getX()) / 2.0),
                    (int) ((source.getY() + target.getY()) / 2.0));

        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    }

    /**
     * Finds where the line from (px, py) to (qx, qy) crosses
     * the border of a rectangle.
     * @param px
     * @param py
     * @param qx
     * @param qy
     * @param base the rectangle.
     * @return the intersection point, or null if there is none.
     */
    private Point2D findIntersectionWithRectangle(
        double px,
        double py,
        double qx,
        double qy,
        Rectangle2D base) {
        // Sides are tried in the order left, right, top, bottom, and the first hit wins. A line
        // through a corner is therefore reported on a vertical side. Top and bottom reuse
        // findIntersection with x and y swapped, and reverse swaps them back.
        Point2D p = findIntersection(px, py, qx, qy, base.getX(), base.getY(), base.getY() + base.getHeight(), false);
        if (p == null) {
            p = findIntersection(px, py, qx, qy, base.getX() + base.getWidth(), base.getY(), base.getY() + base.getHeight(), false);
        } else {
            return p;
        }
        if (p == null) {
            p = findIntersection(py, px, qy, qx, base.getY(), base.getX(), base.getX() + base.getWidth(), true);
        } else {
            return p;
        }
        if (p == null) {
            p = findIntersection(py, px, qy, qx, base.getY() + base.getHeight(), base.getX(), base.getX() + base.getWidth(), true);
        }
        return p;
    }

    public RoundRectangle2D getLabelBox() {
        return labelBox;
    }

    public void paintLightBulb(Graphics2D g, PaintInfo paintInfo) {

        if (showLighBulb() && edgeLabelPosition != null) {

            // The bulb sits 18 left of and 11 above the label position.
            Point2D lightBulbPosition =
                new Point2D.Double(
                    edgeLabelPosition.getX() - LIGHTBULB_OFFSET_X,
                    edgeLabelPosition.getY() - LIGHTBULB_OFFSET_Y);

            // Stored so bulbClicked can hit-test the last painted bulb. While the image is still
            // loading, AWT reports a size of -1, and the rectangle then contains no point.
            imageRectangle =
                new Rectangle2D.Double(
                    lightBulbPosition.getX(),
                    lightBulbPosition.getY(),
                    lightBulbImage.getWidth(uiManager.getApplicationFrame()),
                    lightBulbImage.getHeight(uiManager.getApplicationFrame()));

            g.drawImage(
                lightBulbImage,
                (int) imageRectangle.getX(),
                (int) imageRectangle.getY(),
                uiManager.getApplicationFrame());
        }
    }

    public void paintEdgeLabel(Graphics2D g, PaintInfo paintInfo) {

        String text = labelText;

        // String bounds are relative to the baseline, so offsetting them by c boxes the text drawn
        // at c.
        Rectangle2D r = g.getFontMetrics().getStringBounds(text, g);
        Point2D c = edgeLabelPosition;

        // c is null until paint has found an intersection for this edge.
        if (r == null || c == null) {
            return;
        }

        // Mode 1 fills an opaque square box and leaves labelBox unchanged. Other modes fill a
        // translucent rounded box and keep it for labelClicked.
        if (paintInfo.getPaintMode() != PaintInfo.PRINT) {
            labelBox =
                new RoundRectangle2D.Double(
                    r.getX() + c.getX(),
                    r.getY() + c.getY(),
                    r.getWidth(),
                    r.getHeight(),
                    3,
                    3);
            // Widens the box by 3 on the left and right, not vertically.
            Java2DUtils.expand(labelBox, 3, 0);

            if (!selected) {

                if (!isViolatesLayering()) {
                    g.setColor(LABEL_OKAY_COLOR);
                } else {
                    g.setColor(LABEL_VIOLATES_COLOR);
                }
            } else {
                g.setColor(LABEL_SELECTION_COLOR);
            }
            g.fill(labelBox);
        } else {

            Rectangle2D box =
                new Rectangle2D.Double(
                    r.getX() + c.getX(),
                    r.getY() + c.getY(),
                    r.getWidth(),
                    r.getHeight());

            if (!isViolatesLayering()) {
                g.setColor(LABEL_OKAY_PRINT_COLOR);
            } else {
                g.setColor(LABEL_VIOLATES_PRINT_COLOR);
            }

            g.fill(box);
        }
        g.setColor(java.awt.Color.black);
        g.drawString(text, (int) c.getX(), (int) c.getY());
    }

    /**
     * Draws the head of the edge at a point, rotated by an angle.
     * @param g the graphics object on which to do the drawing.
     * @param p the point where the head is drawn.
     * @param angle the rotation of the head.
     * @return the point to draw the line to.
     */
    private Point2D drawHead(Graphics2D g, Point2D p, double angle) {

        Shape symbolShape;
        if (type == UML_DEPENDENCY) {
            symbolShape = dependencyHeadShape;
        } else {
            symbolShape = inheritanceHeadShape;
        }
        AffineTransform t = new AffineTransform();
        t.translate(p.getX(), p.getY());
        t.rotate(angle);

        g.draw(t.createTransformedShape(symbolShape));

        // Dependency heads are open, so the line runs to the tip. Inheritance lines stop at the
        // triangle base.
        if (type == UML_DEPENDENCY) {
            return p;
        } else {
            return (Point2D) t.transform(inheritanceHook, null);
        }
    }
    
    private static final double EDGE_HIT_FORGIVENESS = 8.0d;
    
    /**
     * Tests whether the edge is clicked or hit.
     * @param point the point (clicked).
     * @return boolean flag stating whether the edge has been clicked.
     */
    public boolean clicked(
        Point2D point,
        AffineTransform transform,
        PaintInfo paintInfo) {
        Line2D line = getPaintLine(transform, paintInfo);
        Rectangle2D r = line.getBounds2D();
        // How much extra around the rectangle.
        Java2DUtils.expand(r, EDGE_HIT_FORGIVENESS, EDGE_HIT_FORGIVENESS);
        // Distance is measured to the infinite line. The expanded-bounds test restricts hits to
        // near the segment.
        return line.ptLineDist(point) < EDGE_HIT_FORGIVENESS && r.contains(point);
    }

    public boolean showLighBulb() {
        return hasLightBulb && lightBulbVisibile;
    }

    public boolean bulbClicked(Point2D point, AffineTransform transform) {

        // False until the bulb has been painted at least once.
        if (!showLighBulb() || imageRectangle == null)
            return false;

        return (showLighBulb() && imageRectangle.contains(point));
    }

    /**
     * Intersects the line from (px, py) to (qx, qy) with the line x = tx,
     * limited to min <= y <= max. When reverse is set, the coordinates
     * of the result are swapped.
     */
    private Point2D findIntersection(
        double px,
        double py,
        double qx,
        double qy,
        double tx,
        double min,
        double max,
        boolean reverse) {
        // A vertical segment gives null even when it lies on x = tx.
        if (px == qx) {
            // parallel, so no intersection
            return null;
        }
        // a is the fraction along the segment where x reaches tx. For p=(0,0), q=(20,10) and
        // tx=10, a=0.5 and sy=5, giving (10,5).
        double a = (tx - px) / (qx - px);
        double sy = py + a * (qy - py);
        if ((0.0 <= a && a <= 1.0)
            && (min <= sy && sy <= max)) {
            if(reverse) {
                return new Point2D.Double(sy, tx);
            }
            else {
                return new Point2D.Double(tx, sy);
            }
        } else {
            return null;
        }
    }

    /**
     * Gets the receiving node for outgoing edges (the to node).
     * @return the receiving node.
     */
    public DiagramNode getToNode() {
        return to;
    }

    public void setLightBulbVisible(boolean show) {
        lightBulbVisibile = show;
    }

    public void setHasLightBulb(boolean hasLightBulb) {
        this.hasLightBulb = hasLightBulb;
    }

    public DiagramNode getFromNode() {
        return from;
    }

    public boolean labelClicked(Point2D point) {
        return labelBox != null && labelBox.contains(point);
    }

    public boolean inScratch() {
        // An edge with one end in the scratch area counts as both inScratch and inContents.
        return to.isScratch() || from.isScratch();
    }
    
    public boolean inContents(){
       // False only when both ends are in the scratch area.
       return !(to.isScratch() && from.isScratch());
    }
}
