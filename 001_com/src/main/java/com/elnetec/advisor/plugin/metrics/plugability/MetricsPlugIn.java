package com.elnetec.advisor.plugin.metrics.plugability;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.SourceLanguage;

import java.util.ArrayList;

/**
 * PlugIns which help Advisor calculate Metrics implement this interface.
 */
public interface MetricsPlugIn extends PlugIn {

    /**
     * Returns a list containing all the basic Metrics for the plugin. 
     * @return A list containing all the basic Metrics 
     * @param language The SourceLanguage for which the basic metrics should be returned.
     */
    public ArrayList getBasicMetrics(SourceLanguage language);
    
    /**
     * Returns a list containing all the quality Metrics for the plugin.
     * @return A list containing all the quality Metrics 
     * @param language The SourceLanguage for which the quality metrics should be returned.
     */
    public ArrayList getQualityMetrics(SourceLanguage language);
}
