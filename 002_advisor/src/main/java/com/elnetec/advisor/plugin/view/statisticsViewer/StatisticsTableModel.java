package com.elnetec.advisor.plugin.view.statisticsViewer;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.metrics.metrics.DoubleMetric;
import com.elnetec.advisor.plugin.metrics.metrics.IntegerMetric;
import com.elnetec.advisor.plugin.metrics.metrics.Metric;
import com.elnetec.advisor.util.tasks.Progress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A class that represents the table that holds the metrics display.
 */
public class StatisticsTableModel extends AbstractTableModel {

    /** Model where the elements to display reside in. */
    private Model model;

    /** List of packages to display metrics for */
    private List packages = new ArrayList();
    
    /** The topmost element of the view for which the table is displaying the metrics for */
    private Element viewTop;

    /** List of metrics to display. */
    private List metrics;

    /** Columns of the table */
    private java.util.List columns;

    /**
     * Construct a table model for calculated metrics.
     * @param newStats All metrics available.
     * @param nameColumnTooltip 
     * @param nameColumnName 
     */
    public StatisticsTableModel(List newStats, String nameColumnName, String nameColumnTooltip) {
        // The list is kept as given; columns are the name column followed by one per integer or
        // double metric, in list order.
        metrics = newStats;
        columns = new ArrayList();
        // Column 0 must stay the name column: MetricsViewTab reads the focus name from it and
        // matches the top element's label literally.
        columns.add(new StatsColumn(nameColumnName, String.class, nameColumnTooltip, new ValueCalculator() {
            Object getValue(Element element) {
                // Reads model at call time, so it only works once a document is set; getValueAt
                // ensures this.
                if (element == model.getTopElement()) {
                    return "[default package]";
                } else {
                    return element.getFullName();
                }
            }
        }));

        // Metrics of any other type get no column. Example: three metrics, one neither integer nor
        // double, give three columns.
        for (Iterator i = newStats.iterator(); i.hasNext();) {
            Metric metric = (Metric) i.next();
            // Adds an integer Metric
            if (metric instanceof IntegerMetric) {
                columns.add(new IntegerMetricStatsColumn((IntegerMetric) metric));
            }
            // Adds a Double Metric
            if (metric instanceof DoubleMetric) {
                columns.add(new DoubleMetricStatsColumn((DoubleMetric) metric));
            }
        }
    }

    /**
     * Returns the tool tip specified for the column specified column number.
     * @param i Column number.
     * @return tool tip String
     */
    public String getToolTip(int i) {
        return ((StatsColumn) columns.get(i)).getToolTip();
    }

