/*
 * Supplies the DependencyView that DefaultIdeLanguagePlugin returns from getDependencyViewer.
 */
package com.elnetec.advisor.application.ide;

import com.elnetec.advisor.framework.plugability.DependencyView;

public interface DependencyViewProvider {
    DependencyView getDependencyView();
}
