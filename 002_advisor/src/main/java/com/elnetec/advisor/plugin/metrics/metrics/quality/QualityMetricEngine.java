/*
 * Holds the quality metrics in use: a fixed set of built-in metrics with NullMetric at index 0,
 * then, after init, those from every MetricsPlugIn for the document's source language. init then
 * calls init on each metric in the list. Lookup is by exact class.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.metrics.metrics.Metric;
import com.elnetec.advisor.plugin.metrics.plugability.MetricsPlugIn;
import com.elnetec.advisor.util.options.Options;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QualityMetricEngine 
{
	private ArrayList metrics;
	private PlugIn.PlugInBroker plugInBroker;
	
	public QualityMetricEngine(PlugIn.PlugInBroker plugInBroker)
	{
		this.plugInBroker = plugInBroker;
		createDefaultMetrics();
	}
	private ArrayList createDefaultMetrics()
	{
		metrics = new ArrayList();
		//The first metric in the metrics array is the 'null' metric
		metrics.add(new NullMetric());
		metrics.add(new ADPMetric());
		metrics.add(new DIPMetric());
		metrics.add(new SAPMetric());
		metrics.add(new ExternalUseMetric());
		metrics.add(new NumberOfElementsMetric());
		metrics.add(new ADPRMetric());
		return metrics;
	}
	/**
	 * Without exclusion the live list is returned, so a caller's changes alter the engine's own
	 * list; with exclusion the caller gets a copy without index 0.
	 */
	public ArrayList getMetrics(boolean excludeNullMetric)
	{
		if (excludeNullMetric)
		{
			ArrayList realList = new ArrayList(metrics);
			realList.remove(0);
			return realList;
		}
		else
			return metrics;
	}
	public void init(ModelDocument mdoc,Options options)
	{
		List plugIns = plugInBroker.getPlugInSet(MetricsPlugIn.class);
		// The list is rebuilt first so that a second init does not keep the plug-in metrics added
		// by the first.
		createDefaultMetrics();
		Iterator pluginIter = plugIns.iterator();
		while(pluginIter.hasNext())
		{
			MetricsPlugIn plugin = (MetricsPlugIn)pluginIter.next();
			metrics.addAll(plugin.getQualityMetrics(mdoc.getSourceLanguage()));
		}
		Iterator metricsIter = metrics.iterator();
		while(metricsIter.hasNext())
		{
			QualityMetric qualityMetric = (QualityMetric)metricsIter.next();
			// Plug-in metrics must implement QualityMetric or this cast fails.
			qualityMetric.init(mdoc, options);
		}
	}
	public Metric getMetric(Class aClass) 
	{
		Metric theOne = null;
		Iterator iter = metrics.iterator();
		while (theOne == null && iter.hasNext()) {
			Metric current = (Metric) iter.next();
			// This is an exact class match, so a subclass instance is not returned; the result is
			// null if nothing matches.
			if (current.getClass().equals(aClass))
				theOne = current;
		}
		return theOne;
	}
}
