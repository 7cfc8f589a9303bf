/*
 * Table model for a dependency view: each row is one dependency from the list given to setData,
 * with columns for source, target, dependency type and line number. Source and target names are
 * shortened relative to the from and to elements when those are set, using display names from the
 * model document's source language. setModelDocument must be called before rows are read, because
 * every name and type lookup goes through it. setData fires no change event, so the caller must
 * fire one after it.
 */
package com.elnetec.advisor.plugin.view.dependencyPanel;

import com.elnetec.advisor.model.core.CollapsedElement;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Class implements a model for dependency view.
 */
public class DependencyTableModel extends AbstractTableModel {
    /**
     * Column headers; their count fixes the column count.
     */
    final String[] itsColumnNames;
    ModelDocument modelDocument;
    private List dependencies = new ArrayList();
    private Element to;
    private Element from;
    int rowCount = -1;
    
    public DependencyTableModel(String[] columnNames) {
        itsColumnNames = columnNames;
    }
    
    public void setModelDocument(ModelDocument modelDocument) {
        this.modelDocument = modelDocument;
    }
    
    /**
     * Compares by identity, not equals, and returns the first matching position in the current
     * list, or -1 if the object is not in it.
     */
    public int getIndexForDependency(Dependency dependency) {
    	int index = -1;
    	for (int i = 0; i < dependencies.size() && index == -1; i++) {
    		Dependency current = (Dependency) dependencies.get(i);
    		if (current == dependency) {
    			index = i;
    		}
    	}
    	return index;
    }

	/**
	 * A collapsed element has no name of its own to prefix, so its parent's display name is used.
	 */
	private String getBaseText(Element base) {
		if (base instanceof CollapsedElement)
			return getText(base.getParent());
		else
			return getText(base);
	}
	/**
	 * Gets the name of element relative to the parent of base; the common prefix is stripped.
	 */
	private String nameWithoutCommonPart(Element element, Element base) {
		assert element.isChildOrEquals(base) || base instanceof CollapsedElement;
		// Moving to the parent keeps the base's own last name segment in the result instead of
		// stripping it.
		if (base.getParent() != null)
			base = base.getParent();
		
		String baseText = getBaseText(base);
		String elementText = getText(element);

		if (elementText.length() > 1 && elementText.charAt(0) == '.')
			elementText = elementText.substring(1);

		String val = null;
		// An empty result here is replaced by the from or to element's own name in getValueAt.
		if (element instanceof CollapsedElement) {
            val = "";
        } else if (elementText.startsWith(baseText)) {
			// If the parent of base displays as com.a and the element as com.a.b.C, this leaves
			// ".b.C" and stripPoint makes it "b.C"; a package would then show as "b.*".
			val = elementText.substring(baseText.length());
			val = stripPoint(val);
		} else {
			val = elementText;
		}
		if (element.isPackage()) {
			val = val + ".*";
		}
		return val;
	}

	private String stripPoint(String val) {
		if (val.length() > 1 && val.charAt(0) == '.')
			val = val.substring(1);
		return val;
	}
	
    public void setData(List dependencies, Element from, Element to) {
        this.dependencies = dependencies;
        this.from = from;
        this.to = to;
    }

    public String getColumnName(int col) {
        return itsColumnNames[col].toString();
    }

    public int getRowCount() {
        return dependencies.size();
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }
    
    public int getColumnCount() {
        return itsColumnNames.length;
    }

    /**
     * Row indexes are positions in the list given to setData, not sorted view positions.
     */
    public Object getValueAt(int row, int col) {
        Dependency dep = (Dependency) dependencies.get(row);
        Object value = null;
        switch (col) {
            case 0 :
	            if (from != null) {
	                value = nameWithoutCommonPart(dep.getFrom(), from);
	                if (value == "")
	                    value = from.getName();
	            } else
	    		    value = stripPoint(getText(dep.getFrom()));
	    	    break;
            case 1 :
	            if (to != null) {
	                value = nameWithoutCommonPart(dep.getTo(), to);
	                if (value == "")
	                    value = to.getName();
	            } else
	                value = stripPoint(getText(dep.getTo()));
				break;
            case 2 :
                value = getDepText(dep);
				break;
			case 3 :
			    // A dependency without line information, or with line number -1, shows " -- ".
			    if (dep.hasLineInfo() && dep.getLineNumber() != -1)
			        value = new Integer(dep.getLineNumber()).toString();
			    else
				    value = " -- ";
				break;
        }
        return value;
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public void setValueAt(Object value, int row, int col) {}

    /**
     * The default package is mapped to an empty name, so as a base prefix it matches every element
     * and strips nothing.
     */
    private String getText(Element element) {
        String name = modelDocument.getSourceLanguage().getDisplayName(element);
        if (name.equals("[default package]"))
	        name = "";
        return name;
    }

    private String getDepText(Dependency dep) {
        return modelDocument.getSourceLanguage().getDependencyTypeDisplayName(dep);
    }

}
