/*
 * Records adding a dependency whose two ends are held as unique IDs and resolved against the model
 * only when the edit runs. The constructor looks up the owning element by ID, and doIt repeats
 * that lookup if it found nothing, so the edit can be built before its element exists. doIt, undo,
 * getUndoCommandText and getReversedEdit each call resolve on the deferred dependency. The command
 * texts use the raw from and to IDs and the field data.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.DeferredDependency;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;

public class AddDeferredDependencyEdit extends Edit {

	DeferredDependency dependency;
	private String elementUniqueID;
	
	public static final String ADDDEPENDENCY = "adddependency";

	public AddDeferredDependencyEdit(Model model, SourceLanguage sl, String uniqueID, DeferredDependency dependency) {
		super(model, sl, model.getElementForUniqueID(uniqueID));
		this.dependency = dependency;
		this.elementUniqueID = uniqueID;
	}
	
	public String getTypeText() {
		return "Add dependency";
	}

	/**
	 * The command is adddependency, then the quoted from and to IDs, the field data, and true or
	 * false from the applied-to-code flag.
	 */
	public String getCommandText() {
		return ADDDEPENDENCY + " " + ESCAPEDQUOTE + dependency.getFrom() + ESCAPEDQUOTE  + " " + ESCAPEDQUOTE + dependency.getTo() + ESCAPEDQUOTE + " " + dependency.getFieldDataAsString() + " " + (new Boolean (isAppliedToCode()) .toString());
	}

	/**
	 * The index is the resolved dependency's position in the source element's dependency list, so
	 * it has to be computed while that dependency is still in the list.
	 */
	public String getUndoCommandText() {
		return "deletedependency" + " " + ESCAPEDQUOTE + dependency.getFrom() + ESCAPEDQUOTE  + " " + ESCAPEDQUOTE + dependency.getTo() + ESCAPEDQUOTE + " " + model.getElementForUniqueID(dependency.getFrom()).getDependencies().indexOf(dependency.resolve(model)) + " " + (new Boolean (isAppliedToCode()) .toString());
	}

	public DeferredDependency getDeferredDependency() {
		return dependency;
	}
	
	public Edit getReversedEdit() {
		RemoveDependencyEdit e = new RemoveDependencyEdit(model, sourceLanguage, dependency.resolve(model));
		e.setAppliedToCode(this.isAppliedToCode());
		return e;
	}

	public String getFromText() {
		return dependency.getFrom();
	}

	public String getToText() {
		return dependency.getTo();
	}
	public void undo() {
		element.removeDependency(dependency.resolve(model));
	}

	public void doIt() {
		
		// The element may not have existed when the edit was built, so it is looked up again by
		// the stored ID; on a second miss only a message is printed.
		if (element == null) element = model.getElementForUniqueID( elementUniqueID );
		if ( element != null ) {
		element.addDependency( dependency.resolve(model) );
		} else {
			System.out.println("PROBLEM: cannot add a dependency to an element that does not exist after applying edits");
		}
	}

}
