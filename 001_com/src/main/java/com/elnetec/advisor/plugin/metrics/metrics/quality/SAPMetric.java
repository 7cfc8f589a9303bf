/*
 * Scores stable-abstractions quality from the D value in a StabilityAnalyzer's stability data.
 * getQualityAsChild builds a new analyzer on each call, while getValue and getQualityAsParent both
 * average the child quality of the element's contained children through QualityMetricsUtil.
 * Bundles are never scored.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.BundleAnalyzer;
import com.elnetec.advisor.plugin.dependency.analyzers.StabilityAnalyzer;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;
import com.elnetec.advisor.plugin.dependency.structureData.StabilityData;

public class SAPMetric
	extends BaseQualityMetric
{
	/**
	 * This field is replaced by a fresh analyzer on every getQualityAsChild call, so it holds only
	 * the most recent one.
	 */
	private StabilityAnalyzer stabilityAnalyzer;
	private BundleAnalyzer bundleAnalyzer;

	public double getQualityAsParent( Element element )
	{
		return QualityMetricsUtil.getQualityAsParentFromChildren(this, element, getOptions());
	}

	public double getQualityAsChild( Element element )
	{
			StabilityData stabilityData;
			try
			{
				stabilityAnalyzer = new StabilityAnalyzer(modelDocument, getOptions());
				stabilityData = stabilityAnalyzer.getStabilityData(element);
				// The child quality is 1 - getD() of the element's stability data; a canceled analysis
				// counts as 1.0.
				return 1.0 - stabilityData.getD();
			}
			catch( AnalysisCanceledException ex )
			{
				return 1.0;
			}
	}

	public String getFullName() {
		return "Stable Abstractions";
	}

	public double getDependencyQuality(DependencyBundle bundle) {
		return 1.0;
	}
	
	public boolean showQuality(DependencyBundle bundle) {
		return false;
	}	

	public boolean showQuality(Element element) {
		return true;
	}	
	
	public String getName()
	{
		return "SAP";
	}

	public String getInfo()
	{
		return "The Stable Abstractions Principle Metric";
	}

	public double getValue(Element element)
	{
		// Gives the same result as getQualityAsParent: children with D of 0 and 0.4 score 1.0 and
		// 0.6, which average to 0.8, and no contained children gives 1.0.
		return QualityMetricsUtil.getQualityAsParentFromChildren(this, element, getOptions());
	}
}
