/*
 * Rates encapsulation by how many contained elements an ExternalUseAnalyzer reports as used from
 * outside. getValue gives the fraction of direct children with no external use, and
 * getQualityAsParent turns that into a color score. getQualityAsChild marks an element 0 if it is
 * externally used at all. Dependency bundles are never scored.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.ExternalUseAnalyzer;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;

public class ExternalUseMetric extends BaseQualityMetric
{
	ExternalUseAnalyzer externalUseAnalyzer = new ExternalUseAnalyzer();

	public double getQualityAsParent( Element element )
	{
		double perc = getValue(element);
		// A fraction of at least one half counts as perfect; below that the fraction is doubled,
		// so 0.3 becomes 0.6.
		if( perc > 0.5 )
			perc = 1.0;
		else
			perc = Math.min(perc*2.0, 1.0);
		return perc;
	}

	public double getQualityAsChild( Element element )
	{
		double value = 1.0;
		if( externalUseAnalyzer.getNExternallyUsed(element) > 0 )
			value = 0.0;
		return value;
	}

	public String getFullName() {
		return "Encapsulation";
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
	
	public String getName() {
		return "EP";
	}

	public String getInfo() {
		return "The Encapsulation Principle Metric";
	}

	public double getValue(Element element) {
		// Leaves score 1.0 without consulting the analyzer.
		if (element.isLeaf())
			return 1.0;
		int nExternallyUsed = 0;
		// getContained() is called here without the analysis options' collapse and external-filter
		// flags.
		int nElements = element.getContained().size();
		for (int i=0 ; i<nElements ; i++) {
			Element child = (Element) element.getContained().get(i);
			if( externalUseAnalyzer.getNExternallyUsed(child) > 0 )
				nExternallyUsed++;
		}
		double perc = 1.0;
		// For 4 children of which 1 is externally used, perc = 1 - 1/4 = 0.75; no children leaves
		// 1.0.
		if (nElements > 0)
			perc = 1.0 - (double) nExternallyUsed / nElements;
		return perc;
			
	}
}
