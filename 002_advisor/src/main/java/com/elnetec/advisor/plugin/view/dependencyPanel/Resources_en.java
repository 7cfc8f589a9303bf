/*
 * English dependency panel resources under the same keys as the base bundle: three button labels,
 * four column headers, a highlight color, and an HTML total pattern with one positional argument.
 */
package com.elnetec.advisor.plugin.view.dependencyPanel;

import java.awt.Color;
import java.util.ListResourceBundle;

public class Resources_en extends ListResourceBundle {
    public Object [][] getContents() {
        return itsContents;
    }
    
    /** Column header names */  
    static final String [] kColumnNames = {
        "From",
        "To",
        "Dependency Type",
        "Line"
    };
    
    /** source line highlight color */
    private static final Color kSourceHighlightColor = new Color(255, 255, 153);
    
    /** the contents */
    static final Object [][] itsContents = new Object[][]{
        
        { "totalDependenciesPtrn", "<html><b>Total</b>: {0}</html>" },
        { "ViewSourceButton", "View source" },
        { "HelpButton", "Help" },
        { "CloseButton", "Close" },
        { "columnNames", kColumnNames},
        { "sourceHighlightColor", kSourceHighlightColor},
        
    };
}
