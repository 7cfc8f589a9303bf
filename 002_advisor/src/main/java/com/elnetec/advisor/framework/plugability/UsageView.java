/*
 * Basic view operations: showing the view, checking whether it is disposed, and switching usage
 * display.
 */
package com.elnetec.advisor.framework.plugability;

public interface UsageView {
    boolean isDisposed();

    void show();

    void setShowUsages(boolean b);
}
