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
     * @param generateHyperlinks -
     *            whether hyperlinks are generated
     */
    String generateHTMLSummary(boolean generateHyperlinks);
}
