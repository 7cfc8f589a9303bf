/*
 * A check the engine runs on every element whose class equals getRuleLevel, returning its
 * violations.
 */
package com.elnetec.advisor.plugin.ruleValidation.plugability;

import com.elnetec.advisor.model.core.Element;

import java.util.ArrayList;

public interface Rule
{
	public java.lang.Class getRuleLevel();
	public ArrayList verify(Element element);
	public String getProgressText();
}
