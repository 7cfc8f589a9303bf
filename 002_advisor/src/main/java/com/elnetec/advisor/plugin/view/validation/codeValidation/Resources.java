/*
 * Default code-validation bundle, used when no bundle matches the locale and as the parent that
 * Resources_en falls back to. It maps keys to strings, string arrays and Color objects, so a
 * caller must fetch each key with the accessor for its type: getString on an array entry throws
 * ClassCastException. Key order in the table does not matter, since lookups go by key.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation;

import java.awt.Color;
import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle
{
	/**
	 * Returns the shared static table; ListResourceBundle loads it into its own lookup map on
	 * first use.
	 */
	public Object[][] getContents() 
	{
		return itsContents;
	}

	private static final Color kSummaryFillBkgColor = new Color(255, 255, 255); 
	private static final Color kSummaryTitleFillBkgColor = new Color(255, 255, 255); 
	/**
	 * Reuses the summary fill Color object rather than creating an equal one.
	 */
	private static final Color kOutlineBackgroundColor = kSummaryFillBkgColor; 
	
	/**
	 * Graph colours are six-digit hex strings, not Color objects, unlike most colour entries here.
	 */
	private static final String[] kGraphColors = {"0000FF", "0000FF", "0000FF", "0000FF", "0000FF", };
	private static final String kGraphBackgroundColor = "FF0000";
	
	private static final Color kTableHeaderBackgroundColor = new Color(190, 190, 255); 
	private static final Color kTableGridColor = new Color(235, 225, 215); 
	private static final Color kTableRowSelectionBackgroundColor = new Color(180, 180, 180); 

 	private static final Color kSourceHighlightColor = new Color(255, 0, 100); 
 	
 	/**
 	 * Entries in each array line up by index with the choices a view shows, so their counts set
 	 * how many options appear.
 	 */
 	private static final String[] kGroupByChoices = {"xxx", "xxx", "xxx", "xxx"};

 	private static final String[] kViolationTableColumnNames = {"xxx", "xxx", "xxx", "xxx"};
	
	/**
	 * The first column header is an empty string.
	 */
	private static final String[] kRuleFilterTableColumnNames = {"", "xxx", "xxx", "xxx"};	

	private static final String[] kSortChoices = {"xxx", "xxx"};	
	
	private static final String[] kCheckChoices = {"xxx", "xxx"};	 

	
	/**
	 * Pairs of key and value. severityLabel appears twice; ListResourceBundle fills its map in
	 * order, so the later pair is the value a lookup returns.
	 */
	static final Object[][] itsContents = {
		 {"summaryTitle", "xxx"},
		 {"summaryTitleStyle","" },
		 {"summaryStyle","" },
		 {"ruleDetailsStyle","" },
		 {"classesWithMostHighViolationsTitle", "xxx"},
		 {"highSeverityRulesWithMostViolationsTitle", "xxx"},
		 {"totalViolationsTitle", "xxx"},		 
		 {"totalViolationsPtrn", "xxx: {0}"},
		 {"highViolationsPtrn", "xxx: {0}"},
		 {"mediumViolationsPtrn", "xxx: {0}"},
		 {"lowViolationsPtrn", "xxx: {0}"},
		 {"severityLabel", "xxx"},
		 {"detailsTitle", "xxx"},
		 {"groupByLabel", "xxx"},
		 {"severityLabel", "xxx"},
		 {"sortLabel", "xxx"},
		 {"noHighViolations", "xxx"},
		 {"noViolations", "xxx"},
		 {"wait", "xxx"},
		 {"freeVersionMsg", "xxx"},
		 {"internalErrorMsg", "xxx"},
		 {"BackButton", "xxx"},
		 {"noSrcFile", "xxx"},
		 {"ruleSetLabel", "xxx"},
		 {"ruleSetModify", "xxx"},
		 {"ruleSetNew", "xxx"},
		 {"exportButton", "xxx"},
		 {"exportDialogTitle", "xxx"},
		 {"exportOK", "xxx"},
		 {"close", "xxx"},
		 {"summaryRadio", "xxx"},
		 {"reportRadio", "xxx"},
		 {"printFormatRadio", "xxx"},
		 {"fileChooseLabel", "xxx"},
		 {"xmlExportRadio", "xxx"},
		 {"errorTitle", "xxx"},
		 {"ruleDetailsTitle", "xxx"},
		 {"ruleFilterDialogTitle", "xxx"},
		 {"suppressButton", "xxx"},
		 {"checkAllButton", "xxx"},
		 {"cancelAllButton", "xxx"},
		 {"resetDefaultButton", "xxx"},
		 {"OKButton", "xxx"},
		 {"cancelButton", "xxx"},
		 {"violationLabel", "xxx"},
		 {"helpButton", "xxx"},
		 {"summaryTabLabel", "xxx"},
		 {"detailsTabLabel", "xxx"},
		 {"msgGeneratingHtml", "xxx"},
		 {"severityExplanation", "xxx"},		 
		 {"checkChoicesLabel", "xxx"},
		 {"checkChoices", kCheckChoices},
		 {"summaryFillBackgroundColor", kSummaryFillBkgColor},
		 {"summaryTitleFillBackgroundColor", kSummaryTitleFillBkgColor},
		 {"graphColors", kGraphColors},
		 {"graphBackgroundColor", kGraphBackgroundColor},
		 {"tableHeaderBackgroundColor", kTableHeaderBackgroundColor},
		 {"tableGridColor", kTableGridColor},
		 {"tableRowSelectionBackgroundColor", kTableRowSelectionBackgroundColor},
		 {"outlineBackgroundColor", kOutlineBackgroundColor},
		 {"groupByChoices", kGroupByChoices},
		 {"sortChoices", kSortChoices},
		 {"violationTableColumnNames", kViolationTableColumnNames},
		 {"ruleFilterTableColumnNames", kRuleFilterTableColumnNames},
		 {"sourceHighlightColor", kSourceHighlightColor}
		 
	};

}
