/*
 * Draws one package box on a diagram. It draws a header strip with a label tab, a gray bar holding
 * the to-parent and sync icons, the current metric's name and percentage with a colored dot,
 * alternating layer bands in the contents, a small color legend and a frame. Each paint call
 * builds new hot-area objects from the inner classes for the clickable parts and appends them to
 * the caller's list, which holds them for hit-testing by ID. paint reads what setDetails stored
 * and the rectangle inherited from PaintArea, so both are set first. The icon images are static
 * and shared by every instance.
 */
package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.metrics.metrics.quality.MetricToColor;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric;
import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.tasks.Progress;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.GrayFilter;
import javax.swing.JPanel;

public class PackageArea extends PaintArea {

	private String headerText;

	private QualityMetric metric;

	private Element element;

	/**
	 * Number of stacked bands painted in the contents area. At zero the band loop is skipped, so
	 * the division by zero in paint yields an unused double.
	 */
	private int layers;
	
	private boolean syncEnabled;

	// hit regions
	public static final int TOPIC_TEXT = 0;

	/**
	 * Hit-region IDs returned by each hot area's getID. paint compares them with hoverAreaID to
	 * decide which icon is drawn as hovered.
	 */
	public static final int TO_PARENT = 1;

	public static final int LEGEND = 2;

	public static final int SYNC = 3;

	/**
	 * Baseline offset of the header text from the header's top-left corner. Its x is also the
	 * padding added on each side of the text to size the tab.
	 */
	private final Point2D headerLocation = new Point2D.Double(12, 16);

	/**
	 * The y is the header height and the top of the contents area. The x is changed only by
	 * initContentsOrigin, and getContentsOrigin returns this same object, not a copy.
	 */
	private Point2D contentsOrigin = new Point2D.Double(0, 22);

	final static Font headerLabelFont = new Font("Arial", Font.BOLD, 10);

	final static Font metricFont = new Font("Arial", Font.PLAIN, 10);

	final static Font legendFont = new Font("Arial", Font.PLAIN, 8);

	/**
	 * The to-parent icon sits 30 px left of the header's right edge and the sync icon 50 px left
	 * of it, so sync is drawn to the left of to-parent.
	 */
	final static int xToParentMargin = 30;

	final static int yToParentMargin = 1;

	final static int xSyncMargin = 50;

	final static int ySyncMargin = 1;

	/**
	 * Static, so it applies to every package box. When false, paint neither draws the sync icon
	 * nor adds its hot area.
	 */
	public static boolean showSyncButton = true;

	private UIManager uiManager;

	/**
	 * Cached class used to resolve the images below through getResource, relative to this class's
	 * package. It is filled by whichever static initializer runs first.
	 */
	static Class packageAreaClass;

	private static Image hoverImage = Toolkit.getDefaultToolkit().getImage(
			(packageAreaClass == null ? (packageAreaClass = classForName("com.elnetec.advisor.plugin.view.diagram.graphicsEngine.PackageArea"))
					: packageAreaClass).getResource("images/hover.gif"));

	private static Image toParentImage = Toolkit.getDefaultToolkit().getImage(
			(packageAreaClass == null ? (packageAreaClass = classForName("com.elnetec.advisor.plugin.view.diagram.graphicsEngine.PackageArea"))
					: packageAreaClass).getResource("images/toParent.gif"));

	private static Image dropMenuImage = Toolkit.getDefaultToolkit().getImage(
			(packageAreaClass == null ? (packageAreaClass = classForName("com.elnetec.advisor.plugin.view.diagram.graphicsEngine.PackageArea"))
					: packageAreaClass).getResource("images/dropMenu.gif"));

	private static Image syncImage = Toolkit.getDefaultToolkit().getImage(
			(packageAreaClass == null ? (packageAreaClass = classForName("com.elnetec.advisor.plugin.view.diagram.graphicsEngine.PackageArea"))
					: packageAreaClass).getResource("images/sync.gif"));

	/**
	 * Grayed copies of the icons, shown when sync or to-parent is disabled.
	 */
	private static Image syncDisabledImage = GrayFilter.createDisabledImage(syncImage);

	private static Image toParentDisabledImage = GrayFilter.createDisabledImage(toParentImage);

	// the hover image is drawn once on the very first to-parent paint
	private static boolean firstToParentAreaDraw = true;

