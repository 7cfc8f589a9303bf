package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramCanvas;
import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * A board for diagram painting, probably in Graphics2D
 */
public class LightCanvas implements DiagramCanvas
{
    /**
     * create a canvas with layers, while keeping a
     * static area for a header text and an area on the left
     * for the colors and layer names.
     * @param layers
     * @param nodeHeight
     * @param headerText
     */
    public LightCanvas(int layers, double nodeHeight, String headerText)
    {
        // Every canvas starts at (0,0) with size 600 × 400, whatever the layer count.
        width  = WIDTH;
        height = HEIGHT;
        xOrigin = XORG;
        yOrigin = YORG;
        this.layers = layers;
        this.nodeHeight = nodeHeight;
        this.headerText = headerText;
    }

    /**
     * Both are handed to a new PackageArea on each paint, so set them before painting.
     */
    public void setMetric(QualityMetric metric, Object logic)
    {
        this.metric = metric;
        this.logic = logic;
    }

    /**
     * get the origin of this area
     * @return
     */
    public Point2D getOrigin()
    {
        return new Point2D.Double(xOrigin, yOrigin);
    }
    /**
     * get the coordinate of this areas bounds - lower right corner
     * @return the coordinate
     */
    public Point2D getEnd()
    {
        return new Point2D.Double(xOrigin + width, yOrigin + height);
    }

    /**
     * gets the size of the area
     * @return the size
     */
    public Point2D getSize()
    {
        return new Point2D.Double(width, height);
    }
    /**
     * get widtj
     * @return d width
     */
    public double getWidth()
    {
        return width;
    }

    /**
     * get height
     * @return the height
     */
    public double getHeight()
    {
        return height;
    }

    /**
     * get this area's boundaries
     * @return the rect
     */
    public Rectangle2D getRectangle()
    {
        return new Rectangle2D.Double(xOrigin, yOrigin, width, height);
    }

    /**
     * get the transformed area not including the layer row, column headers and the
     * canvas header
     * @param transform -  the transformation to be applied
     * @return the area
     */
    public Rectangle2D getTContentsArea(AffineTransform transform)
    {
        // Origin and end are transformed, but sideAreaWidth and the 18 header offset are added
        // afterwards, in device units. With an identity transform and sideAreaWidth 0, the result
        // is (0, 18, 600, 382).
        Point2D tOrg, tEnd; // the points of the bounds of the canvas

        // get the transformed coordinate of the canvas
        tOrg = transform.transform(this.getOrigin(), null);
        tEnd = transform.transform(this.getEnd(), null);

        Rectangle2D tPackageAreaRect = new Rectangle2D.Double(tOrg.getX() + sideAreaWidth, tOrg.getY(), tEnd.getX() - tOrg.getX() - sideAreaWidth, tEnd.getY() - tOrg.getY());

        // manipulate the area by the top margin
        Point2D origin = new Point2D.Double(0, 18);

        tPackageAreaRect = new Rectangle2D.Double(tPackageAreaRect.getX() + origin.getX(), tPackageAreaRect.getY() + origin.getY(), tPackageAreaRect.getWidth() - origin.getX(), tPackageAreaRect.getHeight() - origin.getY());

        return tPackageAreaRect;
   }

