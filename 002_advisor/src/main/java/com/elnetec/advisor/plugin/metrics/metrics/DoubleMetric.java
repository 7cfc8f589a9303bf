package com.elnetec.advisor.plugin.metrics.metrics;

import com.elnetec.advisor.model.core.Element;

/**
 * All DoubleMetrics should use this interface.
 */


public interface DoubleMetric extends Metric
{
    /**
     * MetricsCommand always passes false for flattening.
     */
    public double getValue(Element element, boolean flattening);
}
