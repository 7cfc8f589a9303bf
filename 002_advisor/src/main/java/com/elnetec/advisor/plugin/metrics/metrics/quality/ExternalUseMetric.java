/*
 * Encapsulation quality metric that scores an element by how few of its contained elements are
 * used from outside, as reported by an ExternalUseAnalyzer held per instance. Edges are never
 * scored, so only element colors reflect it.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.ExternalUseAnalyzer;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;

/**
 * The Metric implementation for the aspect encapsulation quality.
 */
public class ExternalUseMetric extends BaseQualityMetric
{
    ExternalUseAnalyzer externalUseAnalyzer = new ExternalUseAnalyzer();

    

    /**
     * Doubles the raw score and caps it at 1, treating anything above 0.5 as 1: 0.3 gives 0.6 and
     * 0.75 gives 1.
     */
    public double getQualityAsParent(Element element, boolean flattening)
    {
      double nValueNotTop = getValue(element, flattening);
      double nValue = 1f;
      if(nValueNotTop > 0.5f)
        nValue = 1f;
      else
        nValue = Math.min(nValueNotTop * 2, 1f);

      return nValue;
    }
    /**
     * Binary result: any external use of the element gives 0 and none gives 1; the parent is not
     * consulted.
     */
    public double getQualityAsChild(Element element, Element parent, boolean flattening)
    {
      double nTarget = 1f;

      if(externalUseAnalyzer.getNExternallyUsed(element) > 0)
        nTarget = 0f;

      return nTarget;
    }

    public String getName()
    {
        return "EP";
    }

    public String getFullName()
    {
        return "Encapsulation";
    }

    public String getInfo()
    {
        return "The Encapsulation Principle Metric";
    }

 

    /**
     * Leaves score 1; otherwise the result is the share of children with no external use, e.g. 1
     * of 4 used gives 0.75.
     */
    public double getValue(Element element, boolean flattening)
    {
      if(element.isLeaf())
        return 1f;

      int nExternallyUsed = 0;
      int nElements = element.getContained().size();
      for(int i = 0; i < nElements; i++)
      {
        Element child = (Element) element.getContained().get(i);

        int nUsed = externalUseAnalyzer.getNExternallyUsed(child);
        if(nUsed > 0)
          nExternallyUsed++;
      }

      if(nElements > 0)
          return 1.0 - ((double)nExternallyUsed / nElements);
      else
          return 1f;
    }


    /**
     * Returning false makes MetricToColor draw every edge in its default edge color, so
     * getDependencyQuality is not consulted there.
     */
    public boolean showQuality(GraphAnalysisBundle analysisData)
    {
      return false;
    }

  


    public boolean showQuality(Element element)
    {
      return true;
    }

  
    public double getDependencyQuality(GraphAnalysisBundle graphBundle)
    {
	      return 1f;
    }
    
    
}
