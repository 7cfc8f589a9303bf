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

import javax.swing.table.AbstractTableModel;

/**
 * An instance of this class defines the model for the metrics view table.
 */
public class StatisticsTableModel extends AbstractTableModel {

    /** The model to collect the statistic information from */
    Model model;
    
    /** The ModelDocument where the model is stored */
    ModelDocument modelDocument;
    
    /** The list of packages/classes shown in the table */
    ArrayList packages = new ArrayList();
    
    /** The top package to build the view for. */
    Element viewTop;
	/**
	 * The list of all active metrics 	
	 */
    ArrayList metrics;
    
	/**
	 * The list of current columns 	
	 */
    ArrayList columns;

	/*
     * The various classes used to decide how to render/process the entries in each column.
	 */
    static Class stringClass;
    /**
     * Resolved lazily on first use and then shared by every instance.
     */
    static Class integerClass;
    static Class doubleClass;

    /**
     * Constructor of the class
     * @param metrics The list containing the selected metrics for this tab
     * @param nameColumnName the name of the first column
     * @param nameColumnTooltip the tooltip of the first column
     */
    public StatisticsTableModel(ArrayList metrics, String nameColumnName, String nameColumnTooltip) {
    	
    	this.metrics = metrics;
    	columns = new ArrayList();
    	// Column 0 is always the name column, and its values are Strings. MetricsViewTab relies on
    	// this when reading the focused name.
    	columns.add(new StatsColumn(nameColumnName,
					            (stringClass == null)?(stringClass = classForName("java.lang.String")):stringClass,
					            nameColumnTooltip,
					            new ValueCalculator() {
					    				Object getValue(Element element) {
					    					// Identity comparison. Only the model's own top
					    					// element gets the label, which MetricsViewTab maps
					    					// back to "".
					    					if (element == model.getTopElement()) {
					    						return "[default package]";
					    					} else {
					    						return element.getFullName();
					    					}
					    				}
					            	}
    	)); 
        
        // Columns follow the metric list order after the name column. For example, [IntegerMetric,
        // DoubleMetric] gives 3 columns. A metric of neither type gets no column.
        Iterator i = metrics.iterator();
        while (i.hasNext()) {
            Metric metric = (Metric)i.next();
            if (metric instanceof IntegerMetric) {
                columns.add(new IntegerMetricStatsColumn((IntegerMetric)metric));     
            }   
            if (metric instanceof DoubleMetric) {
            	columns.add(new DoubleMetricStatsColumn((DoubleMetric)metric));
            }            
        }
    }    
	
    /**
     * Obtain the tool tip for the given column. 
     * Return null if none is defined.
     */
	public String getToolTip(int i) {
		// i is a model column index.
		return ((StatsColumn)columns.get(i)).getToolTip();
	}

    
    /**
     * The index of a certain element in the table
     * @param element the element for which the index is looking for
     * @return the index of the elment, or -1 if it is not in the table
     */
    public int getIndexForElement(Element element) {
        Element current;
        int index = -1;
        // Compares by identity and stops at the first match. A null or absent element gives -1.
        for (int i=0;    i < packages.size() && index==-1; i++) {                  
            current = (Element)packages.get(i);
            if (current == element) {
                index = i;
            }        	
        }
        return(index);
    }
    
    /**
     * Set the data used in the table model 
     * @param modelDocument the model document containing the model being worked on.
     * @param viewTop the top package to build the view for
     */
    public void setModelDocument(ModelDocument modelDocument, Element viewTop) {
        this.modelDocument = modelDocument;
        
        // A null document clears the model, so the row count drops to 0.
        if (modelDocument != null) {
        	model = modelDocument.getModel();
        } else {
        	model = null;
        }
        
        this.viewTop = viewTop;

        if (model != null) {                
            updatePackageList();
        } else {
           packages = new ArrayList();
        }
    }

    /**
     * Update the list of packages
     */
	public void updatePackageList() {
		// Cleared in place, so with a null model the list stays empty.
		packages.clear();
		if(model != null) {
	        collectPackagesUnderElement(viewTop, packages);
	    }
	}       

