/*
 * Keeps a working copy of each rule's active flag in itsFlags, indexed like the reporter's current
 * RuleInfo array, and exposes it as a table: column 0 checkbox, 1 description, 2 severity as text,
 * 3 category text. Edits and presets change only itsFlags and set itsFlagRulesUpdated. saveRuleSet
 * copies the flags back into the RuleInfo objects and hands the array to the reporter. Presets
 * read the reporter's default rule set by index, so it must list the same rules in the same order
 * as the current set.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation.summary.ruleFilterDialog;

import com.elnetec.advisor.plugin.ruleValidation.configuration.JRulesConfiguration;
import com.elnetec.advisor.plugin.ruleValidation.configuration.RuleInfo;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter;

import javax.swing.table.AbstractTableModel;

public class RuleTableModel extends AbstractTableModel 
{	
	private final String[] itsColumnNames;
	/**
	 * Parallel to itsRulesInfo: itsFlags[i] is the pending active state of itsRulesInfo[i].
	 */
	final boolean[] itsFlags;
	final RuleInfo [] itsRulesInfo;
	final RuleReporter itsRuleReporter;
    final RuleChangedListener itsRuleChangeListener;
    /**
     * Once set, this flag is never cleared, not even by saveRuleSet.
     */
    boolean itsFlagRulesUpdated;
	
	public RuleTableModel(String[] columnNames, RuleReporter ruleReporter, RuleChangedListener interestedParty)
	{	itsRuleReporter = ruleReporter;
		itsRulesInfo = ruleReporter.getCurrentRuleSet();
		itsRuleChangeListener = interestedParty;
		itsColumnNames = columnNames;
		itsFlags = new boolean[itsRulesInfo.length];
		
		// Starting from each rule's current ruleActive keeps untouched rules unchanged when the
		// set is saved.
		for (int i = 0; i < itsRulesInfo.length; i++) {
			itsFlags[i] = itsRulesInfo[i].ruleActive;
		}
		itsFlagRulesUpdated = false;	
	}
	
	public void saveRuleSet() {
		// Writes into the same RuleInfo objects obtained from getCurrentRuleSet, then passes that
		// array back to the reporter.
		for (int i = 0; i < itsRulesInfo.length; i++) {
			itsRulesInfo[i].ruleActive = itsFlags[i];
		}

		itsRuleReporter.setCurrentRuleSet(itsRulesInfo);	
	}
	
	/**
	 * Boolean for column 0 makes JTable draw and edit a checkbox; every other column is String,
	 * and each Class is looked up once and cached in a static field.
	 */
	public Class getColumnClass(int c)
	{   
		if (c == 0)
		{	return booleanClass == null
				?   (booleanClass = classForName("java.lang.Boolean"))
				:    booleanClass;
		}
		
		return stringClass == null
		?   (stringClass = classForName("java.lang.String"))
		:    stringClass;
	}
	
	public String getColumnName(int col) 
	{   return itsColumnNames[col].toString();
	}
	
	public int getRowCount() 
    {   return itsRulesInfo.length;
    }
	
	public int getColumnCount()
    {   return itsColumnNames.length;
	}
	
	/**
	 * Only the checkbox column is editable, so setValueAt only expects column 0.
	 */
	public boolean isCellEditable(int r, int c) 
	{	if (c == 0)
		{	return true;
		}
		
		return false;
	}
	
	/**
	 * Severity is turned into a String to match getColumnClass; a column past 3 yields the
	 * placeholder "xxx".
	 */
	public Object getValueAt(int row, int col) 
    {   if (col == 0) 
        {   return new Boolean(itsFlags[row]);
        } 
        else if (col == 1)
        {   return (itsRulesInfo[row].getDescription());
        } 
        else if (col == 2)
        {	return (Integer.toString(itsRulesInfo[row].ruleSeverity));
        }
        else if (col == 3)
        {  return (itsRulesInfo[row].getCategoryText());
         }

        return "xxx";
     }
	
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
	{	if (columnIndex == 0) 
		{	itsFlags[rowIndex] = ((Boolean)aValue).booleanValue();
			itsFlagRulesUpdated = true;
			itsRuleChangeListener.ruleChanged();
        }
	}
	
	public void setAllRulesActive() {
		setAllRulesState(true);
	}

	public void setAllRulesInactive() {
		setAllRulesState(false);
	}
		
	public boolean isRuleSetUpdated() {
		return itsFlagRulesUpdated;
	}
	
	private void setAllRulesState( boolean active) {
		for (int i = 0; i< itsRulesInfo.length; i++) {
			itsFlags[i] = active;
		}
		itsFlagRulesUpdated = true;
		// Notifies the table that every row changed so the checkboxes repaint.
		fireTableRowsUpdated(0, itsRulesInfo.length-1);		
	}

	public void setRulesToDefault() {
		// Rules are matched by array position; the assert is checked only when assertions are
		// enabled.
		RuleInfo [] defaults = itsRuleReporter.getDefaultRuleSet();
		assert defaults.length == itsFlags.length;
		
		for (int i =0; i < defaults.length; i++) {
			itsFlags[i] = defaults[i].ruleActive;
		}
		itsFlagRulesUpdated = true;
		fireTableRowsUpdated(0, itsRulesInfo.length-1);
	}
	
	public RuleInfo getRuleInfo(int rowIndex) {
		return itsRulesInfo[rowIndex];
	}

	/**
	 * For example, a rule whose default severity is HIGH becomes ticked and every other rule is
	 * cleared, whatever it was before.
	 */
	public void setHigh() {
		RuleInfo [] defaults = itsRuleReporter.getDefaultRuleSet();
		assert defaults.length == itsFlags.length;
		
		for (int i =0; i < defaults.length; i++) {
			if (defaults[i].ruleSeverity == JRulesConfiguration.HIGH)  
				itsFlags[i] = true;
			else 
				itsFlags[i] = false;
		}
		itsFlagRulesUpdated = true;
		fireTableRowsUpdated(0, itsRulesInfo.length-1);
	}

	public void setHighAndMedium() {
		RuleInfo [] defaults = itsRuleReporter.getDefaultRuleSet();
		assert defaults.length == itsFlags.length;
		
		for (int i =0; i < defaults.length; i++) {
			if (defaults[i].ruleSeverity == JRulesConfiguration.HIGH  ||
				defaults[i].ruleSeverity == JRulesConfiguration.MEDIUM
				)  
				itsFlags[i] = true;
			else 
				itsFlags[i] = false;
		}
		itsFlagRulesUpdated = true;
		fireTableRowsUpdated(0, itsRulesInfo.length-1);
	}

	public void setCategoryCorrectness() {
		setCategory(JRulesConfiguration.CORRECTNESS);
	}

	public void setCategoryPerformance() {
		setCategory(JRulesConfiguration.PERFORMANCE);
	}

	public void setCategoryDesign() {
		setCategory(JRulesConfiguration.DESIGN);
	}

	/**
	 * Ticks exactly the rules whose default ruleCategory equals the given value and clears the
	 * rest.
	 */
	private void setCategory(int category) {
		RuleInfo [] defaults = itsRuleReporter.getDefaultRuleSet();
		assert defaults.length == itsFlags.length;
		
		for (int i =0; i < defaults.length; i++) {
			if (defaults[i].ruleCategory == category)  
				itsFlags[i] = true;
			else 
				itsFlags[i] = false;
		}
		itsFlagRulesUpdated = true;
		fireTableRowsUpdated(0, itsRulesInfo.length-1);
	}
		
    static Class booleanClass;
    static Class stringClass;
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
     * getColumnClass needs no throws clause.
     */
    static Class classForName(String className)
    {   try
        {   return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {   throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
