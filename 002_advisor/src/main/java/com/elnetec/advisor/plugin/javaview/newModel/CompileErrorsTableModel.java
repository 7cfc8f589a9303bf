/*
 * Adapts the shared CompileError list for a JTable: each row is one error, with columns for file
 * name, message, line and column. Every call reads the list again instead of keeping a copy.
 */
package com.elnetec.advisor.plugin.javaview.newModel;

import com.elnetec.advisor.plugin.java.modelBuilder.CompileError;

import javax.swing.table.AbstractTableModel;

public class CompileErrorsTableModel extends AbstractTableModel
{

    String[] columnNames =
    {
    "File", "Error", "Line", "Column"};

    public String getColumnName(int col)
    {
        return columnNames[col].toString();
    }

    public int getColumnCount()
    {

        return 4;
    }

    public int getRowCount()
    {

        return CompileError.getCompileErrors().size();
    }

    public Object getValueAt(int row, int col)
    {

        Object value = null;
        // A row past the list's current end yields an empty string instead of failing, for example
        // when the list shrank after the table last counted its rows.
        if (row >= CompileError.getCompileErrors().size())
        {
            return "";
        }
        CompileError error =
            (CompileError)CompileError.getCompileErrors().get(row);

        switch (col)
        {

            case 0 :
                value = error.getFileName();
                break;
            case 1 :
                value = error.getMessage();
                break;
            case 2 :
                value = new Integer(error.getLine());
                break;
            case 3 :
                value = new Integer(error.getColumn());
                break;
        }
        return value;
    }

}
