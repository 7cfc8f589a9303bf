/*
 * Flags a type that the user immutable-type map marks as almost immutable, with a note naming the
 * first immutability condition it fails. The check passes for every type when the JDK
 * immutable-type map is empty, and types absent from the user map also pass.
 */
package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;
import com.elnetec.advisor.plugin.jrulesresources.JRulesResourceClass;

import java.util.ArrayList;
import java.util.Map;

/**
 * R1001 - Reports classes that are almost, but not fully, immutable
 */

public class JRulesR1001 extends JTypeRule
{
	protected boolean pass(JavaType type, ArrayList violations)
	{
		ruleId = 1001;
		int numPriorViolations = violations.size();
		
		// With an empty JDK map the rule passes for every type.
		Map jdkMap = getJDKImmutableTypeMap();
		if (jdkMap.size() <= 0)
		{
			return true;
		}
		
		// Get the map of User Immutable Types
		Map userImmutableMap = getUserImmutableTypeMap(javaModel);

		if (userImmutableMap.containsKey(type.getFullName()))
		{
			ImmutableTypeCollector.DataObject data = (ImmutableTypeCollector.DataObject)userImmutableMap.get(type.getFullName());
			if (data.isAlmostImmutable())
			{
				// Conditions are tested in a fixed order. For example, a class with private but
				// non-final fields gets the fields-final note even if the class itself is also not
				// final.
				String note = "";
				
				// priority is given to the earliest item in this list
				if (!data.fieldsArePrivate())
					note = JRulesResourceClass.formatMessage_0P("NOTE_1001_FIELDS_PRIVATE_0P");
				else if (!data.fieldsAreFinal())
					note = JRulesResourceClass.formatMessage_0P("NOTE_1001_FIELDS_FINAL_0P");
				else if (!data.classIsFinal())
					note = JRulesResourceClass.formatMessage_0P("NOTE_1001_CLASS_FINAL_0P");
				else if (!data.mutableFieldsAreExclusive())
					note = JRulesResourceClass.formatMessage_0P("NOTE_1001_FIELDS_EXCLUSIVE_0P");
				else if (!data.noFieldWrites())
					note = JRulesResourceClass.formatMessage_0P("NOTE_1001_FIELDS_NO_WRITES_0P");
				else if (!data.serialCheckOk())
					note = JRulesResourceClass.formatMessage_0P("NOTE_1001_SERIAL_0P");
				else
					assert false : "This must be an immutable class.  Class: " + type.getFullName(); 
				createViolation(note, violations, type);
			}
		}
		
		return (numPriorViolations == violations.size());
	}
	
	private void createViolation(String note, ArrayList violations, JavaType type)
	{
		// The violation is anchored on the type itself, at the line of its first source marker.
		violations.add(
			new JRulesRuleViolation(ruleId, type, null, note, type.getLineNumberFromFirstSourceMarker())
		);
	}
}
