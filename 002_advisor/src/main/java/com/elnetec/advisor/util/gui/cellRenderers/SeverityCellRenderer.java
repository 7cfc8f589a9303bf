package com.elnetec.advisor.util.gui.cellRenderers;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a severity cell, whose value is the severity number as a String ("1" high, "2" medium,
 * "3" low), as the display text of that severity, centered.
 */
public class SeverityCellRenderer extends DefaultTableCellRenderer {

    /** Display texts for severities 1 to 3, shared by every instance */
    private static String[] itsSeverityTexts = new String[] { "High", "Medium", "Low" };

    /**
     * Creates an instance of <code>SeverityCellRenderer</code>
     */
    public SeverityCellRenderer() {
      super();
      setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Sets the texts shown for the three severities, for every SeverityCellRenderer.
     * @param high text for severity 1
     * @param medium text for severity 2
     * @param low text for severity 3
     */
    public static void setSeverityText(String high, String medium, String low) {
      itsSeverityTexts = new String[] { high, medium, low };
    }

    /**
     * Sets the text for the severity number in value; any other value is shown as it is.
     * @param value the severity number, as a String
     */
    protected void setValue(Object value) {
      String s = (value == null) ? "" : value.toString();
      if ( s.equals("1") || s.equals("2") || s.equals("3") ) {
        s = itsSeverityTexts[Integer.parseInt(s) - 1];
      }
      setText(s);
    }
}
