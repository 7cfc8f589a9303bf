/*
 * Supplies the metric engines, command interpreter and command-line options for metric analysis.
 * The host must call init first. It stores the broker, document owner and options, builds the
 * stability and quality engines, and primes them with the current model document. Later document
 * changes go through modelDocumentChanged, which re-initializes both engines. The metric lists
 * combine the quality, stability and basic metrics. Basic metrics come from the always-present
 * NumberOfDirectElements plus any language plug-ins that also implement MetricsPlugIn. getMetric
 * and the interpreter read their answers from these lists.
 */
package com.elnetec.advisor.plugin.metrics;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandLinePlugIn;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.framework.plugability.OptionExtensionPlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.metrics.commandLine.ADPReportCommand;
import com.elnetec.advisor.plugin.metrics.commandLine.AnalysisCommandInterpreter;
import com.elnetec.advisor.plugin.metrics.commandLine.options.AnalysisCommandLineOptions;
import com.elnetec.advisor.plugin.metrics.metrics.Metric;
import com.elnetec.advisor.plugin.metrics.metrics.basic.NumberOfDirectElements;
import com.elnetec.advisor.plugin.metrics.metrics.quality.NumberOfElementsMetric;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetricEngine;
import com.elnetec.advisor.plugin.metrics.metrics.stability.StabilityMetricEngine;
import com.elnetec.advisor.plugin.metrics.plugability.MetricsPlugIn;
import com.elnetec.advisor.plugin.metrics.sorted.MetricsSorter;
import com.elnetec.advisor.util.options.Options;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Plug-in for calculation of metrics.
 */
public class MetricsPlugin implements 
	CommandLinePlugIn,	
	AnalysisCommandInterpreter.MetricsProvider,
	OptionExtensionPlugIn
	{

	/**
	 * These fields stay null until init runs. The broker and owner must be set before
	 * createMetrics, because the quality engine is built with the broker.
	 */
	private PlugIn.PlugInBroker plugInBroker;
	private ModelDocumentOwner modelDocumentOwner;
	private StabilityMetricEngine stabilityMetricEngine;
	private QualityMetricEngine qualityMetricEngine;

	// The option set
	private Options options;

	public CommandInterpreter getCommandInterpeter() {
		// A new interpreter is built on each call and shares this plug-in's options object. Before
		// init, that object is still null.
		return new AnalysisCommandInterpreter(this, options);
	}

	/**
	 * Registers options into the set passed in, not into the stored field. It can therefore run
	 * before init.
	 */
	public void addOptions(Options options) {
		ADPReportCommand.addOptions(options);
		AnalysisCommandLineOptions.addOptions(options);
		NumberOfElementsMetric.addOptions(options);
	}
	
	public Options getOptions() {
		return options;
	}

	public void init(ModelDocumentOwner modelDocumentOwner, PlugIn.PlugInBroker plugInBroker,
		Options options) {
			this.plugInBroker = plugInBroker;
			this.modelDocumentOwner = modelDocumentOwner;
			this.options = options;
			// Engines are created before modelDocumentChanged, which calls init on them.
			createMetrics();
			modelDocumentChanged(modelDocumentOwner.getModelDocument());
		}


	private void createMetrics() {
		stabilityMetricEngine = new StabilityMetricEngine();
		qualityMetricEngine = new QualityMetricEngine(plugInBroker);
	}
	
	public void modelDocumentChanged(ModelDocument modelDocument) {
		// With no document, the engines keep whatever state they already hold.
		if (modelDocument == null) {
			return;
		}
		stabilityMetricEngine.init(modelDocument, options);
		qualityMetricEngine.init(modelDocument, options);
	}

	public List getBasicMetricsForCurrentLanguage() {
		List currentMetrics = new ArrayList();
		currentMetrics.add(new NumberOfDirectElements());
		// The language plug-in adds metrics only if it also implements MetricsPlugIn. Otherwise
		// just NumberOfDirectElements is returned.
		LanguagePlugIn languagePlugIn = (LanguagePlugIn)plugInBroker.getPlugIn(LanguagePlugIn.class);
		if (languagePlugIn instanceof MetricsPlugIn) {
			currentMetrics.addAll(((MetricsPlugIn)languagePlugIn).getBasicMetrics(modelDocumentOwner.getModelDocument().getSourceLanguage()));
		}
		return currentMetrics;
	}

	public List getBasicMetricsForAllLanguages() {
		List currentMetrics = new ArrayList();
		currentMetrics.add(new NumberOfDirectElements());
		// Every registered MetricsPlugIn is asked, but always for the current document's source
		// language.
		List metricsPlugIns = plugInBroker.getPlugInSet(MetricsPlugIn.class);
		ModelDocument modelDocument = modelDocumentOwner.getModelDocument();
		if (modelDocument != null) {
			for (int i = 0; i < metricsPlugIns.size(); i++) {
				currentMetrics.addAll(((MetricsPlugIn)metricsPlugIns.get(i)).getBasicMetrics(modelDocument.getSourceLanguage()));
			}
			return currentMetrics;
		}
		else {
			return currentMetrics;
		}
	}

	public List getQualityMetrics(boolean excludeNull) {
		// The engine is null only before init has run. That state is reported and turned into an
		// unchecked exception.
		if (qualityMetricEngine == null) {
			System.out.println("AP: Inconsistency " + (qualityMetricEngine == null));
			throw new RuntimeException();
		}
		return qualityMetricEngine.getMetrics(excludeNull);
	}

	public List getStabilityMetrics() {
		return stabilityMetricEngine.getMetrics();
	}

	public List getCurrentMetrics() {
		// The order is quality, then stability, then basic metrics. getMetric depends on this
		// order.
		List current = new ArrayList();
		current.addAll(getQualityMetrics(false));
		current.addAll(getStabilityMetrics());
		current.addAll(getBasicMetricsForCurrentLanguage());
		return current;
	}

	public List getAllMetrics() {
		List current = new ArrayList();
		current.addAll(getQualityMetrics(false));
		current.addAll(getStabilityMetrics());
		current.addAll(getBasicMetricsForAllLanguages());
		return current;
	}

	/**
	 * Returns the first metric in getAllMetrics whose class is aClass or a subclass of it, so
	 * quality metrics win over the others. Returns null when nothing matches. The full list is
	 * rebuilt on every call.
	 */
	public Metric getMetric(final Class aClass) {
		Iterator it = getAllMetrics().iterator();
		Metric metric;
		while (it.hasNext()) {
			metric = (Metric)it.next();
			if (aClass.isAssignableFrom(metric.getClass())) {
				return metric;
			}
		}
		return null;
	}

	/**
	* Get the list of elements ordered according to a certain metric (so top-elements first, and lowest elements last)
	* @param metric the metric to use
	* @param listLength the maximum length of the returned list
	* @return List the list of of elements ordered according to a certain metric
	*/
	public List getOrderListBasedOnDoubleMetric(QualityMetric metric, int listLength, AnalysisOptions analysisOptions) {
		// The sorter fills this empty list, starting from the model's top element, up to
		// listLength entries.
		List result = new ArrayList();
		MetricsSorter metricsSorter = new MetricsSorter(modelDocumentOwner.getModelDocument().getModel());

		return metricsSorter.getOrderListBasedOnQualityMetric(result, listLength, metric, modelDocumentOwner
			.getModelDocument()
			.getModel()
			.getTopElement(), analysisOptions);
	}
}
