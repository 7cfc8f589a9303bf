/*
 * Scores how much of an element's peer dependencies point at abstract elements, using a
 * BundleAnalyzer built fresh from the model document and options for each lookup. As a child, the
 * ratio comes from the element's own child data in its parent's analysis. As a parent, the child
 * qualities of its contained elements are averaged through QualityMetricsUtil, while getValue
 * instead pools the counts of all contained children. Child and edge ratios pass through the same
 * boost, so any ratio of at least one third reads as 0.99, and only exactly 1.0 stays 1.0.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.BundleAnalyzer;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.BundleChildData;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;

import java.util.Iterator;
import java.util.List;

public class DIPMetric extends BaseQualityMetric {

	private int warningZoneMin = 10;
	private int warningZoneMax = 20;
	private BundleAnalyzer bundleAnalyzer;

	private BundleAnalyzer getBundleAnalyzer() {
		return new BundleAnalyzer(modelDocument, getOptions());
	}

	public double getQualityAsChild(Element element) {
		double value = getValueAsChild(element);

		// The ratio is tripled and capped at 0.99, but never goes below the ratio itself: 0.2
		// gives 0.6, 0.5 gives 0.99, and 1.0 stays 1.0.
		double quality = Math.max(Math.min(3.0 * value, 0.99), value);
		return quality;
	}

	private double getValueAsChild(Element element) {
		BundleAnalyzer bundleAnalyzer = getBundleAnalyzer();
		// An element with no parent has no child data to read, so it scores 1.0.
		if (element.getParent() == null)
			return 1.0;
		try {
			// The parent is analyzed on this analyzer before its child data is read from it; a
			// cancellation is swallowed and the child lookup still runs.
			bundleAnalyzer.getPackageData(element.getParent());
		} catch (AnalysisCanceledException e) {
		}
		BundleChildData data = bundleAnalyzer.getPackageChildData(element);
		double value = 1.0;
		// Missing data or no peer dependencies yields 1.0 and avoids dividing by zero.
		if (data != null && data.getNPeerDependencies() != 0) {
			value = (double) data.getNDependenciesOnAbstract() / (double) data.getNPeerDependencies();
		}
		return value;
	}

	public double getQualityAsParent(Element element) {
		return QualityMetricsUtil.getQualityAsParentFromChildren(this, element, getOptions());
	}

	public double getDependencyQuality(DependencyBundle bundle) {
		// This is the share of the bundle's dependencies that point at abstract elements, boosted
		// the same way as the child score.
		double value = (double) bundle.getNumberOnAbstract() / (double) bundle.getNumberOfDependencies();
		return Math.max(Math.min(3.0 * value, 0.99), value);
	}
	
	public boolean showQuality(DependencyBundle bundle) {
		return true;
	}	

	public boolean showQuality(Element element) {
		return true;
	}	

	public String getName() {
		return "DIP";
	}

	public String getFullName() {
		return "Dependency Inversion";
	}

	public String getInfo() {
		return "The Dependency Inversion Principle Metric";
	}

	public double getValue(Element element) {
		// The contained children come from the analysis options, so the options' collapse and
		// external filtering apply.
		List contained = getOptions().getElementContained(element);

		double abs = 0.0;
		double sum = 0.0;
		for (Iterator i = contained.iterator(); i.hasNext();) {
			Element child = (Element) i.next();
			BundleAnalyzer bundleAnalyzer = getBundleAnalyzer();
			// If any child lacks a parent, the whole value is 1.0, regardless of counts gathered
			// so far.
			if (child.getParent() == null)
				return 1.0;
			try {
				bundleAnalyzer.getPackageData(child.getParent());
			} catch (AnalysisCanceledException e) {
			}
			BundleChildData data = bundleAnalyzer.getPackageChildData(child);
			double value = 1.0;
			if (data != null && data.getNPeerDependencies() != 0) {
				abs += (double) data.getNDependenciesOnAbstract();
				// Counts are pooled across children, so children with 1 of 4 and 3 of 6 give 4/10
				// = 0.4 rather than the mean of 0.25 and 0.5.
				sum += (double) data.getNPeerDependencies();
			}
		}
		// When no child has peer dependencies there is nothing to measure, and the score is 1.0.
		if (sum == 0.0)
			return 1.0;
		return abs / sum;
	}
}
