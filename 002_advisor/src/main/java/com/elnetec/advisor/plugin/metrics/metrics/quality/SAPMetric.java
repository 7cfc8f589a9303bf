/*
 * Scores the stable abstractions principle. Each element gets 1 minus its normalized distance D
 * from a StabilityAnalyzer. A parent, and getValue, get the mean of the children's scores through
 * QualityMetricsUtil. No dependency score is shown.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.GraphAnalysis;
import com.elnetec.advisor.plugin.dependency.analyzers.StabilityAnalyzer;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;
import com.elnetec.advisor.plugin.dependency.structureData.StabilityData;

public class SAPMetric extends BaseQualityMetric {

	private StabilityAnalyzer stabilityAnalyzer;
	private GraphAnalysis bundleAnalyzer;

	/**
	 * A parent's quality is the mean of its children's 1 - D values, not its own D.
	 */
	public double getQualityAsParent(Element element, boolean filterInternal) 
	{
		return QualityMetricsUtil.getQualityAsParentFromChildren(this, element, getOptions(), filterInternal);
	}
	
	public double getQualityAsChild(Element element,Element parent, boolean filterInternal) 
	{
		double value;
       	try {
        	// A new analyzer is built on every call from the current options and kept in the
        	// field, so option changes apply at once.
        	stabilityAnalyzer = new StabilityAnalyzer(modelDocument, getOptions());
        	StabilityData stabilityData = this.stabilityAnalyzer.getStabilityData(element,options.getBoolean("useweightsforstability"));
        	// D = 0.3 gives a score of 0.7.
        	value = 1.0 - stabilityData.getD();
		} catch (AnalysisCanceledException ex) {
			// A cancelled analysis scores 1.0 instead of propagating the exception.
			value = 1.0;
		}
        return value;
	}

	public String getFullName()
	{
		return "Stable Abstractions";
	}

	public double getDependencyQuality(GraphAnalysisBundle gaBundle)
	{
		return 1.0;
	}

	public boolean showQuality(GraphAnalysisBundle input) {
		return false;
	}

	public boolean showQuality(Element element) {
		return true;
	}

	public String getName() {
		return  "SAP";
	}
	
	public String getInfo() {
		return  "The Stable Abstractions Principle Metric";
	}

	public double getValue(Element element, boolean filterInternal) {
		return QualityMetricsUtil.getQualityAsParentFromChildren(this,element, getOptions(), filterInternal);
	}

}
