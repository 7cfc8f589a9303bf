/*
 * Fetches the current language plugin and the current source-code-control plugin from a broker by
 * passing those interface classes, which the manager answers with its current selections, not the
 * first loaded match. The Class objects are looked up once and cached in static fields, and a
 * missing class becomes a NoClassDefFoundError.
 */
package com.elnetec.advisor.framework.plugability;

public class PlugInUtil {
    public static LanguagePlugIn getCurrentLanguagePlugIn(PlugIn.PlugInBroker plugInBroker) {
        return (LanguagePlugIn) plugInBroker.getPlugIn(languagePlugInClass != null ? languagePlugInClass : (languagePlugInClass = classForName("com.elnetec.advisor.framework.plugability.LanguagePlugIn")));
    }

    public static SourceCodeControlPlugIn getCurrentSourceCodeControlPlugIn(PlugIn.PlugInBroker plugInBroker){
        return (SourceCodeControlPlugIn) plugInBroker.getPlugIn(sourceCodeControlPlugInClass != null ? sourceCodeControlPlugInClass : (sourceCodeControlPlugInClass = classForName("com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn")));
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class languagePlugInClass;
    static Class sourceCodeControlPlugInClass;
}
