/*
 * Callback that the dependency panel's close button calls to ask its owner to close it.
 */
package com.elnetec.advisor.plugin.view.dependencyPanel;

public interface DependencyPanelListener {
    public void close();
}
