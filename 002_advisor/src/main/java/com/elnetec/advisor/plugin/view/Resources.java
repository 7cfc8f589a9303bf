/*
 * Supplies the default table of view labels, tooltips, mnemonic positions and tab colors as a
 * ListResourceBundle. ViewPlugin loads it by base name through ResourceBundle.getBundle, which
 * prefers a matching locale variant such as Resources_en and falls back to this table for keys
 * that variant lacks.
 */
package com.elnetec.advisor.plugin.view;

import java.awt.Color;
import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle
{
  /**
   * Every tab background here is white (255, 255, 255); ViewPlugin applies these to each tab and
   * to the panel around the tab pane.
   */
  private static final Color kTabPaneBkgColor     = new Color(255, 255, 255);
  private static final Color kIntroTabBkgColor    = new Color(255, 255, 255);
  private static final Color kDesignTabBkgColor   = new Color(255, 255, 255);
  private static final Color kCodeTabBkgColor     = new Color(255, 255, 255);
  /**
   * Painted by MyTabbedPaneUI behind the selected tab in place of that tab's own background.
   */
  private static final Color kTabSelectionColor     = new Color(0x99, 0xbb, 0xdd);
  
  /**
   * Shared Integer for mnemonic position 0, the first character of the matching label; ViewPlugin
   * passes it to charAt, so it must stay below that label's length.
   */
  private static final Integer kMnemonicPosition0 = new Integer(0);

  /**
   * getContents hands out this array itself, without copying it.
   */
  static final Object [][] itsContents = 
  {
    {"dependencyViewMenu",                  "xxx"},
    {"dependencyViewMenuMnemonicPosition",  kMnemonicPosition0},
    {"usageViewMenu",                       "xxx"},
    {"usageViewMenuMnemonicPosition",       kMnemonicPosition0},
    {"metricsViewMenu",                     "xxx"},
    {"metricsViewMenuMnemonicPosition",     kMnemonicPosition0},
    {"externalElementsChkb",                "xxx"},
    {"externalElementsChkbMnemonicPosition",kMnemonicPosition0},
    {"designMnemonicPosition",              kMnemonicPosition0},
    {"designValidationTab",                 "xxx"},
    {"designReferenceValidationTab",        "xxx"},
    {"introductionMnemonicPosition",        kMnemonicPosition0},
    {"introductionTab",                     "xxx"},
    {"introductionTabDesignRef",            "xxx"},
    {"codeMnemonicPosition",               kMnemonicPosition0},
    {"codeValidationTab",                   "xxx"},
    {"designValidationTabTtp",              "xxx"},
    {"designReferenceTabTtp",               "xxx"},
    {"introductionTabTtp",                  "xxx"},
    {"introductionTabTtpRef",               "xxx"},
    {"codeValidationTabTtp",                "xxx"},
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
