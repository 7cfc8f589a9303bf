/*
 * English strings for the dependency viewer dialog under the same keys as the base bundle;
 * filterChkBx labels the check box only when the language cannot filter.
 */
package com.elnetec.advisor.plugin.view.dependencyViewer;

import java.util.ListResourceBundle;

public class Resources_en extends ListResourceBundle {
    public Object [][] getContents() {
        return itsContents;
    }

    /** the contents */
    static final Object [][] itsContents = new Object[][]{

        { "filterChkBx", "Filter" },
        { "showMthdNewChkBx", "Only Show Methods and New" },
        { "dependencyViewTitle", "Dependency View" },
        { "noDependenciesLabel", "no dependencies" },
        { "fromLabel", "From" },
        { "toLabel", "To" },
        { "swapButton", "swap" },
        { "", "" },
    };
}
