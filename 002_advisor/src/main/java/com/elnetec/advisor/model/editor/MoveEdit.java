package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;

import java.util.ArrayList;

public class MoveEdit extends Edit { 
	public static final String MOVE = "move"; 
	private Element newParent;
	private Element oldParent;
	String newParentName;
	String oldParentName;

    public MoveEdit(Model model, SourceLanguage sourceLanguage, Element element, Element newParent, Element oldParent) {
		super(model, sourceLanguage, element);
		this.newParent = newParent;
		this.oldParent = oldParent;
	}

	public Element getNewParent() {
		return newParent;
	}

	/**
	 * @param newParent
	 *            The newParent to set.
	 */
	public void setNewParent(Element newParent) {
		this.newParent = newParent;
	}

	/**
	 * @return Returns the oldParent.
	 */
	public Element getOldParent() {
		return oldParent;
	}

	/**
	 * @param oldParent
	 *            The oldParent to set.
	 */
	public void setOldParent(Element oldParent) {
		this.oldParent = oldParent;
	}

	public String getTypeText() {
		return "Move " + sourceLanguage.getTypeDisplayName(element);
	}

	/**
	 * The parent as a move command names it: quoted, and the top as Model.TOP_OF_NAMESPACE_TEXT,
	 * since the command parser splits at spaces and drops empty names.
	 */
	private String parentText(Element parent) {
		return ESCAPEDQUOTE + (parent.getParent() == null ? Model.TOP_OF_NAMESPACE_TEXT
				: sourceLanguage.getDisplayName(parent)) + ESCAPEDQUOTE;
	}

	public String getCommandText() {
		return "move " + sourceLanguage.getDisplayName(element) + " " + parentText(newParent) + " " + new Boolean(isAppliedToCode()).toString();
	}
	
	public String getUndoCommandText() {
		return "move " + sourceLanguage.getDisplayName(element) + " " + parentText(oldParent) + " " + new Boolean(isAppliedToCode()).toString();
	}
	
	public Edit getReversedEdit(){
		MoveEdit edit = new MoveEdit(model, sourceLanguage, element, oldParent, newParent);
		edit.setAppliedToCode(isAppliedToCode());
		return edit;
	}

	public String getFromText() {
		return oldParent.getName();
	}

	public String getToText() {
		return newParent.getName();
	}

	/**
	 * removes the element from the newParent's containment list and re-adds it to the oldParent's
	 */
	public void undo() {
		element.getParent().getContained().remove(element);
		element.setParent(oldParent);
		oldParent.getContained().add(element);
	}

	/**
	 * removes the element from the oldParent's containment list and re-adds it to the newParent's
	 */
	public void doIt() {
		Element oldParent = element.getParent();
		oldParent.getContained().remove(element);
		element.setParent(newParent);
		newParent.getContained().add(element);
	}

	public ArrayList getAffectedElements(){
		ArrayList affected = super.getAffectedElements();
		affected.add(oldParent);
		affected.add(newParent);
		return affected;
	}	
}
