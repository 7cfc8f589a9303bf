package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaConstructor;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;
import com.elnetec.advisor.plugin.jrulesresources.JRulesResourceClass;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//----------------------------------------------------------------------
// R1010 - Initialization methods that run only once
//----------------------------------------------------------------------
public class JRulesR1010 extends JTypeRule
{
	/**
	 * Runs the run-on-initialization checks and groups the collected field hits into one violation
	 * per sub rule.
	 */
	protected boolean pass(JavaType type, ArrayList violations)
	{
		ArrayList newViolations = new ArrayList();

		class myCallBackClass extends JRulesCallBackClass
		{
			public myCallBackClass(ArrayList violations)
			{
				super(violations);
			}
			public boolean performCallback(int ruleId, JavaType type, JavaField field, int lineNumber)
			{
			    // We're just going to collect the violation info and see if anything's returned.
			    //
				mCallbackViolationList.add(new JRulesRuleViolation(ruleId, field, null, null, lineNumber));
				return false;
			}
		}
		
		myCallBackClass callBack = new myCallBackClass(newViolations);
		
		// Passes a null field data list, unlike the cached-field check in
		// JRulesFieldUsagesInTwoMethods.
		RunOnInitialization runOnInit = new RunOnInitialization(null);

		// Tell RunOnInitialization object to do its thing!
        //
		runOnInit.testForRunOnInitialization(type, callBack);

        // If nothing was written to list, then we're finished (pass).
        //
		if (newViolations.isEmpty())
			return true;

        // There are violations.  They can be from any of the sub rules of 1010.
        //
        // First get the list of sub rules so the violations can be grouped per sub rule.
        //
		int[] ruleIds = RunOnInitialization.getRunOnInitializationSubRules();
		StringBuffer str = new StringBuffer();

		// Sub rules are processed in the order getRunOnInitializationSubRules returns them.
		for (int i=0; i<ruleIds.length; i++)
		{
			int ruleId = ruleIds[i];

            // Per-rule state.
            //
			int lineNumberOfError = -1;
			JavaElement context = null;
			int numFieldRuleErrors = 0;

			// Find any errors that are 'ruleId' and any line numbers, if any.
			//
			Iterator j = newViolations.iterator();
			while (j.hasNext())
			{
				JRulesRuleViolation violation = (JRulesRuleViolation) j.next();

				if (violation.getRuleID() == ruleId)
				{
					// Context and line come from the first matching field. If that field has no
					// line (-1), the next match is tried.
					if (lineNumberOfError == -1)
					{
						context = (JavaField)violation.getElement();
						lineNumberOfError = ((JavaField)context).getLineNumberFromFirstSourceMarker();
					}
					str.append("<br>");
					str.append(violation.getLocation());
					numFieldRuleErrors++;
				}
			}

            // Got figures, now create JRulesRuleViolation for this set of ruleErrors.
            //
			if (str.length() > 0)
			{
				// If no line number already, check the number of fields...
				//
				if (lineNumberOfError == -1 && numFieldRuleErrors > 1)
				{
					List constructors = type.getConstructors();
					if (constructors.size() == 1)
						lineNumberOfError = ((JavaConstructor) constructors.get(0)).getLineNumberFromFirstSourceMarker();
					else
						lineNumberOfError = type.getLineNumberFromFirstSourceMarker();
				}

				String note = null;

				// A single hit stays on its field with no note. Several hits share one note
				// listing all locations, attached to the sole constructor or else the type.
				if (numFieldRuleErrors > 1)
				{
					note = JRulesResourceClass.formatMessage_1P("NOTE_1010_1P", str.toString());

					List constructors = type.getConstructors();
					if (constructors.size() == 1)
						context = (JavaConstructor) constructors.get(0);
					else
						context = type;
				}

				violations.add(new JRulesRuleViolation(ruleId, context, null, note, lineNumberOfError));
				// str is shared across sub rules. Without clearing it, the next sub rule would
				// repeat these locations and report even with no hits of its own.
				str.delete(0, str.length());
			}
		}

		// Reached only when the callback collected at least one violation.
		return false;
	}
}