    /**
     * paint the canvas
     */
    public void paint(Graphics2D g, PaintInfo paintInfo)
    {
        // A fresh list is made on each paint. isHotClicked and getHotAreaPopUpLocation only see
        // areas registered by the latest paint.
        hotAreas = new ArrayList();

        Object oldHint;
        Point2D tOrg, tEnd; // the points of the bounds of the canvas
        oldHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // Antialiasing is off while the areas paint and is restored at the end. Other graphics
        // state is left as the areas leave it.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        AffineTransform transform = paintInfo.getTransform();

        // get the transformed coordinate of the canvas
        tOrg = transform.transform(this.getOrigin(), null);
        tEnd = transform.transform(this.getEnd(), null);
        {
            // paint internal side area.
            Rectangle2D tSideAreaRect = new Rectangle2D.Double(tOrg.getX(), tOrg.getY(), sideAreaWidth, tEnd.getY() - tOrg.getY());

            // The side area spans the full transformed height and is sideAreaWidth wide. With the
            // default 0 it has no width, and the package area covers the whole canvas.
            SideArea sideArea;
            sideArea = new SideArea();
            sideArea.setRectangle(tSideAreaRect);
            sideArea.paint(g, paintInfo, hotAreas);
        }
        // paint the bounds of the list of packages and optionally a text

        Rectangle2D tPackageAreaRect = new Rectangle2D.Double(tOrg.getX() + sideAreaWidth, tOrg.getY(), tEnd.getX() - tOrg.getX() - sideAreaWidth, tEnd.getY() - tOrg.getY());

        // The side area paints first and registers its hot areas before the package area's, so it
        // wins lookups when ids match.
        PackageArea packageArea;
        packageArea = new PackageArea(headerText, metric, logic, layers);
        packageArea.setRectangle(tPackageAreaRect);
        packageArea.paint(g, paintInfo, hotAreas);


        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    }

    /*==================================================================================================================
    *  get the rectangle of the entire canvas, before adding anything to it.
    * this allows adding right and bottom margins
    *=================================================================================================================*/
     public static Rectangle2D getCanvasRectangle()
     {
         // Static and fixed in size, independent of any instance.
         return new Rectangle2D.Double(XORG, YORG, WIDTH, HEIGHT);
     }

    /*==================================================================================================================
    * get the origin of the contents area - the area excluding the left text column and header row
    *=================================================================================================================*/
    public static Point2D getContentOrigin()
    {
        // Content starts 18 below the canvas origin, leaving room for the header row, giving (0,
        // 18).
        Point2D origin = new Point2D.Double(0, 18);
        return new Point2D.Double(XORG + origin.getX(), YORG + origin.getY());
    }

    /**
     * get the real canvas area
     * @return
     */
    public Rectangle2D getContentsArea()
    {
        // Returns only a size at origin (0,0): 600 − sideAreaWidth by 400 − 18 = 382.
        Point2D origin = new Point2D.Double(0, 18);

        return new Rectangle2D.Double(0, 0, WIDTH - origin.getX() - sideAreaWidth, HEIGHT - origin.getY());
    }

    /**
     * True only if one area both contains p and has this id. Areas are checked in registration
     * order, and the check stops at the first match.
     */
    public boolean isHotClicked(Point2D p, int id)
    {
        boolean clicked = false;
        HotArea hotAread;
        int i = 0;
        while (i < hotAreas.size() && !clicked)
        {
            hotAread = (HotArea) hotAreas.get(i);
            clicked = hotAread.clicked(p) && id == hotAread.getID();
            i++;
        }
        return clicked;
    }

    /**
     * The first area with this id answers, whether or not the point lies in it. Returns null when
     * no area has the id.
     */
    public Point2D getHotAreaPopUpLocation(Point2D point, int id)
    {
        boolean associated = false;

        HotArea hotAread;
        int i = 0;
        Point2D theOne = null;
        while (i < hotAreas.size() && !associated)
        {
            hotAread = (HotArea) hotAreas.get(i);
            if (id == hotAread.getID())
            {
                associated = true;
                theOne = hotAread.getPopUpLocation(point);
            }
            i++;
        }
        return theOne;
    }

    protected double xOrigin;
    protected double yOrigin;

    protected double width;
    protected double height;

    protected int layers;
    protected double nodeHeight;
    /**
     * Protected and 0 here. A nonzero value widens the side area and narrows the package area.
     */
    protected double sideAreaWidth = 0;
    /////////////////////////////////////////////////////////////////////////////////
    // for painting
    private String headerText;
    private QualityMetric metric;
    private Object logic;
    private static double XORG = 0;
    private static double YORG = 0;
    private static double WIDTH = 600;
    private static double HEIGHT = 400;

    private ArrayList hotAreas;
}
