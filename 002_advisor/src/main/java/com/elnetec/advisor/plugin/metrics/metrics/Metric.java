package com.elnetec.advisor.plugin.metrics.metrics;

/**
 * getName() is the label MetricsCommand prints before each value.
 */
public interface Metric
{

    /**
     * Returns a unique name or id for this metric.
     *
     */
    public String getName();

    /**
     * Returns a short description of what metric is doing.
     */
    public String getInfo();

}
