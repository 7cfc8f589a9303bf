/*
 * Placeholder quality metric that reports 1 for every value and declines to show quality for both
 * elements and edges. As a result, MetricToColor gives non-external elements its no-metric color
 * and edges the default edge color.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;

/**
 * Always 1, returns no highlight. 
 */

public class NullMetric extends BaseQualityMetric
{
  public double getQualityAsChild(Element element, Element parent, boolean flattening)
    {
        return 1f;
    }

    public String getFulleName()
    {
        return "No metric";
    }

    public String getName()
    {
        return "NONE";
    }
    public double getDependencyQuality(GraphAnalysisBundle graphBundle)
    {
        return 1f;
    }

    /**
     * Returning false is what suppresses element coloring; MetricToColor then never asks for the
     * quality as parent or child.
     */
    public boolean showQuality(Element element)
    {
      return false;
    }
    public boolean showQuality(GraphAnalysisBundle analysisData)
    {
      return false;
    }

    public String getFullName()
    {
        return "No Highlighting";
    }

    public String getInfo()
    {
        return "This metric doesn't show anything at all";
    }

    public double getValue(Element element, boolean flattening)
    {
        return 1f;
    }

    public double getQualityAsParent(Element element, boolean flattening)
    {
      return 1f;
    }
}
