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
 * The metrics plug-in. It keeps the stability and quality metric engines
 * in step with the current model document and provides the quality,
 * stability and basic metrics, the latter contributed by the
 * <code>MetricsPlugIn</code> extensions.
 */
public class MetricsPlugin
    implements CommandLinePlugIn,
			   AnalysisCommandInterpreter.MetricsProvider,
               OptionExtensionPlugIn {

	private PlugIn.PlugInBroker plugInBroker;
    private ModelDocumentOwner modelDocumentOwner;

    StabilityMetricEngine stabilityMetricEngine;
    QualityMetricEngine qualityMetricEngine;
    Options options;

    /**
     * Before init, options is null, and the interpreter receives that null.
     */
    public CommandInterpreter getCommandInterpeter() {
        return new AnalysisCommandInterpreter(this,options);
	}
	
    public void addOptions(Options options) {
        ADPReportCommand.addOptions(options);  
        AnalysisCommandLineOptions.addOptions(options);
		NumberOfElementsMetric.addOptions(options);
    }
    
    public Options getOptions() {
        return options;
    }
    
	/**
	 * The broker must be stored before createMetrics, because the quality engine is built with it.
	 * The engines must exist before modelDocumentChanged, which calls init on them.
	 */
	public void init(ModelDocumentOwner modelDocumentOwner,PlugIn.PlugInBroker plugInBroker,Options options) {
		this.plugInBroker = plugInBroker;
        this.modelDocumentOwner = modelDocumentOwner;
        this.options = options;
		createMetrics();
        // init engines with a model
		modelDocumentChanged(modelDocumentOwner.getModelDocument());
	}

	/**
	 * call this once at init time
	 */
	private void createMetrics() {
		stabilityMetricEngine = new StabilityMetricEngine();
        qualityMetricEngine = new QualityMetricEngine(plugInBroker);		
	}
	
	/**
	 * Call this whenever a new ModelDocument is added.
     * 
	 * @param modelDocument - used to init the metric
	 *        engines for the new document
	 */
	public void modelDocumentChanged(ModelDocument modelDocument) {
        // A null document leaves both engines on whatever document they last had.
        if (modelDocument == null) return;
		stabilityMetricEngine.init(modelDocument,options);
		qualityMetricEngine.init(modelDocument,options);
	}
    
	/**
	 * @return basic metrics that are applicable to the current source language
	 */
	public ArrayList getBasicMetricsForCurrentLanguage() {
        ArrayList currentMetrics = new ArrayList();
        currentMetrics.add(new  NumberOfDirectElements());
        // Only the current language plug-in contributes, and only if it also implements
        // MetricsPlugIn. NumberOfDirectElements is always the first entry.
        LanguagePlugIn languagePlugIn = (LanguagePlugIn)plugInBroker.getPlugIn(LanguagePlugIn.class);
        if (languagePlugIn instanceof MetricsPlugIn && modelDocumentOwner.getModelDocument() != null) {
		 	currentMetrics.addAll(((MetricsPlugIn)languagePlugIn).getBasicMetrics(modelDocumentOwner.getModelDocument().getSourceLanguage()));
        }
		return currentMetrics; 
	}
	
	/**
	 * @return basic metrics contributed by all metrics plug-ins
	 */
	public ArrayList getBasicMetricsForAllLanguages() {
        ArrayList currentMetrics = new ArrayList();
        currentMetrics.add(new  NumberOfDirectElements());
		List metricsPlugIns = plugInBroker.getPlugInSet(MetricsPlugIn.class);
        ModelDocument modelDocument = modelDocumentOwner.getModelDocument();
        // With no document, the list holds only NumberOfDirectElements.
        if (modelDocument==null) return currentMetrics;
	 	for (int i=0; i<metricsPlugIns.size(); i++) {
	 	     MetricsPlugIn qm = (MetricsPlugIn) metricsPlugIns.get(i);
	    	 currentMetrics.addAll(qm.getBasicMetrics(modelDocument.getSourceLanguage()));
	 	}
		return currentMetrics; 
	}
	
	
	/**
	 * @param excludeNull passed on to the quality metric engine
	 * @return the list of Quality Metrics from the quality metric engine.
	 * @see com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric
	 */
	public ArrayList getQualityMetrics(boolean excludeNull) {
        // This is reached only before init has created the engines.
        if (qualityMetricEngine == null) {
            System.out.println("AP: Inconsistency "+ (qualityMetricEngine == null));
            throw new RuntimeException();
        }
		return qualityMetricEngine.getMetrics(excludeNull);
	}
	
	
	/**
	 * @return the list of Stability Metrics from the stability metric engine.
	 * @see com.elnetec.advisor.plugin.metrics.metrics.stability.StabilityMetric
	 */
	public ArrayList getStabilityMetrics() {
		return stabilityMetricEngine.getMetrics();
	}

	
    /**
     * @return the quality, stability and basic metrics
     *         for the current source language.
     */
	public ArrayList getCurrentMetrics() {
		ArrayList current = new ArrayList();
		// The order is quality, then stability, then basic. getMetric returns the first match in
		// this order.
		current.addAll(getQualityMetrics(false));
		current.addAll(getStabilityMetrics());
        current.addAll(getBasicMetricsForCurrentLanguage());
		return current;
	}
	
    /**
     * @return the quality, stability and basic metrics
     *         for all languages.
     */
    public ArrayList getAllMetrics() {
        ArrayList current = new ArrayList();
        current.addAll(getQualityMetrics(false));
        current.addAll(getStabilityMetrics());
        current.addAll(getBasicMetricsForAllLanguages());
        return current;
    }

    /**
     * @return the first metric that is an instance of the class,
     *         or null if there is none
     */
    public Metric getMetric(Class aClass)
    {
        // getAllMetrics builds a new list, and new basic metric instances, on every call.
        Iterator iterator = getAllMetrics().iterator();
        while (iterator.hasNext()) {
            Metric clazz = (Metric) iterator.next();
            // isAssignableFrom also matches subclasses and implementations of aClass.
            if (aClass.isAssignableFrom(clazz.getClass())) {
                return clazz;
            }
        }
        return null;
    }
 
	/**
	 * @return a List ordered by the given quality metric
	 */
	public List getOrderListBasedOnDoubleMetric(QualityMetric metric, int listLength, AnalysisOptions analysisOptions)
	{
		List result = new ArrayList();
        MetricsSorter comparator = new MetricsSorter();
        // The sorter's returned list is passed back to the caller. The empty result list is only
        // handed to it as an argument.
        List list = comparator.getOrderListBasedOnQualityMetric(result,listLength,metric,modelDocumentOwner.getModelDocument().getModel().getTopElement(),analysisOptions);
		return list;
	}
    
}
