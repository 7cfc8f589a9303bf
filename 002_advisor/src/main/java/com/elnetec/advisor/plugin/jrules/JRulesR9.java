package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Checks to make sure that an interface declaration is not used only as a container of constants.
 * Interfaces are used for declaring transactions that the class promises to support. It is a bad
 * practice if it is also used as a container of all constant used in the implementation.
 */
public class JRulesR9 extends JTypeRule {

	/**
	 * @see com.elnetec.advisor.plugin.jrules.JTypeRule#pass(JavaType, ArrayList)
	 */
	protected boolean pass(JavaType type, ArrayList violations) {
		ruleId = 9;
		
		// Check only interfaces
		if (!type.isInterface()) {
			return true;
		}
		// Return true if we have methods, if we don't have fields, we're OK
		if (type.hasMethods()) {
			return true;
		}
		if (!type.hasFields()) {
			return true;
		}
		
		// Return true if we have an inner class that has fields or methods
		for (Iterator inner = type.getInnerClasses().iterator();inner.hasNext();) {
			JavaType innerClass = (JavaType)inner.next();
			if (innerClass.hasFields() || innerClass.hasMethods()) {
				return true;
			}
		}
		// Return false
		violations.add(new JRulesRuleViolation(ruleId, type, null, null, type.getLineNumberFromFirstSourceMarker()));
		return false;
	}

}
