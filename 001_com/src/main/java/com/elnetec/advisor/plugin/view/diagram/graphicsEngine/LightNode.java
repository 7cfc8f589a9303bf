package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;
import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;
import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.options.Options;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.Icon;

/**
 * This is the node for light diagrams.
 */
public class LightNode implements DiagramNode
{
/**
 * The x loctaion of the left hand side of the box
 */
	private double x;
	// The y location of the top of the box
	private double y;
	// The width of the box
	private double width;
	// The height of the box
	private double height;
	// The color of this simple box
	private Color color;
	// The text of the simple box
	private String text;
	// The points array list to be used for border
	protected GeneralPath points = new GeneralPath(GeneralPath.WIND_NON_ZERO, 6);
	// Is true if there is an ear at the upper left corner
	private boolean ear;
	// Is the matgin factor for fonts
	private double fontMarginFactor = 1;
	// The color to show the selection.
	private Color NODE_SELECTION_COLOR = new Color(180, 180, 245);
	// The selected state. It is true only if this node is the selected node.
	private boolean selected;
	// Width of the ear if it exists
	private static final int EAR_WIDTH = 20;
	// Height of the ear if it exists
	private static final int EAR_HEIGHT = 5;
	// The logic associated with this node
	private Object logic;
	// The font size used for the nodes
	private static int fontSize;
	// The constants used for calculating the size of the boxes. They all have 
	// a margin equal to the width of a letter m.
	private static double xTextLeftMargin = 24.0;
	private static double xTextRightMargin = 16.0;
	private static double yTextMargin = 12.0;
	// The normal default number of points for polygons
	private static final int OUT_POINTS = 6;
	// The default size in points for the regular box node text
	private static final int DEFAULT_FONT_SIZE = 10;
	// The normal size for the width of a simple box node
	private static final double defaultWidth = 60.0;
	// The normal size for the height of a simple box node
	private static final double defaultHeight = 35.0;
	// The stereotype name of this box or null if there is no stereotype for this box
	private String stereoType;
	// The accessPreFix name of this box or null if there is no accessPreFix for this box
	private String accessPreFix;
	// The icon for this node
	private Icon icon;
	// Margin for icons
	private int ICONMARGIN = 5;
	// The edges out of this node 
	private ArrayList edges = new ArrayList();
	
/**
 * Constructor for a light node. 
 * 
 * @param logic the logic
 * @param text the text of this box 
 * @param ear true if has an ear at the upper left corner
 * @param free true if this is a free node
 * @param location the location with the upper left coner the origin (0, 0)
 * @param stereoType used to display the contains or member
 * @param accessPreFix the prefix used if to display private, package, etc
 * @param icon the icon to be displayed
 */
	public LightNode(Object logic, String text, boolean ear, boolean free, Point2D location,
			String stereoType, String accessPreFix, Icon icon)
	{
		this.logic = logic;
		this.text = text;
		this.ear = ear;
		this.stereoType = stereoType;
		this.accessPreFix = accessPreFix;
		this.icon = icon;
		// Each node starts at 60 by 35 until initNodeSize measures its text.
		setSize(new Point2D.Double(defaultWidth, defaultHeight));
		// With a null location the node stays at (0,0).
		if (location != null) setLocation(location);
	}

	public final void setLocation(Point2D point)
	{
		 x = point.getX();
		 y = point.getY();
	}
		
	public void setLocation(double newX, double newY)
	{
		x = newX;
		y = newY;
	}
	
	public void setX(double newX)
	{
		x = newX;
	}
	
	public void setWidth(double newWidth)
	{
		width = newWidth;
	}
	
	public void setY(double newY)
	{
		y = newY;
	}
	
	public void setColor(Color color)
	{
		this.color = color;
	}
	
	public final void setSize(Point2D p)
	{
		width = p.getX();
		height = p.getY();
	}
	
	public void setSelected(boolean select)
	{
		selected = select;
	}
	
	public void setStereoType(String newStereoType)
	{
		stereoType = newStereoType;
	}
	
	public void setAccessPreFix(String newAccessPreFix)
	{
		accessPreFix = newAccessPreFix;
	}
	
