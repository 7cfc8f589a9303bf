package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Rule 1034 Non-static inner classes should be converted to static where possible
 *
 * Non static inner classes use more system memory than static inner
 * classes. This is because each non static inner class instance contains
 * an implicit reference to its outer class. Therefore, any inner classes
 * that do not directly or indirectly refer to their outer class should
 * always be declared static to reduce the risk of memory leaks.
 * Recommendation: Declare the inner class static if possible.
 * 
 * ******************************************************************************************
 * This rule is only partially implemented. It reports if the type if
 * an inner class and it is not static, without regard to whether or not
 * it uses the state or an outer class.
 * ******************************************************************************************
 */
public class JRulesR1034 extends JTypeRule
{
	/**
	 * Override of base: Invoke the rule over the method list.
	 */
	protected boolean pass( JavaType _type, ArrayList _violations )
	{
		ruleId = 1034;

		// A type without inner classes passes. Every other type returns false, even if all of its
		// inner classes are skipped.
		if ( !_type.hasInnerClasses() )
			return true;
		
		Iterator i = _type.getInnerClasses().iterator();
		while( i.hasNext() )
		{
			// don't report static inner types, and don't report
			// inner types with no methods
			final JavaType innerClass = (JavaType)i.next();
			
			if ( innerClass.isStatic() )
				continue;
			
			// A non-static inner class with no methods is not reported.
			if ( innerClass.getMethods().size() == 0 )
				continue;
			
			// The outer type is the subject and the inner class is the second subject, and the
			// violation is reported at the inner class's own line.
			_violations.add(
				new JRulesRuleViolation( ruleId, _type,
							innerClass, "TODO - This rule is only partially implemented",
							innerClass.getLineNumberFromFirstSourceMarker() ) );
		}
		
		// types with inner classes always report failure
		return false;
	}
}
