/*
 * Looks up a model element by its display name, computes one metric for it, prints the formatted
 * result and fails when a supplied prediction string differs. doIt reads the quiet flag first,
 * then takes the model from the document owner and resolves the element through the source
 * language. It gets the number through getValue, formats it by metric type with getDecimalString,
 * then writes and compares it. The constructor only stores the package name, metric and optional
 * prediction; options, the document owner and parameters are inherited from Command and are read
 * only inside doIt.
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

public class MetricsCommand extends Command
{
  /**
   * Read once when the class loads; Boolean.getBoolean is true only when the system property
   * Advisor.VERBOSE equals "true", ignoring case, and only then do trace lines and the model dump
   * appear.
   */
  private static final boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");

  private static void trace(String msg)
  {
    if(VERBOSE)
    {
      System.out.println("[MetricsCommand] " + msg); //$NON-NLS-1$
    }
  }

  boolean advisorFound = false;

  static int MIN_SIZE_TO_COUNT = 3;

  ModelDocument modelDocument;
  Model model;
  String prediction;
  String packageName;
  Metric metric;
  boolean quiet;

  /**
   * Constructor for MetricsCommand
   */
  public MetricsCommand(String packageName, Metric metric, String prediction)
  {
    super();
    trace("MetricsCommand(" + packageName + ", " + metric.getName() + ", " + prediction + ")");
    this.packageName = packageName;
    this.metric = metric;
    this.prediction = prediction;
  }

  public void doIt() throws PredictionFailedException, CommandFailedException
  {
    trace("doIt()");
    // Must be set before any write call, since write consults it; doIt is the only place it is
    // assigned.
    quiet = options.getBoolean("quiet");

    //get the current document
    modelDocument = modelDocumentOwner.getModelDocument();

    // A missing document is not an error: the message is printed and the command ends without
    // checking any prediction.
    if(modelDocument == null)
    {
      trace("No model to calculate metrics for");
      write("No model to calculate metrics for");
      return;
    }
    model = modelDocument.getModel();

    trace("model.dump()");
    if(VERBOSE)
      model.dump();
    trace("End model.dump()");

    //find the element to calculate
    Element element = modelDocumentOwner.getModelDocument().getSourceLanguage().getElementForDisplayName(packageName);

    // An unknown display name fails the command with its parameters before any metric is computed.
    if(element == null)
    {
      trace("Package " + packageName + " does not exist in model");
      throw new CommandFailedException(parameters, "Package " + packageName + " does not exist in model"
      );
    }

    trace("element.getName(): " + element.getName());

    //get the currentValue
    double value = 0;
    // If calculating the value throws, the exception is traced and the command fails.
    try
    {
      value = getValue(metric, element);
      trace("******** getValue() => " + value);
    }
    catch(Exception e)
    {
      trace("******** Exception " + e.getMessage() + " in getValue(" + metric.getName() + ", " + element.getName() + ")");
      throw new CommandFailedException(parameters, "Could not calculate " + metric.getName() + " for " + element.getName() + ": " + e.getMessage()
      );
    }

    //create a string out of that value
    String valueString = null;
    // Quality metrics are scaled to a percentage, e.g. 0.8765 at precision 2 gives "87.65%"; other
    // double metrics use the same precision, and any remaining metric is truncated to an int, e.g.
    // 3.9 gives "3".
    if(metric instanceof QualityMetric)
      valueString = getDecimalString(value * 100) + "%";
    else if(metric instanceof DoubleMetric)
      valueString = getDecimalString(value);
    else
      valueString = (new Integer((int)value)).toString();

    trace("The " + metric.getName() + " for " + modelDocument.getSourceLanguage().getDisplayName(element) + " : " + valueString);
    write("The " + metric.getName() + " for " + modelDocument.getSourceLanguage().getDisplayName(element) + " : " + valueString);
    //check prediction
    if(prediction != null)
    {
      // The prediction is compared as text, so it must match the formatted string exactly,
      // including the precision and any percent sign.
      if(!prediction.equals(valueString))
      {
        throw new StringPredictionFailedException(prediction, valueString);
      }
    }

  }

  private void write(String msg)
  {
    if(!quiet)
    {
      System.out.println(msg);
    }
  }

  /**
   * Builds a DecimalFormat pattern from the precision option, which AnalysisCommandLineOptions
   * registers with default 2 and range 0 to 10. Precision 3 gives "0.000", while 0 or below gives
   * "0", which prints a whole number. DecimalFormat rounds half-even by default, so 0.125 at
   * precision 2 prints as "0.12".
   */
  private String getDecimalString(double decimal)
  {
    int precision = options.getInteger("precision");
    String decimalPlaces = null;
    if(precision > 0)
    {
      decimalPlaces = "0.";
      for(int i = 0; i < precision; ++i)
      {
        decimalPlaces = decimalPlaces + "0";
      }
    }
    else
      decimalPlaces = "0";
    DecimalFormat df = new DecimalFormat(decimalPlaces);

    StringBuffer buffer = new StringBuffer();
    // This format overload needs a FieldPosition; the fraction position it records is not read
    // afterwards.
    FieldPosition pos = new FieldPosition(NumberFormat.FRACTION_FIELD);
    df.format(decimal, buffer, pos);
    return new String(buffer);
  }

  /**
   * Maps the metric interfaces to one double: double metrics are asked without flattening, integer
   * metrics are widened, and any other Metric yields 0.
   */
  private double getValue(Metric metric, Element element)
  {
    if(metric instanceof DoubleMetric)
      return ((DoubleMetric)metric).getValue(element, false);
    else if(metric instanceof IntegerMetric)
      return ((IntegerMetric)metric).getValue(element);
    else
      return 0;
  }

}
