/*
 * Declares a metric that yields a double value for a model element.
 */
package com.elnetec.advisor.plugin.metrics.metrics;

import com.elnetec.advisor.model.core.Element;

public interface DoubleMetric extends Metric
{
	public double getValue(Element element);
}
