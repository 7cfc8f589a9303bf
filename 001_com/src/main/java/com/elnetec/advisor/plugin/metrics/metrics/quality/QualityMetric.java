package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;
import com.elnetec.advisor.plugin.metrics.metrics.DoubleMetric;
import com.elnetec.advisor.util.options.Options;

/**
 * Quality metrics compute a value between 0 and 1.
 */
public interface QualityMetric extends DoubleMetric
{
	/**
	 * Must be called before any value is requested.
	 */
	public void init(ModelDocument modelDocument, Options options);
	
	/**
	 * Return a quality metric value as a child element. This is the quality from
	 * the viewpoint of being used.
	 */
	public double getQualityAsChild(Element element);

	/**
	 * Return a quality metric value as a parent element. This is the quality
	 * from the viewpoint of using other elements.
	 */
	public double getQualityAsParent(Element element);

	/**
	 * Return a connections quality (0-1).
	 */
	public double getDependencyQuality(DependencyBundle bundle);

	/**
	 * Returns false if the value should be ignored when metric is shown
	 * as a color.
	 * Used for example in ADP, where we only want to show red, and not
	 * some green for all other arrows. In that case showQuality(bundle)
	 * should return false when bundle is not reduced.
	 */
	public boolean showQuality(DependencyBundle bundle);
	/**
	 * When false, the element is drawn in the no-metric color instead of a quality color.
	 */
	public boolean showQuality(Element bundle);

	/**
	 * Short name used to look up the metric and to list it.
	 */
	public String getName();

	/**
	 * Returns the full name of the metric.
	 * 
	 * @return the full name
	 */
	public String getFullName();

	/**
	 * Uses the given options for this call only, with cutoff on.
	 */
	public double getValue(Element element, AnalysisOptions analysisOptions);
	/**
	 * With cutoff false, metrics that clamp may return values outside 0 to 1.
	 */
	public double getValue(Element element, AnalysisOptions analysisOptions, boolean cutoff);
}
