/*
 * Gives English texts for the popup menu keys. ResourceBundle.getBundle picks this class for an
 * English locale and chains the base Resources class as its parent, so any key missing here is
 * looked up there. The removeDependency key exists only in this table, so it resolves only through
 * this bundle.
 */
package com.elnetec.advisor.plugin.view.popupMenu;

import java.util.ListResourceBundle;

/**
 * A ListResourceBundle for the PopupMenuFactory.
 */
public class Resources_en extends ListResourceBundle  {
    
    /**
     * Returns the bundle's contents.
     * @return bundle's contents.
     */
    public Object[][] getContents()
    {
        // Returns the static table itself; ListResourceBundle reads it when it first builds its
        // key lookup.
        return itsContents;
    }
    
    /** The contents */
    static final Object[][] itsContents = {
    		{ "moveMenu", "Move"}, 
    		{ "depViewMenu", "Dependency View"}, 
    		{ "deleteMenu", "Delete"},
 			{ "invertMenu", "Invert"},
 			{ "helpMenu", "Help"},
 			{ "renameMenu", "Rename"},
			{ "newPkgMenu", "New Package"},
 			{ "dependenciesMenu", "Dependencies"},
 			{ "viewSrcMenu", "View Source"},
			{ "metricViewMenu", "Metrics View"},
 			{ "usageViewMenu", "Usage View"},
 			{ "helpMenu", "Help"},
 			{ "renameToTitle", "Rename to"},
 			{ "moveToTitle", "Move to package"},
			{ "removeDependency", "Delete"},	
           {"", ""}
    };
}
