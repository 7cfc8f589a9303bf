package com.elnetec.advisor.util.gui.cellRenderers;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a rule category cell, whose value is the category's display text, centered.
 */
public class CategoryCellRenderer extends DefaultTableCellRenderer {

    /**
     * Creates an instance of <code>CategoryCellRenderer</code>
     */
    public CategoryCellRenderer() {
      super();
      setHorizontalAlignment(SwingConstants.CENTER);
    }
}
