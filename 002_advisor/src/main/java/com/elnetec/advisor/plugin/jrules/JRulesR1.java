package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;
import java.util.Iterator;

public class JRulesR1 extends JTypeRule
{
	/**
	 * Passes when the type declares no equals(Object), or when it declares hashCode().
	 */
	protected boolean pass( JavaType type, ArrayList violations) 
	{
		ruleId = 1;
		JavaMethod equalsMethod = null;
		boolean hashcodeMethodOverridden = false;
		// a class violates the rule if it overrides equals() but not hashCode()
		Iterator iter = type.getMethods().iterator();
		// Stops as soon as hashCode() is seen, so the flag cannot be reset by a later method. An
		// equals() after it is then not needed.
		while(iter.hasNext() && !hashcodeMethodOverridden)
		{
			JavaMethod method = (JavaMethod)iter.next();
			
			// See if it's equals()
			if (equalsMethod == null &&
				JavaModel.equalSignature(method, "equals", "(Ljava/lang/Object;)Z", true))
				equalsMethod = method;
			
			// See if it's hashCode()															
			hashcodeMethodOverridden = JavaModel.equalSignature(method, "hashCode", "()I", true);
		}
		if (equalsMethod == null)
			return true; //no equals() defined at all - this does not violate the rule
		if (!hashcodeMethodOverridden)
		{
			// report equals() without a matching hashCode()
			violations.add(
			new JRulesRuleViolation(ruleId, equalsMethod, null, null, equalsMethod.getLineNumberFromFirstSourceMarker()));
		}
		// Here equals() exists, so the result is whether hashCode() was found.
		return hashcodeMethodOverridden;
	}  
}
