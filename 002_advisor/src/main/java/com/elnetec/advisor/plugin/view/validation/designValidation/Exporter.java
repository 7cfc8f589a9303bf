package com.elnetec.advisor.plugin.view.validation.designValidation;

import com.elnetec.advisor.model.core.SourceLanguage;

public interface Exporter
{
	/**
	 * generateHyperlinks: true for the in-app pane, false for file export. modelIsDesignReference
	 * comes from the design-only model check.
	 */
	public String generateHTMLSummary(SourceLanguage sourceLanguage,boolean generateHyperlinks,boolean modelIsDesignReference);
}
