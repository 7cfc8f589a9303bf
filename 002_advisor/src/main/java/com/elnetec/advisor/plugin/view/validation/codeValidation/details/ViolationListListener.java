package com.elnetec.advisor.plugin.view.validation.codeValidation.details;

/**
 * Callbacks from the violation list that show or clear one violation's details, or open its source
 * externally.
 */
public interface ViolationListListener
{
	void displayViolationSpecificInformation(
			String[] aExplanation, String aRuleId,
			String aCategory,
			int aSeverity,
			String aFileName,
			String aOutlineId,
			String aFileSourceCode,
			int aLineNumber );

	void clearViolationSpecificInformation();

	void displaySourceInExternalEditor(
			String aRuleId,
			int aLineNumber );
}
