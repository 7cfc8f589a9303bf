package com.elnetec.advisor.plugin.refactoring;

import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.ModelEditor;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Model for refactor table.
  */
public class RefactorTableModel extends AbstractTableModel {

    ModelEditor modelEditor;
    ArrayList edits;

    public void setModelEditor(ModelEditor modelEditor) {
        this.modelEditor = modelEditor;
        // Keeps the list the editor returns; rows index into it directly.
        edits = modelEditor.getEdits();
    }

    /**
     * Returns the name of the column at columnIndex.
     * 
     * @param col column index
     */
    public String getColumnName(int col) { return columnNames[col].toString(); }

    /**
     * -1 means not frozen; any other value is returned as the row count.
     */
    int rowCount = -1;
    
    /**
      * Returns number of rows in model. If the row count is frozen while refactoring, returns
      * the number of rows that was set before the freeze.
      * 
      * @return number of rows
      */
    public int getRowCount() {
    	if (rowCount != -1) {
    		return rowCount;
    	}
        // Only edits before the cursor are shown, so undone edits beyond it are hidden.
        return modelEditor.getEditCursor();
    }
   public void setRowCount(int rowCount) {
       this.rowCount = rowCount;
   }

    /**
      * Returns number of columns in model.
      * 
      * @return number of columns
      */
	public int getColumnCount() {
		return columnNames.length;
	}

    /**
      * Returns object inside a cell.
      * 
      * @param row row index
      * @param col column index
      * @return cell contents
      */
	public Object getValueAt(int row, int col) {
		// Row i shows edit i of the editor's list.
		Edit usage = (Edit)edits.get(row);
		Object value = null;
		switch (col) {
            case 0 :
                value = usage.getTypeText(); break;
            case 1 :
                value = usage.getElementText(); break;
            case 2 :
                value = usage.getFromText(); break;
            case 3 :
                value = usage.getToText(); break;
            case APPLIED_COLUMN :
                // Returning a Boolean makes the column class Boolean, which JTable renders as a
                // check box.
                value = new Boolean(usage.isAppliedToCode()); break;
        }
		return value;
	}

    /**
      * Returns editable status of cell
      * 
      * @param row row index
      * @param col column index
      * @return true if cell is editable, false otherwise
      */
	public boolean isCellEditable(int row, int col) {
    	// Read-only table; setValueAt ignores any value.
    	return false;
	}

    /**
      * Sets object inside cell. Ignored.
      */
	public void setValueAt(Object value, int row, int col) {
	}	

    /**
      * Returns class of column.
      * 
      * @param c column index
      * @return class of column
      */
	public Class getColumnClass(int c) {
		// The class of each column is taken from the value in row 0.
		return getValueAt(0, c).getClass();
	}

	/**
	 * Must equal the index of "Applied to source" in columnNames.
	 */
	public static final int APPLIED_COLUMN = 4;

    /**
     * Column names.
     */
	private final String[] columnNames = {
		"Type", "Element", "From", "To", "Applied to source"
	};
}
