/*
 * Records adding an already built dependency to the element it starts from, which the constructor
 * makes the edit's primary element. doIt and undo add and remove that same dependency object on
 * that element. The reversed edit is a RemoveDependencyEdit for the same dependency with the same
 * applied-to-code flag. Command texts identify both ends by unique ID, while the from and to texts
 * give their names.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;

public class AddDependencyEdit extends Edit {

	private Dependency dependency;
	
	public static final String ADDDEPENDENCY = "adddependency";

	public AddDependencyEdit(Model model, SourceLanguage sl, Dependency dependency) {
		super(model, sl, dependency.getFrom());
		this.dependency = dependency;
	}
	
	public String getTypeText() {
		return "Add dependency";
	}

	public String getCommandText() {
		return ADDDEPENDENCY + " " + ESCAPEDQUOTE + dependency.getFrom().getUniqueID() + ESCAPEDQUOTE  + " " + ESCAPEDQUOTE + dependency.getTo().getUniqueID() + ESCAPEDQUOTE + " " + dependency.getFieldDataAsString() + " " + (new Boolean (isAppliedToCode()) .toString());
	}

	public String getUndoCommandText() {
		// The index comes from the source element's current dependency list, so it identifies this
		// dependency only while it is still there.
		return "deletedependency" + " " + ESCAPEDQUOTE + dependency.getFrom().getUniqueID() + ESCAPEDQUOTE  + " " + ESCAPEDQUOTE + dependency.getTo().getUniqueID() + ESCAPEDQUOTE + " " + dependency.getFrom().getDependencies().indexOf(dependency) + " " + (new Boolean (isAppliedToCode()) .toString());
	}

	public Edit getReversedEdit() {
		RemoveDependencyEdit e = new RemoveDependencyEdit(model, sourceLanguage, dependency);
		e.setAppliedToCode(this.isAppliedToCode());
		return e;
	}

	public String getFromText() {
		return dependency.getFrom().getName();
	}

	public String getToText() {
		return dependency.getTo().getName();
	}
	public void undo() {
		this.element.removeDependency(dependency);
	}

	public void doIt() {
		this.element.addDependency(dependency);
	}

}
