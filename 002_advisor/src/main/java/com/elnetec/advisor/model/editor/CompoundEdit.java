/*
 * Groups child edits into one unit that has its own type, from and to texts and no primary
 * element. doIt runs the children in list order and undo runs them in reverse, so each child is
 * undone against the state its successors left. Affected elements are the children's lists joined
 * in order, with duplicates kept.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;

import java.util.ArrayList;

public class CompoundEdit extends Edit {

	protected ArrayList edits;
	String typeText;

	String fromText;

	String toText;

	public CompoundEdit(Model model, SourceLanguage sl, String typeText, String from, String to) {
		super(model, sl, null);
		edits = new ArrayList();
		this.typeText = typeText;
	    this.fromText = from;
	    this.toText = to;
	}

	public ArrayList getEdits() {
		return edits;
	}
	
	public void add(Edit edit) {
		edits.add(edit);
	}

	public String getTypeText() { 
		return typeText;
	}

	public String getCommandText() {
		return null;
	}
	
	public String getUndoCommandText() {
		StringBuffer commands = new StringBuffer();
		for (int i = edits.size() - 1; i >= 0; i--) {
			// Each child's undo line is followed by the system line separator, in reverse list order.
			commands.append( ((Edit)edits.get(i)).getUndoCommandText() + System.getProperty("line.separator", "\n"));
		}
		return commands.toString();
	}

	public Edit getReversedEdit() {
		// The list is rebuilt by inserting each child's reversed edit at the front, so children A,
		// B become reverse(B), reverse(A). The list replaces this object's own and the same object
		// is returned, not a copy.
		ArrayList newList = new ArrayList();
		for (int i = 0; i < edits.size(); i++) {
			newList.add(0,((Edit)edits.get(i)).getReversedEdit());
		}
		edits = newList;
		return this;
	}

	public String getFromText() {
		return fromText;
	}

	public String getToText() {
		return toText;
	}

	public void doIt() {
		for (int i = 0; i < edits.size(); i++) {
			((Edit)edits.get(i)).doIt();
		}
	}

	public void undo() {
		for (int i = edits.size() - 1; i >= 0; i--) {
			((Edit)edits.get(i)).undo();
		}
	}

	/**
	 * This overrides the base version, which would need a primary element, and this edit has none.
	 */
	public ArrayList getAffectedElements() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < edits.size(); i++) {
			ArrayList current = ((Edit)edits.get(i)).getAffectedElements();
			for (int j = 0; j < current.size(); j++) {
				list.add((Element) current.get(j) );
			}
		}
		return list;
	}

	public String getElementText() {
		return "Selection";
	}

	public String getTailCommandText() {
		return null;
	}

	public String getTailUndoCommandText() {
		return null;
	}

	public static final String COMPOUNDEDIT = "begin";

	/**
	 * Only a type text that starts with "External update" counts; a null type text gives false.
	 */
	public boolean isExternalUpdate() {
		if (typeText != null && typeText.startsWith("External update")) return true;
		return false;
	}

}
