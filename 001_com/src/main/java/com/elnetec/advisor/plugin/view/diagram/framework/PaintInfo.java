package com.elnetec.advisor.plugin.view.diagram.framework;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * This class stores objects and informations that are needed for the constraint callbacks.
 */
public class PaintInfo
{
    private AffineTransform transform;
    private AffineTransform translation;
    private AffineTransform contentsTransform;
    private AffineTransform scale;

    private int paintMode;

    public static final int NORMAL = 0;
    public static final int PRINT = 1;
    public static final int IMAGE_EXPORT = 2;

    /**
     * paintMode is NORMAL, PRINT or IMAGE_EXPORT; the no-argument constructor leaves it at 0,
     * which is NORMAL.
     */
    public PaintInfo(int paintMode)
    {
        this.paintMode = paintMode;
    }

    public PaintInfo()
    {}

	/**
	 * Sets the transform.
	 * @param transform The transform to set
	 */
	public void setTransform(AffineTransform transform)
	{
		this.transform = transform;
	}

	/**
	 * Returns the transform.
	 * @return AffineTransform
	 */
	public AffineTransform getTransform()
	{
		return transform;
	}

	/**
	 * @return AffineTransform
	 */
	public AffineTransform getContentsTransform()
	{
		return contentsTransform;
	}

    /**
     * Returns the translation part computed in compute(), without scaling.
     * @return AffineTransform
     */
	public AffineTransform getTranslation()
	{
	   return translation;	
	}

    public AffineTransform getScale()
    {
        return scale;
    }

	
	/**
	 * Maps canvas coordinates onto the output rectangle. Example: output (10,20,200,100), canvas
	 * (0,0,400,200) and contentOrigin (40,20) give transform = translate(10,20) then scale
	 * 0.5,0.5, and contentsTransform = translate(50,40) then scale 160/360 and 80/180. Canvas
	 * width and height must be nonzero and larger than the content origin, or the scale factors
	 * become infinite or negative. All getters return null until this has run.
	 */
	public void compute(Rectangle2D output, Rectangle2D canvas, Point2D contentOrigin)
	{
		transform = new AffineTransform();
		transform.translate(output.getX(), output.getY());
		transform.scale(output.getWidth()/canvas.getWidth(), output.getHeight()/canvas.getHeight());

        translation = new AffineTransform();
        // Unlike transform, this adds the canvas position and carries no scale.
        translation.translate(output.getX()  + canvas.getX(), output.getY() + canvas.getY());
        
        scale = new AffineTransform();
        scale.scale(output.getWidth()/canvas.getWidth(), 
                output.getHeight()/canvas.getHeight());

		contentsTransform = new AffineTransform();
		contentsTransform.translate(output.getX(), output.getY());
		contentsTransform.translate(contentOrigin.getX(), contentOrigin.getY());
		contentsTransform.scale((output.getWidth()-contentOrigin.getX())/(canvas.getWidth()-contentOrigin.getX()),
		                        (output.getHeight()-contentOrigin.getY())/(canvas.getHeight()-contentOrigin.getY()));
	}

    public int getPaintMode()
    {
        return paintMode;
    }

	/**
	 * Sets the paintMode.
	 * @param paintMode The paintMode to set
	 */
	public void setPaintMode(int paintMode)
	{
		this.paintMode = paintMode;
	}

}
