/*
 * Scores an element by how many elements it contains, measured against a threshold read from the
 * options. The score is 1.0 at the threshold and falls linearly to 0.0 ten elements above it; it
 * rises above 1.0 below the threshold unless cutoff clamps it to 0..1. init reads the threshold
 * and registers a listener once, so later option changes re-derive the range. getValue and
 * getQualityAsParent both delegate to getQualityAsChild with a null parent.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;
import com.elnetec.advisor.util.options.IntegerOption;
import com.elnetec.advisor.util.options.Option;
import com.elnetec.advisor.util.options.Options;

public class NumberOfElementsMetric extends BaseQualityMetric
{
	public static final String WARNINGZONEMIN = "packagesizemax";

	// Add some default warning zone.
	private static final int WARNINGZONERANGE = 10;
	private static final int DEFAULTWARNINGZONEMIN = 10;
	private int warningZoneMin = DEFAULTWARNINGZONEMIN;
	private int warningZoneMax = warningZoneMin + WARNINGZONERANGE;

	/**
	 * Set after the first init so that later init calls do not add a second listener to the same
	 * option.
	 */
	private boolean listening;

	public NumberOfElementsMetric()
	{
		super();
	}

	public static void addOptions(Options options)
	{
		IntegerOption option = new IntegerOption(WARNINGZONEMIN, DEFAULTWARNINGZONEMIN,
				"recommended maximum package size");
		options.addOption(option);
	}

	public void init(ModelDocument modelDocument, final Options options)
	{
		super.init(modelDocument, options);

		updateRange(options);

		if (listening == false)
		{
			options.getOption(NumberOfElementsMetric.WARNINGZONEMIN)
					.addListener(new Option.OptionListener()
					{

						public void optionChanged(Option option)
						{
							updateRange(options);

						}

					});
			listening = true;
		}

	}

	private void updateRange(Options options)
	{
		warningZoneMin = getWarningZoneMin(options);
		// The zone is always WARNINGZONERANGE wide, so the divisor in getQualityAsChild is never
		// zero.
		warningZoneMax = warningZoneMin + WARNINGZONERANGE;

	}

	public double getQualityAsChild(Element child, Element parent,
			boolean ignoreExternal)
	{

		double children = child.getContained(getOptions().isCollapsed(),
				getOptions().isFilterExternal()).size();
		children -= warningZoneMin;
		// With min 10 and max 20, 15 elements give 1 - 5/10 = 0.5, 25 give -0.5 and 5 give 1.5;
		// cutoff clamps the last two to 0.0 and 1.0.
		double value = 1.0 - (children / (warningZoneMax - warningZoneMin));
		if (cutoff)
			value = Math.max(Math.min(value, 1.0), 0.0);
		return value;
	}

	public static int getWarningZoneMin(Options options)
	{
		int min = options.getInteger(WARNINGZONEMIN);
		// Stored values outside 1..1000 are clamped on read as well as on write.
		if (min < 1)
			min = 1;
		else if (min > 1000)
			min = 1000;
		return min;
	}

	public static void setWarningZoneMin(int newValue, Options options)
	{
		int min = newValue;
		if (newValue < 1)
			min = 1;
		else if (newValue > 1000)
			min = 1000;

		options.setInteger(WARNINGZONEMIN, min);
	}

	public double getQualityAsParent(Element parent, boolean ignoreExternal)
	{
		return getQualityAsChild(parent, null, ignoreExternal);
	}

	public String getFullName()
	{
		return "Maximum Size";
	}

	public double getDependencyQuality(GraphAnalysisBundle gaBundle)
	{
		return 1.0;
	}

	public boolean showQuality(Element element)
	{
		return true;
	}

	public boolean showQuality(GraphAnalysisBundle input)
	{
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

	public double getValue(Element element, boolean ignoreExternal)
	{
		return getQualityAsChild(element, null, ignoreExternal);
	}

}
