package com.elnetec.advisor.util.gui.cellRenderers;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * This cellRenderer wraps the text if the text is too wide to fit the
 * TableColumn width
 */
public class WrappedTextCellRenderer extends JTextArea implements TableCellRenderer {


    /**
     * Creates an instance of <code>WrappedTextCellRenderer</code>
     */
    public WrappedTextCellRenderer() {
      super();
    }


    /**
     * Called to display value in the cell
     * @param table JTable this renderer is associated with
     * @param value the value to assign to the cell. This value
     *        is expected to be a <code>String</code>
     * @param isSelected true if the cell is selected
     * @param hasFocus true if the cell has focus
     * @param nRow Row of the cell to render
     * @param nColumn Column of the cell to render
     * @return Component that the renderer uses to draw the value, this call returns <code>this</code>
     */
    public Component getTableCellRendererComponent(JTable table,
                        Object value,
                        boolean isSelected,
                        boolean hasFocus,
                        int nRow,
                        int nColumn ) {

      // Remembers the column so getPreferredSize can read its current width. getPreferredSize
      // depends on this having run at least once.
      itsTableColumn = table.getColumnModel().getColumn(nColumn);

      if ( isSelected ) {
        setBackground(table.getSelectionBackground());
        setForeground(table.getSelectionForeground());
      } else {
        setBackground(table.getBackground());
        setForeground(table.getForeground());
      }

      setLineWrap(true);
      setWrapStyleWord(true);
      // Any non-String value throws ClassCastException here.
      String s = (String)value;
      setText(s);

      return this;
    }

    /**
     * Gets the preferred size of this renderer
     * @return Dimension
     */
    public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();

      int nCurWidth = itsTableColumn.getWidth();
      String s = getText();

      // How big will the string be in one line.
      FontMetrics fm = getFontMetrics(getFont());
      int nWidth = fm.stringWidth(s);

      // How many lines do we need to hold the string?
      int nNumLines = s.length() == 0 ? 0 : (nWidth / nCurWidth) + 2;

      // Make the curHeight large enough to hold all the lines
      int nHeight = fm.getHeight() * nNumLines;
      // Worked example: a 250-pixel string in a 100-pixel column needs 250/100 + 2 = 4 lines. At a
      // font height of 16 that gives 64, which is used only if it exceeds the text area's own
      // preferred height. Empty text gives 0 lines and keeps the superclass height.
      if ( nHeight > d.height ) {
        d.setSize(d.width, nHeight);
      }

      return d;
    }

    /** Column information used to determine the width */
    private TableColumn itsTableColumn;
}