    /**
     * Returns the index for a given element.
     * @param element Element to get the index for.
     * @return the index for a given element; -1 if the element is not in the table.
     */
    public int getIndexForElement(Element element) {
        // Compares by identity; returns the first match, or -1 for null or an element not
        // collected.
        int index = -1;
        for (int i = 0; i < packages.size() && index == -1; i++) {
            Element current = (Element) packages.get(i);
            if (current == element) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Sets the model to collect metrics from.
     * @param modelDocument Document provinding the model.
     * @param view The topmost element of the view for which the table is displaying the metrics for.
     */
    public void setModelDocument(ModelDocument modelDocument, Element view) {
        // A null document clears the model and empties the row list, so the table shows 0 rows.
        if (modelDocument != null) {
            model = modelDocument.getModel();
        } else {
            model = null;
        }
        this.viewTop = view;

        if (model != null) {
            updatePackageList();
        } else {
            packages = new ArrayList();
        }
    }

    /**
     * Updates the package list.
     */
    public void updatePackageList() {
        // Cleared even without a model, so the table drops all rows.
        packages.clear();
        if (model != null) {
            // viewTop must be non-null here, since collection starts by calling methods on it.
            collectPackagesUnderElement(viewTop, packages);
        }
    }

    /**
     * Collects packages under a given elwement.
     * @param e Element to treat as root.
     * @param list List to collect elements on.
     */
    public void collectPackagesUnderElement(Element e, List list) {
        // Leaves and external elements are not rows, and their contents are not visited. Rows are
        // in preorder: root R holding non-leaf A (which holds non-leaf B) and leaf L gives R, A,
        // B.
        if (e.isLeaf() || e.isExternal()) {
            return;
        } else {
            list.add(e);
            for (int i = 0; i < e.getContained().size(); i++) {
                collectPackagesUnderElement((Element) e.getContained().get(i), list);
            }
        }
    }

    /**
     * Returns the name of a given column.
     * @param col Index of the column.
     * @return Name of the column.
     */
    public String getColumnName(int col) {
        return ((StatsColumn) columns.get(col)).getName();
    }

    /**
     * Returns the class of a given column.
     * @param col Index of the column.
     * @return Class of the column.
     */
    public Class getColumnClass(int col) {
        return ((StatsColumn) columns.get(col)).getType();
    }

    /**
     * Returns a cell value for a given row and column.
     * @param row Row of the cell.
     * @param col Column with values in table.
     * @return Cell value.
     */
    public Object getValueAt(int row, int col) {
        Object value = null;
        // Cells are null without a model or until Progress.isDone() returns true; no value is
        // computed before then.
        if ((model != null) && (Progress.isDone())) {
            // row indexes packages directly, so it must be a model row.
            Element element = (Element) packages.get(row);
            value = ((StatsColumn) columns.get(col)).getValueCalculator().getValue(element);
        }
        return value;
    }

    /**
     * Returns the no. of elements to display metrics for.
     * @return the no. of elements to display metrics for.
     */
    public int getRowCount() {
        return packages.size();
    }

    /**
     * Returns the no. of columns with values.
     * @return the no. of columns with values.
     */
    public int getColumnCount() {
        return columns.size();
    }

    /**
     * A class that represents a column holding a double metric value.
     */
    public class DoubleMetricStatsColumn extends StatsColumn {
        private DoubleMetric doubleMetric;

        public DoubleMetricStatsColumn(DoubleMetric doubleMetric) {
            // Passes no calculator because getValueCalculator is overridden; a fresh calculator is
            // built on every call.
            super(doubleMetric.getName(), Double.class, doubleMetric.getInfo(), null);
            this.doubleMetric = doubleMetric;
        }

        /**
         * Return a new value calculator which creates Double values for the double metric value.
         */
        public ValueCalculator getValueCalculator() {
            return new ValueCalculator() {
                Object getValue(Element element) {
                    return new Double(doubleMetric.getValue(element, false));
                }
            };
        }
    }


    /**
     * A class that represents a column holding a integet metric value.
     */
    public class IntegerMetricStatsColumn extends StatsColumn {
        private IntegerMetric integerMetric;

        public IntegerMetricStatsColumn(IntegerMetric integerMetric) {
            // Same as the double column: the calculator is built per call, not stored.
            super(integerMetric.getName(), Integer.class, integerMetric.getInfo(), null);
            this.integerMetric = integerMetric;
        }

        /**
         * Return a new Integer object with the integer value for this element.
         */
        public ValueCalculator getValueCalculator() {
            return new ValueCalculator() {
                Object getValue(Element element) {
                    return new Integer(integerMetric.getValue(element));
                }
            };
        }
    }


    /**
     * An abstract class that calculates the value of a column for a specified element (or package).
     */
    public abstract class ValueCalculator {
        abstract Object getValue(Element element);
    }


    /**
     * A class that represents a column in the table.
     */
    public class StatsColumn {
        /** Column header name. */
        private String name;

        /** The type of the column. */
        private Class type;

        /** A value calculator object which calculates values for this column */
        private ValueCalculator valueCalculator;

        /** Tool tip for this column when mouse hovers over the column's header */
        private String toolTip;

        /**
         * valueCalculator may be null when a subclass overrides getValueCalculator.
         */
        public StatsColumn(String name, Class type, String toolTip, ValueCalculator valueCalculator) {
            this.name = name;
            this.type = type;
            this.toolTip = toolTip;
            this.valueCalculator = valueCalculator;
        }

        /**
         * Get the value calculator associated with this column.
         */
        public ValueCalculator getValueCalculator() {
            return valueCalculator;
        }

        /**
         * Get the column name.
         */
        public String getName() {
            return name;
        }

        /**
         * Get the column type
         */
        public Class getType() {
            return type;
        }

        /**
         * Get the tool tip for this column.
         */
        public String getToolTip() {
            return toolTip;
        }
    }
}