	/**
	 * Legend sizing: five steps of 7 px make a bar 35 px wide and 5 px tall.
	 */
	private static int N_STEPS = 5;

	private static int LEGEND_HEIGHT = 5;

	private static int STEP_WIDTH = 7;

	/**
	 * Constructor for PackageArea.
	 * 
	 * @param uiManager
	 */
	public PackageArea(UIManager uiManager) {
		this.uiManager = uiManager;
	}

	/**
	 * element is cast to Element, so a non-Element argument throws ClassCastException. A null
	 * element is allowed: it disables the to-parent icon and hides the topic text.
	 */
	public void setDetails(String headerText, QualityMetric metric, Object element, int layers,
			boolean syncEnabled) {
		this.headerText = headerText;
		this.metric = metric;
		this.element = (Element) element;
		this.layers = layers;
		this.syncEnabled = syncEnabled;
	}

	/**
	 * Changes only the x of the contents origin and keeps the header height as y.
	 */
	public void initContentsOrigin(double leftMargin) {
		contentsOrigin.setLocation(leftMargin, contentsOrigin.getY());
	}

	public Point2D getContentsOrigin() {
		return contentsOrigin;
	}

	public void paint(Graphics2D g, PaintInfo paintInfo, List hotAreas, int hoverAreaID) {
		Rectangle2D tHeaderArea = new Rectangle2D.Double(rectangle.getX(), rectangle.getY(),
				rectangle.getWidth(), contentsOrigin.getY());

		Rectangle2D tContentsArea = new Rectangle2D.Double(rectangle.getX(), rectangle.getY()
				+ contentsOrigin.getY(), rectangle.getWidth(), rectangle.getHeight()
				- contentsOrigin.getY());

		// Band height. Example: a rectangle 222 px tall gives contents of 222 - 22 = 200, and with
		// 4 layers each band is 50 px.
		double yDif = tContentsArea.getHeight() / layers;

		// Paint layers with alternating colors
		if (layers > 0) {
			for (int i = 0; i < layers; i++) {
				// Even bands use the same color as the header tab, and odd bands a lighter one.
				if (i % 2 == 0) {
					g.setColor(new Color(240, 208, 155));
				} else {
					g.setColor(new Color(243, 218, 177));
				}
				g.fill(new Rectangle2D.Double(tContentsArea.getX(), tContentsArea.getY() + i
						* yDif, tContentsArea.getWidth(), yDif));
			}
		}

		// Example: a header at x 0 and 300 px wide puts to-parent at x 270 and sync at x 250.
		int parentIconBaseX = (int) tHeaderArea.getX() + (int) tHeaderArea.getWidth()
				- xToParentMargin;
		int parentIconBaseY = (int) tHeaderArea.getY() + yToParentMargin;

		int syncIconBaseX = calculateSyncBaseX(tHeaderArea);
		int syncIconBaseY = (int) tHeaderArea.getY() + ySyncMargin;

		// paint earhat text
		g.setFont(headerLabelFont);
		FontMetrics fm = g.getFontMetrics();
		Rectangle2D textBounds = fm.getStringBounds(headerText, g);

		// Tab width is the text width plus 2 × 12 padding, capped 8 px before the sync icon. A 100
		// px label gives 124; if sync is at 120, the cap gives 112.
		double headerWidth = calculateHeaderWidth(textBounds, syncIconBaseX);

		// paint earhat
		g.setColor(new Color(240, 208, 155));
		Rectangle2D tEar = new Rectangle2D.Double(tHeaderArea.getX(), tHeaderArea.getY(),
				headerWidth, tHeaderArea.getHeight());
		g.fill(tEar);

		g.setColor(Color.black);
		g.drawString(headerText, (int) (tHeaderArea.getX() + headerLocation.getX()),
				(int) (tHeaderArea.getY() + headerLocation.getY()));

		// The rest of the header strip, to the right of the tab.
		Rectangle2D tInverseEar = new Rectangle2D.Double(tHeaderArea.getX() + headerWidth,
				tHeaderArea.getY(), tHeaderArea.getWidth() - headerWidth, tHeaderArea.getHeight());

		// paint the top-long box shape gray and add to-parent and sync area
		if (paintInfo.getPaintMode() != PaintInfo.PRINT) { // top box shape
			g.setColor(new Color(215, 215, 215));
			g.fill(tInverseEar);
		}

		// Icons and their hot areas exist only in NORMAL and ANIMATING modes, so other modes, such
		// as PRINT, have no clickable icons.
		if ((paintInfo.getPaintMode() == PaintInfo.NORMAL)
				|| (paintInfo.getPaintMode() == PaintInfo.ANIMATING)) {
			// to-parent arrow
			ToParentArea toParentArea = new ToParentArea(parentIconBaseX, parentIconBaseY,
					element != null && element.getParent() != null);
			toParentArea.paint(g, hoverAreaID == toParentArea.getID());
			hotAreas.add(toParentArea);

			// sync icon
			if (showSyncButton) {
				SyncArea syncArea = new SyncArea(syncIconBaseX, syncIconBaseY, syncEnabled);
				syncArea.paint(g, hoverAreaID == syncArea.getID());
				hotAreas.add(syncArea);
			}
		}

		// topic and value
		if (element != null && Progress.isDone()) {
			// The topic appears only when an element is set and Progress.isDone() returns true.
			g.setColor(Color.black);

			// The x is the larger of 18 px past the tab and the width minus 272, and the y is one
			// pixel above the header baseline. Example: width 500 and tab end 124 give max(142,
			// 228) = 228.
			Point2D topicOrg = new Point2D.Double(Math.max((int) tInverseEar.getX()
					+ 18, (int) getRectangle().getWidth() - 272),
					(int) (tHeaderArea.getY() + headerLocation.getY()) - 1);

			// Fraction scaled to a truncated integer percent, for example 0.876 becomes 87.
			int value = (int) (metric.getValue(element, true) * 100);

			TopicTextArea topicTextArea = new TopicTextArea(topicOrg, metric.getFullName() + " "
					+ value + "%", MetricToColor.getColorAsParent(element, metric, true));

			// Measured with fm, the metrics of the header font taken above.
			Rectangle2D stringBounds = fm.getStringBounds(topicTextArea.topicText, g);

			// only paint the topic text if it fits left of the sync icon
			if (((stringBounds.getWidth() + topicOrg.getX()) < (syncIconBaseX - 10))) {
				topicTextArea.paint(g, stringBounds, paintInfo);
				hotAreas.add(topicTextArea);
			}

		}

		// Paint the legend

		Point2D legendOrigin = new Point2D.Double((rectangle.getX() + rectangle.getWidth())
				- N_STEPS * STEP_WIDTH - 35, (rectangle.getY() + rectangle.getHeight())
				- LEGEND_HEIGHT - 10);

		// The legend is anchored near the bottom-right corner. Example: a rectangle at (0,0) sized
		// 500×300 gives the origin (500 - 35 - 35, 300 - 5 - 10) = (430, 285).
		Legend legend = new Legend(legendOrigin);
		legend.paint(g);
		hotAreas.add(legend);

		// Paint frame around the package
		BoxPainter frame = new BoxPainter(new Point2D.Double(headerWidth, contentsOrigin.getY()),
				new Color(246, 157, 178), Color.lightGray);
		// The frame is painted last, so it lies on top of the bands and header. It is given the
		// tab width and header height as a point.
		frame.paint(g, rectangle);
	}

