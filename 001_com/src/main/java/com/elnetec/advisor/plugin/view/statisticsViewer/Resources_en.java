/*
 * Supplies the English texts for the metrics view (tab titles, window titles, buttons, checkboxes,
 * status message and the name column header), which ListResourceBundle looks up by key.
 */
package com.elnetec.advisor.plugin.view.statisticsViewer;

import java.util.ListResourceBundle;

public class Resources_en extends ListResourceBundle {        

    public Object[][] getContents() {
        return itsContents;
    }
    
    /**
     * Each row pairs a lookup key with its displayed text; specificTitle and calculatingForStatus
     * end in a space, so text joined after them stays separated.
     */
    static final Object[][] itsContents = { 

		{"basicTab", "Basic Metrics"},
		{"qualityTab", "Quality Metrics"},
		{"stabilityTab", "Stability Metrics"},
		{"specificTitle", "Metrics View for "},
		{"completeTitle", "Metrics View for Complete Model"},
		{"helpButton", "Help"},
		{"closeButton", "Close"},
		{"collapseClasesChkb", "Collapse classes"},		
		{"filterExternalChkb", "Filter external"},
		{"calculatingForStatus", "Calculating metrics for "},
		{"nameColumnName", "Name"},
		{"nameColumnNameTtp", "Name: The qualified name of the package"},

        {"", ""}        // Dummy entry
                                    };
}
