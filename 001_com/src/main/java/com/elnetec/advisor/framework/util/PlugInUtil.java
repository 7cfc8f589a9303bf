/*
 * Looks up the active language plug-in and the active source-code-control plug-in through a
 * broker. Each lookup passes the interface's Class object to the broker. That Class is loaded by
 * name on first use and cached in a static field, so later calls skip the lookup by name.
 */
package com.elnetec.advisor.framework.util;

import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn;


public class PlugInUtil {
	
	static Class languagePlugInClass;
	static Class sourceCodeControlPlugInClass;
	
	public static LanguagePlugIn getCurrentLanguagePlugIn(PlugIn.PlugInBroker broker)
	{
		return (LanguagePlugIn)broker.getPlugIn((languagePlugInClass == null ) ? (languagePlugInClass = loadClass("com.elnetec.advisor.framework.plugability.LanguagePlugIn")) : languagePlugInClass);
	}
	
	public static SourceCodeControlPlugIn getCurrentSourceCodeControlPlugIn(PlugIn.PlugInBroker broker)
	{
	    return (SourceCodeControlPlugIn)broker.getPlugIn((sourceCodeControlPlugInClass == null) ? (sourceCodeControlPlugInClass = loadClass("com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn")) : sourceCodeControlPlugInClass);
	}
	
	/**
	 * Turns a checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the
	 * getters need no throws clause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exp) {
			throw new NoClassDefFoundError(exp.getMessage());
		}
	}
}
