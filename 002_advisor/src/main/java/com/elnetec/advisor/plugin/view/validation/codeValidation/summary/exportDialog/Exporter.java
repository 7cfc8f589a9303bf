package com.elnetec.advisor.plugin.view.validation.codeValidation.summary.exportDialog;

/**
 * Supplies the rule validation result to the export dialog.
 */
public interface Exporter {
    /** The XML generated represents the whole RuleViolation tree */
    String generateXMLRuleValidation();

    /**
     * HTML format
     * 
     * @param sorted -
     *            whether the rules are sorted
     */
    String generateHTMLSummary(boolean sorted);
}
