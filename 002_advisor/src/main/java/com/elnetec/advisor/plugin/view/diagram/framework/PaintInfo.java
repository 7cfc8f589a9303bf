/*
 * Holds per-paint state: the paint mode, the AnimationManager, and three transforms that init
 * builds from the output rectangle, the source rectangle and the content origin. transform maps
 * the whole source onto output. contentsTransform maps it into the part of output to the right of
 * and below contentOrigin, and scale holds just that part's factors, which constrainAndTransform
 * inverts to turn positions back into source units. init must run before the transform getters or
 * constrainAndTransform, because output, contentOrigin and the transforms start as null.
 */
package com.elnetec.advisor.plugin.view.diagram.framework;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class PaintInfo
{
    private AffineTransform transform;
    private AffineTransform contentsTransform;
    private AffineTransform scale;
    private int paintMode;
    private AnimationManager animationManager;
    public static final int NORMAL = 0;
    public static final int PRINT = 1;
    public static final int IMAGE_EXPORT = 2;
	public static final int ANIMATING = 3;
    private Rectangle2D output;
    private Point2D contentOrigin;
    
    public PaintInfo(int paintMode, AnimationManager animationManager)
    {
        this.paintMode = paintMode;
        this.animationManager = animationManager;
    }
    /**
     * @return Returns the transform.
     */
    public AffineTransform getTransform()
    {
        return transform;
    }
    /**
     * @return Returns the contentsTransform.
     */
    public AffineTransform getContentsTransform()
    {
        return contentsTransform;
    }
    /**
     * @return Returns the scale.
     */
    public AffineTransform getScale()
    {
        return scale;
    }
    /**
     * Example: output (10,20,800,600), source 400x300 and contentOrigin (200,100). transform
     * scales by 2 and 2 from (10,20). xFactor=(800-200)/400=1.5 and yFactor=(600-100)/300≈1.667.
     * contentsTransform starts at (210,120) and scales by those factors.
     */
    public void init(
        Rectangle2D output,
        Rectangle2D sourceRectangle,
        Point2D contentOrigin,
        AnimationManager animationManager)
    {
        this.output = output;
        this.contentOrigin = contentOrigin;
        transform = new AffineTransform();
        transform.translate(output.getX(), output.getY());
        transform.scale(
            output.getWidth() / sourceRectangle.getWidth(),
            output.getHeight() / sourceRectangle.getHeight());

        double xFactor = (output.getWidth() - contentOrigin.getX()) / sourceRectangle.getWidth();
        double yFactor = (output.getHeight() - contentOrigin.getY()) / sourceRectangle.getHeight();
        scale = new AffineTransform();
        scale.scale(xFactor, yFactor);

        contentsTransform = new AffineTransform();
        contentsTransform.translate(output.getX(), output.getY());
        contentsTransform.translate(contentOrigin.getX(), contentOrigin.getY());
        contentsTransform.scale(xFactor, yFactor);
    }
    /**
     * @return Returns the paintMode.
     */
    public int getPaintMode()
    {
        return paintMode;
    }
    /**
     * @param paintMode The paintMode to set.
     */
    public void setPaintMode(int paintMode)
    {
        this.paintMode = paintMode;
    }
    /**
     * Only upper limits are applied. Scratch positions keep their y, have x capped at
     * contentOrigin.x and are not transformed. Other positions are capped to the content area's
     * size and divided by the scale factors: with the example factors, (900,50) is capped to
     * (600,50) and becomes (400,30).
     */
    public Point2D constrainAndTransform(Point2D position, boolean scratch)
    {
        Point2D constrainedPosition = new Point2D.Double(0, 0);
        if (scratch)
        { // just constrain x coordinate for scratch nodes
            constrainedPosition.setLocation(Math.min(position.getX(), this.contentOrigin.getX()), position.getY());
        }
        else
        {
            try 
            {
                constrainedPosition.setLocation(Math.min(position.getX(), output.getWidth() - contentOrigin.getX()),
                    Math.min(position.getY(), output.getHeight() - contentOrigin.getY()));
                // If a factor is zero, for example when output width equals contentOrigin.x, the
                // inverse fails. The exception is swallowed and the capped but unscaled point is
                // returned.
                constrainedPosition = this.getScale().inverseTransform(constrainedPosition, null);
            }
            catch (NoninvertibleTransformException e)
            {
            }
        }
        return constrainedPosition;
    }
    /**
     * @return Returns the output.
     */
    public Rectangle2D getOutput()
    {
        return output;
    }
    /**
     * @return Returns the animationManager.
     */
    public AnimationManager getAnimationManager()
    {
        return animationManager;
    }
}
