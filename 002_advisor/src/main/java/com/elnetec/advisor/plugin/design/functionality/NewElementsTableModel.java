/*
 * Table model listing elements by full name and by the size of their contained list. Rows are read
 * live from a list the caller supplies.
 */
package com.elnetec.advisor.plugin.design.functionality;

import com.elnetec.advisor.model.core.Element;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class NewElementsTableModel extends AbstractTableModel
{
    String[] columnNames =
    { "Name", "Children" };
    Class[] columnTypes =
    { String.class, Integer.class };
    ArrayList elements = new ArrayList();

    public NewElementsTableModel()
    {
    }

    /**
     * Stores the caller's list itself and fires no event, so the caller must notify listeners.
     */
    public void setElements(ArrayList elements)
    {
        this.elements = elements;
    }

    /**
     * Finds an element by identity and returns the first matching model row, or -1 if the element
     * is absent.
     */
    public int getIndexForElement(Element element)
    {
        int index = -1;
        for(int i = 0; i < elements.size() && index == -1; i++)
        {
            Element current = (Element) elements.get(i);
            if(current == element)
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
     * Column 1 is the size of getContained. A column other than 0 or 1 yields null.
     */
    public Object getValueAt(int row, int column)
    {
        Element element = (Element) elements.get(row);
        Object value = null;

        switch(column)
        {
            case 0 :
                value = element.getFullName();
                break;
            case 1 :
                value = new Integer(element.getContained().size());
                break;
        }
        return value;
    }

    public int getRowCount()
    {
        return elements.size();
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }
}
