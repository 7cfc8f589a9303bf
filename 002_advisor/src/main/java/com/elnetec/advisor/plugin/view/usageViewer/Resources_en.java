/*
 * English resource bundle for the usage viewer, with the same keys as the base bundle; the
 * viewTitle text ends in a space because the element's display name is appended to it.
 */
package com.elnetec.advisor.plugin.view.usageViewer;

import java.util.ListResourceBundle;

public class Resources_en extends ListResourceBundle
	{
	public Object[][] getContents()
		{
		return itsContents;
		}

	static final Object[][] itsContents =
		{
			    	{ "usedByTab", "Used by" },
		{ "usesFromTab", "Uses from" },
		{ "filterDependenciesChkb", "Filter dependencies from/to contained elements" },
		{ "otherFilterChkb", "Other filter" },
		{ "viewTitle", "Usage View for " },
		{ "filterDisableChkb", "Filter" },
		// end of resources
		{ "", "" }, };
	}
