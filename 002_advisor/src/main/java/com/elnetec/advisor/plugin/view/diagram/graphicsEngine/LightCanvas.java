package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.metrics.metrics.quality.MetricToColor;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramCanvas;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;
import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;
import com.elnetec.advisor.util.global.UIManager;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The diagram's drawing canvas.
 * This is a passive view component that represents 
 * the diagram's canvas, i.e. the drawing area where nodes and edges 
 * are painted.
 */
public class LightCanvas implements DiagramCanvas {

    protected double xOrigin = XORG;

    protected double yOrigin = YORG;

    protected double width = WIDTH;

    protected double height = HEIGHT;

    protected int layers = 1;

    protected double nodeHeight;

    static final int constrainMargin = 2;

    private String headerText;

    private QualityMetric metric;

    private Object logic; 

    private static double XORG = 0;

    private static double YORG = 0;

    private static double WIDTH = 600;

    private static double HEIGHT = 400;

    private List hotAreas = new ArrayList();

    private int hoverAreaID;

    private boolean syncEnabled;

    private PackageArea packageArea;

    private ScratchArea scratchArea;

    private boolean detailsSet;

    private static final double SEPERATOR_CLICK_FORGIVENESS = 10;

    /**
     * Constructs a new canvas with its package area and scratch area.
     * 
     * @param uiManager the UI manager used by the package area.
     */
    public LightCanvas(UIManager uiManager) {
        packageArea = new PackageArea(uiManager);
        scratchArea = new ScratchArea(0);
    }

    //-------------------------------------------------------------
    // accessors

