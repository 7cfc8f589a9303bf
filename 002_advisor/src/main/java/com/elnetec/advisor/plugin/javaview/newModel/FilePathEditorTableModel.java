package com.elnetec.advisor.plugin.javaview.newModel;

import com.elnetec.advisor.util.io.FilePath;

import javax.swing.table.AbstractTableModel;

/**
 * Column 0 is the path entry and column 1 is the existence flag from FilePath.check. The data is
 * read live from the FilePath.
 */
public class FilePathEditorTableModel extends AbstractTableModel
{
    final FilePath itsPath;
    final String[]  itsColumnNames;

    public FilePathEditorTableModel(String[] columnNames,
                                    FilePath filePath)
    {
        itsPath = filePath;
        itsColumnNames = columnNames;
    }

	public String getColumnName(int col)
    {
        return itsColumnNames[col].toString();
    }

    public int getColumnCount()
    {
		return itsColumnNames.length;
    }

    public int getRowCount()
    {
        // Calls toArray on every call, so the count follows FilePath changes once
        // fireTableDataChanged is sent.
        return itsPath.toArray().length;
    }

	public Object getValueAt(int row, int col)
    {
		/* The proposed values
		*   filename       Filename or directory which belong to the path
		*   exist          exist (true) or not (false)
		*/
        Object value = null;
        String pathEllement = itsPath.toArray()[row];

        switch (col)
        {
            case 0 :    // Filename
                value = pathEllement;
                break;
            case 1 :    // exist
                value = new Boolean(itsPath.check(row));
                break;
        }
        return value;
	}

	public Class getColumnClass(int c)
	{
		// The class is taken from row 0's value when there is one, so the Boolean column renders as a checkbox.
		if (getRowCount() == 0)
			return (c == 1) ? Boolean.class : String.class;
		return getValueAt(0, c).getClass();
	}

}
