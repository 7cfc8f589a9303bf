/*
 * English code-validation bundle, found by ResourceBundle.getBundle for an English locale with
 * Resources as its parent. Any key defined here overrides the parent, and a key missing here is
 * read from Resources. Values mix plain text, HTML fragments, CSS style blocks, string arrays and
 * Color objects, and each key keeps the same value type as in Resources so one caller's accessor
 * works for both.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation;

import java.awt.Color;
import java.util.ListResourceBundle;

public class Resources_en extends ListResourceBundle
{
	/**
	 * Hands back the static table; the bundle copies it into its lookup map on first access.
	 */
	public Object[][] getContents() 
	{
		return itsContents;
	}

	/**
	 * Five hex colour strings; the first, fourth and fifth are the same value.
	 */
	private static final String[] kGraphColors = {"DE3E3E", "FFCC33", "F0F055", "DE3E3E", "DE3E3E", };
	private static final String kGraphBackgroundColor = "F5F0EB";

	/**
	 * Same RGB as kOutlineBackgroundColor, but built as a separate object.
	 */
	private static final Color kSummaryFillBkgColor = new Color(255, 250, 245); 
		
	private static final Color kSummaryTitleFillBkgColor = new Color(235, 225, 215); 

	private static final Color kOutlineBackgroundColor = new Color(255, 250, 245); 

	/**
	 * Header and grid use the same RGB, kept as two constants so either can change alone.
	 */
	private static final Color kTableHeaderBackgroundColor = new Color(235, 225, 215); 
	private static final Color kTableGridColor = new Color(235, 225, 215); 
	private static final Color kTableRowSelectionBackgroundColor = new Color(230, 230, 230); 
	
	private static final Color kSourceHighlightColor = new Color(238, 136, 136); 
	
	private static final String[] kGroupByChoices = {"Class", "Rule", "Severity", "Category"};

	/**
	 * Six column names here against four in the parent; a view that sizes its table from this
	 * array gets six columns under this locale.
	 */
	private static final String[] kViolationTableColumnNames = {"Class", "Rule", "Severity", "Category", "Source Code/Line", "Notes"};

	private static final String[] kRuleFilterTableColumnNames = {"Active", "Rule", "Severity", "Category"};	

	private static final String[] kSortChoices = {"# of Violations", "Alphabetical"};	 

	/**
	 * The first choice is a single space, so the list begins with a blank-looking entry.
	 */
	private static final String[] kCheckChoices = {" ", "High Violations", "High and Medium","Performance","Design","Correctness"};

	
	/**
	 * severityLabel is given twice; the later pair, Filter By Severity, is the one a lookup
	 * returns.
	 */
	static final Object[][] itsContents = {
	      {"summaryTitle", "Code Validation Summary"},
	      {"summaryTitleStyle", 
	      	  "<style>" +
	      	  "body { color: #003366; "+
				"font-size: 13px; "+
				"font-family: adobe-helvetica-iso8859-1, Verdana, Arial, Helvetica, sans-serif; "+
	      	    "line-height: normal;}" +
      	  "</style>"  
		 },
	      {"summaryStyle", 
	      	  "<style>" +
			      ".inlinehelp { font-size: 10px; } " +
				  "body {  margin: 5 0 0 6; "+
				"color: #003366; " +
		  		"font-style: normal; "+
	      		"font-family: adobe-helvetica-iso8859-1, Verdana, Arial, Helvetica, sans-serif; "+
	      	    "line-height: normal;}" +
      	  "</style>"  
		 },
	      {"ruleDetailsStyle", 
	      	  "<style>" +
			  	  ".header { font-size: 12px; font-weight: bold; } "  +
			  	  ".rulename { font-size: 12px; font-weight: bold; } "  +
				  "body {  margin: 0 0 0 0; "+
				"background-color: #EBF5FF; " +
	    		"color: #000000; " +
		  		"font-size: 11px; "+
		  		"font-style: normal; "+
	      		"font-family: adobe-helvetica-iso8859-1, Verdana, Arial, Helvetica, sans-serif; "+
	      	    "line-height: normal;}" +
      	  "</style>"  
		 },

	      {"classesWithMostHighViolationsTitle", "Classes With Most High Severity Violations"},
	      {"highSeverityRulesWithMostViolationsTitle", "High Severity Rules With Most Violations"},	      
	      {"totalViolationsTitle", "Violations By Severity - "},		 
	      {"totalViolationsPtrn", "Total Violations: {0}"},
	      {"highViolationsPtrn", "High: {0}%"},
	      {"mediumViolationsPtrn", "Medium: {0}%"},
	      {"lowViolationsPtrn", "Low: {0}%"},
	      {"severityLabel", "Severity"},
	      {"detailsTitle", "Violation Details"},
	      {"groupByLabel", "Group By"},
	      {"severityLabel", "Filter By Severity"},
	      {"sortLabel", "Sort By"},
	      {"noHighViolations", "<p>&nbsp;&nbsp;&nbsp;There are no high severity violations."},
	      {"noViolations", "<center>There are no violations for this rule set.</center>"},
	      {"wait", "<p><p><p><center>Evaluating rules on your code.<p>Please wait...</center>"},
	      {"freeVersionMsg", "<p><p><p><center>This feature is not available in the free version.</center>"},
	      {"internalErrorMsg", "<p><p><p><center>Internal Error<p>Please restart the application and try again.<p>More information available at the console.</center>"},
	      {"BackButton", "Summary"},
	      {"noSrcFile", "\n Internal error: No source file available."},
	      {"ruleSetLabel", "Rule Set"},
	      {"ruleSetModify", "Select Rules..."},
	      {"ruleSetNew", "New..."},
	      {"exportButton", "Export..."},
	      {"exportDialogTitle", "Export Violations"},
	      {"exportOK", "Save"},
	      {"close", "Close"},
	      {"summaryRadio", "Summary to HTML"},
	      {"reportRadio", "HTML Reports"},
	      {"printFormatRadio", "Print Format Reports"},
	      {"fileChooseLabel", "Output File:"},
	      {"xmlExportRadio", "Violations to XML"},
	      {"errorTitle", "Error"},
	      {"ruleDetailsTitle", "<html><b>Rule Details</b></html>"},
	      {"ruleFilterDialogTitle", "Rule Filter"},
	      {"suppressButton", "Suppress Rule"},
	      {"checkAllButton", "Check All"},
	      {"cancelAllButton", "Clear All"},
	      {"resetDefaultButton", "Reset to Default"},
	      {"OKButton", "OK"},
	      {"cancelButton", "Cancel"},
	      {"violationLabel", "violations"},
	      {"helpButton", "Help"},
	      {"checkChoicesLabel", "Check only:"},
	      {"summaryTabLabel", "Code Validation Summary"},
	      {"detailsTabLabel", "Code Validation Details"},
	      {"msgGeneratingHtml", "Generating HTML"},
	      {"severityExplanation", "<br><br>Rule Violations are categorized as: " +
	     		 "<ul><li>High: the violation is likely to cause a run-time error, " +
	      		  "performance problem or design issue.</li>" +
	      		  "<li>Medium: the violation may cause a problem, but there are " +
	      		  "legitimate circumstances when the rule can be ignored.</li>" +
	      		  "<li>Low: the violation may affect the maintainability of the application, " +
	      		  "or reflect a questionable, though common practice.</li>"}, 
		  {"checkChoices", kCheckChoices},
		  {"groupByChoices", kGroupByChoices},
	      {"summaryFillBackgroundColor", kSummaryFillBkgColor},
	      {"summaryTitleFillBackgroundColor", kSummaryTitleFillBkgColor},
	      {"graphColors", kGraphColors},
	      {"graphBackgroundColor", kGraphBackgroundColor},
	      {"outlineBackgroundColor", kOutlineBackgroundColor},
		  {"tableGridColor", kTableGridColor},
		  {"tableHeaderBackgroundColor", kTableHeaderBackgroundColor},
		  {"tableRowSelectionBackgroundColor", kTableRowSelectionBackgroundColor},
		  {"sortChoices", kSortChoices}, 
		  {"violationTableColumnNames", kViolationTableColumnNames},
		  {"ruleFilterTableColumnNames", kRuleFilterTableColumnNames},
		  {"sourceHighlightColor", kSourceHighlightColor}

	};

}
