/*
 * English resource bundle for the message keys. In JarError and PathNotExist, {0} marks where one
 * argument is inserted when the message is formatted.
 */
package com.elnetec.advisor.plugin.bytecode;

import java.util.ListResourceBundle;

public class Resources_en extends ListResourceBundle {

	public Object[][] getContents() {
		return itsContents;
	}
	
	static final Object[][] itsContents = {
		// LOCALIZE THIS
		{"IgnoreDupClass"	, "Ignoring duplicate class definition"},
		{"JarError"			, "JAR error: {0}"},
		{"JavaFiles"		, "The class file parser cannot scan java source files"},
		{"UnknownFiletype"	, "Unknown filetype"},
		{"PathNotExist"		, "Path does not exist: {0}"}
		// END OF CONTENTS
	};

}
