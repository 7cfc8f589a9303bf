/*
 * Scores an element by how many elements it contains against a user-set size limit stored in
 * Options under the key held by WARNINGZONEMIN. addOptions registers that integer option with
 * default 10. init expects the option to be registered, reads the limit and subscribes once to
 * changes. The score falls linearly from 1 at the limit to 0 at ten elements past it, and the
 * parent, child and plain values are all this same score.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;
import com.elnetec.advisor.util.options.IntegerOption;
import com.elnetec.advisor.util.options.Option;
import com.elnetec.advisor.util.options.Options;

public class NumberOfElementsMetric extends BaseQualityMetric
{
	public static final String WARNINGZONEMIN = "packagesizemax";
	private static final int WARNINGZONERANGE  = 10;
	private static final int DEFAULTWARNINGZONEMIN  = 10;

	private int warningZoneMin = DEFAULTWARNINGZONEMIN;
	/**
	 * This field stays ten above warningZoneMin, and updateRange keeps that relation whenever the
	 * minimum changes.
	 */
	private int warningZoneMax = warningZoneMin + WARNINGZONERANGE; 
	
	private boolean listening;
	
	public static void addOptions(Options options)
	{
		IntegerOption option = new IntegerOption(WARNINGZONEMIN, 10, "recommended maximum package size");

		options.addOption(option);
	}
	
	public void init(ModelDocument modelDocument, final Options options)
	{
		super.init(modelDocument, options);
		updateRange( options );
	
		// The listening flag keeps repeated init calls from adding further listeners; the one
		// listener keeps the options passed to the first init.
		if (!listening)
		{
			Option warningZoneMinOption = options.getOption(WARNINGZONEMIN);
			warningZoneMinOption.addListener(new Option.OptionListener()
			{
				public void optionChanged(Option option)
				{
					updateRange(options);
				}
			});
			listening = true;
			
		}
	}
	
	private void updateRange( Options options ) {
		// The minimum is read clamped to 1..1000, so the band lies between 1..11 and 1000..1010.
		warningZoneMin = getWarningZoneMin(options);
		warningZoneMax = warningZoneMin + WARNINGZONERANGE; 
	}

	public NumberOfElementsMetric()
	{
	}

	public double getQualityAsChild(Element element)
	{
		// The count is held as a double so the division below is floating point.
		double nContained = element.getContained(
				getOptions().isCollapsed(),
				getOptions().isFilterExternal()).size();

		// With min 10 and max 20, 10 elements give 1.0, 15 give 0.5, 25 give -0.5 and 4 give 1.6.
		double value = 1-((nContained - warningZoneMin)/(warningZoneMax-warningZoneMin));
		// With cutoff the value is clamped to 0..1, so -0.5 becomes 0 and 1.6 becomes 1;
		// getValue(element, options, false) returns the raw value.
		if( cutoff )
			value = Math.max(Math.min(value, 1.0), 0.0);
		return value;
	}

	public static int getWarningZoneMin( Options options )
	{
		int min = options.getInteger( WARNINGZONEMIN );
		if (min < 1) min = 1;
		else if (min > 1000) min = 1000;
		return min;
	}
	
	public static void setWarningZoneMin( int newValue, Options options )
	{
		int min = newValue;
		// Out-of-range values are clamped to 1..1000 before storing, matching getWarningZoneMin.
		if (newValue < 1) min = 1;
		else if (newValue > 1000 )min = 1000;
		options.setInteger( WARNINGZONEMIN, min );
	}

	public double getQualityAsParent(Element element)
	{
		return getQualityAsChild(element);
	}

	public String getFullName()
	{
		return "Maximum Size";
	}

	public double getDependencyQuality(DependencyBundle bundle) {
		return 1.0;
	}
	
	public boolean showQuality(Element element) {
		return true;
	}

	public boolean showQuality(DependencyBundle bundle) {
		return false;
	}

	public String getName()
	{
		return "LSP";
	}

	public String getInfo()
	{
		return "The Maximum Size Principle Metric";
	}

	public double getValue(Element element) {
		return getQualityAsChild(element);
	}
}
