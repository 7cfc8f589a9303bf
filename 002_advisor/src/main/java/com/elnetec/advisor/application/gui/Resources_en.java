/*
 * English text for the same keys as the base bundle, with mnemonic positions and accelerator
 * letters chosen to fit these labels. A lookup through ResourceBundle.getBundle under the base
 * name picks this table for an English locale.
 */
package com.elnetec.advisor.application.gui;

import java.util.ListResourceBundle;

/**
 * English resources for the application GUI.
 */

public class Resources_en extends ListResourceBundle {
    /**
     * Shared Integer for labels whose mnemonic is their first letter, for example position 0 in
     * "File" gives F.
     */
    private static final Integer kMnemonicPosition0 = new Integer(0);

    public Object[][] getContents() {
        return itsContents;
    }

    /**
     * Positions must stay within their label whenever the text changes. "Save As..." uses 5, which
     * selects A (S=0, a=1, v=2, e=3, space=4, A=5), and "Exit" uses 1, which selects x, so these
     * differ from the first letters of "Save" and "Edit". The "Enable 'assert' keyword" check box
     * read by NewModelMenu takes position 0, giving E.
     */
    static final Object[][] itsContents = {
        {"scriptHelpMenu", "Script Help..."},
        {"noneItem", "None"},
        {"fileNotFoundError", "File not found"},
        {"errorDialogTitle", "Error"},
        {"openingProgress", "Opening "},
        {"contentsMenu", "Contents"},
        {"contentsMenuMnemonicPosition", kMnemonicPosition0},
        {"tutorialMenu", "Tutorials"},
        {"tutorialMenuMnemonicPosition", kMnemonicPosition0},
        {"aboutMenu", "About"},
        {"aboutMenuMnemonicPosition", kMnemonicPosition0},
        {"helpMenu", "Help"},
        {"helpMenuMnemonicPosition", kMnemonicPosition0},
        {"optionMenu", "Options"},
        {"optionMenuMnemonicPosition", kMnemonicPosition0},
        {"toolMenu", "Tools"},
        {"toolMenuMnemonicPosition", kMnemonicPosition0},
        {"editMenu", "Edit"},
        {"editMenuMnemonicPosition", kMnemonicPosition0},
        {"fileMenu", "File"},
        {"fileMenuMnemonicPosition", kMnemonicPosition0},
        {"viewMenu", "View"},
        {"viewMenuMnemonicPosition", kMnemonicPosition0},
        {"sourceCodeMenu", "Source code control"},
        {"externalEditorMenu", "External Editor..."},
        {"externalEditorMenuMnemonicPosition", kMnemonicPosition0},
        {"updModelMenu", "Update Model from Code Edits"},
        {"updModelMenuMnemonicPosition", kMnemonicPosition0},
        {"updAccelerator", "U"},
        {"undoMenu", "Undo"},
        {"undoMenuMnemonicPosition", kMnemonicPosition0},
        {"undoAccelerator", "Z"},
        {"redoMenu", "Redo"},
        {"redoMenuMnemonicPosition", kMnemonicPosition0},
        {"redoAccelerator", "Y"},
        {"openMenu", "Open..."},
        {"openMenuMnemonicPosition", kMnemonicPosition0},
        {"openModelAccelerator", "O"},
        {"saveMenu", "Save"},
        {"saveMenuMnemonicPosition", kMnemonicPosition0},
        {"saveAccelerator", "S"},
        {"saveAsMenu", "Save As..."},
        {"saveAsMenuMnemonicPosition", new Integer(5)},
        {"exitMenu", "Exit"},
        {"exitMenuMnemonicPosition", new Integer(1)},
        {"saveAfterBuildingChbx", "Save Model After Building"},
        {"buildwith14Chbx", "Enable 'assert' keyword"},
        {"buildwith14ChbxMnemonicPosition", new Integer(0)},
        {"noModeltitlePostfix", " - Untitled Model"},
        {"applicationTitle", "OptimalAdvisor"},
        {"askForFeedbackTitle", "Request"},
        {"askForFeedbackMsg",
"Help improve OptimalAdvisor\n"+
"Fill in the survey at "+"http://www.vendor.example/optimaladvisor\n"+
"(This message will be shown only once)"},
        {"", ""},
        };
}