	/**
     * Recursive addition of packages 
	 * @param e an element from the top package
	 * @param list a list of packages and model object leafs  
	 */
	public void collectPackagesUnderElement(Element e, ArrayList list) {
		// A leaf or external element is dropped along with everything under it. The order is
		// parent before children. For example, top P holding package Q and leaf class C gives rows
		// [P, Q].
		if (e.isLeaf() || e.isExternal()) { // we don't include leafs or external elements
			return; 
		}				

		list.add(e);

		for (int i = 0; i < e.getContained().size(); i++){	        
	    	Element e1 = (Element) e.getContained().get(i);
			collectPackagesUnderElement(e1, list);
		}
    }
             
    /**
     * Obtain the name of the given column.
     * @param col the given column
     */
    public String getColumnName(int col) {
     	return ((StatsColumn)columns.get(col)).getName();
    }
    
    public Class getColumnClass(int col) {
    	 return ((StatsColumn)columns.get(col)).getType();
    }

    /**
     * Obtain the value for the given cell in the table model.
     * @param row the current row in the table
     * @param col the current column in the table
     */
    public Object getValueAt(int row, int col) {
    	Object value =  null;
    	// Every cell is null until Progress reports done, so values from an unfinished calculation
    	// are never shown.
    	if (model != null && Progress.isDone()) {
	    	Element element = (Element)packages.get(row);
	    	value =  ((StatsColumn)columns.get(col)).getValueCalculator().getValue(element);                 
        }    	
    	return(value);
    }

    /**
     * Obtain the number of rows in the table model.
     */
    public int getRowCount() {
        int n = packages.size();
        return n;
    }

    /**
     * Obtain the number of columns in the table model.
     */
    public int getColumnCount() {
    	return columns.size();
    }
        
    /**
     * Checked lookup failure becomes an Error; only core java.lang classes are resolved here.
     */
    static Class classForName(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}    	
    }    
    
    public abstract class ValueCalculator {
    	abstract Object getValue(Element element);
    }
    
    // get Integer value
    public class IntegerMetricStatsColumn extends StatsColumn {
        private IntegerMetric integerMetric;
        
		/**
		 * @param integerMetric the metric whose values are shown in this column
		 */
		public IntegerMetricStatsColumn(IntegerMetric integerMetric) {
			super(integerMetric.getName(),
					  (integerClass == null)?(integerClass = classForName("java.lang.Integer")):integerClass,
			          integerMetric.getInfo(),
			          null);
			this.integerMetric = integerMetric;
		}

		/**
		 * Overrides the null calculator given to super. A new calculator is made on each call,
		 * which happens once per cell read.
		 */
		public ValueCalculator getValueCalculator() {
			return new ValueCalculator() {
							Object getValue(Element element) {
								return new Integer(integerMetric.getValue(element));
							}
			};
		}
    }

    // get Double value    
    public class DoubleMetricStatsColumn extends StatsColumn {
        private DoubleMetric doubleMetric;
        
		/**
		 * @param doubleMetric the metric whose values are shown in this column
		 */
		public DoubleMetricStatsColumn(DoubleMetric doubleMetric) {
			super(doubleMetric.getName(),
					  (doubleClass == null)?(doubleClass = classForName("java.lang.Double")):doubleClass,
			          doubleMetric.getInfo(),
			          null);
			
			this.doubleMetric = doubleMetric;
		}

		/**
		 * Same as the integer column: this replaces the null calculator passed to super.
		 */
		public ValueCalculator getValueCalculator() {
			return new ValueCalculator() {
							Object getValue(Element element) {
								return new Double(doubleMetric.getValue(element));
							}
			};
		}
    }
    
    public class StatsColumn {    	
    	public String name;
    	Class type;
		String toolTip;
		ValueCalculator valueCalculator;
    	
		/**
		 * @param name the column name
		 * @param type the class of the values in the column
		 * @param toolTip the column tooltip
		 * @param valueCalculator computes the value of the column for an element
		 */
		public StatsColumn(String name, Class type, String toolTip, ValueCalculator valueCalculator) {
			super();
			this.name = name;
			this.type = type;
			this.toolTip = toolTip;
			this.valueCalculator = valueCalculator;
		}
		public ValueCalculator getValueCalculator() {
			return valueCalculator;
		}
		public String getName() {
			return name;
		}
		public Class getType() {
			return type;
		}
		public String getToolTip() {
			return toolTip;
		}
    }
}
