/*
 * Paints a package panel into the rectangle inherited from PaintArea: a header tab with the name,
 * alternating bands for each layer, an optional metric readout, a color legend and an outline box.
 * Each paint call creates new ToParentArea, TopicTextArea and Legend objects and appends them to
 * the caller's hotAreas list, so a click can be matched through clicked() and told apart by
 * getID(). The paint mode from PaintInfo controls detail: mode 0 adds the to-parent icon and the
 * drop-menu image, mode 1 leaves out the gray fill beside the tab. When logic is non-null it is
 * cast to Element and metric must also be non-null.
 */
package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.metrics.metrics.quality.MetricToColor;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric;
import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;
import com.elnetec.advisor.util.global.ApplicationFrame;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * This is a bar showing the logic and the logic toParent.
 * 
 *  
 */
public class PackageArea extends PaintArea
{

  private String headerText;

  private QualityMetric metric;

  private Object logic;

  /**
   * Number of horizontal bands the contents area is split into; zero or less paints no bands.
   */
  private int layers;

  public PackageArea(String headerText, QualityMetric metric, Object logic, int layers)
  {
    this.headerText = headerText;
    this.metric = metric;
    this.logic = logic;
    this.layers = layers;
  }

  public static Point2D getContentsOrigin()
  {
    return new Point2D.Double(0, 18);
  }

  /**
   * Reads the rectangle, so setRectangle must be called before painting.
   */
  public void paint(Graphics2D g, PaintInfo paintInfo, ArrayList hotAreas)
  {
    // Rectangle for the header
    Rectangle2D headerArea = new Rectangle2D.Double(rectangle.getX(), rectangle.getY(), rectangle.getWidth(),
        contentsOrigin.getY());
    // The contents area starts 18 pixels below the top, right under the header strip.
    Rectangle2D contentsArea = new Rectangle2D.Double(rectangle.getX(), rectangle.getY() + contentsOrigin.getY(), rectangle
        .getWidth(), rectangle.getHeight() - contentsOrigin.getY());

    // Fill the layer areas into content area
    double layerHeight = contentsArea.getHeight() / layers;
    if (layers > 0)
    {
      for (int layer = 0; layer < layers; layer++)
      {
        // Even layers use the darker tone, so neighboring bands alternate; for example, 3 layers
        // in a contents area 90 pixels high give bands 30 pixels high at offsets 0, 30 and 60.
        if (layer % 2 == 0)
        {
          g.setColor(new Color(240, 208, 155));
        }
        else
        {
          g.setColor(new Color(243, 218, 177));
        }

        g.fill(new Rectangle2D.Double(contentsArea.getX(), contentsArea.getY() + layer * layerHeight, contentsArea
            .getWidth(), layerHeight));
      }
    }

    g.setFont(headerLabelFont);

    // Draw text.
    FontMetrics fm = g.getFontMetrics();
    // These metrics belong to the bold header font, and the topic text width is measured with them
    // further down as well.
    Rectangle2D textBounds = fm.getStringBounds(headerText, g);

    int parentIconBaseX = (int) headerArea.getX() + (int) headerArea.getWidth() - xToParentMargin;
    int parentIconBaseY = (int) headerArea.getY() + yToParentMargin;

    // The tab is the text width plus 12 pixels of padding on each side, capped 8 pixels left of
    // the icon; with x 0 and width 400 the icon starts at 370, so text 60 wide gives min(84, 362)
    // = 84.
    double headerWidth = Math.min(textBounds.getWidth() + 2 * headerLocation.getX(), parentIconBaseX - 8);
    g.setColor(new Color(240, 208, 155));

    Rectangle2D ear = new Rectangle2D.Double(headerArea.getX(), headerArea.getY(), headerWidth, headerArea.getHeight());
    g.fill(ear);
    g.setColor(Color.black);
    g.drawString(headerText, (int) (headerArea.getX() + headerLocation.getX()), (int) (headerArea.getY() + headerLocation
        .getY()));

    // The rest of the header strip, to the right of the tab.
    Rectangle2D inverseEar = new Rectangle2D.Double(headerArea.getX() + headerWidth, headerArea.getY(), headerArea
        .getWidth()
        - headerWidth, headerArea.getHeight());

    // paint mode 1: the gray fill right of the header is left out
    if(paintInfo.getPaintMode() != 1)
    {
    g.setColor(new Color(215, 215, 215));
    g.fill(inverseEar);
    }

    // paint mode 0: the to parent icon is shown
    if (paintInfo.getPaintMode() == 0)
    {
      ToParentArea toParentArea = new ToParentArea((int) parentIconBaseX, (int) parentIconBaseY);

      toParentArea.paint(g);

      hotAreas.add(toParentArea);
    }
    // paint logic 
    if (logic != null)
    {
      // Paint the logic name and metric value

      g.setColor(Color.black);
      // The x value is at least 18 pixels past the tab and otherwise 272 pixels from the right,
      // computed from the width alone and not the x value; the baseline sits 1 pixel above the
      // header text baseline.
      Point2D topicOrg = new Point2D.Double(Math.max(((int) inverseEar.getX()) + 18, (int) getRectangle().getWidth() - 272),
          ((int) (headerArea.getY() + headerLocation.getY())) - 1);

      // The metric fraction is turned into a truncated whole percent, so 0.876 shows as 87%.
      int value = (int) (metric.getValue((Element) logic) * 100);
      TopicTextArea topicTextArea = new TopicTextArea(topicOrg, metric.getFullName() + " " + value + "%",
          MetricToColor.getColor((Element) logic, metric, false));

      Rectangle2D topicTextBounds = fm.getStringBounds(topicTextArea.topicText, g);
      // The readout is painted and made clickable only when it ends left of the to-parent icon, so
      // it cannot overlap the icon.
      if ((topicTextBounds.getWidth() + topicOrg.getX()) < parentIconBaseX)
      {
        topicTextArea.paint(g, topicTextBounds, paintInfo);

        hotAreas.add(topicTextArea);
      }
    }

    // Draw the legend
    Point2D legendOrigin = new Point2D.Double(rectangle.getX() + rectangle.getWidth() - N_STEPS * STEP_WIDTH
        - 35, rectangle.getY() + rectangle.getHeight() - LEGEND_HEIGHT - 10);

    // The legend origin is 70 pixels from the right edge (5 steps of 7 pixels plus 35) and 15
    // pixels above the bottom (a height of 5 plus 10).
    Legend legend = new Legend(legendOrigin);
    legend.paint(g);
    hotAreas.add(legend);
    // Paint a box around all the stuff
    new BoxPainter(new Point2D.Double(headerWidth, contentsOrigin.getY()), new Color(246, 157, 178), Color.lightGray)
        .paint(g, rectangle);
  }

