package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;
import com.elnetec.advisor.plugin.jrulesresources.JRulesResourceClass;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Checks to make sure the only fields in the class file that have 
 * public scope are final fields.
 */
public class JRulesR3 extends JTypeRule {

	/**
	 * @see com.elnetec.advisor.plugin.jrules.JTypeRule#pass(JavaType, ArrayList)
	 */
	protected boolean pass(JavaType type, ArrayList violations) {
		ruleId = 3;
		
		// Non-public types don't generate a violation (access 1 is public)
		if (type.getAccess() != JavaAccessTypes.PUBLIC) {
			return true;
		}
		
		// Interface fields must always be public don't generate a violation
		if (type.isInterface()) {
			return true;
		}
		
		// This variable keeps track of the failures so we only complain once
		// per class. We also keep track of the "location" information in noteWithFieldInfo.
		int numFieldRuleErrors = 0;
		JavaElement context = null;
		StringBuffer noteWithFieldInfo = new StringBuffer();

		// Search for violations, keeping track of the first offending field
		// and the locations of all of them
		Iterator iterator = type.getFields().iterator();
		while (iterator.hasNext()) {
			JavaField field = (JavaField) iterator.next();

			// Check the access and "final" if it's not a problem check the next field
			if (field.getAccess() != JavaAccessTypes.PUBLIC ||
			    field.isFinal()) {
				continue;
			}

			// Set the context if this is the first offense
			if (context == null) {
				context = field;
			}

			// Add the location of the field to the note
			noteWithFieldInfo.append("<br>"); //$NON-NLS-1$
			// This violation is built only to format the field's location text and is never added
			// to the list.
			noteWithFieldInfo.append(new JRulesRuleViolation(ruleId, type, field, null, field.getLineNumberFromFirstSourceMarker()).getLocation());
			numFieldRuleErrors++;
		}
		
		if (numFieldRuleErrors > 0) {
			// If there was more then one field in violation then update the context to the class and 
			// update the note to include the location information for the fields
			String note = null;
			// With a single offender, the violation points at that field and the note stays null.
			// With two or more, it points at the type and the note lists every field location,
			// each preceded by "<br>".
			if (numFieldRuleErrors > 1) {
				context = type;

				// Here we update the note with the location information for the fields
				note =  JRulesResourceClass.formatMessage_1P("NOTE_3_1P", noteWithFieldInfo.toString()); //$NON-NLS-1$
			}

			// We create the single rule violation.
			violations.add(new JRulesRuleViolation(ruleId, context, null, note, context.getLineNumberFromFirstSourceMarker()));
		}

		// Any offender fails the rule, yet only one violation is added however many fields offend.
		return numFieldRuleErrors == 0;
	}
}
