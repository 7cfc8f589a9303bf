/*
 * Turns the three analysis keywords into commands. "metric" resolves a metric name among the
 * provider's current metrics and builds a MetricsCommand. "adpreport" builds a console ADP report,
 * with an optional numeric prediction. "adpreporthtml" builds a file ADP report whose path is
 * resolved against the basedir option. Help text lists the names of all metrics from the provider.
 */
package com.elnetec.advisor.plugin.metrics.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.plugin.metrics.metrics.Metric;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetricsUtil;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.util.List;

/**
 * Command interpreter for commands that produces results - based on analysing the model. 
 */
public class AnalysisCommandInterpreter implements CommandInterpreter {

	/**
	* Provides the metrics currently active and all available metrics.
	*/
	public interface MetricsProvider {
		List getCurrentMetrics();
		List getAllMetrics();
	}

	/**
	 * Tracing is on only when the system property Advisor.VERBOSE is "true".
	 */
	private static final boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");
	private static void trace(String str) {
		if (VERBOSE) System.out.println("[AnalysisCommandInterpreter] " + str);
	}
	
	private static final String METRICS = "metric";
	private static final String REPORT = "adpreport";
	private static final String HTMLREPORT = "adpreporthtml";

	private MetricsProvider metricsProvider;
	private Options options;
	
	public AnalysisCommandInterpreter(MetricsProvider metricsProvider, Options options) {
		this.metricsProvider = metricsProvider;
		this.options = options;
	}
	
	/* (non-Javadoc)
	 * @see com.elnetec.advisor.framework.command.CommandInterpreter#interpretParameters(java.lang.String, java.util.List)
	 */
	public Command interpretParameters(String keyword, List parameters) throws CommandSyntaxException {
		// Element 0 of parameters is not read. The package name is element 1, the metric name
		// element 2, and an optional prediction element 3.
		if (keyword.equals(METRICS)) {
			if (parameters.size() < 3) {
				throw new CommandSyntaxException(parameters, "Need package name and metric name");	
			}
			String packageName = (String)parameters.get(1);
			 // The name is looked up only among current metrics, although the help text lists all
			 // of them.
			 List metrics = metricsProvider.getCurrentMetrics();
			 Metric metric = QualityMetricsUtil.getMetricWithName(metrics, (String)parameters.get(2));
			 if (metric == null) {
			 	throw new CommandSyntaxException(parameters, "Unknown metric: " + (String)parameters.get(2));
			 }
			 String prediction = null;
			 if (parameters.size() > 3) {
				 prediction = (String)parameters.get(3);
			 }
			 return new MetricsCommand(packageName, metric, prediction);				
		}
		if (keyword.equals(REPORT)) {
			int prediction = -1;
			if (parameters.size() > 1) {
				try {
					// Parsed as a double and then truncated, so "3.7" becomes 3. Without this
					// parameter, -1 turns the check off.
					prediction = new Double((String)parameters.get(1)).intValue();
				} catch (NumberFormatException e) {
					throw new CommandSyntaxException(parameters, (String)parameters.get(1) + " is not an number");	
				}
			}
			return new ADPReportCommand(prediction, null);	
		}
		if (keyword.equals(HTMLREPORT)) {
			String fileName = "htmlreport.html";
			if (parameters.size() > 1) {
				fileName = (String)parameters.get(1);
			}
			File f = new File(fileName);			
			// A relative name is joined to the basedir option. For example, "r.html" with basedir
			// "/work" becomes "/work/r.html" when the separator is "/".
			if (f.isAbsolute()){
				trace("HTMLREPORT " + f.toString() + " --Abs--");
			} else {
				trace("HTMLREPORT " + f.toString() + ", basedir: " + options.getString("basedir"));				
				fileName = options.getString("basedir") + File.separator + fileName;
			}
			return new ADPReportCommand(-1, fileName);				
		}
		// A null result means the keyword belongs to another interpreter.
		return null;
		
	}

	/* (non-Javadoc)
	 * @see com.elnetec.advisor.framework.command.CommandInterpreter#getHelpInfo()
	 */
	public String[] getHelpInfo() {
		// Entries come in triples: keyword, parameter syntax, description.
		return new String[] {										 
			METRICS, "packagename metricname [prediction]", "Give the quality metric value for the given package, metrics supported: "
				+ QualityMetricsUtil.getMetricsAsString(metricsProvider.getAllMetrics()),
			REPORT, "[prediction]", "Generate a list of undesirable dependencies for the current model, based on the ADP",
			HTMLREPORT, "outputfile","Generates a list of undesirable dependencies in html for the current model, based on the ADP",		
		};
	}

}
