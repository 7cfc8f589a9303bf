package com.elnetec.advisor.plugin.view.validation.common;

/**
 * Navigation between the views of a validation container:
 * ValidationContainer
 *|--ValidationSummary
 *|--ValidationDetails
 *
 */
public interface ValidationNavigation {
    /**
     * true also rebuilds the summary content. false only switches to the summary view.
     */
    void showSummary(final boolean theUpdateSummary);

    void showDetails(final Object theReporter,
                     final int theDisplayBy,
                     final String theDetailsDescription);

    public boolean isSummaryActive();
}
