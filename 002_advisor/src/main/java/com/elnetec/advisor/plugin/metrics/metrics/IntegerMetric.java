package com.elnetec.advisor.plugin.metrics.metrics;

import com.elnetec.advisor.model.core.Element;

/**
 *
 * All IntegerMetrics should use this interface.
 */


public interface IntegerMetric extends Metric
{
    /**
     * MetricsCommand widens the result to double and prints it without decimals.
     */
    public int getValue(Element element);
}
