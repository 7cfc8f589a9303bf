package com.elnetec.advisor.plugin.view.validation.codeValidation.summary.ruleFilterDialog;

/**
 * interface for listening to rule active/inactive status being modified.
 */
public interface RuleChangedListener {
    /**
     * Called after the user toggles a single rule's active flag.
     */
    public void ruleChanged();
}
