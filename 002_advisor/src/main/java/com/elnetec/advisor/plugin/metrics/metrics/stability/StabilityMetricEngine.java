/*
 * Exposes the seven stability figures for an element (Ca, Ce, I, Nc, Na, A and D') as metric
 * objects. Each is an inner class bound to this engine. Its getValue runs a fresh
 * StabilityAnalyzer through getStabilityData and reads one field of the result, so reading all
 * seven for one element runs seven analyses. init must be called first to supply the document and
 * options those analyses use, and getMetric finds a metric by exact class.
 */
package com.elnetec.advisor.plugin.metrics.metrics.stability;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.StabilityAnalyzer;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.StabilityData;
import com.elnetec.advisor.plugin.metrics.metrics.DoubleMetric;
import com.elnetec.advisor.plugin.metrics.metrics.IntegerMetric;
import com.elnetec.advisor.plugin.metrics.metrics.Metric;
import com.elnetec.advisor.util.options.Options;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StabilityMetricEngine 
{
	private ModelDocument modelDocument;
	private StabilityAnalyzer stabilityAnalyzer;
	private List metrics;
	/**
	 * Kept so that each getStabilityData call can build its analysis options from the current
	 * values.
	 */
	private Options options;

	/**
	 * Inner rather than static so that getValue can reach the enclosing engine's getStabilityData;
	 * instances can only be created through an engine.
	 */
	public class Ca  implements IntegerMetric
	{

		public String getInfo() {
			return "Ca: Afferent Coupling, total weight of the incoming dependencies";
		}

		public String getName() {
			return "Ca";
		}

		public int getValue(Element element) {
			return getStabilityData(element).getCa();
		}
		
	}
	
	public class Ce  implements IntegerMetric
	{

		public String getInfo() {
			return "Ce: Efferent Coupling, total weight of the outgoing dependencies";
		}

		public String getName() {
			return "Ce";
		}

		public int getValue(Element element) {
			return getStabilityData(element).getCe();
		}
		
	}
	
	/**
	 * The two-argument getValue required by DoubleMetric ignores filterInternal here, as it does
	 * in A and D.
	 */
	public class I implements DoubleMetric
	{

		public String getInfo() {
			return "I: Instability, Ce/(Ca+Ce)";
		}

		public String getName() {
			return "I";
		}

		public double getValue(Element element,boolean filterInternal) {
			return getStabilityData(element).getI();
		}
		
	}
	
	public class Nc implements IntegerMetric
	{

		public String getInfo() {
			return "Nc: The number of classes + interfaces in this package tree (recursive)";
		}

		public String getName() {
			return "Nc";
		}

		public int getValue(Element element) {
			return getStabilityData(element).getNc();
		}

	}
	
	public class Na implements IntegerMetric
	{

		public String getInfo() {
			return "Na: The number of abstract classes + interfaces in this package tree (recursive)";
		}

		public String getName() {
			return "Na";
		}

		public int getValue(Element element) {
			return getStabilityData(element).getNa();
		}
		
	}
	
	public class A implements DoubleMetric
	{

		public String getInfo() {
			return "A: Abstractness, Nc/Na";
		}

		public String getName() {
			return "A";
		}

		public double getValue(Element element,boolean filterInternal) {
			return getStabilityData(element).getA();
		}
		
	}
	
	public class D implements DoubleMetric
	{
		public String getInfo() {
			return "D': Normalized Distance, |A + I - 1|";
		}

		public String getName() {
			return "D'";
		}

		public double getValue(Element element,boolean filterInternal) {
			return getStabilityData(element).getD();
		}

		
	}
	
	
	public StabilityMetricEngine() 
	{
		// Insertion order is the order in which getMetrics reports the metrics.
		metrics = new ArrayList();
		metrics.add(new Ca());
		metrics.add(new Ce());
		metrics.add(new I());
		metrics.add(new Nc());
		metrics.add(new Na());
		metrics.add(new A());
		metrics.add(new D());
	}

	public List getMetrics() 
	{
		// Returns the live list, not a copy.
		return metrics;
	}

	public void init(ModelDocument modelDocument, Options options) 
	{
        this.modelDocument = modelDocument;
        this.options = options;
        // One analyzer per init; getStabilityData replaces it with one built from the current options.
        stabilityAnalyzer = new StabilityAnalyzer(modelDocument, new AnalysisOptions(options));
	}
	
	public Metric getMetric(Class aClass) 
	{
		Metric theOne = null;
		Iterator iter = metrics.iterator();
		while (theOne == null && iter.hasNext()) {
			Metric current = (Metric) iter.next();
			// This is an exact class match, as in getMetric(StabilityMetricEngine.D.class); the
			// result is null if none matches.
			if (current.getClass().equals(aClass))
				theOne = current;
		}
		return theOne;
	}

	/**
	 * Returns empty data, every value zero, if the analysis is cancelled.
	 */
	public StabilityData getStabilityData(Element element)
	{
		StabilityData stabilityData = null;
		try {
			// The options are read on every call, as SAPMetric does, so changing one takes effect
			// without calling init again.
			stabilityAnalyzer = new StabilityAnalyzer(modelDocument, new AnalysisOptions(options));
			// The flag is read on each call and options must be non-null, so init has to run
			// before any getValue.
			stabilityData = stabilityAnalyzer.getStabilityData(element,options.getBoolean("useweightsforstability"));
		} catch (AnalysisCanceledException ace) {
			// Returning an object rather than null lets the metric classes call their getter
			// without a null check.
			return new StabilityData();
		}
		return stabilityData;
	}
	
}
