/*
 * Gets the locale built from the language and country options when the manager initializes
 * plugins.
 */
package com.elnetec.advisor.framework.plugability;

import java.util.Locale;

public interface LocalizedPlugin {
    void setLocale(Locale locale);
}
