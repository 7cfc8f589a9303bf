/*
 * Records creating a new element under a given parent. doIt first sets the element's parent link
 * and then appends it to the parent's contents, which requires the parent to be a
 * ContainerElement. undo removes the element from whatever parent the element reports at that
 * time. The reversed edit is a RemoveElementEdit with an empty dependency list.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.ContainerElement;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;

import java.util.ArrayList;

public class AddElementEdit extends Edit {

	Element parent;
	
	public static final String NEWPACKAGE = "newpackage";	
	public static final String NEWELEMENT = "newelement";	
	
	public AddElementEdit(Model m, SourceLanguage sl, Element element, Element parent) {
		super(m, sl, element);
		this.parent = parent;
	}
	
	public String getTypeText() { 
		return "New " + sourceLanguage.getTypeDisplayName( element );
	}

	public String getCommandText() {
		// An element with no field data is written as newpackage followed by its ID alone.
		// Otherwise it is written as newelement with the quoted parent ID, taken from the element
		// rather than the parent field, followed by the field data.
		if ( element.getFieldDataAsList().isEmpty() ) {
			return NEWPACKAGE + " " + element.getUniqueID() + " " + (new Boolean (isAppliedToCode()) .toString());
		} else {
			return NEWELEMENT + " " + ESCAPEDQUOTE + element.getParent().getUniqueID() + ESCAPEDQUOTE + " " + element.getFieldDataAsString() + " " + (new Boolean (isAppliedToCode()) .toString());
		}
	}

	public String getUndoCommandText() {
		return "delete"  + " " + ESCAPEDQUOTE + element.getUniqueID() + ESCAPEDQUOTE + " " + (new Boolean (isAppliedToCode()) .toString());
	}

	public Edit getReversedEdit() {
		// assumption: a new element wont have any dependencies that have to be undone
		RemoveElementEdit e = new RemoveElementEdit(model, sourceLanguage, element, new ArrayList());
		e.setAppliedToCode(this.isAppliedToCode());
		return e;
	}

	public void undo() {
		// This relies on doIt having set the element's parent, since the parent field itself is
		// not used here.
		element.getParent().getContained().remove(element);
	}

	public void doIt() {
		element.setParent(parent);
		((ContainerElement)parent).addContained(element);
	}

}
