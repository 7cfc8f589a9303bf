/*
 * Static helpers for quality metrics: a parent score computed as the mean of child scores, lookups
 * of a metric in an untyped list by short or full name, and joining metric names into one string.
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
	/**
	 * Averages getQualityAsChild over the children given by options.getElementContained: child
	 * scores of 1.0, 0.5 and 0.0 give 0.5, and no children gives 1.0.
	 */
	public static double getQualityAsParentFromChildren(QualityMetric metric, Element element, AnalysisOptions options) {
		double sum = 0.0;
		double value = 1.0;
		List contained = options.getElementContained(element);

		for (int i = 0; i < contained.size(); i++) {
			sum += metric.getQualityAsChild((Element) contained.get(i));
		}
		if (contained.size() > 0)
			value = sum / contained.size();
		return value;
	}

	public static Metric getMetricWithName(ArrayList metrics, String name) {
		Metric theOne = null;
		// The loop stops at the first match, so with duplicate names the earliest metric wins; no
		// match returns null.
		for (Iterator i = metrics.iterator(); i.hasNext() && theOne == null;) {
			Metric metric = (Metric) i.next();
			if (metric.getName().equals(name))
				theOne = metric;
		}
		return theOne;
	}
	
	public static QualityMetric getMetricWithFullName(ArrayList metrics, String name) {
		QualityMetric theOne = null;
		for (Iterator i = metrics.iterator(); i.hasNext() && theOne == null;) {
			// Each entry visited is cast to QualityMetric, so reaching an entry that is only a
			// Metric throws ClassCastException.
			QualityMetric metric = (QualityMetric) i.next();
			if (metric.getFullName().equals(name))
				theOne = metric;
		}
		return theOne;
	}
	
	public static String getMetricsAsString(ArrayList metrics) {
		ArrayList names = getMetricsAsStringArrayList(metrics);
		String list = "";
		for (int i = 0; i < names.size(); ++i)
			list = StringUtil.concat(list, (String) names.get(i), ',');
		return list;
	}

	public static ArrayList getMetricsAsStringArrayList(ArrayList metrics) {
		ArrayList names = new ArrayList();
		for (int i = 0; i < metrics.size(); ++i)
			names.add(((Metric) metrics.get(i)).getName());
		return names;
	}
}
