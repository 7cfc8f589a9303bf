package com.elnetec.advisor.plugin.jrulesresources;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Provide an interface to resources.
 * 
 */
public class JRulesResourceClass {
	
    /**
     * Only the language from the "user.language" property is used, with no country. The bundle
     * loads when the class is initialised.
     */
    private static Locale locale = new Locale(System.getProperty("user.language"));

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("com.elnetec.advisor.plugin.jrulesresources.Resources", locale);
    
    
    /**
     * Set the locale
     * 
     * @param _locale the Locale object describing the resources
     *        which are being set to use
     */
    public static void setLocale(Locale _locale) {
        locale = _locale;
        // The locale is static, so the change affects every later lookup by all callers.
        resourceBundle = ResourceBundle.getBundle("com.elnetec.advisor.plugin.jrulesresources.Resources", locale);
    }
    
    /**
     * Get a resource by its internal ID (NOT the string value).
     * 
     * @param _id unique identifier of the resource to retrieve.
     * @return the string value of the resource requested.
     */
    public static String getResourceById(String _id) {
        // ResourceBundle.getString throws MissingResourceException when the key is unknown.
        return resourceBundle.getString(_id);
    }
    
    /**
     * Format a string which has 0 parameters.
     * 
     * @param _id ID (key) of the string to retrieve
     * @return string value
     */
    public static String formatMessage_0P(String _id) {
        // No MessageFormat pass happens here, so braces and single quotes come back exactly as
        // stored.
        return getResourceById(_id);
    }
    
    /**
     * Format a string including 1 parameter.
     * 
     * @param _id ID (key) of the string definition to retrieve
     * @param _p1 the first string parameter
     * @return the formatted string value
     */
    public static String formatMessage_1P(String _id, String _p1) {
        Object[] arguments = new Object[] {_p1};
        // In the resource text, {0} receives _p1, and a literal apostrophe must be written as two.
        // For example, "at {0}" with "12" gives "at 12".
        return MessageFormat.format(getResourceById(_id), arguments);
    }
    
    /**
     * Format a string including 2 parameters.
     * 
     * @param _id ID (key) of the string definition to retrieve
     * @param _p1 the first string parameter
     * @param _p2 the second string parameter
     * @return the formatted string value
     */
    public static String formatMessage_2P(String _id, String _p1, String _p2) {
        Object[] arguments = new Object[] {_p1, _p2};
        return MessageFormat.format(getResourceById(_id), arguments);
    }
    
    /**
     * Format a string including 3 parameters.
     * 
     * @param _id ID (key) of the string definition to retrieve
     * @param _p1 the first string parameter
     * @param _p2 the second string parameter
     * @param _p3 the third string parameter
     * @return the formatted string value
     */
    public static String formatMessage_3P(String _id, String _p1, String _p2, String _p3) {
        Object[] arguments = new Object[] {_p1, _p2, _p3};
        return MessageFormat.format(getResourceById(_id), arguments);
    }
    
    /**
     * Format a string including 4 parameters.
     * 
     * @param _id ID (key) of the string definition to retrieve
     * @param _p1 the first string parameter
     * @param _p2 the second string parameter
     * @param _p3 the third string parameter
     * @param _p4 the fourth string parameter
     * @return the formatted string value
     */
    public static String formatMessage_4P(String _id, String _p1, String _p2, String _p3, String _p4) {
        Object[] arguments = new Object[] {_p1, _p2, _p3, _p4};
        return MessageFormat.format(getResourceById(_id), arguments);
    }
    
    /**
     * Format a string including 5 parameters.
     * 
     * @param _id ID (key) of the string definition to retrieve
     * @param _p1 the first string parameter
     * @param _p2 the second string parameter
     * @param _p3 the third string parameter
     * @param _p4 the fourth string parameter
     * @param _p5 the fifth string parameter
     * @return the formatted string value
     */
    public static String formatMessage_5P(String _id, String _p1, String _p2, String _p3, String _p4, String _p5) {
        Object[] arguments = new Object[] {_p1, _p2, _p3, _p4, _p5};
        return MessageFormat.format(getResourceById(_id), arguments);
    }


}
