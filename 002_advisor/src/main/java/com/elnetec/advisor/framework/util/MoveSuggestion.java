/*
 * Pairs the text shown for a suggested move with the edit that carries it out and the editor that
 * records it; toString gives back the same text.
 */
package com.elnetec.advisor.framework.util;

import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.ModelEditor;

/**
 * A simple data object holding a suggested edit and its display text
 */
public class MoveSuggestion
{
	private String displayText;
	Edit edit;
	ModelEditor modelEditor;

	public MoveSuggestion( String displayText, Edit edit, ModelEditor modelEditor )
	{
		this.displayText = displayText;
		this.edit = edit;
		this.modelEditor = modelEditor;
	}

	public String getDisplayText()
	{
		return displayText;
	}

	public Edit getEdit()
	{
		return edit;
	}

	public void doIt()
	{
		// The edit runs before it is handed to the editor, so the editor receives an edit that has
		// already been applied.
		edit.doIt();
		modelEditor.addEdit( edit );
	}

    public String toString()
    {
        return displayText;
    }
}
