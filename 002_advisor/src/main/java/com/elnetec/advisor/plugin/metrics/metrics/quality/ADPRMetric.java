/*
 * Recursive variant of the acyclic-dependency quality metric that sums peer and reduced dependency
 * counts over an element and its nested packages, then scores one minus the reduced share.
 * getValue resets the two running totals and calls count. count analyses each visited element and
 * recurses into contained packages that are not collapsed. The totals are instance fields, so one
 * instance runs one calculation at a time, and the flattening argument plays no part in the
 * result.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.CollapsedElement;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.GraphAnalysis;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;
import com.elnetec.advisor.plugin.dependency.structureData.GraphData;

import java.util.List;

/**
 * The Metric implementation for the aspect ADP quality, 
 * that is Acylic Dependency.
 */
public class ADPRMetric extends BaseQualityMetric
{

    /**
     * The parent is ignored; a child gets the same recursive score as when measured on its own.
     */
    public double getQualityAsChild(Element element, Element parent, boolean flattening)
    {
  	  return getValue(element, flattening);
    }

    public String getName()
    {
        return "ADPR";
    }
    public String getFullName()
    {
        return "Acyclic Dependencies Recursive";
    }

    public String getInfo()
    {
        return "The Acyclic Dependency Principle Metric Recursive";
    }

    
    /**
     * Example: the element has 4 peer and 1 reduced dependencies and its one sub-package has 6 and
     * 2, so the totals are 10 and 3 and the value is 0.7; with no peer dependencies anywhere the
     * value is 1.
     */
    public double getValue(Element element, boolean flattening)
    {
      nPeerTotal = 0;
      nReducedTotal = 0;

      count(element);
      if(nPeerTotal > 0)
        return 1.0 - ((double)nReducedTotal / nPeerTotal);
      else
        return 1f;

    }
    
    static int MIN_SIZE_TO_COUNT = 0; 

    int nPeerTotal;
    int nReducedTotal;
    

    private void count(Element element)
    {
      // With MIN_SIZE_TO_COUNT at 0 this test always holds, so each visited element is analysed.
      if(element.getContained(false, false).size() >= MIN_SIZE_TO_COUNT)//calculate all elements, but only proceed in children...
      {
        try
        {
          GraphAnalysis packageAnalyzer = new GraphAnalysis(element, modelDocument, getOptions(), false);
          GraphData graphData = packageAnalyzer.getAnalysisData();
          int nPeer = graphData.getNPeerDependencies();
          int nReduced = graphData.getNReducedDependencies();

          nPeerTotal += nPeer;
          nReducedTotal += nReduced;

        }catch(AnalysisCanceledException e)
        {
          // A canceled analysis adds nothing for this element, but the recursion into its children
          // still runs.
          System.out.println("Analysis canceled");
        }
      }
      
      
      AnalysisOptions options = getOptions();
      // Children are listed with the collapse and external-filter settings of the current analysis
      // options, and only packages are descended into.
      List children = element.getContained(options.isCollapsed(),options.isFilterExternal());

      for(int i = 0; i < children.size(); i++)
      {
        Element child = (Element) children.get(i);
        if(child.isPackage() && !(child instanceof CollapsedElement))
        {
          count(child);
        }
      }

    }



    public boolean showQuality(GraphAnalysisBundle analysisData)
    {
      return analysisData.isReduced();
    }
    

    public boolean showQuality(Element element)
    {
      return true;
    }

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
