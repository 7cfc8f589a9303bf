/*
 * Default resource bundle holding placeholder text for each message key. Resources_en supplies the
 * English text for the same five keys.
 */
package com.elnetec.advisor.plugin.bytecode;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {

	public Object[][] getContents() {
		return Resources.itsContents;
	}
	
	static final Object[][] itsContents = {
		// LOCALIZE THIS
		{"IgnoreDupClass"	, "xxx"},
		{"JarError"			, "xxx"},
		{"JavaFiles"		, "xxx"},
		{"UnknownFiletype"	, "xxx"},
		{"PathNotExist"		, "xxx"}
		// END OF CONTENTS
	};

}
