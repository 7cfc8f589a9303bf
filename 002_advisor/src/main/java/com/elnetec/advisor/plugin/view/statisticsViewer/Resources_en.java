/*
 * Maps the metrics viewer's keys to English labels for an English locale, with the base Resources
 * bundle as its parent. Values such as specificTitle and calculatingForStatus end in a space, so
 * any text joined onto them stays separated by that space.
 */
package com.elnetec.advisor.plugin.view.statisticsViewer;

import java.util.ListResourceBundle;

/**
 * A ListResourceBundle for the MetricsViewer.
 */
public class Resources_en extends ListResourceBundle  {
    
    /**
     * Returns the bundle's contents.
     * @return bundle's contents.
     */
    public Object[][] getContents()
    {
        // Returns the static table itself; each row is read as a key then its value when the
        // lookup is built.
        return itsContents;
    }
    
    /** The contents */
    static final Object[][] itsContents = {          
           { "basicTab", "Basic Metrics"}, 
           { "qualityTab", "Quality Metrics"}, 
           { "stabilityTab", "Stability Metrics"},
           { "specificTitle", "Metrics View for "},
           { "completeTitle", "Metrics View for Complete Model"},
           { "helpButton", "Help"},
           { "closeButton", "Close"},
           { "collapseClasesChkb", "Classes Collapsed"},
           { "filterExternalChkb", "External Elements"},
           { "calculatingForStatus", "Calculating metrics for "},
           { "nameColumnName", "Name"},
           { "nameColumnNameTtp", "Name: The qualified name of the package"},
           {"", ""}
    };
}
