/*
 * Quality metric for acyclic dependencies that scores an element from a graph analysis as one
 * minus the share of reduced dependencies among its peer dependencies. getValue analyses the
 * element itself, and getQualityAsParent multiplies any imperfect value by 0.98. getQualityAsChild
 * instead analyses the parent's graph and scores the child's own dependencies and usages. A
 * canceled analysis is swallowed and the default score of 1 returned.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.GraphAnalysis;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;
import com.elnetec.advisor.plugin.dependency.structureData.GraphData;
import com.elnetec.advisor.plugin.dependency.structureData.GraphElementData;

/**
 * The Metric implementation for the aspect ADP quality, 
 * that is Acylic Dependency.
 */
public class ADPMetric extends BaseQualityMetric
{

    /**
     * Scores the element inside the parent's graph, counting dependencies and usages together. A
     * root element, an element absent from the parent's graph, missing data or a zero peer total
     * all give 1. Example: 3 reduced out of 10 peer dependencies plus usages gives 0.7, then 0.686
     * after the 0.98 factor.
     */
    public double getQualityAsChild(Element element, Element parent, boolean flattening)
    {
        double child_Q = 1f;
        if(element.getParent() == null)
          return child_Q;
        GraphAnalysis analyzer = new GraphAnalysis(parent, modelDocument, getOptions(), flattening);
        
        try
        {
          analyzer.getAnalysisData();

          if(!analyzer.getGraphElements().contains(element))
            return 1.0;

        GraphElementData data = analyzer.getGraphElementData(element);
        if( (data != null) && ((data.getNPeerDependencies() + data.getNPeerUsages()) != 0) )
        {
          child_Q = 1f - ((float)(data.getNReducedDependencies() +
                data.getNReducedUsages()) /
              (data.getNPeerDependencies() + data.getNPeerUsages()));

          if(child_Q < 1)
            child_Q *= 0.98;
        }
        
        }catch(AnalysisCanceledException e)
        {
        }

        return child_Q;
    }

    public String getName()
    {
        return "ADP";
    }
    public String getFullName()
    {
        return "Acyclic Dependencies ";
    }

    public String getInfo()
    {
        return "The Acyclic Dependency Principle Metric";
    }

    public double getValue(Element element, boolean flattening)
    {
      GraphAnalysis analyzer = new GraphAnalysis(element, modelDocument, getOptions(), flattening);
      double value = 1f; // if only one "family" and no dependencies 1f

      try
      {
        GraphData analysisData = analyzer.getAnalysisData();

        if(analysisData.getNPeerDependencies() != 0)
        {
           // Only dependencies count here, not usages; 2 reduced out of 8 peer dependencies gives
           // 0.75.
           value =  1f - ((float) analysisData.getNReducedDependencies() / analysisData.getNPeerDependencies());
        }
        
      }catch(AnalysisCanceledException e)
      {
      }

      return value;
    }

   
      
    /**
     * Only reduced bundles are coloured; MetricToColor draws every other edge in its default edge
     * color.
     */
    public boolean showQuality(GraphAnalysisBundle analysisData)
    {
      return analysisData.isReduced();
    }
    
    public boolean showQuality(Element element)
    {
      return true;
    }

    /**
     * An edge scores 0 when its bundle is reduced and 1 otherwise.
     */
    public double getDependencyQuality(GraphAnalysisBundle graphBundle)
    {
      int nTargetReduced =(graphBundle.isReduced()) ? 1 : 0;

      return (float)(1 - nTargetReduced);
    }

    public double getQualityAsParent(Element element, boolean flattening)
    {
      double totalA_Q = getValue(element, flattening);
      if(totalA_Q < 1f)
        totalA_Q *= 0.98;
      return totalA_Q;
    }

}
