package com.elnetec.advisor.util.gui.cellRenderers;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the cell value as text and also as the tooltip of the cell, so text cut off by a narrow
 * column can still be read.
 */
public class TooltipCellRenderer extends DefaultTableCellRenderer {

    /**
     * Creates an instance of <code>TooltipCellRenderer</code>
     */
    public TooltipCellRenderer() {
      super();
    }

    /**
     * Called to display value in the cell
     * @return Component that the renderer uses to draw the value, this call returns <code>this</code>
     */
    public Component getTableCellRendererComponent(JTable table,
                        Object value,
                        boolean isSelected,
                        boolean hasFocus,
                        int nRow,
                        int nColumn ) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, nRow, nColumn);
      // An empty cell gets no tooltip at all.
      String s = (value == null) ? "" : value.toString();
      setToolTipText(s.length() == 0 ? null : s);
      return this;
    }
}
