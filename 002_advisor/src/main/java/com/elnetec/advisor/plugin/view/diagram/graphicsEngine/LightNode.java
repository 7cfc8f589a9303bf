/*
 * Represents one box-shaped diagram node and draws it. A node holds its model object, its text, an
 * optional stereotype, prefix and icon, its position and size, and the list of its outgoing edges.
 * initNodeSize measures the text with the current Graphics2D and sets the width and height, scaled
 * by the shared font size that getFont records. paint then asks getPaintBase for the on-screen
 * rectangle, which may be an animated position and is transformed unless the node is free, and
 * draws the box, the text and the icon inside it.
 */
package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.plugin.view.diagram.framework.AnimationManager;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEdge;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;
import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;
import com.elnetec.advisor.plugin.view.diagram.util.Java2DUtils;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.options.Options;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class LightNode  implements DiagramNode {

    private Object logic;
    private double x;
    private double y;
    private double width;
    private double height;
    private Color color;
    private String text;
    
    /**
     * Reset and rebuilt by each calcPoints call, so it only ever holds the outline of the last
     * rectangle passed in; OUT_POINTS is just the initial capacity.
     */
    protected GeneralPath points =
        new GeneralPath(GeneralPath.WIND_NON_ZERO, OUT_POINTS);
    private boolean ear;
    /**
     * Recomputed by initNodeSize and read by paintText, so text placement follows the font size
     * that was in effect at the last sizing.
     */
    private double fontMarginFactor = 1;
    
    private Color NODE_SELECTION_COLOR = new Color(180, 180, 245);

    private boolean selected;
    private static final int EAR_WIDTH = 20;
    private static final int EAR_HEIGHT = 5;
    
    /**
     * Static, so it is shared by every node; only getFont writes it, and it stays 0 until getFont
     * has run.
     */
    private static int fontSize;
    private static double xTextLeftMargin = 24;
    private static double xTextRightMargin = 16;
    private static double yTextMargin = 12;
    private static final int OUT_POINTS = 6;
    private static final int DEFAULT_FONT_SIZE = 10;
    private static final double defaultWidth = 60;
    private static final double defaultHeight = 35;
    /**
     * Returned by isScratch; a free node's rectangle is not passed through the contents transform
     * in getPaintBase, and the flag is passed to constrainAndTransform.
     */
    private boolean free;
    private boolean flattened;
    private String stereoType;

    private String accessPreFix;
    private Icon icon;
    private int ICONMARGIN = 5;
    private UIManager uiManager;
    /**
     * Raw list of outgoing edges; addOutEdge only adds LightEdge objects, and findEdgeTo relies on
     * that when it casts.
     */
    private List edges = new ArrayList();
    private Point2D animationStart;
    

    public LightNode(Object logic, String text, boolean ear, boolean free,
       boolean flattened, Point2D location, String stereoType, String accessPreFix, Icon icon, 
       UIManager uiManager) {
        this.logic = logic;
        this.text = text;
        this.ear = ear;
        this.free = free;
        this.flattened = flattened;
        this.stereoType = stereoType;
        this.accessPreFix = accessPreFix;
        this.icon = icon;
        this.uiManager = uiManager;
        // Every node starts at 60 x 35 and keeps that size until initNodeSize or a setter changes
        // it.
        setSize(new Point2D.Double(defaultWidth, defaultHeight));
        if (location != null) {
            setLocation(location);
        }
    }

    public void setAnimationStart(Point2D animationStart) {
		this.animationStart = animationStart;
	}    
    
    /**
     * Coordinates are truncated to int before they are compared, so a start of (10.7, 5.2) and a
     * node at (10.1, 5.9) count as the same place, and the method returns false.
     */
    public boolean wantsToAnimate() {
    	if (animationStart != null &&
    	    (int)animationStart.getX() == (int)x &&
    		(int)animationStart.getY() == (int)y) 
    	 {
    		return false;    		
    	}
    	return animationStart != null;
    }
    
    public void setLocation(Point2D location) {
        x = location.getX();
        y = location.getY();
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setX (double x) {
        this.x = x;
    }

    public void setWidth (double width) {
        this.width = width;
    }

    public void setY (double y) {
        this.y = y;
    }

    public void setColor (Color color) {
        this.color = color;
    }

    public final void setSize (Point2D size) {
        this.width = size.getX();
        this.height = size.getY();
    }

    public void setSelected (boolean selected) {
        this.selected = selected;
    }
    
    public void setStereoType(String stereoType) {
        this.stereoType = stereoType;
    }
    
    public void setAccessPreFix(String accessPreFix) {
        this.accessPreFix = accessPreFix;
    }
    
    public double getWidth() {
        return width;
    }

    public double getY() {
        return y;
    }

    public Object getLogic() {
        return logic;
    }

    public Color getColor() {
        return color;
    }

    public Point2D getLocation() {
        return new Point2D.Double (x, y);
    }

    public Point2D getSize() {
        return new Point2D.Double(width, height);
    }

    public String getText() {
        return text;
    }
    
    /**
     * A null prefix is left out; a null text is appended by StringBuffer as the characters "null".
     */
    public String getFullText() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(accessPreFix == null ? "" : accessPreFix);
        buffer.append(text);
        return buffer.toString();
    }    
    

    public Rectangle2D getRectangle() {
        return new Rectangle2D.Double (x, y, width, height);
    }

    public Point2D getCenter() {
        return new Point2D.Double (x + width/2, y + height/2);
    }
    
    public List getOutEdges() {
    	return this.edges;
    }
    
    public void addOutEdge(LightEdge edge) {
    	this.edges.add(edge);
    }

    public boolean isScratch() {
        return free;
    }
    
    /**
     * Starts from the model rectangle; while the animation manager is animating and a start point
     * is set, the rectangle is replaced by the manager's interpolated position.
     */
    public Rectangle2D getPaintBase(AffineTransform t, PaintInfo paintInfo) {
		 Rectangle2D rectangle = getRectangle();
		 AnimationManager animationManager = paintInfo.getAnimationManager();
		 if (animationManager.isAnimating() && animationStart != null) {
			 rectangle = animationManager.getAnimatedPosition(animationStart, rectangle);
		 }
		 // A free node is returned in its own coordinates; every other node is mapped through t.
		 if (free) return rectangle;
		 return Java2DUtils.transform(rectangle, t);
	 }


    public Point2D getPaintCenter(AffineTransform t, PaintInfo paintInfo) {
        Rectangle2D r = getPaintBase(t, paintInfo);
        return new Point2D.Double(r.getCenterX(), r.getCenterY());
    }
    public boolean isSelected() {
        return selected;
    }

    /**
     * Measures the prefixed text, joined with the stereotype bounds if there is one, and adds
     * horizontal margins of 40 and vertical margins of 24, both scaled. For example, with font
     * size 8 the factor is 0.8, and a text of 50 x 12 gives a size of 82 x 31.2.
     */
    public void initNodeSize(Graphics2D g, PaintInfo info, boolean constrain) {
        Rectangle2D c = g.getFontMetrics().getStringBounds(getFullText(), g);
        if (stereoType != null) {
	        Rectangle2D s = g.getFontMetrics().getStringBounds(stereoType, g);
	        Rectangle2D.union(c, s, c);
        }
        // Only font sizes below 10 shrink the margins, and sizes of 10 or more use the full
        // margins. Because fontSize starts at 0, sizing before getFont gives a factor of 0 and no
        // margins.
        if (fontSize < DEFAULT_FONT_SIZE) {
        	fontMarginFactor = ((double)fontSize) / ((double)DEFAULT_FONT_SIZE);
        } else {
        	fontMarginFactor = 1;
        }
        Point2D size = new Point2D.Double(c.getWidth() + fontMarginFactor * (xTextRightMargin + xTextLeftMargin),
                            c.getHeight()  + fontMarginFactor * (2 * yTextMargin) );
        if (constrain) {
            // When constrain is set, the info object may adjust the measured size, and is told
            // whether the node is free, before the size is stored.
            size = info.constrainAndTransform(size, free);
        }
        this.width  = size.getX();
        this.height = size.getY();
        return;
    }

    public void paint(Graphics2D g, PaintInfo paintInfo) {
        Rectangle2D r = getPaintBase(paintInfo.getContentsTransform(), paintInfo);
        // Nodes whose painted rectangle lies outside the clip are skipped entirely.
        if (!g.getClipBounds().intersects(r)) return;

        Object oldHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // The box is drawn without antialiasing; paintText switches antialiasing on for the text,
        // and both methods restore the hint they found.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
        // The first argument is true in every paint mode except PRINT.
        new BoxPainter(paintInfo.getPaintMode() != PaintInfo.PRINT,
            ear, getLineColor (), getFillColor()).paint(g, r);
        paintText (g, r);
        paintIcon (g, r); 
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    }

    private void paintIcon(Graphics2D g2D, Rectangle2D r) {
        if (icon != null) {
            // The icon sits 5 pixels inside the left edge, with its top one third of the way down
            // the box.
            icon.paintIcon(uiManager.getApplicationFrame(), g2D, (int) r.getX() + ICONMARGIN,
                           (int) (r.getY() + r.getHeight()/3.0));            
        }   
    }
    
    /**
     * The ear is one third of the width but at most 20, so a width of 90 gives 20 and a width of
     * 45 gives 15.
     */
    protected void calcPoints(Rectangle2D r) {
        float rwidth = (float) r.getWidth();
        float rheight = (float) r.getHeight();
        float earWidth = rwidth / 3;
        float rx = (float) r.getX();
        float ry = (float) r.getY();

        if (earWidth > EAR_WIDTH) 
            earWidth = EAR_WIDTH;
        
        points.reset();
        // With an ear, the outline starts on the top edge and steps down by EAR_HEIGHT after the
        // ear. Without one, the whole top edge is EAR_HEIGHT lower and the repeated point adds no
        // step.
        if (ear) {
            points.moveTo(rx, ry);
            points.lineTo(rx + earWidth, ry);
        } else {
            points.moveTo(rx, ry + EAR_HEIGHT);
            points.lineTo(rx + earWidth, ry + EAR_HEIGHT);
        }
        points.lineTo(rx + earWidth, ry + EAR_HEIGHT);
        points.lineTo(rx + rwidth, ry + EAR_HEIGHT);
        points.lineTo(rx + rwidth, ry + rheight);
        points.lineTo(rx, ry + rheight);
        points.closePath();
    }

    private Color getFillColor() {
        // Selection overrides the node's own colour.
        if (selected) 
            return NODE_SELECTION_COLOR;

        return getColor();
    }

    private Color getLineColor() {
        return new Color(246, 157, 178);
    }

    private void paintText(Graphics2D g, Rectangle2D r)
    {
        Object oldHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        g.setColor(Color.black);
        FontMetrics fm = g.getFontMetrics();
        Rectangle2D bounds = fm.getStringBounds(getFullText(), g); 
        if (stereoType == null) {
	        // Without a stereotype, the text is left-aligned after the scaled left margin and is
	        // drawn only when the box is wider than the text plus that margin. Subtracting
	        // bounds.getY(), which is the negative ascent, turns the top offset into a baseline.
	        if (r.getWidth()  > bounds.getWidth() + fontMarginFactor * xTextLeftMargin) {
	            g.drawString (getFullText(),
	            (float) (r.getX () + fontMarginFactor*xTextLeftMargin),
	            (float) (r.getY () + 10*fontMarginFactor*yTextMargin/9 - bounds.getY()));
	        }
        } else {        	
        	Rectangle2D stereoBounds = fm.getStringBounds(stereoType, g);
        	// The condition reduces to the box being wider than the text, and the x offset centres
        	// the text; its top offset is 1.5 * 12 = 18 at factor 1, which puts it below the
        	// stereotype.
        	if (r.getWidth()  > bounds.getWidth() + (r.getWidth() - bounds.getWidth())/2) {
	            g.drawString (getFullText(),
	            (float) (r.getX () + (r.getWidth() - bounds.getWidth())/2.0),
	            (float) (r.getY () + 6*fontMarginFactor*yTextMargin/4 - bounds.getY()));
        	}

        	// The stereotype is centred the same way, with a top offset of 12 * 4 / 6 = 8 at
        	// factor 1.
        	if (r.getWidth()  > stereoBounds.getWidth() + (r.getWidth() - stereoBounds.getWidth())/2) {
        		  g.drawString (stereoType,
        		          (float) (r.getX () + (r.getWidth() - stereoBounds.getWidth())/2.0),
        		          (float) (r.getY () + 4*fontMarginFactor*yTextMargin/6 - bounds.getY()));
        	}
        }

        // The "F" marker goes near the right edge, two marker widths in, on the same line as the
        // stereotype.
        if (flattened) {
            String f = "F";
            Rectangle2D flattenedBounds = fm.getStringBounds(f, g); 
	        g.drawString ("F", (float) (r.getX () + r.getWidth() -  2 * flattenedBounds.getWidth()),
            (float) (r.getY () + 4*fontMarginFactor*yTextMargin/6 - bounds.getY()));	                	           	
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
    }

    /**
     * Also stores the option as the static fontSize that every node uses for margin scaling; a
     * size of 12 is bold and any other size is plain.
     */
    static Font getFont(Options options) {
    	fontSize = options.getInteger("nodesize");
    	Font font = null;
    	
    	if (fontSize == 12) {
    		font = new Font("Arial", Font.BOLD, fontSize);
    	} else {
    		font = new Font("Arial", Font.PLAIN, fontSize);
    	}
    	return font;
    }

    /**
     * With an ear, EAR_HEIGHT is added to the stored height.
     */
    public double getYBound()
    {
        if (ear) 
            return height+EAR_HEIGHT;
        return height;
    }

    public double getX() {
        return x;
    }

	public void removeEdges() {
		edges.clear();
		
	}

	public void removeEdge(DiagramEdge edge) {
		edges.remove(edge);
		
	}

	/**
	 * Returns the first outgoing edge whose target is the same object as otherNode, compared by
	 * identity, or null when there is none.
	 */
	public DiagramEdge findEdgeTo(DiagramNode otherNode) {
		Iterator iterator = edges.iterator();
		
		while (iterator.hasNext()) {
			LightEdge lightEdge = (LightEdge)iterator.next();
			if (lightEdge.getToNode() == otherNode) {
				return lightEdge;
			}
		}
		return null;
	}
}
