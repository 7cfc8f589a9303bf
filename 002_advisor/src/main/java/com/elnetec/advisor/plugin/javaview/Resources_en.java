/*
 * English bundle chosen by getBundle for English locales; it supplies the label and mnemonic
 * position read by MenuHelper.createLocalizedMenuItem.
 */
package com.elnetec.advisor.plugin.javaview;

import java.util.ListResourceBundle;

public class Resources_en extends ListResourceBundle
{

    final static Object[][] itsContents =
    {
		// 'New Code Model' menu
		{"newCodeModelMenu", "New Code Model..."},
		{"newCodeModelMenuMnemonicPosition", new Integer(4)},
    };

    public Object[][] getContents()
    {
        return itsContents;
    }

}
