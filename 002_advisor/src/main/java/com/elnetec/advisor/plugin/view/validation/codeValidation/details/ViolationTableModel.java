/*
 * Table model that shows an array of rule violations in one of four outlines (by class, rule,
 * severity or category). Each outline shows a different subset and order of the same column names.
 * The outline id, set in the constructor or the setter, drives getColumnName, getColumnCount,
 * getColumnWidths and getValueAt together, so all four must agree on what each displayed column
 * holds. The violations array is replaced as a whole by setCurrentViolations, and rows index
 * straight into it.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation.details;

import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleViolation;

import com.elnetec.advisor.plugin.view.validation.codeValidation.common.CodeValidationNavigation;
import javax.swing.table.AbstractTableModel;

public class ViolationTableModel 
    extends AbstractTableModel
{
    /**
     * Column names are kept by reference; the rule outline reads index 5, so at least six are
     * needed.
     */
    public ViolationTableModel(String[] theColumnNames,
                              int         theOutlineID) 
    {
        itsColumnNames = theColumnNames;
        itsCurrentOutlineId = theOutlineID;
    }

    public int getCurrentOutlineId() { return itsCurrentOutlineId; }
    
    /**
     * No table event is fired here, so listeners see the new column layout only when the caller
     * fires one.
     */
    public void setCurrentOutlineId(int outlineId) { itsCurrentOutlineId = outlineId; }

    public void setCurrentViolations(RuleViolation[] theCurrentViolations) { itsCurrentViolations = theCurrentViolations; }

    public RuleViolation[] getCurrentViolations() { return itsCurrentViolations; }

    public String getColumnName(int col) { 
        int actualCol = getActualColumn(col);
        return itsColumnNames[actualCol].toString();
    }

    // Maps the displayed column of the current outline to an index in the column names
    private final int getActualColumn(int col) {
        int actualCol;
        if (itsCurrentOutlineId == CodeValidationNavigation.kDisplayByClassOutline) {
            // Class outline skips name 0: displayed column 0 shows name 1, and column 3 shows name
            // 4.
            actualCol = col+1;
        } else if (itsCurrentOutlineId == CodeValidationNavigation.kDisplayByRuleOutline) {

            // Rule outline shows names 0, 4 and 5; every column from 2 up maps to name 5.
            if (col == 0) actualCol = 0;
            else if (col == 1) actualCol = 4;
            else actualCol = 5;
        } else if (itsCurrentOutlineId == CodeValidationNavigation.kDisplayBySeverityOutlineAll) {
            // Severity outline skips name 2, so column 2 shows name 3.
            if (col <= 1) actualCol = col;
            else actualCol = col + 1;
        } else if (itsCurrentOutlineId == CodeValidationNavigation.kDisplayByCategoryOutline) {
            // Category outline skips name 3, so column 3 shows name 4.
            if (col <= 2) actualCol = col;
            else actualCol = col + 1;
        } else {
            actualCol = 0;
        }
        return actualCol;
    }

    public int getRowCount() {
        // A model with no violations set yet shows an empty table rather than failing.
        if (itsCurrentViolations == null) return 0;
        return itsCurrentViolations.length;
    }

    public int getColumnCount() {
        int columnCount;
        // suppressNotesColumn is fixed to true, so one name is always dropped from the count.
        boolean suppressNotesColumn = true;
        int columnToRemove = 1;
        if (! suppressNotesColumn) columnToRemove = 0;
        // With six names the rule outline gives 6 - 1 - 2 - 1 = 2 columns and the others give 6 -
        // 1 - 1 = 4, matching the lengths of the width arrays below.
        if (itsCurrentOutlineId == CodeValidationNavigation.kDisplayByRuleOutline) {
            columnCount = itsColumnNames.length - columnToRemove - 2 ;
        }
        else columnCount = itsColumnNames.length - columnToRemove;
        return columnCount - 1;    // -1 because the location column is split into two
    }

    private final static int[] kWidthsClassOutline    = new int[] { 240, 15, 15, 530 };
    private final static int[] kWidthsSeverityOutline = new int[] { 100, 100, 15, 535 };
    private final static int[] kWidthsCategoryOutline = new int[] { 100, 100, 15, 535 };
    private final static int[] kWidthsRuleOutline     = new int[] { 300, 500 };

    /**
     * Returns the shared static array itself, so writing into it changes the widths for every
     * model; an unknown outline yields null.
     */
    public int[] getColumnWidths() {
        int[] widths;
        if (itsCurrentOutlineId == CodeValidationNavigation.kDisplayByClassOutline) {
            widths = kWidthsClassOutline;
        } else if (itsCurrentOutlineId == CodeValidationNavigation.kDisplayByRuleOutline) {
            widths = kWidthsRuleOutline;
        } else if (itsCurrentOutlineId == CodeValidationNavigation.kDisplayBySeverityOutlineAll) {
            widths = kWidthsSeverityOutline;
        } else if (itsCurrentOutlineId == CodeValidationNavigation.kDisplayByCategoryOutline) {
            widths = kWidthsCategoryOutline;
        } else {
            widths = null;
        }
        return widths;
    }
    
    public Object getValueAt(int row, int col) {
        if (itsCurrentViolations == null)
            return "xxx " + Integer.toString(col);
        // The rule outline answers all its columns here, so the shared location and notes branch
        // below serves only the other outlines.
        if (itsCurrentOutlineId == CodeValidationNavigation.kDisplayByRuleOutline) {
            if (col == 0) return itsCurrentViolations[row].getClassName();
            if (col == 1) return getMethodLine(row);
            if (col == 2) return getNotes(row);
            return "xxr " + Integer.toString(col);
        }
        else {
            // Outside the rule outline, columns 3 and 4 are always location and notes; only
            // columns 0 to 2 vary.
            if (col == 3) return getMethodLine(row);
            if (col == 4) return getNotes(row);
        }
        if (itsCurrentOutlineId == CodeValidationNavigation.kDisplayByClassOutline) {
            if (col == 0) return itsCurrentViolations[row].getDescription();
            if (col == 1) return Integer.toString(itsCurrentViolations[row].getSeverity());
            if (col == 2) return itsCurrentViolations[row].getCategoryText();
        }
        else if (itsCurrentOutlineId == CodeValidationNavigation.kDisplayBySeverityOutlineAll) {
            if (col == 0) return itsCurrentViolations[row].getClassName();
            if (col == 1) return itsCurrentViolations[row].getDescription();
            if (col == 2) return itsCurrentViolations[row].getCategoryText();
        }
        else if (itsCurrentOutlineId == CodeValidationNavigation.kDisplayByCategoryOutline) {
            if (col == 0) return itsCurrentViolations[row].getClassName();
            if (col == 1) return itsCurrentViolations[row].getDescription();
            if (col == 2) return Integer.toString(itsCurrentViolations[row].getSeverity());
        }
        return "xxx " + Integer.toString(col);
    }
    
    private String getNotes(int row) {
        // Missing notes show as an empty cell instead of null.
        String n = itsCurrentViolations[row].getFormattedNotes();   
        if (n != null) return n;
        else return "";   
    }

    private String getMethodLine(int row) {
        StringBuffer b = new StringBuffer();
        b.append(itsCurrentViolations[row].getLocation());
        return b.toString();
    }

    
    private final String[] itsColumnNames;
    private int itsCurrentOutlineId;
    private RuleViolation[] itsCurrentViolations;
}
