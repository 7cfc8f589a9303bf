/*
 * Holds the state shared by the quality metrics. init stores the model document, its model and
 * source language, and the options, and must run before getOptions, which otherwise has no Options
 * to wrap. The three-argument getValue runs the abstract single-argument getValue under the given
 * analysis options and cutoff flag, then restores the defaults.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.util.options.Options;

public abstract class BaseQualityMetric implements QualityMetric {
	protected Model model;
	protected SourceLanguage sourceLanguage;
	protected ModelDocument modelDocument;
	private Options options;
	/**
	 * Non-null only during a getValue(element, analysisOptions, cutoff) call; at other times
	 * getOptions builds options from the stored Options.
	 */
	protected AnalysisOptions analysisOptions;
	/**
	 * Read by subclasses to decide whether to clamp results into 0..1; it is reset to true after
	 * each override call.
	 */
	protected boolean cutoff = true;

	public void init(ModelDocument modelDocument, Options options) {
		this.modelDocument = modelDocument;
		this.model = modelDocument.getModel();
		sourceLanguage = modelDocument.getSourceLanguage();
		this.options = options;
	}

	public double getValue(Element element, AnalysisOptions analysisOptions) {
		return getValue(element, analysisOptions, true);
	}

	public double getValue(Element element, AnalysisOptions analysisOptions, boolean cutoff) {
		this.analysisOptions = analysisOptions;
		this.cutoff = cutoff;
		double value = getValue(element);
		// Both fields are restored after the computation, so later calls without explicit options
		// use the stored Options and clamping again.
		this.analysisOptions = null;
		this.cutoff = true;
		return value;
	}

	protected AnalysisOptions getOptions() {
		if (analysisOptions == null)
			return new AnalysisOptions(options);
		return analysisOptions;
	}
}
