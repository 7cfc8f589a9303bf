package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;

import java.util.ArrayList;

/**
 * The com.elnetec.advisor.plugin.jrules.JTypeRule is the base class for all JRules rules that check the rules for the class file (JavaType).
 * The verify method is overridden to make the pass method abstract. Sub classes must implement the pass method so that the verify method 
 * can determine if the rule is valid.
 */
public abstract class JTypeRule extends JRule {
	/**
	 * Each subclass sets this at the start of pass, so it only holds the right value once pass has
	 * run.
	 */
	protected int ruleId;
	// Cached Class object for JavaType
	static Class javaTypeClass;

	/**
	 * Gets the java meta level for the rule.
	 * 
	 * @return A Java type Class representation, never null.
	 */
	public Class getRuleLevel() {
		// A lazy, unsynchronized cache. Concurrent first calls may each load the class, but both
		// get the same Class.
		return javaTypeClass == null
				? javaTypeClass = classForName("com.elnetec.advisor.plugin.java.javamodel.JavaType") //$NON-NLS-1$
				: javaTypeClass;
	}

	/**
	 * This method simply casts the parameter to a JavaType, calls the pass rules
	 * and returns the result.
	 * 
	 * @param element A JavaType object that represents the class file that is being tested.
	 * @return The list of violations. A list that has a size greater then zero means there was
	 *          at least one violation.
	 */
	public ArrayList verify(Element element) {
		JavaType type = (JavaType) element;
		ArrayList violations = new ArrayList();
		// The boolean from pass is discarded. Callers see only the list, so returning false
		// without adding a violation reports nothing.
		pass(type, violations);
		return violations;
	}

	/**
	 * This method should be overridden so as to implement the check for the class file whose collection names are provided. This is the only 
	 * method that sub classes need to override for specialized functionality.
	 * @param type A JavaType object that represents the class file that is being tested.
	 * @param violations A collection containing the violations for this class name.
	 * @return false if this class does not pass the rule.
	 */
	protected abstract boolean pass(JavaType type, ArrayList violations);

	static Class classForName(String className){
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Rethrown as an Error so callers need not declare ClassNotFoundException. Only the
			// message survives, not the cause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	
}
