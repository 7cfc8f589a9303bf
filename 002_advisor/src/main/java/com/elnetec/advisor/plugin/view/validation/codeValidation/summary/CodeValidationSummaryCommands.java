/*
 * Single-character codes placed first in the href of summary hyperlinks;
 * CodeValidationSummary.hyperlinkUpdate compares the first character with these to pick the
 * details outline and severity level.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation.summary;

/**
 * Collection of hyperlink commands for Code Validation Summary View.
 */

public class CodeValidationSummaryCommands {
    public static final char kCommandHighSeverityRules = '1';
    public static final char kCommandClassesWithMostViolations = '2';
    public static final char kCommandViolationsBySeverityAll = '3';
	public static final char kCommandViolationsBySeverityHigh = '4';
	public static final char kCommandViolationsBySeverityMedium = '5';
	public static final char kCommandViolationsBySeverityLow = '6';

    private CodeValidationSummaryCommands() {}
}
