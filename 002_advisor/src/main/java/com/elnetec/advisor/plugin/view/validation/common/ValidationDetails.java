package com.elnetec.advisor.plugin.view.validation.common;

/**
 * Container for the validation details.
 *
 */
public abstract class ValidationDetails extends ValidationPanel {
    /**
     * Return the details view to the state it has when the summary is shown.
     */
    public abstract void forceReturnToSummary();

    public ValidationDetails(final ValidationNavigation theNavigationManager) {
        super(theNavigationManager);
    }

    /**
     * Validation.showDetails calls this with its arguments unchanged, before the details card is
     * made visible.
     */
    public abstract void implementShowDetails(final Object theReporter,
                                              final int theDisplayBy,
                                              final String theAdditionalIdentifier);
}
