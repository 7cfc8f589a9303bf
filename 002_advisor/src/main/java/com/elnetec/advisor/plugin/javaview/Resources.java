/*
 * Base bundle that ResourceBundle.getBundle falls back to when no locale-specific class matches;
 * it defines the same two keys as Resources_en.
 */
package com.elnetec.advisor.plugin.javaview;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle
{

    final static Object[][] itsContents =
    {
		// 'New Code Model' menu
		{"newCodeModelMenu", "xxx"},
		{"newCodeModelMenuMnemonicPosition", new Integer(0)},
    };

    public Object[][] getContents()
    {
        return itsContents;
    }

}
