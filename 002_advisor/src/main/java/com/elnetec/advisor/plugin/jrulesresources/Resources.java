package com.elnetec.advisor.plugin.jrulesresources;

import java.util.ListResourceBundle;

/**
 * Strings used by the JRules Plugin
 */
public class Resources extends ListResourceBundle {
	/**
	 * ListResourceBundle builds its key map from these rows, so every key must be a distinct
	 * String.
	 */
	public Object[][] getContents() {
		return itsContents;
	}
	
	/**
	 * Each row is a key/value pair. Numeric ids are strings, so "1" and "01" would be different
	 * keys. The LINE_ values start with a space, which is kept when the text is appended.
	 */
	static final Object[][] itsContents = {
			{"1", "xxx"},
			{"2", "xxx"},
			{"3", "xxx"},
			{"4", "xxx"},
			{"7", "xxx"},
			{"8", "xxx"},
			{"9", "xxx"},
			{"11", "xxx"},
			{"12", "xxx"},
			{"13", "xxx"},
			{"16", "xxx"},
			{"19", "xxx"},
			{"20", "xxx"},
			{"21", "xxx"},
			{"22", "xxx"},
			{"25", "xxx"},
			{"26", "xxx"},
			{"28", "xxx"},
			{"1001", "xxx"},
			{"1004", "xxx"},
			{"1007", "xxx"},
			{"1010", "xxx"},
			{"1011", "xxx"},
			{"1012", "xxx"},
			{"1013", "xxx"},
			{"1014", "xxx"},
			{"1015", "xxx"},
			{"1016", "xxx"},
			{"1017", "xxx"},
			{"1028", "xxx"},
			{"1034", "xxx"},
			{"1036", "xxx"},
			{"1037", "xxx"},
			{"1040", "xxx"},
			{"1046", "xxx"},
			{"1053", "xxx"},
			{"1064", "xxx"},
			{"1069", "xxx"},
			{"1076", "xxx"},
			{"1096", "xxx"},
			{"1097", "xxx"},
			{"1098", "xxx"},
			{"1099", "xxx"},
			{"1100", "xxx"},
			{"1101", "xxx"},
			{"1102", "xxx"},
			{"1103", "xxx"},
			{"1104", "xxx"},
			{"1105", "xxx"},
			{"1106", "xxx"},
			{"1107", "xxx"},
			{"1108", "xxx"},
			{"1109", "xxx"},
			{"1110", "xxx"},
			{"1111", "xxx"},
			{"1112", "xxx"},
			{"1113", "xxx"},
			{"1114", "xxx"},
			{"1115", "xxx"},
			{"1116", "xxx"},
			{"NOTE_2_2P", "xxx"},
			{"NOTE_28_2P", "xxx"},
			{"HIGH", "xxx"},
			{"MEDIUM", "xxx"},
			{"LOW", "xxx"},
			{"DESIGN", "xxx"},
			{"PERFORMANCE", "xxx"},
			{"CORRECT", "xxx"},
			{"LINE_AT_1P", " xxx"},
			{"LINE_UNKNOWN", " xxx"}
		};
}
