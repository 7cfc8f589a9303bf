package com.elnetec.advisor.util.gui.cellRenderers;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a column header: the column name centered, in the colors and font of the table
 * header (so a background set on the header shows), with the name also as tooltip.
 */
public class TableHeaderRenderer extends JLabel implements TableCellRenderer {

    /**
     * Creates an instance of <code>TableHeaderRenderer</code>
     */
    public TableHeaderRenderer() {
      super();
      setHorizontalAlignment(SwingConstants.CENTER);
      setOpaque(true);
      setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    /**
     * Called to display the header of a column
     * @param value the column name
     * @return Component that the renderer uses to draw the header, this call returns <code>this</code>
     */
    public Component getTableCellRendererComponent(JTable table,
                        Object value,
                        boolean isSelected,
                        boolean hasFocus,
                        int nRow,
                        int nColumn ) {
      if ( table != null ) {
        JTableHeader header = table.getTableHeader();
        if ( header != null ) {
          setForeground(header.getForeground());
          setBackground(header.getBackground());
          setFont(header.getFont());
        }
      }
      String s = (value == null) ? "" : value.toString();
      setText(s);
      setToolTipText(s.length() == 0 ? null : s);
      return this;
    }
}
