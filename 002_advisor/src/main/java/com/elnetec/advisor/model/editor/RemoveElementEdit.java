/*
 * Deletes an element from its parent's containment list and can restore it. doIt detaches the
 * element and appends it to a delete list supplied by the caller, and undo reverses both steps.
 * doIt never clears the element's parent reference, which is what lets undo, the undo command and
 * the reversed add edit find where to reinsert it.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;

import java.util.ArrayList;
import java.util.List;

public class RemoveElementEdit extends Edit { 
	public static final String DELETE = "delete";
	private List deleteList;
	public RemoveElementEdit(Model model, SourceLanguage sourceLanguage, Element element, List deleteList) {
		super(model, sourceLanguage, element);
		this.deleteList = deleteList;
	}

	public String getTypeText() {
		return "Delete " + sourceLanguage.getTypeDisplayName(element);
	}

	public String getCommandText() {
		return "delete " + "\"" + element.getUniqueID() + "\"" + " " + new Boolean(isAppliedToCode()).toString();
	}
	public String getUndoCommandText() {
		// an element without field data is recreated as a package
		if (element.getFieldDataAsList().isEmpty())
			return "newpackage " + element.getUniqueID() + " "
				+ new Boolean(isAppliedToCode()).toString();

		// An empty parent ID is written as "default package", so an element in the unnamed root
		// gives newelement "default package" followed by its field data.
		String parentUniqueID = element.getParent().getUniqueID();
		return "newelement " + "\""
		+ (parentUniqueID.equals("") ? "default package" : parentUniqueID) + "\"" + " "
		+ element.getFieldDataAsString() + " " + new Boolean(isAppliedToCode()).toString();
	}
	public Edit getReversedEdit(){
		AddElementEdit edit = new AddElementEdit(model, sourceLanguage, element, element.getParent());
		edit.setAppliedToCode(isAppliedToCode());
		return edit;
	}

	public void undo() {
		element.getParent().getContained().add(element);
		deleteList.remove(element);
	}

	ArrayList removeDependencyEdits = new ArrayList();
	public void doIt() {
		element.getParent().getContained().remove(element);
		deleteList.add(element);
	}

	
}
