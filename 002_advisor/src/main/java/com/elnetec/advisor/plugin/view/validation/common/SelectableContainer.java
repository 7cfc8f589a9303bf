package com.elnetec.advisor.plugin.view.validation.common;

/**
 * A container that is notified when its tab is selected or unselected.
 */
public interface SelectableContainer {
    /**
     * Validation forwards this to whichever view is currently active.
     */
    void selectContainer();

    void unselectContainer();
}
