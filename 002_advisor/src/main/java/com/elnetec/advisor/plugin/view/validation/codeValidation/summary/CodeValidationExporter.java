/*
 * Builds exportable reports of code-validation results from the rule reporter of a rules plug-in,
 * which is looked up through the plug-in broker. There are two reports: an XML document of
 * violations and an HTML summary page. The plug-in Class is resolved by name on first use and
 * cached in a static field shared by all instances. Both paths read graph colours from the
 * resource bundle and hand the text building to ValidationGenerator. The HTML path runs the rules
 * first, so the totals it checks come from that run.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation.summary;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RulesPlugIn;
import com.elnetec.advisor.plugin.view.validation.codeValidation.summary.exportDialog.Exporter;
import com.elnetec.advisor.util.gui.SummaryColors;

import java.awt.Color;
import java.util.ResourceBundle;

public class CodeValidationExporter implements Exporter {
    
    public CodeValidationExporter(PlugIn.PlugInBroker thePlugInBroker, ResourceBundle theResource) {
        itsPlugInBroker = thePlugInBroker;
        itsResource = theResource;
    }
    
    /**
     * @return an XML string containing information on the violations
     */
    public String generateXMLRuleValidation() {

        // Get the reporter.
        RulesPlugIn jrules = (RulesPlugIn)itsPlugInBroker.getPlugIn(jRulesPlugInClass == null ? (jRulesPlugInClass = classForName("com.elnetec.advisor.plugin.jrules.JRulesPlugIn")) : jRulesPlugInClass);
        RuleReporter ruleReporter = jrules.getRuleReporter();

        String[] graphColors = itsResource.getStringArray("graphColors");
        String graphBackgroundColor = itsResource.getString("graphBackgroundColor");
        Color c = (Color) itsResource.getObject("summaryFillBackgroundColor");
        // Formats the bundle colour as six lowercase hex digits with no leading #; for example,
        // red 255, green 128 and blue 0 gives "ff8000".
        String graphScaleBkgColor = String.format("%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
        SummaryColors allColors = new SummaryColors(graphColors, graphBackgroundColor, graphScaleBkgColor);

        StringBuffer myXML = new StringBuffer(50 * 1024); // just a guess for initial size: 50K
        // ValidationGenerator appends the XML straight into myXML.
        ValidationGenerator.generateXMLViolations(itsResource, ruleReporter, myXML, allColors);

        return myXML.toString();
    }

    /**
     * Compute a summary of the Code Validation results.
     * @param generateHyperlinks Whether hyperlinks should be generated in the summary.
     * @return an HTML version of the summary of the Code Validation results
     */
    public String generateHTMLSummary(boolean generateHyperlinks) {
        // Get the reporter.
        RulesPlugIn jrules = (RulesPlugIn)itsPlugInBroker.getPlugIn(jRulesPlugInClass == null ? (jRulesPlugInClass = classForName("com.elnetec.advisor.plugin.jrules.JRulesPlugIn")) : jRulesPlugInClass);
        // A missing plug-in is logged to stderr and signalled by a null result, and so is a
        // missing reporter.
        if (jrules == null) {
            System.err.println("CodeValidationExporter .generateHTMLSummary: internal error: no rules plugin");
            return null;
        }
        RuleReporter ruleReporter = jrules.getRuleReporter();
        if (ruleReporter == null) return null;
        return generateHTMLSummaryFromReporter(ruleReporter, generateHyperlinks);
    }

    private String generateHTMLSummaryFromReporter(RuleReporter ruleReporter, boolean generateHyperlinks) {

        RulesPlugIn jrules;
        jrules = (RulesPlugIn)itsPlugInBroker.getPlugIn(jRulesPlugInClass == null ? (jRulesPlugInClass = classForName("com.elnetec.advisor.plugin.jrules.JRulesPlugIn")) : jRulesPlugInClass);

        // The rules run before the severity totals are read below.
        jrules.runRules(null);

        String[] graphColors = itsResource.getStringArray("graphColors");
        String graphBackgroundColor = itsResource.getString("graphBackgroundColor");
        Color c = (Color) itsResource.getObject("summaryFillBackgroundColor");
        String graphScaleBkgColor = String.format("%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
        SummaryColors allColors = new SummaryColors(graphColors, graphBackgroundColor, graphScaleBkgColor);

        StringBuffer buffer = new StringBuffer(3 * 4 * 1024); // just a guess for initial size: 12K

        buffer.append("<html><head>");
        // The bundle's style block goes into head, so both the generated summary and the
        // no-violations message are styled by it.
        buffer.append(itsResource.getString("summaryStyle"));
        buffer.append("</head><body>");

        int lowViol = ruleReporter.getLowViolationTotal();
        int medViol = ruleReporter.getMediumViolationTotal();
        int hiViol = ruleReporter.getHighViolationTotal();
        // The three severity totals are summed; zero means a short message replaces the whole
        // generated summary.
        int totalVio = lowViol + medViol + hiViol;
        if ( totalVio == 0) {
            buffer.append("<p><p><p>");
            buffer.append(itsResource.getString("noViolations"));
        }
        else
            ValidationGenerator.generateHTMLSummary(itsResource, ruleReporter, buffer, allColors, generateHyperlinks);
        buffer.append("</body></html>");

        return buffer.toString();
    }

//------------------------------------------------------------------------------
// Instance variables
//------------------------------------------------------------------------------

    private final PlugIn.PlugInBroker itsPlugInBroker;

    private final ResourceBundle itsResource;

    /**
     * Set lazily by the first method that needs the plug-in class and reused after that; it is
     * static and package-private, so every instance shares it.
     */
    static Class jRulesPlugInClass;
    //----------------------------------------------------------------------------

    //-- Translate error thrown by reflection into runtime error.
   //----------------------------------------------------------------------------
   static Class classForName(String className)
   {
       // ClassNotFoundException is checked; rethrowing it as NoClassDefFoundError, an Error, lets
       // the lookup sit inside expressions without try/catch.
       try {
           return Class.forName(className);
       }
       catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
   }
    
}
