/*
 * Gives the English variant of the view resources; ResourceBundle.getBundle picks it for locales
 * whose language is en and consults the base Resources table only for keys missing here. It
 * carries the same keys as the base table, with readable labels and tooltips and a beige tab
 * palette.
 */
package com.elnetec.advisor.plugin.view;

import java.awt.Color;
import java.util.ListResourceBundle;

public class Resources_en extends ListResourceBundle
{
  /**
   * All four tab backgrounds share one beige (205, 195, 185); the selection color below is 30
   * lighter on every channel (235, 225, 215), so the selected tab painted by MyTabbedPaneUI stands
   * out from the others.
   */
  private static final Color kTabPaneBkgColor     = new Color(205, 195, 185);
  private static final Color kIntroTabBkgColor    = new Color(205, 195, 185);
  private static final Color kDesignTabBkgColor   = new Color(205, 195, 185);
  private static final Color kCodeTabBkgColor     = new Color(205, 195, 185);
  private static final Color kTabSelectionColor     = new Color(235, 225, 215);
  
  /**
   * Position 0 takes the label's first character, for example 'D' from "Dependencies" or 'I' from
   * "Introduction to Validation".
   */
  private static final Integer kMnemonicPosition0 = new Integer(0);

  /**
   * The external elements checkbox uses position 1 instead, selecting 'x' from "External
   * Elements". ViewPlugin reads each tab mnemonic with charAt on its label, so shortening a label
   * to or below its position would throw StringIndexOutOfBoundsException.
   */
  static final Object [][] itsContents = 
  {
    {"dependencyViewMenu",                    "Dependencies"},
    {"dependencyViewMenuMnemonicPosition",    kMnemonicPosition0},
    {"usageViewMenu",                         "Usage"},
    {"usageViewMenuMnemonicPosition",         kMnemonicPosition0},
    {"metricsViewMenu",                       "Metrics"},
    {"metricsViewMenuMnemonicPosition",       kMnemonicPosition0},
    {"externalElementsChkb",                  "External Elements"},
    {"externalElementsChkbMnemonicPosition", new Integer(1)},
    {"designValidationTab",                 "Design Validation Summary"},
    {"designReferenceValidationTab",        "Design Reference"},
    {"designMnemonicPosition",              kMnemonicPosition0},
    {"introductionTab",                     "Introduction to Validation"},
    {"introductionTabDesignRef",            "Introduction to Design Reference"},
    {"introductionMnemonicPosition",        kMnemonicPosition0},
    {"codeValidationTab",                   "Code Validation Summary"},                                                                                                                          
    {"codeMnemonicPosition",               kMnemonicPosition0},                                                                                                                          
    {"designValidationTabTtp",              "Provides a graphical view of the code from multiple levels of abstraction."},
    {"designReferenceTabTtp",               "Provides a graphical view to design your package structure"},
    {"introductionTabTtp",                  "Explanation of Design and Code validation capabilities"},
    {"introductionTabTtpRef",               "Explanation of Design Reference Capabilities"},
    {"codeValidationTabTtp",                "Provides verification of code based on industry-recognized expertise"},
    {"tabPaneBkgColor",                     kTabPaneBkgColor},
    {"introTabBkgColor",                    kIntroTabBkgColor},
    {"designTabBkgColor",                   kDesignTabBkgColor},
    {"codeTabBkgColor",                     kCodeTabBkgColor},
    {"tabSelectionColor",                   kTabSelectionColor},
    {"", ""}
  };
  public Object [][] getContents ()
  {
     return itsContents;
  }
}
