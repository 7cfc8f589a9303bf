/*
 * Contract for the quality metrics listed by QualityMetricEngine, which calls init on each with
 * the document and options. A metric scores an element as a child, as a parent or for a dependency
 * bundle, and its showQuality overloads tell which of those scores apply.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;
import com.elnetec.advisor.plugin.metrics.metrics.DoubleMetric;
import com.elnetec.advisor.util.options.Options;

public interface QualityMetric extends DoubleMetric 
{
	void init(ModelDocument mdoc, Options options);
	double getQualityAsChild(Element child,Element parent,boolean filterInternal);
	double getQualityAsParent(Element parent,boolean filterInternal);
	double getDependencyQuality(GraphAnalysisBundle input);
	boolean showQuality(GraphAnalysisBundle bundle);
	boolean showQuality(Element element);
	String getName();
	String getFullName();
	double getValue(Element element,AnalysisOptions options,boolean cutoff,boolean ignoreExternal);
}
