package com.elnetec.advisor.plugin.refactoring;

import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.ModelEditor;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 *  Table Model for the Refactor Code With Model Edits plug-in
 */
public class RefactorTableModel extends AbstractTableModel{
    
    private ModelEditor modelEditor;
    private List edits;
    
    /**
     * Must match the index of "Applied to source" in columnNames.
     */
    public static final int APPLIED_COLUMN=4;
    public void setModelEditor(ModelEditor newModelEditor) {
        modelEditor=newModelEditor;
        // The edit list is kept by reference. Rows index into it directly, and the cursor or a
        // frozen count limits how many show.
        edits=modelEditor.getEdits();
    }
        
    public String getColumnName(int col) {
        return columnNames[col].toString();
    }

    /**
     * -1 means "not frozen". Rows then equal the edit cursor, so undone edits are hidden.
     */
    private int rowCount=-1;
    public int getRowCount() {
        if (rowCount!=-1) return rowCount;
        return modelEditor.getEditCursor();
    }
    /**
     *  Sets the row count. Note that rows are never deleted, only the row count is set to what
     *  it was to when a refactoring started, in order to avoid dynamic changes in the list
     *  and loss of information.
     */
    public void setRowCount(int nr) {
        rowCount=nr;
    }
    
    public int getColumnCount() {
        return columnNames.length;
    }
    
    public Object getValueAt(int row, int col) {
        Edit edit=(Edit)edits.get(row);
        Object value=null;
        // Columns follow the order of columnNames. An unknown column gives null.
        switch (col) {
            case 0:
                value=edit.getTypeText();
                break;
            case 1:
                value=edit.getElementText();
                break;
            case 2:
                value=edit.getFromText();
                break;
            case 3:
                value=edit.getToText();
                break;
            case APPLIED_COLUMN:
                value=new Boolean(edit.isAppliedToCode());
                break;
        }
        return value;
    }
        
    public boolean isCellEditable(int row, int col) {
        return false;
    }
    
    public void setValueAt(Object value, int row, int col) {
    }
    
    public Class getColumnClass(int c) {
        // Column classes come from row 0, so at least one edit must exist. The Boolean in the
        // Applied column makes the table render it as a checkbox.
        return getValueAt(0, c).getClass();
    }
    
    private final String[] columnNames={"Type","Element","From","To","Applied to source"};
}
