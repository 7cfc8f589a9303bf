/*
 * Computes an acyclic-dependency score over a whole package subtree. getValue zeroes two running
 * totals, then count visits the element and recursively each package child, adding each one's peer
 * and reduced dependency counts taken from a new BundleAnalyzer. The result is one minus reduced
 * over peer. getQualityAsChild returns that score unchanged, getQualityAsParent scales anything
 * below 1.0 by 0.98, and only reduced bundles get an edge score, which is 0.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.BundleAnalyzer;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.BundleData;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;

import java.util.List;

public class ADPRMetric extends BaseQualityMetric {
	public double getQualityAsChild(Element element) {
		return getValue(element);
	}

	public double getQualityAsParent(Element element) {
		double value = getValue(element);
		if (value < 1.0)
			value = 0.98 * value;
		return value;
	}

	public double getDependencyQuality(DependencyBundle bundle) {
		return bundle.isReduced() ? 0 : 1;
	}
	
	public boolean showQuality(DependencyBundle bundle) {
		return bundle.isReduced();
	}
	
	public boolean showQuality(Element element) {
		return true;
	}

	public String getName() {
		return "ADPR";
	}
	
	public String getFullName() {
		return "Acyclic Dependencies Recursive";
	}
	
	public String getInfo() {
		return "The Acyclic Dependency Principle Metric Recursive";
	}

	/**
	 * Totals are pooled before dividing, so a root with 1 reduced of 4 plus a child with 2 reduced
	 * of 6 gives 1 - 3/10 = 0.7, not the mean of the per-package ratios.
	 */
	public double getValue(Element element) {
		// The totals are instance fields shared with count, so they must be reset before each walk
		// or counts from earlier calls would be added in.
		nPeerTotal = 0;
		nReducedTotal = 0;
		count(element);
		if (nPeerTotal > 0)
			return 1.0 - (double) nReducedTotal / nPeerTotal;
		return 1.0;
	}

	/**
	 * With the value 0 the size test in count passes for every element, so every visited element
	 * is analyzed.
	 */
	static int MIN_SIZE_TO_COUNT = 0;
	int nPeerTotal;
	int nReducedTotal;

	private void count(Element element) {
		// The size test uses getContained(false, false), while the recursion below uses the
		// analysis options' collapse and external-filter flags.
		if (element.getContained(false, false).size() >= MIN_SIZE_TO_COUNT) {
			try {
				BundleAnalyzer packageAnalyzer = new BundleAnalyzer(modelDocument, getOptions());
				BundleData data = packageAnalyzer.getPackageData(element);
				int nPeer = data.getNPeerDependencies();
				int nReduced = data.getNReducedDependencies();
				nPeerTotal += nPeer;
				nReducedTotal += nReduced;
			} catch (AnalysisCanceledException ex) {
				// A canceled analysis prints a message and skips only this element's counts;
				// recursion into its children still happens.
				System.out.println("Analysis canceled");
			}
		}
		AnalysisOptions options = getOptions();
		List children = element.getContained(options.isCollapsed(), options.isFilterExternal());
		for (int i = 0; i < children.size(); i++) {
			Element next = (Element) children.get(i);
			// Only package children are descended into; other contained elements add nothing to
			// the totals.
			if (next.isPackage())
				count(next);
		}
	}
}