  static final Point2D headerLocation   = new Point2D.Double(12, 14);
  /**
   * Holds the same offset that getContentsOrigin returns; the header strip height comes from this
   * y value.
   */
  static final Point2D contentsOrigin   = new Point2D.Double(0, 18);

  static final Font    headerLabelFont  = new Font("Arial", Font.BOLD, 10);
  static final Font    metricFont       = new Font("Arial", Font.PLAIN, 10);
  static final Font    legendFont       = new Font("Arial", Font.PLAIN, 8);

  /**
   * The to-parent icon starts this far left of the right edge and this far below the top.
   */
  static final int     xToParentMargin = 30;
  static final int     yToParentMargin = 3;

  /**
   * indicates the topic text area is clicked 
   */
  public final static int TOPIC_TEXT = 0;

  /**
   * indicates the to parent area is clicked 
   */
  public final static int TO_PARENT  = 1;

  /**
   * indicates the legend area is clicked 
   */
  public final static int LEGEND     = 2;

  /**
   * Loaded once for the class from a resource beside it and shared by every ToParentArea.
   */
  private static Image toParentImage = Toolkit.getDefaultToolkit().getImage(
      PackageArea.class.getResource("images/toParent.gif"));

  // An area knowing the to parent
  class ToParentArea implements HotArea
  {

    public ToParentArea(int x, int y)
    {
      // The size comes from the loaded image; by the AWT contract, getWidth and getHeight return
      // -1 while the image is not yet known.
      imageRectangle = new Rectangle2D.Double(x, y, toParentImage.getWidth(ApplicationFrame.getApplicationFrame()),
          toParentImage.getHeight(ApplicationFrame.getApplicationFrame()));
    }

    public boolean clicked(Point2D p)
    {
      return imageRectangle.contains(p);
    }

    public void paint(Graphics2D g)
    {
      //Paints the image
      g.drawImage(toParentImage, (int) imageRectangle.getX(), (int) imageRectangle.getY(), ApplicationFrame
          .getApplicationFrame());
    }

    public int getID()
    {
      return TO_PARENT;
    }

    Rectangle2D imageRectangle;

    public Point2D getPopUpLocation(Point2D clickPoint)
    {
      return clickPoint;
    }
  }

  private static Image dropMenuImage = Toolkit.getDefaultToolkit().getImage(
      PackageArea.class.getResource("images/dropMenu.gif"));

