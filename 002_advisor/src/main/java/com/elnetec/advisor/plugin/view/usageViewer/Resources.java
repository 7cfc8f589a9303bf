/*
 * Base resource bundle for the usage viewer's tab titles, checkbox labels and window title, used
 * when no locale-specific bundle matches a key.
 */
package com.elnetec.advisor.plugin.view.usageViewer;

import java.util.ListResourceBundle;

/*
 * Fallback resources with placeholder texts.
 */
public class Resources extends ListResourceBundle
	{
	public Object[][] getContents()
		{
		return itsContents;
		}

	static final Object[][] itsContents =
		{
			    	{ "usedByTab", "xxx" },
		{ "usesFromTab", "xxx" },
		{ "filterDependenciesChkb", "xxx" },
		{ "otherFilterChkb", "xxx" },
		{ "viewTitle", "xxx" },
		{ "filterDisableChkb", "xxx" },
		{ "", "" }, };
	}
