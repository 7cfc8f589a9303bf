/*
 * A hook for language-specific commands: parse gets the operator and the remaining parameters and
 * reports success as a boolean.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;

import java.util.List;

public interface CustomEditType {
	
	public boolean parse(String command, List params, Model model, SourceLanguage sourceLanguage, ModelEditor editor);
	
}
