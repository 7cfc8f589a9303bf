/*
 * A placeholder metric that scores everything 1.0 and answers false to both showQuality checks, so
 * MetricToColor paints internal elements with NOMETRICCOLOR and bundles with EDGEDEFAULTCOLOR.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;

public class NullMetric extends BaseQualityMetric {

	public double getQualityAsChild(Element element) {
		return 1.0;
	}

	public double getQualityAsParent(Element element) {
		return 1.0;
	}

	/**
	 * getFulleName is a separate method; the full name reported through QualityMetric comes from
	 * getFullName below.
	 */
	public String getFulleName() {
		return "No metric";
	}

	public String getName() {
		return "NONE";
	}

	public double getDependencyQuality(DependencyBundle bundle) {
		return 1.0;
	}

	public boolean showQuality(Element element) {
		return false;
	}

	public boolean showQuality(DependencyBundle bundle) {
		return false;
	}

	public String getFullName() {
		return "No Highlighting";
	}

	public String getInfo() {
		return "This metric doesn't show anything at all";
	}

	public double getValue(Element element) {
		return 1.0;
	}
}
