/*
 * Common state for quality metrics: init stores the document, model, source language and options
 * that subclass analyses read, so it must run before any value is computed.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.util.options.Options;

public abstract class BaseQualityMetric implements QualityMetric
{
    protected Model model;
    protected SourceLanguage sourceLanguage;
    protected ModelDocument modelDocument;
    protected Options options;
    protected AnalysisOptions analysisOptions;
    protected boolean cutoff = true;


    public void init(ModelDocument modelDocument,Options options)
    {
        this.modelDocument = modelDocument;
        this.model = modelDocument.getModel();
        this.sourceLanguage = modelDocument.getSourceLanguage();
        this.options = options;
    }

    /**
     * Installs caller-supplied analysis options and cutoff for one getValue call, then restores
     * null and true so later calls fall back to the defaults.
     */
    public double getValue(Element element, AnalysisOptions options, boolean cutoff, boolean flattening)
    {
      this.analysisOptions = options;
      this.cutoff = cutoff;
      double value = getValue(element, flattening);
      this.analysisOptions = null;
      this.cutoff = true;
      return value;
    }
    /**
     * Without an override, each call builds a new AnalysisOptions from the stored options.
     */
    protected AnalysisOptions getOptions()
    {
      if(analysisOptions == null)
        return new AnalysisOptions(options);
      else
        return analysisOptions;
    }


}
