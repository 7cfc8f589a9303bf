package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;

import java.util.ArrayList;
import java.util.List;

/**
 * Renames an element and reverts the rename, with the actual renaming done by the source language.
 * doIt and undo both store the list the source language returns. getRenamedElements therefore
 * reports the result of whichever of them ran last, and is null before either runs. The reversed
 * edit swaps the old and new names. The command texts name the element by its display name and end
 * with the applied-to-code flag.
 */
public class RenameEdit extends Edit {
	public static final String RENAME = "rename";
	private String newName;
	private String oldName;

	public RenameEdit(Model model, SourceLanguage sourceLanguage, Element element, String newName, String oldName) {
		super(model, sourceLanguage, element);
		this.newName = newName;
		this.oldName = oldName;
		}

	/**
	 * @return Returns the newName.
	 */
	public String getNewName() {
		return newName;
	}

	/**
	 * @param newName
	 *            The newName to set.
	 */
	public void setNewName(String newName) {
		this.newName = newName;
	}

	/**
	 * @return Returns the oldName.
	 */
	public String getOldName() {
		return oldName;
	}

	/**
	 * @param oldName
	 *            The oldName to set.
	 */
	public void setOldName(String oldName) {
		this.oldName = oldName;
	}

	public String getTypeText() {
		return "Rename " + sourceLanguage.getTypeDisplayName(element);
	}

	public String getCommandText() {
		return "rename " + sourceLanguage.getDisplayName(element) + " " 
		+ newName + " " + new Boolean(isAppliedToCode()).toString();
	}

	public String getUndoCommandText() {
		return "rename " + sourceLanguage.getDisplayName(element) + " " 
		+ oldName + " " + new Boolean(isAppliedToCode()).toString();
	}

	public Edit getReversedEdit() {
		RenameEdit edit = new RenameEdit(model, sourceLanguage, element, oldName, newName);
		edit.setAppliedToCode(isAppliedToCode());
		return edit;
	}

	public String getFromText() {
		return oldName;
	}

	public String getToText() {
		return newName;
	}

	public void undo() {
		renamedElements = sourceLanguage.renameElement(element, oldName);
	}
	private List renamedElements;
	public void doIt() {
		renamedElements = sourceLanguage.renameElement(element, newName);
	}
	
	/**
	 * Adds the parent to whatever the base class reports; a top-level element whose parent is null
	 * contributes a null entry, which ArrayList accepts.
	 */
	public ArrayList getAffectedElements(){
		ArrayList affected = super.getAffectedElements();
		affected.add(element.getParent());
		return affected;
	}
	
	public List getRenamedElements(){
		return renamedElements;
	}

}
