package com.elnetec.advisor.plugin.view.validation.common;

/**
 * A panel that is notified when it is selected or unselected.
 */
public interface TabSelectablePanel {
    /**
     * Validation calls this on the active summary or details view.
     */
    void select();

    void unselect();
}
