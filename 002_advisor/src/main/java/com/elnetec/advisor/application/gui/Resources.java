/*
 * Base list bundle holding every key the GUI looks up: menu labels, titles, messages,
 * single-letter accelerators and mnemonic positions. getContents returns the static key/value
 * table, which ListResourceBundle reads when a key is looked up.
 */
package com.elnetec.advisor.application.gui;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
    /**
     * One shared Integer for the many entries whose mnemonic is the label's first character;
     * positions are stored as Integer objects because callers fetch them with getObject and cast
     * them.
     */
    private static final Integer kMnemonicPosition0 = new Integer(0);

    public Object[][] getContents() {
        return itsContents;
    }

    /**
     * Each entry ending in MnemonicPosition is a zero-based index into the text of the matching
     * label entry, so it must be smaller than that text's length, and each accelerator entry is a
     * one-character string. When a locale bundle such as Resources_en is found by
     * ResourceBundle.getBundle under this base name, keys it lacks fall back to this table.
     */
    static final Object[][] itsContents = {
        {"scriptHelpMenu", "xxx"},
        {"noneItem", "xxx"},
        {"fileNotFoundError", "xxx"},
        {"errorDialogTitle", "xxx"},
        {"openingProgress", "xxx"},
        {"contentsMenu", "xxx"},
        {"contentsMenuMnemonicPosition", kMnemonicPosition0},
        {"tutorialMenu", "xxx"},
        {"tutorialMenuMnemonicPosition", kMnemonicPosition0},
        {"aboutMenu", "xxx"},
        {"aboutMenuMnemonicPosition", kMnemonicPosition0},
        {"helpMenu", "xxx"},
        {"helpMenuMnemonicPosition", kMnemonicPosition0},
        {"optionMenu", "xxx"},
        {"optionMenuMnemonicPosition", kMnemonicPosition0},
        {"toolMenu", "xxx"},
        {"toolMenuMnemonicPosition", kMnemonicPosition0},
        {"editMenu", "xxx"},
        {"editMenuMnemonicPosition", kMnemonicPosition0},
        {"fileMenu", "xxx"},
        {"fileMenuMnemonicPosition", kMnemonicPosition0},
        {"viewMenu", "xxx"},
        {"viewMenuMnemonicPosition", kMnemonicPosition0},
        {"sourceCodeMenu", "xxx"},
        {"externalEditorMenu", "xxx"},
        {"externalEditorMenuMnemonicPosition", kMnemonicPosition0},
        {"updModelMenu", "xxx"},
        {"updModelMenuMnemonicPosition", kMnemonicPosition0},
        {"updAccelerator", "x"},
        {"undoMenu", "xxx"},
        {"undoMenuMnemonicPosition", kMnemonicPosition0},
        {"undoAccelerator", "x"},
        {"redoMenu", "xxx"},
        {"redoMenuMnemonicPosition", kMnemonicPosition0},
        {"redoAccelerator", "x"},
        {"openMenu", "xxx"},
        {"openMenuMnemonicPosition", kMnemonicPosition0},
        {"openModelAccelerator", "x"},
        {"saveMenu", "xxx"},
        {"saveMenuMnemonicPosition", kMnemonicPosition0},
        {"saveAccelerator", "x"},
        {"saveAsMenu", "xxx"},
        {"saveAsMenuMnemonicPosition", kMnemonicPosition0},
        {"exitMenu", "xxx"},
        {"exitMenuMnemonicPosition", kMnemonicPosition0},
        {"saveAfterBuildingChbx", "xxx"},
        {"buildwith14Chbx", "xxx"},
        {"buildwith14ChbxMnemonicPosition", new Integer(0)},
        {"noModeltitlePostfix", "xxx"},
        {"applicationTitle", "xxx"},
        {"askForFeedbackTitle", "xxx"},
        {"askForFeedbackMsg", "xxx"},
        };

}
