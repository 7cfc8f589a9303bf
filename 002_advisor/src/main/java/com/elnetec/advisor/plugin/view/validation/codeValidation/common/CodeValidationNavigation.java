package com.elnetec.advisor.plugin.view.validation.codeValidation.common;

import com.elnetec.advisor.plugin.view.validation.common.ValidationNavigation;

/**
 * Interface used to navigate from a summary, detail, and occurrence related
 * to code validation.
 */
public interface CodeValidationNavigation extends ValidationNavigation {
	/** Show outline who parent is the ruleSource and has child the rule id */
	public static final int kDisplayByClassOutline = 1;
	/** Show outline who parent is the rule id and has child the ruleSource */
	public static final int kDisplayByRuleOutline = 2;
	/** Show outline who parent is the severity and has child the ruleSource */
	public static final int kDisplayBySeverityOutlineAll = 3;
	/** Show outline who parent is the validation rule category */
	public static final int kDisplayByCategoryOutline = 4;
}
