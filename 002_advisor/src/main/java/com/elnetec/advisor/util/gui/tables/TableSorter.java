package com.elnetec.advisor.util.gui.tables;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A TableModel that shows the rows of another TableModel in sorted order. The wrapped model is
 * never changed; the sorter keeps a map from view rows to model rows. A click on a column header
 * of the table sorts by that column (a second click on the same column reverses the order).
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
    private TableModel model;
    private final TableSortingListener sortingListener;
    /** indexes[viewRow] is the model row shown at viewRow */
    private int[] indexes = new int[0];
    /** Column sorted by, -1 while unsorted */
    private int sortColumn = -1;
    private boolean ascending = true;

    public TableSorter(TableModel model) {
        this(model, null);
    }

    /**
     * @param model the model to sort
     * @param sortingListener told of every new sort column and order, may be null
     */
    public TableSorter(TableModel model, TableSortingListener sortingListener) {
        this.sortingListener = sortingListener;
        setModel(model);
    }

    /**
     * Shows (another or changed) model, unsorted.
     */
    public void setModel(TableModel model) {
        if (this.model != null) {
            this.model.removeTableModelListener(this);
        }
        this.model = model;
        model.addTableModelListener(this);
        sortColumn = -1;
        resetIndexes();
        fireTableStructureChanged();
    }

    /**
     * @param viewRow a row of the sorted view
     * @return the row of the wrapped model shown there
     */
    public int getIndex(int viewRow) {
        return indexes[viewRow];
    }

    /**
     * @param modelRow a row of the wrapped model
     * @return the view row that shows it, -1 if none (e.g. for -1)
     */
    public int getInverseIndex(int modelRow) {
        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i] == modelRow) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sorts the rows by the values of a column and tells the sorting listener.
     * @param column the model column
     * @param ascending true for ascending, false for descending order
     */
    public void sortByColumn(int column, boolean ascending) {
        this.sortColumn = column;
        this.ascending = ascending;
        sort();
        fireTableDataChanged();
        if (sortingListener != null) {
            sortingListener.tableSorted(column, ascending);
        }
    }

    /**
     * Makes a click on a column header of table sort by that column: ascending for a new column,
     * the reverse order for the column already sorted by.
     */
    public void addMouseListenerToHeaderInTable(final JTable table) {
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
                if (e.getClickCount() != 1 || viewColumn == -1) {
                    return;
                }
                int column = table.convertColumnIndexToModel(viewColumn);
                sortByColumn(column, column == sortColumn ? !ascending : true);
            }
        });
    }

    /**
     * A change of the wrapped model: the map is rebuilt and the current sort applied again. While
     * unsorted the view rows are the model rows, so the event is passed on as it is.
     */
    public void tableChanged(TableModelEvent e) {
        resetIndexes();
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            sortColumn = -1;
            fireTableStructureChanged();
        } else if (sortColumn == -1) {
            fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(),
                                                 e.getColumn(), e.getType()));
        } else {
            sort();
            fireTableDataChanged();
        }
    }

    public int getRowCount() {
        return indexes.length;
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(indexes[row], column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(indexes[row], column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, indexes[row], column);
    }

    private void resetIndexes() {
        indexes = new int[model.getRowCount()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i;
        }
    }

    /**
     * Orders indexes by sortColumn; equal rows keep their model order.
     */
    private void sort() {
        if (sortColumn < 0 || sortColumn >= model.getColumnCount()) {
            return;
        }
        Integer[] rows = new Integer[indexes.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Integer(i);
        }
        Arrays.sort(rows, new Comparator() {
            public int compare(Object a, Object b) {
                int r1 = ((Integer) a).intValue();
                int r2 = ((Integer) b).intValue();
                int result = compareValues(model.getValueAt(r1, sortColumn),
                                           model.getValueAt(r2, sortColumn));
                if (!ascending) {
                    result = -result;
                }
                return result != 0 ? result : r1 - r2;
            }
        });
        for (int i = 0; i < rows.length; i++) {
            indexes[i] = rows[i].intValue();
        }
    }

    /**
     * Empty cells come first, then numbers by value, booleans false before true, other Comparables
     * of one class by their own order, and anything else by its text.
     */
    private static int compareValues(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
        }
        if (o1 instanceof Number && o2 instanceof Number) {
            double d1 = ((Number) o1).doubleValue();
            double d2 = ((Number) o2).doubleValue();
            return d1 < d2 ? -1 : (d1 > d2 ? 1 : 0);
        }
        if (o1 instanceof Boolean && o2 instanceof Boolean) {
            boolean b1 = ((Boolean) o1).booleanValue();
            boolean b2 = ((Boolean) o2).booleanValue();
            return b1 == b2 ? 0 : (b1 ? 1 : -1);
        }
        if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
            return ((Comparable) o1).compareTo(o2);
        }
        return o1.toString().compareTo(o2.toString());
    }
}
