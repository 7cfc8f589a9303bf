package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;
import com.elnetec.advisor.plugin.jrulesresources.JRulesResourceClass;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Public methods should have no more than 4 parameters.
 * There are times that this limit cannot be reasonably met, but extra care should
 * be taken to avoid creating methods with too many paramters.  Methods with too many
 * parameters often does not do a cohesive set of tasks.
 */
public class JRulesR11 extends JTypeRule 
{
	/**
	 * Five or more parameters break this limit; exactly four passes.
	 */
	static final int MAX_PARAMS_RECOMMENDED = 4;

	protected boolean pass( JavaType jType, ArrayList violations )
	{
        ruleId = 11;
		boolean ok = true;

		// Constructors are included, so a public constructor with five or more parameters is
		// reported too.
		Iterator i = jType.getMethodsAndConstructors().iterator();
		while ( i.hasNext() )
		{
			JavaInvokable method = (JavaInvokable)i.next();
			// access value 1 is public
			if ((method.getAccess() == JavaAccessTypes.PUBLIC) &&
				(method.getParameters().size() > MAX_PARAMS_RECOMMENDED))
			{
				ok = false;
		        // The note carries the actual count. Every offending method is reported
		        // separately, and ok only records that at least one was found.
		        String note = JRulesResourceClass.formatMessage_1P
		        	("NOTE_11_1P", Integer.toString(method.getParameters().size()));
				violations.add(new JRulesRuleViolation(ruleId, method, null, note,
	                     method.getLineNumberFromFirstSourceMarker()));
			}
		}

		return ok;
	}
}
