/*
 * Reports every method whose simple name equals the type's simple name, one violation per method
 * at its first source marker line, and passes only when none is found.
 */
package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;
import java.util.Iterator;

//----------------------------------------------------------------------
// R1007 - Type declares one or more methods of the same name as the type
//---------------------------------------------------------------------
public class JRulesR1007 extends JTypeRule
{
	protected boolean pass(JavaType type, ArrayList violations)
	{
		ruleId = 1007;
		int mViolations = violations.size();
		String typeName = type.getName();

		Iterator i = type.getMethods().iterator();
		while (i.hasNext())
		{
			JavaInvokable method = (JavaInvokable) i.next();
			// The comparison is exact and case-sensitive, so a method foo in type Foo is not
			// reported.
			if (typeName.equals(method.getName()))
			{
				violations.add(new JRulesRuleViolation(ruleId, method, null, null, method.getLineNumberFromFirstSourceMarker()));
			}
		}
		return (mViolations == violations.size());
	}
}
