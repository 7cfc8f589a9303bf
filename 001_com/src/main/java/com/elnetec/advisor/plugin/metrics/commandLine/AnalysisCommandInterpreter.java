/*
 * Turns a command keyword and its argument list into a command object. "metric" yields a
 * MetricsCommand for one package and metric, and "adpreport" yields a console ADPReportCommand.
 * "adpreporthtml" yields an ADPReportCommand that writes to a file resolved against the basedir
 * option. Arguments are read from index 1 onward, and any other keyword returns null.
 */
package com.elnetec.advisor.plugin.metrics.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.plugin.metrics.metrics.Metric;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetricsUtil;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.util.ArrayList;

public class AnalysisCommandInterpreter implements CommandInterpreter {

	/**
	 * Read once when the class loads, from the Advisor.VERBOSE system property; trace prints only
	 * when it is true.
	 */
	private static final boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");
	private static void trace(String msg)
    {
		if (VERBOSE)
		{
			System.out.println("[AnalysisCommandInterpreter] "+msg);
		}
    }


    

	private static final String METRICS = "metric";
    private static final String REPORT = "adpreport";
    private static final String HTMLREPORT = "adpreporthtml";

    /**
     * Current metrics are searched when resolving a metric name, while all metrics are listed in
     * the help text.
     */
    public interface MetricsProvider {
    	public ArrayList getCurrentMetrics();
    	public ArrayList getAllMetrics();
    }
    
    MetricsProvider metricsProvider;
    Options options;
    
	public AnalysisCommandInterpreter(MetricsProvider metricsProvider, Options options) {
		this.metricsProvider = metricsProvider;
		this.options = options;
	}
	
	public Command interpretParameters(String keyword, ArrayList parameters) throws CommandSyntaxException {
		
		if (keyword.equals(METRICS))
		{
			// Index 1 holds the package name and index 2 the metric name; an optional index 3
			// holds the prediction string.
			if (parameters.size() < 3)
				throw new CommandSyntaxException(parameters, "Need package name and metric name");
			String packageName = (String) parameters.get(1);
			ArrayList currentMetrics = metricsProvider.getCurrentMetrics();
			Metric metric = QualityMetricsUtil.getMetricWithName(currentMetrics, (String)parameters.get(2));
			if (metric == null)
				throw new CommandSyntaxException(parameters, "Unknown metric: " + (String)parameters.get(2));
			String prediction = null;
			if (parameters.size() > 3)
			{
				prediction = (String)parameters.get(3);
			}
			return new MetricsCommand(packageName, metric, prediction);
		}
		if (keyword.equals(REPORT)) {
			int prediction = -1;
			if (parameters.size() > 1) {
				try {
					// Parsed as a double and truncated toward zero, so "4.9" becomes 4; an
					// argument of "-1" disables the prediction check.
					prediction = (new Double((String) parameters.get(1))).intValue(); 
				} catch (NumberFormatException e) {
					throw new CommandSyntaxException(parameters, (String) parameters.get(1) + " is not an number");
				}
			}
			return new ADPReportCommand(prediction, null);
		}
		if (keyword.equals(HTMLREPORT)) {
			// A relative name is prefixed with basedir: "out/r.html" with basedir "/work" becomes
			// "/work/out/r.html" on a system whose separator is "/". An absolute path is used as
			// given.
			String outFile = "htmlreport.html";
			if (parameters.size() > 1) {
				outFile = (String)parameters.get(1);
			}
			File file = new File(outFile);
			if (file.isAbsolute()) {
				trace("HTMLREPORT " + file.toString() + " --Abs--");
			} else {
				trace("HTMLREPORT " + file.toString() + ", basedir: " + this.options.getString("basedir"));
				outFile = this.options.getString("basedir") + File.separator +  outFile;
			}
			return new ADPReportCommand(-1, outFile);
		}
		return null;
	}

	/**
	 * The array is a flat run of triples: keyword, argument syntax, description.
	 */
	public String[] getHelpInfo() {
		return new String[]{METRICS, "packagename metricname [prediction]", 
        		"Give the quality metric value for the given package, metrics supported: "+QualityMetricsUtil.getMetricsAsString(metricsProvider.getAllMetrics()),
				REPORT, "[prediction]", "Generate a list of undesirable dependencies for the current model, based on the ADP",
				HTMLREPORT, "outputfile", "Generates a list of undesirable dependencies in html for the current model, based on the ADP"};
	}

}
