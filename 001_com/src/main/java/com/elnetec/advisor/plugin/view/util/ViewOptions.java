/*
 * Registers the diagram view settings with an Options store and resolves the stored colour-metric
 * name back to a QualityMetric. addOptions adds a node font size limited to 7 through 12 with
 * default 10, and weight display switched on by default. It also adds a colour metric restricted
 * to the names of the metrics plugin's quality metrics, defaulting to the ADP metric's name, and a
 * hidden child-filter flag that defaults to true. getMetricFromColorOption matches the stored name
 * against a metric list and repairs the option when nothing matches.
 */
package com.elnetec.advisor.plugin.view.util;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.plugin.metrics.MetricsPlugin;
import com.elnetec.advisor.plugin.metrics.metrics.quality.ADPMetric;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetricsUtil;
import com.elnetec.advisor.util.options.BooleanOption;
import com.elnetec.advisor.util.options.IntegerOption;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.options.StringOption;

import java.util.ArrayList;

public class ViewOptions
{
	public static final String NODESIZE = "nodesize";
	public static final String DEPENDENCYWEIGHTS = "dependencyweights";
	public static final String COLORMETRIC = "colormetric";
    public static final String FILTERCHILDREN = "filterChildren";
	
	public static void addOptions(Options options,PlugIn.PlugInBroker plugInBroker)
	{
		IntegerOption theFontSize = new IntegerOption(NODESIZE,10,"The size of the font used for nodes in diagrams"); 
		theFontSize.setRange(7,12);
		options.addOption(theFontSize);

		BooleanOption theDependencyWeights = new BooleanOption(DEPENDENCYWEIGHTS,true,"Show weights in diagrams"); 
		options.addOption(theDependencyWeights);
        
        StringOption colorMetric = new StringOption(COLORMETRIC,(new ADPMetric()).getName(),"The quality metric to use in the diagram");
		MetricsPlugin analysis = (MetricsPlugin) plugInBroker.getPlugIn(com.elnetec.advisor.plugin.metrics.MetricsPlugin.class);
		// The allowed names come from the MetricsPlugin that the broker returns at registration
		// time.
		colorMetric.setRange(QualityMetricsUtil.getMetricsAsStringArrayList(analysis.getQualityMetrics(false)));
		options.addOption(colorMetric);

        BooleanOption filterChildren = new BooleanOption(FILTERCHILDREN,true,"Filter dependencies on/from children in Usage Viewer"); 
        options.addHiddenOption(filterChildren);
	}
    
    public static QualityMetric getMetricFromColorOption(ArrayList metrics,Options options)
	{
		boolean found = false;
		QualityMetric theOne = null;
		// The loop stops at the first name match, so when names are duplicated the earliest metric
		// wins.
		for (int i=0;(i<metrics.size()) && (found == false);i++)
		{
			QualityMetric metric = (QualityMetric) metrics.get(i);
			if (metric.getName().equals(options.getString(ViewOptions.COLORMETRIC)))
			{
				found = true;
				theOne = metric;
			}
		}
		// Example: with stored name "X" and metrics named A and B, A is returned and the option is
		// rewritten to "A", so later calls match directly. An empty list makes get(0) throw
		// IndexOutOfBoundsException.
		if (theOne == null) // fall back to the first metric in case nothing matches
		{
			theOne = (QualityMetric) metrics.get(0);
			options.setString(ViewOptions.COLORMETRIC,theOne.getName());
		}
		return theOne;
	
	}
	
}
