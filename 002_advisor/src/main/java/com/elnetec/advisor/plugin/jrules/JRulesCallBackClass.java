package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;

import java.util.ArrayList;

/** 
 * The JRulesCallback class facilitates a way to get two sets of information
 * from a traversal. The return code is for a boolean response, and one further
 * optional flag is to give a hint what to pass back.
 * 
 */
abstract class JRulesCallBackClass {

	ArrayList mCallbackViolationList = null;

	/**
	 * Only the reference is kept, so violations added here appear in the caller's list.
	 */
	public JRulesCallBackClass(ArrayList list) {
		mCallbackViolationList = list;
	}

	public abstract boolean performCallback(int ruleId, JavaType type, JavaField field, int lineNumber);
}
