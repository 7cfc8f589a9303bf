package com.elnetec.advisor.plugin.metrics.plugability;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.SourceLanguage;

import java.util.List;

/**
 * PlugIn interface for <code>MetricsPlugIn</code> enabling basic and quality metrics computing
 */
public interface MetricsPlugIn extends PlugIn{
    /**
     * Both lists are raw and depend on the given source language; their element types are not
     * fixed here.
     */
    List getBasicMetrics(SourceLanguage language);
    List getQualityMetrics(SourceLanguage language);
}
