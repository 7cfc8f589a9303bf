/*
 * Supplies the base key-to-text table that ResourceBundle lookup falls back to when a
 * locale-specific bundle of this family lacks a key. ListResourceBundle builds its lookup from
 * getContents, reading each row as a key followed by its value.
 */
package com.elnetec.advisor.plugin.view.popupMenu;

import java.util.ListResourceBundle;

/**
 * A ListResourceBundle for the PopupMenuFactory.
 */
public class Resources extends ListResourceBundle  {
    
    /**
     * Returns the bundle's contents.
     * @return bundle's contents.
     */
    public Object[][] getContents()
    {
        // Hands back the shared static array itself rather than a copy, so every call sees the
        // same rows.
        return itsContents;
    }
    
    /** The contents */
    static final Object[][] itsContents = {
    		{ "moveMenu", "xxx"}, 
    		{ "depViewMenu", "xxx"}, 
    		{ "deleteMenu", "xxx"},
 			{ "helpMenu", "xxx"},
 			{ "deleteMenu", "xxx"},
 			{ "invertMenu", "xxx"},
 			{ "renameMenu", "xxx"},
			{ "newPkgMenu", "xxx"},
 			{ "dependenciesMenu", "xxx"},
 			{ "viewSrcMenu", "xxx"},
			{ "metricViewMenu", "xxx"},
 			{ "usageViewMenu", "xxx"},
 			{ "helpMenu", "xxx"},
 			{ "renameToTitle", "xxx"},
 			{ "moveToTitle", "xxx"},
           {"", ""}
    };
}
