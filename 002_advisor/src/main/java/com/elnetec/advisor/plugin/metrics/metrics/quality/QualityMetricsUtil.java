/*
 * Static helpers over lists of metrics. They average a metric's child scores into a parent score
 * and find the first metric with a given short or full name. They also list metric short names,
 * either as a list or joined with commas through StringUtil.concat.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.metrics.metrics.Metric;
import com.elnetec.advisor.util.basic.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QualityMetricsUtil 
{
	// Average of the children's qualities; 1.0 when there are no children.
	public static double getQualityAsParentFromChildren(QualityMetric metric, Element element, AnalysisOptions options, boolean filterInternal)
	{
		double qualityCompoundChildren = 0.0d;
		double quality = 1.0d;
		// filterInternal is passed both to getContained and to each child's scoring; children
		// scoring 0.5 and 1.0 give 0.75.
		List children = element.getContained(options.isCollapsed(),options.isFilterExternal(),filterInternal);
		for(int i=0;i<children.size();i++)
			qualityCompoundChildren += metric.getQualityAsChild((Element)children.get(i), element, filterInternal);
		if (children.size()>0)
			quality = qualityCompoundChildren / (double)children.size();
		return quality;
	}

	public static Metric getMetricWithName(List metricsArrayList, String metricName)
	{
		Metric metric = null;
		Iterator metricsIter = metricsArrayList.iterator();
		// The loop stops at the first match, so with duplicate names the earlier entry wins; the
		// result is null if none matches.
		while(metricsIter.hasNext() && metric == null)
		{
			Metric m = (Metric)metricsIter.next();
			if (m.getName().equals(metricName))
				metric = m;
		}
		return metric;
	}
	public static QualityMetric getMetricWithFullName(List metricsArrayList, String metricFullName)
	{
		QualityMetric metric = null;
		Iterator metricsIter = metricsArrayList.iterator();
		while(metricsIter.hasNext() && metric == null)
		{
			// Every entry must be a QualityMetric, not just a Metric, or the cast throws.
			QualityMetric m = (QualityMetric)metricsIter.next();
			if (m.getFullName().equals(metricFullName))
				metric = m;
		}
		return metric;
	}

	public static String getMetricsAsString(List metrics)
	{
		List metricNames = getMetricsAsStringArrayList(metrics);
		String commaSepMetrics = "";
		for(int i=0;i<metricNames.size();i++)
			commaSepMetrics = StringUtil.concat(commaSepMetrics, (String) metricNames.get(i), ',');
		return commaSepMetrics;
	}
	public static List getMetricsAsStringArrayList(List metrics)
	{
		List ret = new ArrayList();
		for(int i=0;i<metrics.size();i++)
			ret.add(((Metric)metrics.get(i)).getName());
		return ret;
	}
}
