/*
 * Holds the English diagram view texts under the same keys as the default table, so a bundle
 * lookup for an English locale finds its texts here first.
 */
package com.elnetec.advisor.plugin.view.diagram;

import java.util.ListResourceBundle;

public class Resources_en extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return itsContents;
	}

	static final Object[][] itsContents = 
	{
		   {"qualityMetricMenuTitle", "Quality Principle"},	
	   {"collapseClassesChk", "Classes Collapsed"},
	   {"collapseClassesChkMnemonicPosition", new Integer(0)},
		{"dependencyWeightsChk", "Dependency Weights"},
		{"dependencyWeightsChkMnemonicPosition", new Integer(11)},
	{"fontSizeMenuTitle", "Font Size"},
	{"printMenuTitle", "Print..."},
	{"saveAsPngMenutitle", "Save as PNG..."},
	{"helpMenuTitle", "Help"},
	{"itsShowFixesChkBx", "Show Suggested Fixes"},
	{"itsShowFixesChkBxMnemonicPosition", new Integer(0)},
	{"", ""},

	};

}
