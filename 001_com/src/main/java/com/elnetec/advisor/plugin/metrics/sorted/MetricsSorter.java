package com.elnetec.advisor.plugin.metrics.sorted;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Class which handles the sorting of a quality metric.
 */
public class MetricsSorter {
 
    /**
     * Method to get a sorted list based on a quality Metric.
     * The sortedList will contain all Packages within the Element.
     *
     * @param elementMetricValuePairsList contains the result of the
     * sorted list of given quality metric.
     *
     * @param listLength The max length of the result list
     * @param metric The metric.
     * @param fromElement All elements within and including this element will checked.
     *
     * @param analysisOptions The options to use
     * @return The part of the list sorted on the metric value (ascending).
     */
    public List getOrderListBasedOnQualityMetric(List elementMetricValuePairsList, int listLength, QualityMetric metric, Element fromElement,AnalysisOptions analysisOptions) {
        // Collect the non-external packages with their metric value.
        if (fromElement.isPackage() && !fromElement.isExternal()) {
            // Only non-external packages are measured. The loop below still descends into every
            // contained element, including external ones.
            double value = metric.getValue(fromElement, analysisOptions, false);
            
            // Values of 1 or more are left out. A NaN value also fails this comparison, so it
            // never enters the list.
            if (value < 1) {
                // Only add packages with a value under 1 to the list.
                elementMetricValuePairsList.add(new ElementMetricValuePair(fromElement, value));    
            }
        }
        
        // Sort all it's subelements
        Iterator iterator = fromElement.getContained().iterator();
        while (iterator.hasNext()) {
            Element element = (Element)iterator.next();
            // The recursion shares the caller's list, so results from the whole subtree pile up in
            // it. Pass an empty list to start fresh.
            getOrderListBasedOnQualityMetric(elementMetricValuePairsList, listLength, metric, element, analysisOptions);
        }
        
        // Sort the complete list.
        Collections.sort(elementMetricValuePairsList, new Comparator() {
            public int compare(Object o1, Object o2) {
                ElementMetricValuePair elementMetricValuePair1 = (ElementMetricValuePair)o1;
                ElementMetricValuePair elementMetricValuePair2 = (ElementMetricValuePair)o2;
                int compareValue = 0;
                if (elementMetricValuePair1.getValue() > elementMetricValuePair2.getValue()) {
                    compareValue = 1;
                }
                if (elementMetricValuePair1.getValue() < elementMetricValuePair2.getValue()) {
                    compareValue = -1;
                }
                return compareValue;
            }
        });
        
        // Get as much elements from the list as needed.
        List shortList = elementMetricValuePairsList.subList(0, Math.min(listLength, elementMetricValuePairsList.size()));
        // The result is a view backed by the caller's list, not a copy, and structural changes to
        // that list invalidate it. A listLength of zero gives an empty list, and a negative one
        // makes subList throw.
        return shortList;
    }
}