  /**
   * Horizontal gap between the end of the topic text and the drop-menu image.
   */
  private static int DROPMENU_MARGIN = 0;

  //  An area knowing the metric 
  class TopicTextArea implements HotArea
  {

    private Point2D      org;

    private String       topicText;

    private Color        color;

    private Rectangle2D  area;

    private Rectangle2D  dropMenuRectangle;

    public TopicTextArea(Point2D org, String topicText, Color color)
    {
      this.org = org;
      this.topicText = topicText;
      this.color = color;
    }

    public void paint(Graphics2D g, Rectangle2D textBounds, PaintInfo paintInfo)
    {
      g.setFont(metricFont);
      //Draws the metric text string
      int dropMenuWidth = dropMenuImage.getWidth(ApplicationFrame.getApplicationFrame());
      // The hit area spans the text plus the drop-menu width, and its top sits one text height
      // above org, so org marks the baseline.
      area = new Rectangle2D.Double(org.getX(), org.getY() - textBounds.getHeight(), textBounds.getWidth() + dropMenuWidth, textBounds
          .getHeight());

      g.drawString(topicText, (int)area.getX(), (int)area.getY() + (int) textBounds.getHeight());

      // Set color for the color indicator
      g.setColor(color);
      
      //Paints the drop menu image in paint mode 0
      if(paintInfo.getPaintMode() == 0)
      {
        // The stored rectangle has its top at org, but the image is drawn one text height higher,
        // level with the top of the hit area.
        dropMenuRectangle = new Rectangle2D.Double(org.getX() + textBounds.getWidth() + DROPMENU_MARGIN, org.getY(), dropMenuWidth, dropMenuImage.getHeight(ApplicationFrame
            .getApplicationFrame()));
  
        g.drawImage(dropMenuImage, (int) dropMenuRectangle.getX(), (int) dropMenuRectangle.getY() - (int)area.getHeight(), ApplicationFrame
            .getApplicationFrame());
      }
      //Draws the indicator for the color in the target color of the metric 
      Ellipse2D colorIndicator = new Ellipse2D.Double(area.getX() - 10,
          area.getY() - area.getHeight()/2 - 1 + textBounds.getHeight(), 
          6,
          6
          );
      
      // A 6-pixel dot 10 pixels left of the text, centered about half a text height above the
      // baseline; with a height of 12 its top is at org y minus 7.
      g.fill(colorIndicator);
    }

    public Rectangle2D getRectangle2D()
    {
      return area;
    }

    public boolean clicked(Point2D p)
    {
      // The area is set only by paint, so before the first paint no point counts as a hit.
      return area != null && area.contains(p);
    }

    public int getID()
    {
      return TOPIC_TEXT;
    }
    public Point2D getPopUpLocation(Point2D clickPoint)
    {
      // Pop-ups open at the text baseline origin and not at the click point.
      return new Point2D.Double(org.getX(), org.getY());
    }

  }

  private static int N_STEPS       = 5;

  private static int LEGEND_HEIGHT = 5;

  private static int STEP_WIDTH    = 7;

  class Legend implements HotArea
  {
    Rectangle2D imageRectangle;

    private Point2D org;

    public Legend(Point2D org)
    {
      this.org = org;
    }

    public void paint(Graphics2D g)
    {
      double delta = 1.0;
      for (int i = 0; i < N_STEPS; i++)
      {
        Rectangle2D rect = new Rectangle2D.Double(org.getX() + i * STEP_WIDTH, org.getY(), STEP_WIDTH, LEGEND_HEIGHT);
        // The shades run from 1 - 4 * 0.04 = 0.84 at the first step up to 1.0 at the last, in
        // steps of 0.04, each passed to MetricToColor.
        delta = 1.0 - (N_STEPS - 1 - i) * 0.2 / N_STEPS;
        g.setColor(MetricToColor.getColor(delta, false));
        g.fill(rect);

        g.setColor(Color.BLACK);
        g.setFont(legendFont);
        // The end labels are redrawn on every step at the same place: 18 pixels left of the strip
        // and 4 pixels past its right end.
        g.drawString("0 %", (int) org.getX() - 18, (int) org.getY() + LEGEND_HEIGHT);
        g.drawString("100 %", (int) org.getX() + N_STEPS * STEP_WIDTH + 4, (int) org.getY() + LEGEND_HEIGHT);
      }

    }

    public boolean clicked(Point2D p)
    {
      // The legend never reports a hit, so listing it in hotAreas has no effect on clicks.
      return false;
    }

    public int getID()
    {
      return LEGEND;
    }

    public Point2D getPopUpLocation(Point2D clickPoint)
    {
      return clickPoint;
    }
  }
}
