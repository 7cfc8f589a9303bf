/*
 * Adapts rules to method-level checks. verify casts the element to JavaMethod, lets the subclass's
 * pass add violations to a fresh list, and returns that list whatever pass returns.
 */
package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;

import java.util.ArrayList;

public abstract class JMethodRule extends JRule {
	
	public Class getRuleLevel() {
		return com.elnetec.advisor.plugin.java.javamodel.JavaMethod.class;
	}


	public ArrayList verify(Element element) {
		JavaMethod javaMethod = (JavaMethod) element;

		ArrayList ruleViolations = new ArrayList();

		pass(javaMethod, ruleViolations);

		return ruleViolations;
	}

	protected abstract boolean pass(JavaMethod method, ArrayList ruleViolations);


}
