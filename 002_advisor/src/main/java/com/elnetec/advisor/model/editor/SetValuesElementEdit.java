/*
 * Replaces an element's name and field data with one of two stored value lists and restores the
 * other on undo. Both lists hold strings. listToString joins them with a space after each entry.
 * That joined text is embedded in the command texts and re-parsed by ParameterExtractor in doIt
 * and undo to get the name and field data to set. The reversed edit swaps the two lists.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.util.basic.ParameterExtractor;

import java.util.ArrayList;
import java.util.List;

public class SetValuesElementEdit extends Edit { 
	public static final String SETVALUE = "setvalue";
	private List newValues;
	private List oldValues;

    public SetValuesElementEdit(Model model, SourceLanguage sourceLanguage, Element element, List oldValues, List newValues) {
		super(model, sourceLanguage, element);
		this.newValues = newValues;
		this.oldValues = oldValues;
	}

	public List getNewValues() {
		return newValues;
	}

	/**
	 * @param newValues
	 *            The newValues to set.
	 */
	public void setNewValues(List newValues) {
		this.newValues = newValues;
	}

	/**
	 * @return Returns the oldValues.
	 */
	public List getOldValues() {
		return oldValues;
	}

	/**
	 * @param oldValues
	 *            The oldValues to set.
	 */
	public void setOldValues(List oldValues) {
		this.oldValues = oldValues;
	}

	public String getTypeText() {
		return "Setvalue " + sourceLanguage.getTypeDisplayName(element);
	}

	public String getCommandText() {
		return "setvalue " + "\"" + element.getUniqueID() + "\"" 
			+ " " + listToString(newValues) + " " + new Boolean(isAppliedToCode()).toString();
	}

	public String getUndoCommandText() {
		return "setvalue " + "\"" + element.getUniqueID() + "\"" + " " 
			+ listToString(oldValues) + " " + new Boolean(isAppliedToCode()).toString();
	}

	public Edit getReversedEdit() {
		SetValuesElementEdit edit = new SetValuesElementEdit(model, sourceLanguage, element, newValues, oldValues);
		edit.setAppliedToCode(isAppliedToCode());
		return edit;
	}

	public String getFromText() {
		return listToString(oldValues);
	}

	public String getToText() {
		return listToString(newValues);
	}

	public void undo() {
		// The joined values are parsed back into parameters. The first becomes the element's name,
		// the last is discarded, and the rest become field data. If parsing fails, the stack trace
		// is printed and nothing is set. An empty parameter list makes remove(0) throw
		// IndexOutOfBoundsException, which is not caught here.
		List params = null;
		try {
			params = new ParameterExtractor().getParams(listToString(oldValues));
			element.setName((String)params.remove(0));
			params.remove(params.size() - 1);
			element.setFieldDataFromList(params);
		} catch (ParameterExtractor.ParameterSyntaxException e) {
			e.printStackTrace();
		}
	}
	public void doIt() {
		// The same steps as undo, applied to newValues instead of oldValues.
		List params = null;
		try {
			params = new ParameterExtractor().getParams(listToString(newValues));
			element.setName((String)params.remove(0));
			params.remove(params.size() - 1);
			element.setFieldDataFromList(params);
		} catch (ParameterExtractor.ParameterSyntaxException e) {
			e.printStackTrace();
		}
	}
	public ArrayList getAffectedElements(){
		ArrayList affected = super.getAffectedElements();
		affected.add(element.getParent());
		return affected;
	}
	/**
	 * Each entry must be a String, or the cast throws ClassCastException. An empty list yields an
	 * empty string.
	 */
	private String listToString(List list) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			result.append((String)list.get(i));
			result.append(" ");
		}
		return result.toString();
	}
}
