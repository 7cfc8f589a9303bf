package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;

import java.awt.Color;

/**
 * The purpose of this class is to translate a calculated quality metric into a representing color.
 */
public class MetricToColor
{
  public static final Color NOMETRICCOLOR = new Color(157,215,234);
  public static final Color EXTERNALCOLOR = new Color(200,200,200);
  public static final Color EDGEDEFAULTCOLOR = new Color(110,110,110);

  /**
   * Maps a quality value to a color, green for 1 and from yellow to red below.
   * @param value the quality value
   * @param isEdgeColor true to get a color for an edge, false for an element
   * @return the color representing the value
   */
  public static Color getColor(double value, boolean isEdgeColor)
  {
    // Values of 1 or above map to green (hue 0.4). Below that the hue is value - 0.8, floored at
    // 0: 0.99 gives 0.19 (yellow), 0.9 gives 0.1, and 0.8 or less gives red.
    float hue;
    if (value >= 1)
    {
      hue = 0.4f;//green
    }
    else
    {
      float tempValue = (float) value;
      hue = Math.max(0.2f + (tempValue - 1f), 0); //from yellow to red
    }
    float light = 0.0f;
    float sat = 0.0f;
    // Edges are darker and more saturated than element fills.
    if(isEdgeColor)
    {
      light = 0.6f;
      sat = 0.9f;
    }
    else
    {
      light = 0.9f;
      sat = 0.6f;
    }
    return Color.getHSBColor(hue, sat, light);
  }

  public static Color getColor(GraphAnalysisBundle graphBundle,QualityMetric metric)
  {
    // The quality is computed only when the metric chooses to show it.
    if (metric.showQuality(graphBundle))
    {
      double value = metric.getDependencyQuality(graphBundle);
      return getColor(value, true);
    }
    else
    {
      return EDGEDEFAULTCOLOR;
    }
  }

  public static Color getColorAsParent(Element element, QualityMetric metric, boolean flattening)
  {
    Color color;
    // External elements are grey without consulting the metric at all.
    if(element.isExternal())
      color = EXTERNALCOLOR;
    else
    {
      if (metric.showQuality(element))
      {
        double value = metric.getQualityAsParent(element, flattening);
        color =  getColor(value, false);
      }
      else
        color =  NOMETRICCOLOR;
    }
    return color;
  }

  public static Color getColorAsChild(Element element,Element parent, QualityMetric metric, boolean flattening)
  {
    Color color;
    if(element.isExternal())
      color = EXTERNALCOLOR;
    else
    {
      if (metric.showQuality(element))
      {
        double value = metric.getQualityAsChild(element, parent, flattening);
        color =  getColor(value, false);
      }
      else
        color =  NOMETRICCOLOR;
    }
      return color;

  }
}
