/*
 * Scores packages by how few of their peer dependencies a BundleAnalyzer marks as reduced, using a
 * new analyzer built from the model document and current analysis options on each call. getValue
 * rates an element from its own package data, getQualityAsChild rates it from its child data
 * within its parent, and getQualityAsParent reuses getValue. Bundle quality is 0 for reduced
 * bundles and 1 otherwise, and only reduced bundles are shown, so MetricToColor colors only those
 * edges.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.BundleAnalyzer;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.BundleChildData;
import com.elnetec.advisor.plugin.dependency.structureData.BundleData;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;

public class ADPMetric extends BaseQualityMetric
{
	private BundleAnalyzer getBundleAnalyzer()
	{
		return new BundleAnalyzer(modelDocument, getOptions());
	}

	public double getQualityAsChild(Element element)
	{
		BundleAnalyzer bundleAnalyzer = getBundleAnalyzer();
		double value = 1.0;
		if (element.getParent() == null)
			return value;
		try
		{
			// The parent's package data is computed on this analyzer and the result discarded; the
			// child's data is then read from the same analyzer instance.
			bundleAnalyzer.getPackageData(element.getParent());
			BundleChildData data = bundleAnalyzer.getPackageChildData(element);
			// No child data, or no peer links at all, counts as a perfect 1.0, which also keeps
			// the division below from dividing by zero.
			if (data == null || data.getNPeerDependencies() + data.getNPeerUsages() == 0)
				return value;
			// Reduced links are divided by all peer links, counting both dependencies and usages:
			// 1 reduced dependency, 1 reduced usage, 5 peer dependencies and 3 peer usages give 1
			// - 2/8 = 0.75.
			value = 1 - (float) (data.getNReducedDependencies() + data.getNReducedUsages())
					/ (data.getNPeerDependencies() + data.getNPeerUsages());
			// Any value below 1.0 is scaled by 0.98, so 0.75 becomes 0.735 and only an exact 1.0
			// keeps the full score and the 1.0 hue in MetricToColor.
			if (value < 1.0)
				value = 0.98 * value;
		}
		catch (AnalysisCanceledException ex)
		{
		}
		// A canceled analysis falls through the empty catch and returns 1.0, because value is only
		// reassigned after both analyzer calls have returned.
		return value;
	}

	public double getQualityAsParent(Element element)
	{
		double value = getValue(element);
		if (value < 1.0)
			value = 0.98 * value;
		return value;
	}

	public double getDependencyQuality(DependencyBundle bundle)
	{
		return bundle.isReduced() ? 0 : 1;
	}

	public boolean showQuality(DependencyBundle bundle)
	{
		return bundle.isReduced();
	}
	
	public boolean showQuality(Element element) {
		return true;
	}

	public String getName()
	{
		return "ADP";
	}

	public String getFullName()
	{
		return "Acyclic Dependencies ";
	}

	public String getInfo()
	{
		return "The Acyclic Dependency Principle Metric";
	}

	public double getValue(Element element)
	{
		BundleAnalyzer bundleAnalyzer = getBundleAnalyzer();
		double value = 1.0;
		try
		{

			BundleData data = bundleAnalyzer.getPackageData(element);
			// Only dependencies are counted here, not usages; zero peer dependencies leaves the
			// default 1.0.
			if (data.getNPeerDependencies() != 0)
				value = 1 - (float) data.getNReducedDependencies() / data.getNPeerDependencies();
		}
		catch (AnalysisCanceledException ex)
		{
		}
		return value;
	}

}