	public double getWidth() 
	{
		return width;
	}

	public double getY() 
	{
		return y;
	}

	public Object getLogic() 
	{
		return logic;
	}

	public Color getColor()
	{
		return color;
	}

	public Point2D getLocation() 
	{
		// A new point is returned each time, so changing it does not move the node.
		return new Point2D.Double(x, y);
	}
	
	public Point2D getSize()
	{
		return new Point2D.Double(width, height);
	}
	
	public String getText() 
	{
		return text;
	}

	public String getFullText()
	{
		// A null prefix is skipped, since StringBuffer would append it as the text "null".
		return new StringBuffer()
						.append(accessPreFix == null ? "" : accessPreFix)
						.append(text)
						.toString();
	}
	
	public Rectangle2D getRectangle()
	{
		return new Rectangle2D.Double(x, y, width, height);
	}
	
	public Point2D getCenter()
	{
		return new Point2D.Double(x + width / 2, y + height / 2);
	}
	
// Return the out edges array. 
	public ArrayList getOutEdges()
	{
		return edges;
	}
	
// Add an out edge
	public void addOutEdge(LightEdge edge)
	{
		edges.add(edge);
	}
	
	
// Returns the area that is transformed for painting.
	public Rectangle2D getPaintBase(AffineTransform transform)
	{
		return Java2DUtils.transform(getRectangle(), transform);
	}
	
	// Returns the center of the transformed baes.
	public Point2D getPaintCenter(AffineTransform transform)
	{
		Rectangle2D baseRect = getPaintBase(transform);
		return new Point2D.Double(baseRect.getCenterX(), baseRect.getCenterY());
	}

// True if this node is selected
	public boolean isSelected()
	{
		return selected;
	}

/**
 * Initializes the width and the height of the node based on the text and stereotype length. 
 */
	public void initNodeSize(Graphics2D g, PaintInfo paintInfo)
	{
		// The box fits the wider and taller of the full text and the stereotype, measured with the
		// font currently set on g.
		Rectangle2D rect = g.getFontMetrics().getStringBounds(getFullText() , g);
		if (stereoType != null) 
		{
			Rectangle2D sterRect = g.getFontMetrics().getStringBounds(stereoType , g);
			Rectangle2D.union(rect, sterRect, rect);
		}
		// fontSize is the static value last set by getFont, so getFont must run before this. Below
		// size 10 the margins shrink in proportion: size 8 gives 0.8, and size 0 gives no margins
		// at all.
		if (fontSize < DEFAULT_FONT_SIZE) fontMarginFactor = fontSize /(double)DEFAULT_FONT_SIZE;
		else fontMarginFactor = 1;
		// For example, at factor 0.8 with text 100 by 12, the size is 100 + 0.8 × 40 = 132 wide
		// and 12 + 0.8 × 24 = 31.2 high, in screen units.
		Point2D size = new Point2D.Double
				(
					rect.getWidth() + fontMarginFactor *  (xTextRightMargin + xTextLeftMargin),
					rect.getHeight() + fontMarginFactor *  (2 * yTextMargin)
				);
		try
		{
			// The inverse paint scale maps the size back to content units. If the scale cannot be
			// inverted, the screen-unit size is kept.
			size = paintInfo.getScale().inverseTransform(size, null);
		}
		catch (NoninvertibleTransformException e) {}
		width = size.getX();
		height = size.getY();
	}
	
// Paints this node
	public void paint(Graphics2D g, PaintInfo paintInfo)
	{
		Rectangle2D baseRect = getPaintBase(paintInfo.getContentsTransform());
		// Nodes outside the clip are skipped. g must have a clip set, because getClipBounds
		// returns null otherwise.
		if (g.getClipBounds().intersects(baseRect) == false) return;
		Object oldValue = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		// The box is drawn without antialiasing. paintText switches it on for text only, and the
		// caller's setting is restored at the end.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		// Mode 1 is printing
		new BoxPainter(paintInfo.getPaintMode() != 1, 
				ear, getLineColor(), getFillColor()).paint(g, baseRect);
		paintText(g, baseRect);
		paintIcon(g, baseRect);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldValue);	
	}