    public void setDetails(int layers, double nodeHeight, String headerText) {
        this.layers = layers;
        this.nodeHeight = nodeHeight;
        this.headerText = headerText;
        this.detailsSet = true;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public void setMetric(QualityMetric metric, Object logic) {
        this.metric = metric;
        this.logic = logic;
    }

    /**
     * Returns the coordinates of this canvas as a point.
     * @return the coordinates of this canvas.
     */
    public Point2D getOrigin() {
        return new Point2D.Double(xOrigin, yOrigin);
    }

    /**
     * Returns the coordinates of the canvas's 
     * bottom right corner as a point
     * @return the coordinates of the canvas's 
     * bottom right corner.
     */
    public Point2D getEnd() {
        return new Point2D.Double(
            xOrigin + width,
            yOrigin + height);
    }

    /**
     * Returns the size of the canvas as a point.
     * @return the size of the canvas.
     */
    public Point2D getSize() {
        return new Point2D.Double(width, height);
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /**
     * Returns the canvas as a rectangle, specifing its origin and size.
     * @return the canvas as a rectangle.
     */
    public Rectangle2D getRectangle() {
        return new Rectangle2D.Double(xOrigin, yOrigin, width, height);
    }

    /**
     * The package area.
     * @return PackageArea
     */
    public PackageArea getPackageArea() {
        return packageArea;
    }

    //-------------------------------------------------------------
    // operations
    /**
     * Paints the scratch area and the package area onto the diagram canvas.
     * @param g the drawing tool.
     * @param paintInfo paint mode, zoom factor etc.
     */
    public void paint(Graphics2D g, PaintInfo paintInfo) {
        // Nothing is painted, and the hot areas are not rebuilt, until setDetails has been called
        // at least once.
        if (!detailsSet) {
            return;
        }

        // clear hotareas
        hotAreas = new ArrayList();

        // preserve original mode
        Object oldHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // Antialiasing is turned off for the area painting and put back to the caller's setting at
        // the end.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        // calculate rectangle for package area
        AffineTransform tMyAreaTrans = paintInfo.getTransform();
        // The package area rectangle is computed before the scratch area paints, because the
        // scratch area takes its height from it.
        Rectangle2D tPackageAreaRect = calculatePackageAreaRectangle(tMyAreaTrans);

        // set height 
        scratchArea.setHeight(tPackageAreaRect.getHeight());

        // paint scratch
        scratchArea.paint(g, paintInfo, hotAreas, hoverAreaID);

        // paint package area
        packageArea.setDetails(headerText, metric, logic, layers, syncEnabled);
        // The contents origin is re-derived from the current margin so that content nodes move
        // with the separator.
        packageArea.initContentsOrigin(scratchArea.getMargin());
        packageArea.setRectangle(tPackageAreaRect);
        packageArea.paint(g, paintInfo, hotAreas, hoverAreaID);

        // restore mode
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    }

    /**
     * Calculates the transformed rectangle of the package area,
     * which lies to the right of the scratch area margin.
     */
    public Rectangle2D calculatePackageAreaRectangle(AffineTransform tMyAreaTrans) {
        // Origin and end are mapped to device space, but the scratch margin is added unscaled.
        // With the identity transform, the 600x400 canvas and a margin of 100, the result is
        // x=100, y=0, width 500, height 400. If the margin is wider than the transformed canvas,
        // the width is negative.
        Point2D tOrg = tMyAreaTrans.transform(getOrigin(), null);
        Point2D tEnd = tMyAreaTrans.transform(getEnd(), null);
        double scratchAreaWidth = scratchArea.getMargin();
        Rectangle2D tPackageAreaRect;

        tPackageAreaRect = new Rectangle2D.Double(
            tOrg.getX() + scratchAreaWidth,
            tOrg.getY(),
            tEnd.getX() - tOrg.getX() - scratchAreaWidth,
            tEnd.getY() - tOrg.getY());
        return tPackageAreaRect;
    }

    /**
     *  Gets the logical rectangle containing the canvas. 
     */
    public Rectangle2D getCanvasRectangle() {
        // Built from the class defaults (0, 0, 600, 400), not from the instance fields.
        return new Rectangle2D.Double(
            XORG,
            YORG,
            WIDTH,
            HEIGHT);
    }

    /**
    * Gets the origin of the nodes in the content area. 
    */
    public Point2D getContentOrigin() {
        return packageArea.getContentsOrigin();
    }

    /**
    * Get a drawn rectangle showing node logical coordinates. 
    */
    public Rectangle2D getNodeCoordinatesRectangle() {
        return getCanvasRectangle();
    }

    /**
     * Check if a point on the canvas is part of a hot area with a given id.
     * @param p a point on the canvas.
     * @param id the hot area id.
     */
    public boolean isHotClicked(Point2D p, int id) {
        boolean found = false;
        // Returns true only for the first area that both contains the point and carries the given
        // id.
        for (int i = 0; i < hotAreas.size() && !found; i++) {
            HotArea hotArea = (HotArea) hotAreas.get(i);
            found = hotArea.clicked(p) && (id == hotArea.getID());
        }
        return found;
    }

    /**
     * Gets the preffered location of a pop up menu
     * for the hot area at a point on the canvas, 
     * if the area's id matches a given id.
     * @param point a point on the canvas.
     * @param id the hot area id.
     * @return the preffered location of a pop up menu.
     */
    public Point2D getHotAreaPopUpLocation(Point2D point, int id) {
        boolean found = false;
        Point2D theOne = null;
        // The match is on the id alone. The point only goes to getPopUpLocation. Returns null when
        // no painted area has that id.
        for (int i = 0; i < hotAreas.size() && !found; i++) {
            HotArea hotArea = (HotArea) hotAreas.get(i);
            if (id == hotArea.getID()) {
                found = true;
                theOne = hotArea.getPopUpLocation(point);
            }
        }
        return theOne;
    }

    public HotArea getHotAreaAt(Point2D point) {
        boolean found = false;
        HotArea theOne = null;
        // Every area is checked, so where areas overlap the one added last during paint is
        // returned.
        for (int i = 0; i < hotAreas.size() && !found; i++) {
            HotArea hotArea = (HotArea) hotAreas.get(i);
            if (hotArea.clicked(point)) {
                theOne = hotArea;
            }
        }
        return theOne;
    }

    public int getHotAreaID(Point2D point) {
        HotArea hotArea = getHotAreaAt(point);
        if (hotArea == null) {
            // -1 means no hot area is under the point.
            return -1;
        }
        return hotArea.getID();
    }

    public boolean updateHoverArea(Point hoverPoint) {

        // find hot area that contains the hover pt
        int old = hoverAreaID;
        // A null hover point leaves no area hovered. Where areas overlap, the last containing area
        // wins.
        hoverAreaID = -1;
        for (int i = 0; i < hotAreas.size(); i++) {
            HotArea hotArea = (HotArea) hotAreas.get(i);
            if (hoverPoint != null && hotArea.clicked(hoverPoint)) {
                hoverAreaID = hotArea.getID();
            }
        }
        // True only when the hovered area changed, so callers can skip repainting otherwise.
        return old != hoverAreaID;
    }

    public String getToolTipTextForHover() {
        String text = null;
        // Only ids 0, 1 and 3 have a tooltip. Any other id, including -1, gives null.
        switch (hoverAreaID) {
            case PackageArea.TOPIC_TEXT :
                text = "Select Metric";
                break;
            case PackageArea.TO_PARENT :
                text = "Show Parent";
                break;
            case PackageArea.SYNC :
                text = "Synchronize Model";
                break;
            default :
                break;
        }
        return text;
    }

    public void setHotAreaID(int hoverAreaID) {
        this.hoverAreaID = hoverAreaID;
    }

    public void constrainNodeToCanvas(
        DiagramNode diagramNode,
        AffineTransform t) {
            
        LightNode node = (LightNode) diagramNode;
        // constrain to package area rect
        Rectangle2D tArea = calculatePackageAreaRectangle(t);
        // Scratch nodes are clamped in raw node coordinates against the margin and the package
        // area height. The left bound is 5, matching the x used in initScratchNode. Example:
        // margin 100 and node width 40 keep x within 5..58. Because min is applied after max, a
        // node too large for the space ends up at the upper bound, even below 5.
        if (node.isScratch()) {
            
            double x = Math.max(node.getX(), ScratchArea.INDENT);
            x =
                Math.min(
                    x,
                    scratchArea.getMargin() - node.getSize().getX() - constrainMargin);
            double y = Math.max(node.getY(), constrainMargin);
            y =
                Math.min(
                    y,
                    tArea.getHeight() - node.getSize().getY() - constrainMargin);
            node.setLocation(x, y);
        } else {
            try {
                // Maps the package area's bottom-right corner back to logical coordinates, so
                // content nodes stay at least constrainMargin inside it.
                Point2D invertedMax =
                    t.inverseTransform(
                        new Point2D.Double(tArea.getMaxX(), tArea.getMaxY()),
                        null);
                double x =
                    Math.max(constrainMargin, node.getX());
                x =
                    Math.min(
                        invertedMax.getX()
                            - node.getSize().getX()
                            - constrainMargin,
                        x);
                double y =
                    Math.max(constrainMargin, node.getY());
                y =
                    Math.min(
                        invertedMax.getY() 
                            - node.getSize().getY()
                            - constrainMargin,
                        y);
                node.setLocation(x, y);
            } catch (NoninvertibleTransformException e) {
            }
        }
    }

    /**
     * Checks whether a point is close enough to the separator
     * between the scratch area and the package area.
     */
    public boolean separatorHit(Point2D point) {
        // A hit is any point within 10 units on either side of the margin x, regardless of y.
        return Math.abs(scratchArea.getMargin() - point.getX()) < SEPERATOR_CLICK_FORGIVENESS;
    }

    public void setMargin(int x) {
        scratchArea.setMargin(x);
        // Keeps the package contents origin in step with the new margin, as paint does.
        packageArea.initContentsOrigin(scratchArea.getMargin());
    }

    public void initScratchNode(
        LightNode scratchNode,
        LightNode contentNode,
        List freeNodes,
        PaintInfo paintInfo) {      
            
        if (contentNode != null) {
            double y = contentNode.getY();
            // When paintInfo is available, the scratch node lines up with the painted top of the
            // content node. Otherwise it takes the content node's logical y.
            if(paintInfo != null){
                Rectangle2D rectangle2D = contentNode.getPaintBase(paintInfo.getContentsTransform(), paintInfo);
                y = rectangle2D.getY(); 
            }
            
            scratchNode.setLocation(ScratchArea.INDENT, y);
        } else {
            scratchNode.setLocation(ScratchArea.INDENT, scratchArea.suggestYForNewNode());
        }
        scratchArea.setExpandNode(scratchNode);
        
        // The node's logic must be an Element, otherwise the cast throws.
        if (((Element)scratchNode.getLogic()).isExternal()) {
            scratchNode.setColor(MetricToColor.EXTERNALCOLOR);
        } else {
            scratchNode.setColor(MetricToColor.NOMETRICCOLOR);
        }
    }

    /**
     * @return Returns the scratchArea.
     */
    public ScratchArea getScratchArea() {
        return scratchArea;
    }

    public void updateMargin() {
        packageArea.initContentsOrigin(scratchArea.getMargin());
    }
}
