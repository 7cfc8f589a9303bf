/*
 * A callback interface through which the violation list asks a receiver to show one violation's
 * source and rule details, clear them, or open a source file at a line in an external editor.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation.details;

public interface ViolationListListener
{
	void displayViolationSpecificInformation(
			String[] srcPaths, String ruleSourceContext,
			String pathToSourceFile,
			int lineNumber,
			String ruleDescription,
			String ruleNotes,
			String ruleExplanation,
			int ruleId );

	void clearViolationSpecificInformation();

	void displaySourceInExternalEditor(
			String pathToSourceFile,
			int lineNumber );
}