// Paints this node's Icon
	private void paintIcon(Graphics2D g, Rectangle2D rbase)
	{
		if (icon != null)
		{
			icon.paintIcon(ApplicationFrame.getApplicationFrame(), 
					g, (int)rbase.getX() + ICONMARGIN, (int) (rbase.getY() + rbase.getHeight() / 3));
		}
	}
	
	protected void calcPoints(Rectangle2D rectangle)
	{
		float width = (float)rectangle.getWidth();
		float height = (float)rectangle.getHeight();
		// The ear is a third of the width, capped at 20. A width of 45 gives 15, and 90 gives 20.
		float earWidth = width / 3;
		float x = (float)rectangle.getX();
		float y = (float)rectangle.getY();
		if (earWidth > EAR_WIDTH) earWidth = EAR_WIDTH;
		points.reset();
		// With an ear the outline starts at the very top, so the tab rises 5 pixels above the
		// body. Without one, the top edge is flat.
		if (ear == true)
		{
			points.moveTo(x, y);
			points.lineTo(x + earWidth, y);
		}
		else
		{
			points.moveTo(x, y + EAR_HEIGHT);
			points.lineTo(x + earWidth, y + EAR_HEIGHT);
		}
		points.lineTo(x + earWidth, y + EAR_HEIGHT);
		points.lineTo(x + width, y + EAR_HEIGHT);
		points.lineTo( x + width , y + height);
		points.lineTo(x, y + height);
		points.closePath();
	}
	
	/**
	 * Returns the fill color of the node to paint it.
	 */
	private Color getFillColor()
	{
		// Selection overrides the node's own color. The outline color is fixed.
		if (selected) return NODE_SELECTION_COLOR;
		return getColor();
	}
	
	/**
	 * Returns the line color of the node to paint it.
	 */
	private Color getLineColor()
	{
			return new Color(246, 157, 178);
	}
	
// Paints the text of the box
	private void paintText(Graphics2D g, Rectangle2D rbase)
	{
		Object oldValue = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.black);
		FontMetrics fm = g.getFontMetrics();
		Rectangle2D name = fm.getStringBounds(getFullText() , g);
		if (stereoType == null) // No stereotype
		{
			// getStringBounds returns a negative ascent as its y, so subtracting it puts the top
			// of the text at the margin. At factor 1 that is 13.3 pixels below the box top.
			g.drawString(getFullText(), (float)(rbase.getX() + fontMarginFactor * xTextLeftMargin),
					(float)(rbase.getY() + 10 * fontMarginFactor * yTextMargin / 9 - name.getY()));
		}
		else // Has stereotype
		{
			// With a stereotype both lines are centered. The stereotype sits 8 pixels down at
			// factor 1 and the name 18, both offset by the name's ascent.
			Rectangle2D ster = fm.getStringBounds(stereoType , g);
			g.drawString(getFullText(), (float)(rbase.getX() + (rbase.getWidth() - 
					name.getWidth())/ 2), (float)(rbase.getY() + 
							6 * fontMarginFactor * yTextMargin / 4 - name.getY()));
		    g.drawString(stereoType, (float)(rbase.getX() + (rbase.getWidth() - 
		    		ster.getWidth())/ 2), (float)(rbase.getY() + 
		    				4 * fontMarginFactor * yTextMargin / 6 - name.getY()));
		}
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldValue); 
	}

// Return the font for these diagrams with the passed font options
	static Font getFont(Options options)
	{
		// fontSize is static and shared by all nodes, so every call changes the margins used by
		// all later sizing. Only size 12 is bold.
		fontSize = options.getInteger("nodesize");
		if (fontSize == 12) return new Font("Arial", Font.BOLD, fontSize);
		else return new Font("Arial", Font.PLAIN, fontSize);
	}
	
// Return the maximum y bound of this node
	public double getYBound()
	{
		// The ear adds 5 to the vertical extent only when present.
		if (ear == true) return height + EAR_HEIGHT;
		else return height;
	}
}
