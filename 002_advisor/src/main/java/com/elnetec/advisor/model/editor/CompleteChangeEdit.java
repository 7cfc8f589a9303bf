/*
 * An edit that changes nothing: doIt and undo are empty, and it gives no command, no undo command
 * and no reversed edit, only the type text "complete change".
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;

public class CompleteChangeEdit extends Edit {

	public CompleteChangeEdit(Model model, SourceLanguage sourceLanguage, Element element) {
		super(model, sourceLanguage, element);
	}

	public void doIt() {
	}

	public String getTypeText() {
		return "complete change";
	}

	public String getCommandText() {
		return null;
	}

	public String getUndoCommandText() {
		return null;
	}

	public Edit getReversedEdit() {
		return null;
	}

	public void undo() {
	}

}
