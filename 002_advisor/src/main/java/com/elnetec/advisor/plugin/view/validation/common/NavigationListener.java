package com.elnetec.advisor.plugin.view.validation.common;

/**
 * Generic interface to navigate within a set of tabs. This interface is the
 * API to manipulate the parent set of tabs.
 *
 */
public interface NavigationListener {
    /**
     * Set the label for the current tab.
     *
     * @param theTabText the new tab label
     */
    void setTabText(final String theTabText);
}
