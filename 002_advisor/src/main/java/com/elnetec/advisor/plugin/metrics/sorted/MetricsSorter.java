/*
 * Walks a model's element tree depth-first and collects the packages that are not external and
 * whose quality metric value is below 1. It returns them in ascending order of value, cut to the
 * requested count. One sorter serves one walk: the visit counter n grows across all calls on the
 * instance and, with the element count taken at construction, drives the progress value.
 */
package com.elnetec.advisor.plugin.metrics.sorted;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric;
import com.elnetec.advisor.util.tasks.Progress;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

//class support operations of  ordering  elements  from  model
public class MetricsSorter {
	/**
	 * Counts elements visited so far over every recursive call on this instance, and is never
	 * reset.
	 */
	private int n=0;
	private int total;

    public MetricsSorter(Model m) {
		// Total number of model elements, used as the denominator of the progress percentage.
		this.total=m.collectElements().size();
	}

	//returning ordered list of elements ordered  based on quality metric
		public  List getOrderListBasedOnQualityMetric(List elementMetricValuePairsList,int number, QualityMetric metric, Element element, AnalysisOptions options) {
			List resultList=null;
			n++;
			

			
			// Integer percentage of the walk done, e.g. 50 visits out of 200 elements gives
			// 50*100/200 = 25.
			Progress.setValue(n*100/this.total,MetricsSorter.class);
			
			if (element.isPackage() && !element.isExternal()) {
				double value=metric.getValue(element,options,false,false);
				// Only values below 1 are kept; larger values are left out.
				if(value<1)
					elementMetricValuePairsList.add(new ElementMetricValuePair (element,value));
			}
			
			Iterator it=element.getContained().iterator();
			while (it.hasNext()) {
				Element e=(Element)it.next();
				// Children add into the same list, so the caller's list gathers every qualifying
				// package of the subtree.
				getOrderListBasedOnQualityMetric(elementMetricValuePairsList,number, metric, e,options);
			}
		
			// Ascending by value, so the lowest metric values come first; equal values compare as
			// 0.
			Collections.sort(elementMetricValuePairsList, new Comparator()
                    {
                      public int compare(Object o1, Object o2)
                      {
                        ElementMetricValuePair element1 = (ElementMetricValuePair) o1;
                        ElementMetricValuePair element2 = (ElementMetricValuePair) o2;
                        int result=0;
                       
                        if(element1.getValue()>element2.getValue())
                        	result=1;
                        
                        if(element1.getValue()<element2.getValue())
                        	result=-1;
                       
						return result;
						 
                      }
                    });
			
		    // Takes the first number entries, or the whole list when it is shorter; subList
		    // returns a view backed by the passed list, not a copy.
		    resultList=elementMetricValuePairsList.subList(0,Math.min(number,elementMetricValuePairsList.size()));
		
		return resultList;
		
		}
		
	
}
