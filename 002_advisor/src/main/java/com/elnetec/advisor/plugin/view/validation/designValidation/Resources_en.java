/*
 * The English ResourceBundle of the "Resources" family for the design validation view, chosen for
 * English locales ahead of the base bundle. It carries the same keys with English labels, CSS
 * style blocks for the summary HTML, colors and mnemonic indexes. Entries present here override
 * the base bundle, and any key missing here falls back to it.
 */
package com.elnetec.advisor.plugin.view.validation.designValidation;

import java.awt.Color;
import java.util.ListResourceBundle;

public class Resources_en extends ListResourceBundle {
  public Object[][] getContents() {
    return itsContents;
  }
  
  /**
   * Five identical hex strings, one per graph entry, read as a String[] under "graphColors".
   */
  private static final String[] kGraphColors = { "DE3E3E", "DE3E3E", "DE3E3E", "DE3E3E", "DE3E3E"} ;
  /**
   * Also a hex string rather than a Color, so it is read differently from the two Color fills
   * below.
   */
  private static final String kGraphBackgroundColor = "F5F0EB";
  
  /**
   * Built from separate red, green and blue components in the 0 to 255 range.
   */
  private static final Color kSummaryFillBkgColor = new Color(0xFF, 0xFA, 0xF5);
  private static final Color kSummaryTitleFillBkgColor = new Color(0xEB, 0xE1, 0xD7);
  
  /**
   * Shared boxed zero for each mnemonic placed on the first character of its label.
   */
  private static final Integer kMnemonicPosition0 = new Integer(0);

  /**
   * "externalElementsChkbMnemonicPosition" uses 1, so in "External elements" the mnemonic falls on
   * index 1, the "x". "pkgExceedingSizeTitle" and "changePkgSize" hold {0} MessageFormat
   * arguments, and in the latter each doubled quote becomes one quote after formatting, so an
   * argument "p" gives " (<a href='p '>change size setting</a>)". The style, "wait" and
   * "internalErrorMsg" values are HTML fragments joined at compile time from literal pieces.
   */
  static final   Object[][] itsContents = {
    {"summaryTitle",                         "Design Validation Summary"},
    {"summaryTitleStyle",                    "<style>" +
                                               "body { color: #003366; " +
                                                       "font-size: 13px; " +
                                                       "font-family: adobe-helvetica-iso8859-1, Verdana, Arial, Helvetica, sans-serif; " +
                                                       "line-height: normal;" +
                                               "}" +
                                             "</style>"},
    {"summaryStyle",                         "<style>" +
                                               "body { " +
                                                       " margin: 5 0 0 6; " +
                                                       "color: #003366; " +
                                                       "font-style: normal; " +
                                                       "font-family: adobe-helvetica-iso8859-1, Verdana, Arial, Helvetica, sans-serif; " +
                                                       "line-height: normal;" +
                                               "}" +
                                             "</style>"},
    {"dependencyViewMenu",                   "Dependency"},
    {"dependencyViewMenuMnemonicPosition",   kMnemonicPosition0},
    {"usageViewMenu",                        "Usage"},
    {"usageViewMenuMnemonicPosition",        kMnemonicPosition0},
    {"metricsViewMenu",                      "Metrics"},
    {"metricsViewMenuMnemonicPosition",      kMnemonicPosition0},
    {"externalElementsChkb",                 "External elements"},
    {"externalElementsChkbMnemonicPosition", new Integer(1)},

    {"summaryFillBackgroundColor",            kSummaryFillBkgColor},
    {"summaryTitleFillBackgroundColor",       kSummaryTitleFillBkgColor},
    {"graphColors",                          kGraphColors},
    {"graphBackgroundColor",                 kGraphBackgroundColor},

    // UI Elements:
    {"detailsTitle",                      "Package Design Details"},
    {"BackButton",                        "Summary"},

    {"helpButton",                        "Help"},

    {"pkgWithMostCyclesTitle",            "Packages with Most Inter Package Cyclic Dependencies"},
    {"pkgAndClassesWithMostCyclesTitle",  "Packages with Most Inter and Intra Package Cyclic Dependencies"},
    {"pkgExceedingSizeTitle",             "Packages Exceeding the Recommended Maximum Size of {0} Elements"},
    {"changePkgSize",                     " (<a href=''{0} ''>change size setting</a>)"},

    {"noneLabel",                          "None."},
    {"noCyclesPkgAndClasses",              "No cyclic dependencies in your package and class structures."},
    {"noCyclesPkgOnly",                   "No cyclic dependencies in your package structure."},

    {"exploreAll",                        "Explore Package Design, dependencies and usages"},
    {"exploreAllDesignReference",         "View or edit Package Design reference"},
    
    {"exportButton",                      "Export..."},
    {"exportDialogTitle",                 "Export"},
    {"exportOK",                          "Save"},
    {"close",                             "Close"},
    {"fileChooseLabel",                   "Output File:"},
    {"helpButton",                        "Help"},
    
    {"pkgSizeTitle",                      "Recommended Package Size Setting"},     
    {"currentSettingLabel",               "Current Setting: "},  
    {"changeSettingOK",                   "Change"},
    
    {"summaryTabLabel",                   "Design Validation Summary"},
    {"detailsTabLabel",                   "Design Validation Details"},
    {"summaryRefTabLabel",                "Design Reference Summary"},
    {"detailsRefTabLabel",                "Design Reference Details"},

    {"wait",                              "<p><p><p><center>Computing summary.<p>Please wait...</center>"},

    {"internalErrorMsg",                      "<p><p><p><center>Internal Error<p>Please restart the application and " +
                                          "try again.<p>More information available at the console.</center>"},

    {"",                                  "" }
  };
}
