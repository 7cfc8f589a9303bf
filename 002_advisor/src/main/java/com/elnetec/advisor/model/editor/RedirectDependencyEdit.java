/*
 * Records, applies and reverts the change of a dependency's source and target elements. The
 * constructor snapshots the dependency's current endpoints as the old pair. doIt and undo point
 * the dependency at the new or the old pair. The command texts write both pairs by unique ID, plus
 * the dependency's position in the source's dependency list.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;

public class RedirectDependencyEdit extends Edit { 
	public static final String REDIRECTDEPENDENCY = "redirect";
	private Element newFrom;
	private Element newTo;
	private Element oldFrom;
	private Element oldTo;
	private Dependency dependency;
	/**
	 * Build this before redirecting: oldFrom and oldTo are read from the dependency now, and the
	 * base edit's element is its current source.
	 */
	public RedirectDependencyEdit(Model model, SourceLanguage sourceLanguage, Dependency dependency, Element newFrom, 
		Element newTo) {
		super(model, sourceLanguage, dependency.getFrom());
		this.newTo = newTo;
		this.newFrom = newFrom;
		this.oldTo = dependency.getTo();
		this.oldFrom = dependency.getFrom();
		this.dependency = dependency;
	}

	public String getTypeText() {
		return "Redirect dependency";
	}

	public String getCommandText() {
		// The index comes from List.indexOf at call time, so it is -1 if the dependency is not in
		// oldFrom's list then.
		return "redirect " + "\"" + oldFrom.getUniqueID() + "\"" + " " + "\"" + oldTo.getUniqueID() + "\"" + " "
			 + oldFrom.getDependencies().indexOf(dependency) + " " + "\""
			 + newFrom.getUniqueID() + "\"" + " " +  "\"" + newTo.getUniqueID() + "\"" + " " 
			+ new Boolean(isAppliedToCode()).toString();
	}
	
	public String getUndoCommandText() {
		return "redirect " + "\"" + newFrom.getUniqueID() + "\"" + " " + "\"" + newTo.getUniqueID() + "\"" + " "
			+ newFrom.getDependencies().indexOf(dependency) + " " 
			+ "\"" + oldFrom.getUniqueID() + "\"" + " " + "\"" + oldTo.getUniqueID() + "\"" + " "
			+ new Boolean(isAppliedToCode()).toString();
	}

	public Edit getReversedEdit(){
		// The constructor re-reads the old pair from the dependency, so this yields a true reverse
		// only while the dependency points at the new pair.
		RedirectDependencyEdit edit = new RedirectDependencyEdit(model, sourceLanguage, dependency, oldFrom, oldTo);
		edit.setAppliedToCode(isAppliedToCode());
		return edit;
	}

	public String getFromText() {
		return oldFrom.getName() + "," + oldTo.getName();
	}

	public String getToText() {
		return newFrom + "," + newTo;
	}

	public void undo() {
		dependency.redirectFrom(oldFrom);
		dependency.redirectTo(oldTo);
	}

	public void doIt() {
		dependency.redirectFrom(newFrom);
		dependency.redirectTo(newTo);
	}
	
	
}
