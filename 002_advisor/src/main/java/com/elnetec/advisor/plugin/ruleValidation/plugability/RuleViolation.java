/*
 * Read-only view of one reported violation: the element concerned, its rule ID, text for
 * description, notes and location, category and severity as numbers and text, and its
 * transformations.
 */
package com.elnetec.advisor.plugin.ruleValidation.plugability;

import com.elnetec.advisor.model.core.Element;

import java.util.ArrayList;

public interface RuleViolation
{
	public Element getElement();
	public String getDescription();
	public String getExplanation();
	public ArrayList getTransformations();
	public String getTextOutput();
	public int getRuleID();
	public int getLineNumber();
	public String getClassName();
	public String getLocation();
	public String getFormattedNotes();
	public String getTextNotes();
	public String getCategoryText();
	public int getCategory();
	public String getSeverityText();
	public int getSeverity();
}
