package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;

/**
 * Checks to make sure that by declaring class as abstract, we are not hiding implementation that appears to have no users.
 * An abstract class is reported when it neither implements nor extends another type.
 */
public class JRulesR8 extends JTypeRule {

	/**
	 * @see com.elnetec.advisor.plugin.jrules.JTypeRule#pass(JavaType, ArrayList)
	 */
	protected boolean pass(JavaType type, ArrayList violations) {
		ruleId = 8;
		
		// Interfaces are allowed to be abstract
		// If we're not abstract we can't be in violation
		// Abstract classes that implement or extend a type are fine
		if (type.isAbstract()
		    && !type.isInterface()
		    && type.getImplemented().size() <= 0
		    && (!type.isAbstract()
		    || type.getExtended().size() <= 0)) {
			violations.add(new JRulesRuleViolation(ruleId, type, type, null, type.getLineNumberFromFirstSourceMarker()));
			return false;				
		}
		return true;
    }
}
