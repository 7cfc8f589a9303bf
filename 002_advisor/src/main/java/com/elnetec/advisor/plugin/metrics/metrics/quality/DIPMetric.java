/*
 * Dependency-inversion quality metric that scores the share of peer dependencies pointing at
 * abstract elements, using graph analyses of the parent element. getValue pools the counts of an
 * element's children. getQualityAsChild and getDependencyQuality scale a single ratio up, and
 * getQualityAsParent hands off to QualityMetricsUtil. Canceled analyses are swallowed, and
 * whatever element data is available is read afterwards.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.GraphAnalysis;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;
import com.elnetec.advisor.plugin.dependency.structureData.GraphElementData;

import java.util.Iterator;
import java.util.List;

/**
 * The Metric implementation for the aspect DIP quality.
 */
public class DIPMetric extends BaseQualityMetric
{

    /**
     * Triples the ratio and caps it at 0.99, keeping the raw ratio if that is larger: 0.2 gives
     * 0.6, 0.5 gives 0.99, and only exactly 1 reaches 1.
     */
    public double getQualityAsChild(Element element, Element parent, boolean flattening)
    {
    	double valueAsChild = getValueAsChild(element);
    	return Math.max(Math.min((3f * valueAsChild), 0.99), valueAsChild);
    }
    
    /**
     * Analyses the parent's graph and returns dependencies on abstract elements over peer
     * dependencies; no parent, no data or zero peer dependencies give 1.
     */
    private double getValueAsChild(Element element)
    {
      GraphAnalysis analyzer = new GraphAnalysis(element.getParent(),modelDocument, getOptions(), false);
      if(element.getParent() == null)
        return 1f;
      
      try
      {
        analyzer.getAnalysisData();
      }catch(AnalysisCanceledException e)
      {
      }
      GraphElementData data = analyzer.getGraphElementData(element);
      
      double value = 1f;
      if(data != null && data.getNPeerDependencies() != 0)
      {
        value = (double)data.getNDependenciesOnAbstract() / data.getNPeerDependencies();
      }
      return value;
    }

    public String getName()
    {
        return "DIP";
    }

    public String getFullName()
    {
        return "Dependency Inversion";
    }

    public String getInfo()
    {
        return "The Dependency Inversion Principle Metric";
    }

    /**
     * Sums the counts over the children listed by the analysis options, then divides once, without
     * the tripling. A child with 2 of 4 and one with 1 of 6 give 3/10 = 0.3. Children with no data
     * or zero peer dependencies add nothing, and a zero total gives 1.
     */
    public double getValue(Element element, boolean flatten)
    {
      List children = getOptions().getElementContained(element);
      double dependenciesOnAbstract = 0f;
      double nPeerDependencies = 0f;
      for(Iterator iter = children.iterator();iter.hasNext();)
      {
        Element child = (Element) iter.next();
      
        GraphAnalysis analyzer = new GraphAnalysis(child.getParent(),modelDocument, getOptions(), false);
        if(child.getParent() == null)
          return 1f;
        
        try
        {
          analyzer.getAnalysisData();
        }catch(AnalysisCanceledException e)
        {
        }
        
        GraphElementData data = analyzer.getGraphElementData(child);
        
        double value = 1f;
        if(data != null && data.getNPeerDependencies() != 0)
        {
          dependenciesOnAbstract += data.getNDependenciesOnAbstract();
          nPeerDependencies += data.getNPeerDependencies();
        }        
      }
      if(nPeerDependencies ==0)
        return 1f;
      else
        return dependenciesOnAbstract / nPeerDependencies;
    }

    public boolean showQuality(GraphAnalysisBundle graphAnalysisBundle)
    {
      return true;
    }
    
    public boolean showQuality(Element element)
    {
      return true;
    }
    
    /**
     * Applies the same tripling and 0.99 cap to an edge bundle. A zero dependency count is not
     * special-cased, so the double division yields NaN or infinity rather than throwing.
     */
    public double getDependencyQuality(GraphAnalysisBundle graphBundle)
    {
      int nOnAbstract = graphBundle.getNumberOnAbstract();
      int nTotal = graphBundle.getNumberOfDependencies();
      double nValueWithOutMax = (double)nOnAbstract / nTotal;
      return Math.max(Math.min((3f * nValueWithOutMax), 0.99), nValueWithOutMax);
    }

    public double getQualityAsParent(Element element, boolean flattening)
    {
      return QualityMetricsUtil.getQualityAsParentFromChildren(this, element, getOptions(), flattening);
    }

}
