package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaType;

import java.util.ArrayList;

/**
 * Rule 1028 Objects implementing the hashCode() method should use at least one class field.
 */
public class JRulesR1028 extends JTypeRule
{
	/**
	 * Override of base: Invoke the rule over the method list.
	 */
	protected boolean pass( JavaType _type, ArrayList _violations )
	{
		ruleId = 1028;
		
		// This delegates to the shared scanner for hashCode, using the JVM descriptor "()I": no
		// parameters, returning int.
		JRulesFieldUsagesInTwoMethods scanner =
				new JRulesFieldUsagesInTwoMethods( 
					   ruleId, "hashCode", "()I", false, true );
		return scanner.pass( _type, _violations );
	}
}
