/*
 * Supplies the English strings for the GUI as a list resource bundle. Each row pairs a key with a
 * value. Menu labels are plain strings. Keys ending in MnemonicPosition hold an Integer index of
 * the character in the matching label to underline. Accelerator keys hold a single letter.
 */
package com.elnetec.advisor.application.gui;

import java.util.ListResourceBundle;

public class Resources_en extends ListResourceBundle
  {
  /**
   * Returns the shared static table itself rather than a copy, so callers must not change its
   * rows.
   */
  public Object[][] getContents() { return itsContents; }

  /**
   * One Integer object shared by every entry whose mnemonic is the first character of its label.
   */
  private static final Integer kMnemonicPosition0=  new Integer(0);

  /**
   * Rows are found by key, so their order does not matter. A mnemonic index must stay below the
   * length of its label: 5 in "Save As..." selects the A, and 1 in "Exit" selects the x. The
   * "Opening " value ends in a space so a file path can be appended directly.
   */
  static final Object[][] itsContents=
    {
      {"scriptHelpMenu","Script Help..."},
      {"noneItem","None"},

      {"fileNotFoundError","File not found"},
      {"errorDialogTitle","Error"},
      {"openingProgress","Opening "},

      {"contentsMenu","Contents"},
      {"contentsMenuMnemonicPosition",kMnemonicPosition0},
      {"tutorialMenu","Tutorials"},
      {"tutorialMenuMnemonicPosition",kMnemonicPosition0},
      {"aboutMenu","About"},
      {"aboutMenuMnemonicPosition",kMnemonicPosition0},
      {"helpMenu","Help"},
      {"helpMenuMnemonicPosition",kMnemonicPosition0},

      {"optionMenu","Options"},
      {"optionMenuMnemonicPosition",kMnemonicPosition0},

      {"toolMenu","Tools"},
      {"toolMenuMnemonicPosition",kMnemonicPosition0},

      {"editMenu","Edit"},
      {"editMenuMnemonicPosition",kMnemonicPosition0},

      {"fileMenu","File"},
      {"fileMenuMnemonicPosition",kMnemonicPosition0},

      {"viewMenu","View"},
      {"viewMenuMnemonicPosition",kMnemonicPosition0},

      {"sourceCodeMenu","Source code control"},

      {"externalEditorMenu","External Editor..."},
      {"externalEditorMenuMnemonicPosition",kMnemonicPosition0},

      {"updModelMenu","Update Model from Code"},
      {"updModelMenuMnemonicPosition",kMnemonicPosition0},
      {"updAccelerator","U"},

      {"undoMenu","Undo"},
      {"undoMenuMnemonicPosition",kMnemonicPosition0},
      {"undoAccelerator","Z"},

      {"redoMenu","Redo"},
      {"redoMenuMnemonicPosition",kMnemonicPosition0},
      {"redoAccelerator","Y"},

      {"openMenu","Open..."},
      {"openMenuMnemonicPosition",kMnemonicPosition0},
      {"openModelAccelerator","O"},

      {"saveMenu","Save"},
      {"saveMenuMnemonicPosition",kMnemonicPosition0},
      {"saveAccelerator","S"},

      {"saveAsMenu","Save As..."},
      {"saveAsMenuMnemonicPosition",new Integer(5)},

      {"exitMenu","Exit"},
      {"exitMenuMnemonicPosition",new Integer(1)},

      {"saveAfterBuildingChbx","Save Model After Building"},

      {"buildwith14Chbx","Enable 'assert' keyword"},
      {"buildwith14ChbxMnemonicPosition",new Integer(0)},

      {"noModeltitlePostfix"," - Untitled Model"},
      {"applicationTitle", "OptimalAdvisor"},

      {"askForFeedbackTitle","Request"},
      {"askForFeedbackMsg","Help improve OptimalAdvisor\n"+
                            "Fill in the survey at http://www.vendor.example/optimaladvisor\n"+
                            "(This message will be shown only once)"},

      { "", "" },
     };
  }
