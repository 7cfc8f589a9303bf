/*
 * Delegates rule 1069 to JRulesFieldUsagesInTwoMethods, configured for compareTo with the
 * (Object)int descriptor, and returns that scanner's result unchanged.
 */
package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaType;

import java.util.ArrayList;

/**
 * Checks field usages against the compareTo method.
 *
 */
public class JRulesR1069 extends JTypeRule
{
	protected boolean pass(JavaType jType, ArrayList violations)
	{
		ruleId = 1069;
		JRulesFieldUsagesInTwoMethods scanner = 
				new JRulesFieldUsagesInTwoMethods(ruleId, "compareTo",
												"(Ljava/lang/Object;)I", true, false);
		return(scanner.pass(jType, violations));
	}
}
