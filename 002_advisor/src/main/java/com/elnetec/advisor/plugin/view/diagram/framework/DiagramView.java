/*
 * Declares a diagram view that can show an element and be invalidated with one of the five
 * INVALIDATE_* codes 0 to 4. It also reports its metrics and whether it is up to date, and can be
 * repainted.
 */
package com.elnetec.advisor.plugin.view.diagram.framework;

import com.elnetec.advisor.model.core.Element;

import java.util.List;

public interface DiagramView
{
    public static final int INVALIDATE_CONTENTS = 0;
    
    public static final int INVALIDATE_NODESIZE = 1;
    
    public static final int INVALIDATE_LAYOUT = 2;
    
    public static final int INVALIDATE_COLORS = 3;

	public static final int INVALIDATE_FIXES = 4;
    
    public void showDiagramTask(Element element);

    public void invalidate(int type);

    public List getMetrics();

    /**
     * @return True if diagram is up to date
     */
    public boolean isUpToDate();

    public void repaint();
}
