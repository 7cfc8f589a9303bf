/*
 * Default strings for the dependency viewer dialog, used by ResourceBundle lookup when no
 * locale-specific bundle matches; keys must match those DependencyViewer reads.
 */
package com.elnetec.advisor.plugin.view.dependencyViewer;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
    public Object [][] getContents() {
        return itsContents;
    }

    /** the contents */
    static final Object [][] itsContents = new Object[][]{

        { "filterChkBx", "xxx" },
        { "showMthdNewChkBx", "xxx" },
        { "dependencyViewTitle", "xxx" },
        { "noDependenciesLabel", "xxx" },
        { "fromLabel", "xxx" },
        { "toLabel", "xxx" },
        { "swapButton", "xxx" },
        { "", "" },
    };
}
