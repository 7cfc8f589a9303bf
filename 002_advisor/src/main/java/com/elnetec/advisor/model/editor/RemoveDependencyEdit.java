/*
 * Removes one dependency from its source element and can put it back. The source element is taken
 * from the dependency at construction. doIt and undo remove or add that same Dependency object
 * there. The undo command is an adddependency command that carries the dependency's field data
 * instead of its list index.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;

import java.util.ArrayList;

public class RemoveDependencyEdit extends Edit { 
	public static final String DELETEDEPENDENCY = "deletedependency";
	Dependency dependency;
	public RemoveDependencyEdit(Model model, SourceLanguage sourceLanguage, Dependency dependency) {
		super(model, sourceLanguage, dependency.getFrom());
		this.dependency = dependency;
	}


	/**
	 * @return Returns the dependency.
	 */
	public Dependency getDependency() {
		return dependency;
	}

	public String getTypeText() {
		return "Remove dependency";
	}

	public String getCommandText() {
		return "deletedependency " + "\"" + dependency.getFrom().getUniqueID() + "\"" + " "
			+ "\"" + dependency.getTo().getUniqueID() + "\"" + " " 
			+ dependency.getFrom().getDependencies().indexOf(dependency) + " "
			+ new Boolean(isAppliedToCode()).toString();
	}
	public String getUndoCommandText() {
		return "adddependency " + "\"" + dependency.getFrom().getUniqueID() + "\"" + " "
			+ "\"" + dependency.getTo().getUniqueID() +"\"" + " " +  dependency.getFieldDataAsString() + " "
		+ new Boolean(isAppliedToCode()).toString();
	}

	public Edit getReversedEdit(){
		AddDependencyEdit edit = new AddDependencyEdit(model, sourceLanguage, dependency);
		edit.setAppliedToCode(isAppliedToCode());
		return edit;
	}

	public void undo() {
		element.addDependency(dependency);
	}

	public void doIt() {
		element.removeDependency(dependency);
	}

	public String getFromText() {
		return element.getName();
	}

	public String getToText() {
		return dependency.getTo().getName();
	}

	/**
	 * Builds a fresh list rather than extending the base one, so the source element is the only
	 * affected element reported.
	 */
	public ArrayList getAffectedElements() {
		ArrayList elements = new ArrayList();
		elements.add(element);
		return elements;
	}

	
}
