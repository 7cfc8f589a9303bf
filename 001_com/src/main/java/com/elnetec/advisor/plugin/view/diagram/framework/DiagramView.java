package com.elnetec.advisor.plugin.view.diagram.framework;

import com.elnetec.advisor.model.core.Element;

import java.util.ArrayList;

/**
 * This interface keeps the elements that all diagram like views have.
 * It should be used by all views that display diagrams out of the model.
 */
public interface DiagramView
{
    /**
     * Codes for invalidate(int). The values are arbitrary, with CONTENTS 0, NODESIZE 1, LAYOUT 2,
     * COLORS 3 and FIXES 4, so any new code must differ from all of these.
     */
    public static final int INVALIDATE_LAYOUT = 2;
    public static final int INVALIDATE_NODESIZE = 1;
    public static final int INVALIDATE_CONTENTS = 0;

    public static final int INVALIDATE_COLORS = 3;
    public static final int INVALIDATE_FIXES = 4;

    public void showDiagramTask(Element element);
    public void invalidate(int what);
    ArrayList getMetrics();
}
