/*
 * Default dependency panel resources, with button labels, four column headers, a total pattern and
 * a highlight color; ResourceBundle lookup falls back to this base bundle when no locale-specific
 * bundle such as Resources_en matches.
 */
package com.elnetec.advisor.plugin.view.dependencyPanel;

import java.awt.Color;
import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
    public Object [][] getContents() {
        return itsContents;
    }
    
    /** Column header names */  
    static final String [] kColumnNames = {
        "xxx",
        "xxx",
        "xxx",
        "xxx"
    };
    
    /** source line highlight color */
    private static final Color kSourceHighlightColor = new Color(255, 255, 153);
    
    /** the contents */
    static final Object [][] itsContents = new Object[][]{
        
        { "totalDependenciesPtrn", "xxx: {0}" },
        { "ViewSourceButton", "xxx" },
        { "HelpButton", "xxx" },
        { "CloseButton", "xxx" },
        { "columnNames", kColumnNames},
        { "sourceHighlightColor", kSourceHighlightColor},
        
    };
}
