package com.elnetec.advisor.plugin.view.diagram.util;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

/**
 * a set of Rectangle2D utils for Positioning and Painting using Graphics2D
 */
public class Java2DUtils
{
    /*==================================================================================================================
    * get the right type of round rectangle according to the key radius
    *=================================================================================================================*/
    public static RectangularShape getRoundRectangleShape(double radius) {
        // A zero radius yields a plain rectangle instead of a round one with zero arcs. Both start
        // with an empty frame that callers set later.
        return radius == 0 ? new Rectangle2D.Double() : new RoundRectangle2D.Double(0, 0, 0, 0, radius, radius);
    }

    /*==================================================================================================================
    * get a rectangle bounds expending the coordinates by x and y
    *=================================================================================================================*/
    public static Rectangle2D getExpanded(Rectangle2D r, double x, double y) {
        // This works on getBounds2D, a copy, so r is untouched; null gives null. Negative values
        // shrink, so (0,0,10,10) by -1.5 gives (1.5,1.5,7,7). The copy is a Rectangle2D, so the
        // arc-keeping overload is never chosen here.
        return r == null ? null : Java2DUtils.expand(r.getBounds2D(), x, y);
    }

    /*==================================================================================================================
    * get a rectangle expending the coordinates by left, top, right and bottom
    *=================================================================================================================*/
    public static Rectangle2D getExpanded(Rectangle2D r, double left, double top, double right, double bottom)
    {
        return r == null ? null : Java2DUtils.expand(r.getBounds2D(), left, top, right, bottom);
    }

    /*==================================================================================================================
    * get a rectangle that has been transformed
    *=================================================================================================================*/
    public static Rectangle2D transform(Rectangle2D r, AffineTransform t)
    {
        // Only two opposite corners are mapped, and each value is truncated toward zero. A
        // rotating or flipping transform can give a negative width or height.
        Point2D p,q;
        p = t.transform(new Point2D.Double(r.getX(), r.getY()), null);
        q = t.transform(new Point2D.Double((r.getX() + r.getWidth()), (r.getY() + r.getHeight())), null);
        return new Rectangle2D.Double((int)p.getX(),(int)p.getY(), (int)(q.getX()-p.getX()), (int)(q.getY()-p.getY()));
    }

    /**
     * gete a rectangle in a new location
     * @param r
     * @param t
     * @return
     */
    public static Rectangle2D transformLocation(Rectangle2D r, AffineTransform t)
    {
        // Only the location is transformed. Width and height stay in source units, truncated to
        // int.
        Point2D p;
        p = t.transform(new Point2D.Double(r.getX(), r.getY()), null);

        return new Rectangle2D.Double((int)p.getX(),(int)p.getY(),(int)r.getWidth(), (int)r.getHeight());
    }


    /*==================================================================================================================
    * get a rectangle expending the coordinates by x and y
    *=================================================================================================================*/
    public static Rectangle2D expand(Rectangle2D r, double x, double y)
    {
        if (r != null) {
            // Changes r in place and returns the same object; null passes through. Each side moves
            // out by x or y, so the width grows by 2x.
            r.setRect(r.getX() - x, r.getY() - y, r.getWidth() + 2 * x, r.getHeight() + 2 * y);
        }
        return r;
    }

    /*==================================================================================================================
    * get a rectangle expending the coordinates x and y, but keeping the width and height of the arcs of the round corners
    * this is important not to get metling corners while playing around
    *=================================================================================================================*/
    public static RoundRectangle2D expand(RoundRectangle2D r, double x, double y)
    {
        if (r != null) {
            // This overload is picked only when the argument's static type is RoundRectangle2D.
            // The arcs are kept, so corners keep their size.
            r.setRoundRect(r.getX() - x, r.getY() - y, r.getWidth() + 2 * x, r.getHeight() + 2 * y, r.getArcWidth(), r.getArcHeight());
        }
        return r;
    }

    /*==================================================================================================================
    * get a rectangle expending the coordinates by left, top, right and bottom
    *=================================================================================================================*/
    public static Rectangle2D expand(Rectangle2D r, double left, double top, double right, double bottom)
    {
        if (r != null) {
            // Each side moves out by its own margin. For (0,0,10,10) with left 2 and right 5, x
            // becomes −2 and width 17, so the right edge is at 15.
            r.setRect(r.getX() - left, r.getY() - top, r.getWidth() + left + right, r.getHeight() + top + bottom);
        }
        return r;

    }

    /*==================================================================================================================
    * move a rectangle ofsetting x and y
    *=================================================================================================================*/
    public static Rectangle2D move(Rectangle2D r, double x, double y)
    {
        // Unlike expand, this does not accept a null r. It mutates and returns r.
        r.setRect(r.getX() + x, r.getY() + y, r.getWidth(), r.getHeight());
        return r;
    }

    /*==================================================================================================================
    * a new rectangle of the same size as r at location x, y; r stays as it is
    *=================================================================================================================*/
    public static Rectangle2D setLocation(Rectangle2D r, double x, double y)
    {
        return new Rectangle2D.Double(x, y, r.getWidth(), r.getHeight());
    }

    /*==================================================================================================================
    * get a color that is darker than the provided one by a ceratin factor
    *=================================================================================================================*/
    public static Color darker(Color c, float s)
    {
        // Components are scaled and truncated. The result is opaque, so the alpha of c is not
        // kept.
        return new Color(Math.max((int) (c.getRed()   * s), 0), Math.max((int) (c.getGreen() * s), 0), Math.max((int) (c.getBlue()  * s), 0));
    }

    /*==================================================================================================================
    * get a color that is brighter than the provided one by a ceratin factor
    *=================================================================================================================*/
    public static Color brighter(Color c, float s)
    {
        // Dividing by a factor below 1 brightens: 100 / 0.78 gives 128. Results cap at 255, and
        // black stays black.
        return new Color(Math.min((int) (c.getRed()   / s), 255), Math.min((int) (c.getGreen() / s), 255), Math.min((int) (c.getBlue()  / s), 255));
    }

}
