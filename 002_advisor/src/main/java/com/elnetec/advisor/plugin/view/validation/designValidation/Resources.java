/*
 * The base ResourceBundle of the "Resources" family for the design validation view, used when no
 * locale-specific bundle supplies a key. It maps keys to display strings, HTML style strings,
 * mnemonic indexes, Color objects and an array of color strings. getContents hands ResourceBundle
 * the one static table, and callers look entries up by key.
 */
package com.elnetec.advisor.plugin.view.validation.designValidation;

import java.awt.Color;
import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
  /**
   * Returns the shared static table itself rather than a copy.
   */
  public Object[][] getContents() {
    return itsContents;
  }
  
  /**
   * Graph colors are kept as hex text strings, five entries, while the summary fills below are
   * Color objects, so readers of each key must expect its own type.
   */
  private static final String[] kGraphColors = { "0000FF", "0000FF", "0000FF", "0000FF", "0000FF"} ;
  private static final String kGraphBackgroundColor = "FF0000";
  
  private static final Color kSummaryFillBkgColor = new Color(0xFF, 0xFF, 0xFF);
  private static final Color kSummaryTitleFillBkgColor = new Color(0xFF, 0xFF, 0xFF);
  
  /**
   * One shared boxed zero serves every mnemonic-position key that points at the first character.
   */
  private static final Integer kMnemonicPosition0 = new Integer(0);

  /**
   * Keys here must match the names the views pass to getString or getObject; non-String values
   * such as Color, Integer and String[] have to be read with getObject, since getString casts to
   * String and would throw ClassCastException.
   */
  static final   Object[][] itsContents = {
    {"summaryTitle",                         "xxx"},
    {"summaryTitleStyle",                    ""},
    {"summaryStyle",                         ""},
    {"dependencyViewMenu",                   "xxx"},
    {"dependencyViewMenuMnemonicPosition",   kMnemonicPosition0},
    {"usageViewMenu",                        "xxx"},
    {"usageViewMenuMnemonicPosition",        kMnemonicPosition0},
    {"metricsViewMenu",                      "xxx"},
    {"metricsViewMenuMnemonicPosition",      kMnemonicPosition0},
    {"externalElementsChkb",                 "xxx"},
    {"externalElementsChkbMnemonicPosition", kMnemonicPosition0},

    {"summaryFillBackgroundColor",            kSummaryFillBkgColor},
    {"summaryTitleFillBackgroundColor",       kSummaryTitleFillBkgColor},
    {"graphColors",                          kGraphColors},
    {"graphBackgroundColor",                 kGraphBackgroundColor},

    // UI Elements:
    {"detailsTitle",                      "xxx"},
    {"BackButton",                        "xxx"},
    {"helpButton",                        "xxx"},

    {"pkgWithMostCyclesTitle",            "xxx"},
    {"pkgAndClassesWithMostCyclesTitle",  "xxx"},
    {"pkgExceedingSizeTitle",             "{0} xxx"},
    {"changePkgSize",                     " (<a href=''{0} ''>xxx</a>)"},

    {"noneLabel",                          "xxx"},
    {"noCyclesPkgOnly",                   "xxx"},
    {"noCyclesPkgAndClasses",             "xxx"},

    {"exploreAll",                        "xxx"},
    {"exploreAllDesignReference",         "xxx"},
    
    {"exportButton",                      "xxx"},
    {"exportDialogTitle",                 "xxx"},
    {"exportOK",                          "xxx"},
    {"close",                             "xxx"},
    {"fileChooseLabel",                   "xxx"},
    {"helpButton",                        "xxx"},
    
    {"pkgSizeTitle",                      "xxx"},     
    {"currentSettingLabel",               "xxx"},  
    {"changeSettingOK",                   "xxx"},
    
    {"summaryTabLabel",                   "xxx"},
    {"detailsTabLabel",                   "xxx"},
    {"summaryRefTabLabel",                "xxx"}, 
    {"detailsRefTabLabel",                "xxx"},
    
    {"wait",                              "xxx"},

    {"internalErrorMsg",                      "xxx"},
    {"",                                  "" }
  };
}
