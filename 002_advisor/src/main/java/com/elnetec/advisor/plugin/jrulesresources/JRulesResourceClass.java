/*
 * Looks up localized strings in the Resources bundle and fills their placeholders with
 * MessageFormat. The locale and bundle are held in static fields shared by every caller. A static
 * block loads them from the user.language system property, and setLocale can replace them later.
 * Every formatMessage variant reads whichever bundle is current at the time of the call.
 */
package com.elnetec.advisor.plugin.jrulesresources;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/** A class used for accessing resource strings. */
public class JRulesResourceClass {
	private JRulesResourceClass() {
	}
	
	private static Locale itsLocale;
	private static ResourceBundle itsResourceBundle;

	static {
		// The locale carries only a language, taken from the JVM's user.language property. If no
		// matching bundle exists, class initialization fails with a MissingResourceException.
		itsLocale = new Locale(System.getProperty("user.language"));
		itsResourceBundle = ResourceBundle.getBundle("com.elnetec.advisor.plugin.jrulesresources.Resources", itsLocale);
	}
	
	/**
	 * Both fields are replaced together, so lookups that follow use the bundle for the new locale.
	 */
	public static void setLocale(Locale _locale) {
		itsLocale = _locale;
		itsResourceBundle = ResourceBundle.getBundle("com.elnetec.advisor.plugin.jrulesresources.Resources", itsLocale);
	}

	public static String getResourceById(String _id) {
		// An id that is not in the bundle throws MissingResourceException.
		return itsResourceBundle.getString(_id);
	}
	
	public static String formatMessage_0P(String _id) {
		return getResourceById(_id);
	}
	
	public static String formatMessage_1P(String _id, String _p1) {
		// Parameters fill placeholders {0} to {n-1} in order. For example, the pattern "File {0}
		// in {1}" with "a.java" and "src" gives "File a.java in src". MessageFormat also treats
		// single quotes in the pattern as escapes.
		final Object[] arguments = {_p1};
		return (MessageFormat.format(getResourceById(_id), arguments));
	}
	
	public static String formatMessage_2P(String _id, String _p1, String _p2) {
		final Object[] arguments = {_p1, _p2};
		return (MessageFormat.format(getResourceById(_id), arguments));
	}

	public static String formatMessage_3P(String _id, String _p1, String _p2, String _p3) {
		final Object[] arguments = {_p1, _p2, _p3};
		return (MessageFormat.format(getResourceById(_id), arguments));
	}
	
	public static String formatMessage_4P(String _id, String _p1, String _p2, String _p3, String _p4) {
		final Object[] arguments = {_p1, _p2, _p3, _p4};
		return (MessageFormat.format(getResourceById(_id), arguments));
	}
	
	public static String formatMessage_5P(String _id, String _p1, String _p2, String _p3, String _p4, String _p5) {
		final Object[] arguments = {_p1, _p2, _p3, _p4, _p5};
		return (MessageFormat.format(getResourceById(_id), arguments));
	}
}
