package com.elnetec.advisor.plugin.view.diagram;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
    /**
     * The contents of the class as an object array
     * @return itsContents
     */
    public Object[][] getContents() {
        // Returns the shared static array itself, so callers must not modify it.
        return itsContents;
    }

    /**
     * The texts and mnemonic positions of the diagram menu items.
     */
    static final Object[][] itsContents = {
            {"qualityMetricMenuTitle", "xxx"},
            {"collapseClassesChk", "xxx"},
            {"collapseClassesChkMnemonicPosition", new Integer(0)},
            {"dependencyWeightsChk", "xxx"},
            {"dependencyWeightsChkMnemonicPosition", new Integer(0)},
            {"printMenuTitle", "xxx"},
            {"saveAsPngMenutitle", "xxx"},
            {"helpMenuTitle", "xxx"},
            {"itsShowFixesChkBx", "xxx"},
            {"itsShowFixesChkBxChkMnemonicPosition", new Integer(0)},
            {"", ""},
    };
}