	private int calculateSyncBaseX(Rectangle2D tHeaderArea) {
		return (int) tHeaderArea.getX() + (int) tHeaderArea.getWidth() - xSyncMargin;
	}

	/**
	 * Same cap as traced in paint: text width + 24, limited to syncIconBaseX - 8.
	 */
	private double calculateHeaderWidth(Rectangle2D textBounds, int syncIconBaseX) {
		return Math.min(textBounds.getWidth() + 2 * headerLocation.getX(), syncIconBaseX - 8);
	}

	/**
	 * Builds a new rectangle each call, the same contents area paint computes: the package
	 * rectangle below the header strip.
	 */
	public Rectangle2D getTContentsArea(AffineTransform transform) {
		return new Rectangle2D.Double(rectangle.getX(), rectangle.getY() + contentsOrigin.getY(),
				rectangle.getWidth(), rectangle.getHeight() - contentsOrigin.getY());

	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so the static image initializers can
	 * call it without a try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Hot area for the metric label. area stays null until paint runs, so clicked returns false
	 * before the first paint.
	 */
	class TopicTextArea implements HotArea {

		private Point2D org;

		private String topicText;

		private Color color;

		private Rectangle2D area;

		private Rectangle2D dropMenuRectangle;

		public TopicTextArea(Point2D org, String topicText, Color color) {
			this.org = org;
			this.topicText = topicText;
			this.color = color;
		}

		public void paint(Graphics2D g, Rectangle2D textBounds, PaintInfo paintInfo) {
			g.setFont(metricFont);

			int dropMenuWidth = dropMenuImage.getWidth(uiManager.getApplicationFrame());

			// org is the text baseline. The area spans from one text height above it and covers
			// the text plus the drop-menu icon width.
			area = new Rectangle2D.Double(org.getX(), org.getY() - textBounds.getHeight(),
					textBounds.getWidth() + dropMenuWidth, textBounds.getHeight());
			g.drawString(topicText, (int) area.getX(), (int) area.getY()
					+ (int) textBounds.getHeight());

			// This color is used by the indicator dot filled at the end.
			g.setColor(color);
			// The drop-menu icon and dropMenuRectangle exist only in NORMAL mode. In other modes
			// dropMenuRectangle keeps its earlier value, which may be null.
			if (paintInfo.getPaintMode() == PaintInfo.NORMAL) {
				dropMenuRectangle = new Rectangle2D.Double(org.getX() + textBounds.getWidth(),
						org.getY(), dropMenuWidth, dropMenuImage
								.getHeight(uiManager.getApplicationFrame()));

				// Shifted up by the text height, so the icon's top aligns with the top of the
				// text.
				g.drawImage(dropMenuImage, (int) dropMenuRectangle.getX(), (int) dropMenuRectangle
						.getY()
						- (int) area.getHeight(), uiManager.getApplicationFrame());

			}

			// A 6×6 dot 10 px left of the text, placed near its vertical middle.
			Ellipse2D colorIndicator = new Ellipse2D.Double(area.getX() - 10,
					(area.getY() - (area.getHeight() / 2) - 1) + textBounds.getHeight(), 6, 6);

			g.fill(colorIndicator);
		}

		public Rectangle2D getRectangle2D() {
			return area;
		}

		public boolean clicked(Point2D p) {
			return (area != null) && area.contains(p);
		}

		public int getID() {
			return TOPIC_TEXT;
		}

		public void repaint(JPanel jPanel) {
		}

		/**
		 * @see com.elnetec.advisor.plugin.view.diagram.graphicsEngine.HotArea#getPopUpLocation(Point2D)
		 */
		public Point2D getPopUpLocation(Point2D clickPoint) {
			return new Point2D.Double(org.getX(), org.getY());
		}
	}

	/**
	 * Paints the color scale, and clicked always returns false, so it never takes clicks.
	 */
	class Legend implements HotArea {

		private Point2D org;

		/**
		 * Constructor for the legend
		 */
		public Legend(Point2D org) {
			this.org = org;
		}

		/**
		 * Method paint.
		 * 
		 * @param g
		 */
		public void paint(Graphics2D g) {
			// Paint steps
			for (int i = 0; i < N_STEPS; i++) {
				Rectangle2D rect = new Rectangle2D.Double(org.getX() + i * STEP_WIDTH, org.getY(),
						STEP_WIDTH, LEGEND_HEIGHT);

				// Maps steps to values 0.84, 0.88, 0.92, 0.96 and 1.0. Example: i = 0 gives 1 - 4
				// × 0.2 / 5 = 0.84.
				double value = 1 - ((N_STEPS - 1 - i) * .2 / N_STEPS);

				g.setColor(MetricToColor.getColor(value, false));
				g.fill(rect);

				g.setColor(Color.BLACK);
				g.setFont(legendFont);
				// Both end labels are drawn at fixed positions on each pass of the loop.
				g.drawString("0 %", (int) org.getX() - 18, (int) org.getY() + LEGEND_HEIGHT);
				g.drawString("100 %", (int) org.getX() + N_STEPS * STEP_WIDTH + 4,
						(int) org.getY() + LEGEND_HEIGHT);

			}
		}

		public boolean clicked(Point2D p) {
			return false;
		}

		public int getID() {
			return LEGEND;
		}

		public void repaint(JPanel jPanel) {
		}

		/**
		 * @see com.elnetec.advisor.plugin.view.diagram.graphicsEngine.HotArea#getPopUpLocation(Point2D)
		 */
		public Point2D getPopUpLocation(Point2D clickPoint) {
			return clickPoint;
		}
	}

	/**
	 * Hot area for the go-to-parent icon. It is enabled only when the element has a parent.
	 */
	class ToParentArea implements HotArea {

		private Rectangle2D imageRectangle;

		private boolean enabled;

		/**
		 * Constructor for ToParentArea.
		 * 
		 * @param x
		 * @param y
		 */
		public ToParentArea(int x, int y, boolean enabled) {
			this.enabled = enabled;
			// Sized from the image with the frame as observer. AWT reports -1 for a dimension that
			// is not yet loaded.
			imageRectangle = new Rectangle2D.Double(x, y, toParentImage
					.getWidth(uiManager.getApplicationFrame()),
					toParentImage.getHeight(uiManager.getApplicationFrame()));
		}

		public void paint(Graphics2D g, boolean hovering) {
			if (firstToParentAreaDraw) {
				g.drawImage(hoverImage, (int) imageRectangle.getX(),
						(int) imageRectangle.getY(), uiManager.getApplicationFrame());
				// This flag is static, so only the first ToParentArea painted by any instance
				// draws this extra hover image.
				firstToParentAreaDraw = false;
			}

			if (enabled) {
				// The hover image is drawn first, so the arrow appears on top of it.
				if (hovering) {
					g.drawImage(hoverImage, (int) imageRectangle.getX(), (int) imageRectangle
							.getY(), uiManager.getApplicationFrame());
				}
				g
						.drawImage(toParentImage, (int) imageRectangle.getX(),
								(int) imageRectangle.getY(), uiManager.getApplicationFrame());
			} else {
				g.drawImage(toParentDisabledImage, (int) imageRectangle.getX(), (int) imageRectangle
						.getY(), uiManager.getApplicationFrame());
			}
		}

		/**
		 * @see com.elnetec.advisor.plugin.view.diagram.graphicsEngine.HotArea#clicked(Point2D)
		 */
		public boolean clicked(Point2D p) {
			// Tests only the bounds, so a click on the disabled icon still counts, unlike
			// SyncArea.
			return imageRectangle.contains(p);
		}

		public int getID() {
			return TO_PARENT;
		}

		public void repaint(JPanel jPanel) {
			// Repaints only the icon's bounds on the panel.
			jPanel.repaint(imageRectangle.getBounds());
		}

		/**
		 * @see com.elnetec.advisor.plugin.view.diagram.graphicsEngine.HotArea#getPopUpLocation(Point2D)
		 */
		public Point2D getPopUpLocation(Point2D clickPoint) {
			return clickPoint;
		}
	}

	/**
	 * Hot area for the sync icon. Its enabled state is fixed when it is built.
	 */
	class SyncArea implements HotArea {

		private Rectangle2D imageRectangle;

		private boolean mySyncEnabled;

		/**
		 * Constructor for SyncArea.
		 * 
		 * @param x
		 * @param y
		 */
		public SyncArea(int x, int y, boolean syncEnabled) {
			imageRectangle = new Rectangle2D.Double(x, y, syncImage
					.getWidth(uiManager.getApplicationFrame()), syncImage.getHeight(uiManager
					.getApplicationFrame()));
			mySyncEnabled = syncEnabled;
		}

		public void paint(Graphics2D g, boolean hovering) {

			if (mySyncEnabled) {

				if (hovering) {

					g.drawImage(hoverImage, (int) imageRectangle.getX(), (int) imageRectangle
							.getY(), uiManager.getApplicationFrame());

				}

				// Paint
				g.drawImage(syncImage, (int) imageRectangle.getX(), (int) imageRectangle.getY(),
						uiManager.getApplicationFrame());

			} else {
				// Paint disabled
				g.drawImage(syncDisabledImage, (int) imageRectangle.getX(),
						(int) imageRectangle.getY(), uiManager.getApplicationFrame());
			}

		}

		/**
		 * @see com.elnetec.advisor.plugin.view.diagram.graphicsEngine.HotArea#clicked(Point2D)
		 */
		public boolean clicked(Point2D p) {
			// A disabled sync icon never reports a click.
			return mySyncEnabled && imageRectangle.contains(p);
		}

		public int getID() {
			return SYNC;
		}

		public void repaint(JPanel jPanel) {
			jPanel.repaint(imageRectangle.getBounds());
		}

		/**
		 * @see com.elnetec.advisor.plugin.view.diagram.graphicsEngine.HotArea#getPopUpLocation(Point2D)
		 */
		public Point2D getPopUpLocation(Point2D clickPoint) {
			return clickPoint;
		}
	}

}
