/*
 * Computes one metric for one element named by its display name, formats the result, and prints it
 * unless the quiet option is set. The value is fetched by dispatching on the metric's type.
 * Quality metrics are shown as percentages, double metrics in decimal, and other metrics as
 * integers. When a prediction was given, the formatted string must equal it exactly or the command
 * fails.
 */
package com.elnetec.advisor.plugin.metrics.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.framework.command.StringPredictionFailedException;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.metrics.metrics.DoubleMetric;
import com.elnetec.advisor.plugin.metrics.metrics.IntegerMetric;
import com.elnetec.advisor.plugin.metrics.metrics.Metric;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;

public class MetricsCommand extends Command {

	private static final boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");
	private static void trace(String msg)
    {
		if (VERBOSE)
		{
			System.out.println("[MetricsCommand] "+msg);
		}
    }

	boolean advisorFound = false;

	static int MIN_SIZE_TO_COUNT = 3;

	ModelDocument modelDocument;
	Model model;
	String prediction;
	String packageName;
	Metric metric;
	/**
	 * Set at the start of doIt and read by write, so write must not run before doIt assigns it.
	 */
	boolean quiet;


	/**
	 * metric must be non-null, because the trace argument calls getName even when VERBOSE is
	 * false.
	 */
	public MetricsCommand(String packageName, Metric metric, String prediction) {
		trace("MetricsCommand("+packageName+", "+metric.getName()+", "+prediction+")");
		this.packageName = packageName;
		this.metric = metric; 
		this.prediction = prediction;
	}

	public void doIt() throws PredictionFailedException, CommandFailedException
	{
		trace("doIt()");
		quiet = options.getBoolean("quiet");
		modelDocument = modelDocumentOwner.getModelDocument();
		if (modelDocument == null) {
			trace("No model to calculate metrics for");
			write("No model to calculate metrics for");
			return;
		}
		model = modelDocument.getModel();
		trace("model.dump()");
		if (VERBOSE)
			model.dump();
		trace("End model.dump()");
		// The name is resolved through the source language's display names; an unknown name yields
		// null and fails the command.
		Element element = modelDocumentOwner.getModelDocument().getSourceLanguage().getElementForDisplayName(packageName);

		if (element == null)
		{
			trace("Package "+packageName+" does not exist in model");
			throw new CommandFailedException(parameters, "Package "+packageName+" does not exist in model");
		}
		trace("element.getName(): " + element.getName());
		
		// An exception from getValue is traced and fails the command.
		double value = 0;
		try
		{
			value = getValue(metric, element);
			trace("******** getValue() => " +value);
		}
		catch (Exception e)
		{
			trace("******** Exception "+e.getMessage()+" in getValue("+ metric.getName()+", "+element.getName()+")");
			throw new CommandFailedException(parameters, "Exception "+e.getMessage()+" in getValue("+ metric.getName()+", "+element.getName()+")");
		}
		
		// Format value for output
		String valueString;
		// QualityMetric is tested first, so it takes precedence over the other branches. A value
		// of 0.1234 at precision 2 prints as "12.34%". The last branch truncates toward zero, so
		// 7.9 prints as "7".
		if (metric instanceof QualityMetric)
			valueString = getDecimalString(value*100) + "%";
		else
		if (metric instanceof DoubleMetric)
			valueString = getDecimalString(value);
		else
			valueString = (new Integer((int)value)).toString();
		
		trace("The "+metric.getName()+" for "+modelDocument.getSourceLanguage().getDisplayName(element)+ " : "+valueString);
		write("The " +metric.getName() + " for " + modelDocument.getSourceLanguage().getDisplayName(element) + " : " + valueString);
		
		if (prediction != null) {
			// The comparison is on text, so the prediction must match the precision and suffix:
			// "12.3%" does not match "12.30%".
			if (!prediction.equals(valueString))
			{
				throw new StringPredictionFailedException(prediction, valueString);
			}
		}
	}

	
	private void write(String string) {
		if 	(!quiet)
		{
			System.out.println(string);
		}
	}

	/**
	 * A precision of 3 builds the pattern "0.000"; zero or a negative precision builds "0", which
	 * prints whole numbers. DecimalFormat rounds half-even by default, so 2.5 becomes "2" at
	 * precision 0.
	 */
	private String getDecimalString(double value) {
		int precision = options.getInteger("precision");
		String format = "0";
		if (precision > 0) {
			format = "0.";
			for (int i=0; i<precision; i++) {
				format = format + "0";
			}
		}
		DecimalFormat decFormatter = new DecimalFormat(
		format);
		StringBuffer sb = decFormatter.format(value, new StringBuffer(), new
		FieldPosition(NumberFormat.FRACTION_FIELD));
		return new String(sb);	
	}
	
	/**
	 * DoubleMetric is tested before IntegerMetric, and a metric of neither type yields 0.
	 */
	private double getValue(Metric metric, Element element) {
		if (metric instanceof DoubleMetric)
			return ((DoubleMetric)metric).getValue(element);
		else
		if (metric instanceof IntegerMetric)
			return ((IntegerMetric)metric).getValue(element);
		return 0;
	}
	
}
