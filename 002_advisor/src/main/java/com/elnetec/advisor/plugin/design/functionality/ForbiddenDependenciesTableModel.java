/*
 * Table model listing forbidden dependencies as rows of source name, target name and dependency
 * count. Rows are read live from a list the caller supplies.
 */
package com.elnetec.advisor.plugin.design.functionality;

import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ForbiddenDependenciesTableModel extends AbstractTableModel
{
    String[] columnNames =
    { "From ", "To" ,"Amount" };
    Class[] columnTypes =
    { String.class, String.class, Integer.class };
    ArrayList dependencies = new ArrayList();

    public ForbiddenDependenciesTableModel()
    {
    }

    /**
     * Keeps the caller's list itself and fires no event, so the caller must call
     * fireTableDataChanged afterwards.
     */
    public void setDependencies(ArrayList dependencies)
    {
        this.dependencies = dependencies;
    }

    /**
     * Linear search by identity, not equals. Returns the first matching model row, or -1 when the
     * bundle is absent; callers map the result to a view row through the sorter.
     */
    public int getIndexForDependency(DependencyBundle dependency)
    {
        int index = -1;
        for(int i = 0; i < dependencies.size() && index == -1; i++)
        {
            DependencyBundle current = (DependencyBundle) dependencies.get(i);
            if(current == dependency)
                index = i;
        }
        return index;
    }

    public String getColumnName(int col)
    {
        return columnNames[col].toString();
    }

    public Class getColumnClass(int col)
    {
        return columnTypes[col];
    }

    /**
     * Every entry must be a GraphAnalysisBundle. A column outside 0 to 2 yields null.
     */
    public Object getValueAt(int row, int column)
    {
        GraphAnalysisBundle dependency = (GraphAnalysisBundle) dependencies.get(row);
        Object value = null;

        switch(column)
        {
            case 0 :
                value = dependency.getFromElement().getFullName();
                break;
            case 1 :
                value = dependency.getToElement().getFullName();
                break;
            case 2 :
                // Boxed to match the Integer type declared for this column.
                value = new Integer(dependency.getNumberOfDependencies());
                break;
        }
        return value;
    }

    public int getRowCount()
    {
        return dependencies.size();
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }
}
