package com.elnetec.advisor.plugin.view.validation.codeValidation.common;

/**
 * Interface used to suppress a rule
 */
public interface RuleSuppressionHandler {
	/**
	 * Called with the id of the rule the user chose to suppress in the details panel.
	 */
	public void suppressRule(int ruleId);
}
