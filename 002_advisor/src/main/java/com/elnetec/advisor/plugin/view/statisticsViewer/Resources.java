/*
 * Holds the base key-to-text table for the metrics viewer; getBundle falls back to it for any key
 * the locale's own bundle lacks. For example, calculatingStatus is defined here but not in
 * Resources_en, so an English lookup of that key reaches this table.
 */
package com.elnetec.advisor.plugin.view.statisticsViewer;

import java.util.ListResourceBundle;

/**
 * A ListResourceBundle for the StatisticsViewer.
 */
public class Resources extends ListResourceBundle  {
    
    /**
     * Returns the bundle's contents.
     * @return bundle's contents.
     */
    public Object[][] getContents()
    {
        // Returns the shared static array directly, with no copy made per call.
        return itsContents;
    }
    
    /** The contents */
    static final Object[][] itsContents = {          
           { "basicTab", "xxx"}, 
           { "qualityTab", "xxx"}, 
           { "stabilityTab", "xxx"},
           { "specificTitle", "xxx"},
           { "completeTitle", "xxx"},
           { "helpButton", "xxx"},
           { "closeButton", "xxx"},
           { "collapseClasesChkb", "xxx"},
           { "filterExternalChkb", "xxx"},
           { "calculatingForStatus", "xxx"},
           { "calculatingStatus", "xxx"},
           { "nameColumnName", "xxx"},
           { "nameColumnNameTtp", "xxx"},
           {"", ""}
    };
}
