package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Checks to make sure that the class does not override the Object.equals 
 * methods. Unless the class implements the Comparable interface, then its 
 * OK.
 */
public class JRulesR30 extends JTypeRule {

	/**
	 * @see com.elnetec.advisor.plugin.jrules.JTypeRule#pass(JavaType, ArrayList)
	 */
	protected boolean pass(JavaType type, ArrayList violations) {
		ruleId = 30;
		
		// Only public types are checked (access 1 is public)
		if (type.getAccess() != JavaAccessTypes.PUBLIC) {
			return true;
		}
		
		// Check to see if we implement comparable
		List interfaces = type.getInterfaces();
		for (int i = 0; i < interfaces.size(); i++) {
			JavaType anInterface = (JavaType) interfaces.get(i);
			// Only directly declared interfaces are compared by exact name. Comparable inherited
			// from a superclass or a subinterface does not exempt the type.
			if (JavaModel.getQualifiedName(anInterface).equals("java.lang.Comparable")) { //$NON-NLS-1$
				return true;
			}
		}
		
		JavaMethod equalsMethod =  null;
		Iterator iter = type.getMethods().iterator();
		while (iter.hasNext() && equalsMethod == null) {
			JavaMethod method = (JavaMethod) iter.next();
			// The descriptor means boolean equals(Object). Overloads such as equals(Foo) do not
			// match, and the loop stops at the first hit.
			if (JavaModel.equalSignature(method, "equals", "(Ljava/lang/Object;)Z", true)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				equalsMethod = method;
		}
				
		// Skip it if there's no equals(Object) method
		if (equalsMethod == null) {
			return true;
		}

		violations.add(new JRulesRuleViolation(ruleId, equalsMethod, null, null, equalsMethod.getLineNumberFromFirstSourceMarker()));
		return false;				
	}
}
