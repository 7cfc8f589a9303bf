/*
 * Registers the diagram view's settings in an Options store and resolves the stored colour-metric
 * name back to a QualityMetric. addOptions runs first and fixes each key's default and range;
 * getMetricFromColorOption later reads the COLORMETRIC value and repairs it when it no longer
 * names an available metric.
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

import java.util.List;

/*
 *	ViewOptions
 *
 *	Help with plugin options specifically having 
 *	to do with model components
 *
 */
 
public class ViewOptions {

	/**
	 * Keys used both to register the options and to read them back, so changing one orphans any
	 * value already stored under the old key.
	 */
	public static final String NODESIZE = "nodesize";
	public static final String DEPENDENCYWEIGHTS = "dependencyweights";
	public static final String COLORMETRIC = "colormetric";
	public static final String FILTERCHILDREN= "filterChildren";
	public static final String ANIMATE_TRANSITIONS="animateTranisitions";
	
	/**
	 * Cache for the MetricsPlugin class, filled on first use by the lazy lookup in addOptions.
	 */
	static Class metricsPluginClass;

	public static void addOptions(Options options,
									PlugIn.PlugInBroker plugInBroker)
	{
		IntegerOption nodeSize
			= new IntegerOption(NODESIZE,
									10, 		 
									"The size of the font used for nodes in diagrams");
		// Default 10 sits inside this 7 to 12 range.
		nodeSize.setRange(7, 12);							
		options.addOption(nodeSize);
		BooleanOption dependencyWeights 
			  = new BooleanOption(DEPENDENCYWEIGHTS, 
				  true, "Show weights in diagrams");
		options.addOption(dependencyWeights);
		
		// Defaults to the ADP metric's name, and the range set below limits the value to the names
		// of the plugin's quality metrics.
		StringOption colorMetric
			  = new StringOption(COLORMETRIC,
				  new ADPMetric().getName(),
					 		 "The quality metric to use in the diagram");
		// The broker returns the plug-in registered for this class; its quality metrics, fetched
		// with false, supply the list of allowed names.
		MetricsPlugin analysis = (MetricsPlugin)plugInBroker.getPlugIn((metricsPluginClass == null ? (metricsPluginClass = loadClass("com.elnetec.advisor.plugin.metrics.MetricsPlugin")):metricsPluginClass));
		colorMetric.setRange(QualityMetricsUtil.getMetricsAsStringArrayList(analysis.getQualityMetrics(false)));
		options.addOption(colorMetric);
		
		BooleanOption filterChildren 
		  = new BooleanOption(FILTERCHILDREN, true, 
			  "Filter dependencies on/from children in Usage Viewer");
		// Added as hidden, like animateTransitions below, while the three options above use
		// addOption.
		options.addHiddenOption(filterChildren);
		
		BooleanOption animateTransitions = new BooleanOption(ANIMATE_TRANSITIONS, true, "Animate transitions in diagram");
		options.addHiddenOption(animateTransitions);
	}
	

	/**
	 * Scans metrics for the first whose name equals the stored COLORMETRIC string. If none
	 * matches, it falls back to the first metric and writes that name back, so later calls match
	 * at once. An empty list makes get(0) throw IndexOutOfBoundsException.
	 */
	static public QualityMetric getMetricFromColorOption(List metrics, Options options)
	{
		QualityMetric theOne = null;
		boolean found = false;
		
		// The found flag stops the loop at the first match, so when two metrics share a name the
		// earlier one wins.
		for (int i=0; i<metrics.size() && !found; i++)
		{
			QualityMetric metric = ((QualityMetric)metrics.get(i));
			if (metric.getName().equals(options.getString(COLORMETRIC)))
			{
				found = true;
				theOne = metric;
			}
		}
		
		if (theOne == null)
		{
			theOne = ((QualityMetric)metrics.get(0));
			options.setString(COLORMETRIC, theOne.getName());
		}
		
		return theOne;
	}
	
	/**
	 * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError so it can be
	 * used inside a field-style expression.
	 */
	static Class loadClass(String classname)
    {
        try
        {
            return Class.forName(classname);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
