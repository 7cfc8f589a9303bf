/*
 * Supplies the default diagram view texts as a ListResourceBundle whose getContents returns one
 * static key/value table; each key ending in MnemonicPosition pairs an Integer with the text key
 * it extends, here all at position 0.
 */
package com.elnetec.advisor.plugin.view.diagram;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return itsContents;
	}

	static final Object[][] itsContents = 
	{
	   {"qualityMetricMenuTitle", "xxx"},
	   {"collapseClassesChk", "xxx"},
	   {"collapseClassesChkMnemonicPosition", new Integer(0)},
	   {"dependencyWeightsChk", "xxx"},
	   {"dependencyWeightsChkMnemonicPosition", new Integer(0)},
	   {"fontSizeMenuTitle", "Font Size"},
	   {"printMenuTitle", "xxx"},
	   {"saveAsPngMenutitle", "xxx"},
	   {"helpMenuTitle", "xxx"},
	   {"itsShowFixesChkBx", "xxx"},	
	   {"itsShowFixesChkBxMnemonicPosition", new Integer(0)},		
	   {"", ""},

	};

}
