/*
 * Hook through which a source language handles an already tokenized edit command, returning
 * whether it succeeded.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;

import java.util.ArrayList;

public interface CustomEditType {
    boolean parse(String type, ArrayList params, Model model, SourceLanguage sourceLanguage, ModelEditor modelEditor);
}
