/*
 * Reports a type that javaModel says implements java.lang.Cloneable but that has no method
 * matching clone with the no-argument, Object-returning signature.
 */
package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;
import java.util.Iterator;

public class JRulesR12 extends JTypeRule 
{
	protected boolean pass( JavaType jType, ArrayList violations )
	{
		ruleId = 12;
		if (!javaModel.hasImplemented(jType, "java.lang.Cloneable"))
			return true;  // this rule only applies to classes that implement Cloneable

		// look for the clone() method
		Iterator i = jType.getMethods().iterator();
		while ( i.hasNext() )
		{
			JavaMethod method = (JavaMethod)i.next();			
			// The first matching method ends the check with no violation.
			if (JavaModel.equalSignature(method, "clone", "()Ljava/lang/Object;", true))
				return true;
		}

	    // Reached only when no method matched, and adds one violation against the type itself,
	    // with no note, at its first source line.
	    violations.add(new JRulesRuleViolation(ruleId, jType, null, null,
                jType.getLineNumberFromFirstSourceMarker()));
		return false;
	}
}
