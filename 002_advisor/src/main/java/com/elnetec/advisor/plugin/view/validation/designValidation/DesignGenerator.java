/*
 * Builds the HTML summary of a design validation into a caller-supplied StringBuffer, either as a
 * standalone page or for the summary window. An optional "explore" link comes first, followed by
 * three sections in fixed order: packages exceeding the size limit, packages with the most cyclic
 * dependencies with classes collapsed, and the same with classes expanded. Each section fetches a
 * metric from the MetricsPlugin and asks it for an ordered list of top elements. It turns that
 * list into parallel arrays of bar lengths, hex colours, labels and hyperlink commands, then
 * passes them to MarkupGenerator. Metric and sorter classes are looked up by name on first use and
 * cached in static fields.
 */
package com.elnetec.advisor.plugin.view.validation.designValidation;

import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.metrics.MetricsPlugin;
import com.elnetec.advisor.plugin.metrics.metrics.quality.ADPMetric;
import com.elnetec.advisor.plugin.metrics.metrics.quality.MetricToColor;
import com.elnetec.advisor.plugin.metrics.metrics.quality.NumberOfElementsMetric;
import com.elnetec.advisor.plugin.metrics.sorted.ElementMetricValuePair;
import com.elnetec.advisor.plugin.view.validation.common.MarkupGenerator;
import com.elnetec.advisor.util.gui.SummaryColors;
import com.elnetec.advisor.util.tasks.Progress;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

/**
 * This class generates the summary of the design validation as a standalone HTML file or
 * as part of the summary window.
 */

public class DesignGenerator
{
  	
  /**
   * Appends to theBuffer without clearing it, so the caller owns any content already there.
   * theAddHyperLinks controls the explore link and the per-section links, and isReferenceModel
   * only changes the explore link's label.
   */
  public static void generateHTMLSummary(
    ResourceBundle        theResource,
    MetricsPlugin          theMetricsPlugin, 
    SourceLanguage          theModel,
    StringBuffer            theBuffer,
    SummaryColors           theColors,
    boolean                 theAddHyperLinks,
    boolean                 isReferenceModel
  )
  {
    if (theAddHyperLinks)
    {
      // The href is the explore command followed by the literal text "not used", so the command
      // carries no element name.
      theBuffer.append("<br><a href='");
      theBuffer.append(DesignValidationSummaryCommands.kCommandExplore); 
      theBuffer.append("not used");
      theBuffer.append("'>");
      if(isReferenceModel) { 
        theBuffer.append(theResource.getString("exploreAllDesignReference"));
      }
      else { 
        theBuffer.append(theResource.getString("exploreAll"));
      }
      theBuffer.append("</a>");
    }

    theBuffer.append("<p>");
    theBuffer.append('\n');
    
    // The ternary assigns metricsSorterClass on first use, so the later status calls reuse the
    // cached class instead of resolving it again.
    Progress.setSender(metricsSorterClass == null ? 
        (metricsSorterClass = classForName("com.elnetec.advisor.plugin.metrics.sorted.MetricsSorter")) :
          metricsSorterClass);
    Progress.setStatus("Calcuating Packages With Exceeding Size", metricsSorterClass == null ? 
        (metricsSorterClass = classForName("com.elnetec.advisor.plugin.metrics.sorted.MetricsSorter")) :
          metricsSorterClass);
    generatePackagesExceedingSize(theResource, theMetricsPlugin, theBuffer, theColors,
      theAddHyperLinks);   
    theBuffer.append("<p>");  
    
    Progress.setStatus("Calcuating Inter Package Cyclic Dependencies", metricsSorterClass == null ? 
        (metricsSorterClass = classForName("com.elnetec.advisor.plugin.metrics.sorted.MetricsSorter")) :
          metricsSorterClass);
    generatePackagesOnlyWithMostCyclicDependencies(theResource,
        theMetricsPlugin, theModel, theBuffer, theColors,
        theAddHyperLinks);
    theBuffer.append("<p>");
    
    Progress.setStatus("Calculating Inter and Intra Package Cyclic Dependencies", metricsSorterClass == null ? 
        (metricsSorterClass = classForName("com.elnetec.advisor.plugin.metrics.sorted.MetricsSorter")) :
          metricsSorterClass);
    generatePackagesAndClassesWithMostCyclicDependencies(
      theResource, theMetricsPlugin, theModel,  theBuffer, theColors, theAddHyperLinks);
    theBuffer.append("<p>");
    
    // Runs only after all three sections return, because there is no finally block; an exception
    // in a section leaves the sender set.
    Progress.clearSender();
        
    theBuffer.append('\n');
  }

  /**
   * Thin wrapper that picks the package-only title and empty-list message, with classes collapsed.
   */
  private static void generatePackagesOnlyWithMostCyclicDependencies(
    ResourceBundle        theResource,
    MetricsPlugin          theMetricsPlugin, 
    SourceLanguage          theModel,
    StringBuffer            theBuffer,
    SummaryColors           theColors,
    boolean                 theAddHyperLinks
  )
  {
    String title = theResource.getString("pkgWithMostCyclesTitle");
    String noCycleMsg = theResource.getString("noCyclesPkgOnly");
    // Passed as the first AnalysisOptions argument and also selects the collapsed command prefix
    // in the shared generator.
    boolean classCollapsed = true;    
    generatePackagesWithMostCyclicDependencies(title, noCycleMsg, theMetricsPlugin, theModel, theBuffer, theColors, theAddHyperLinks, classCollapsed);
  }
  
  /**
   * Same as the package-only variant, but with classes expanded and its own title and empty-list
   * message.
   */
  private static void generatePackagesAndClassesWithMostCyclicDependencies(
      ResourceBundle        theResource,
      MetricsPlugin          theMetricsPlugin, 
      SourceLanguage          theModel,
      StringBuffer            theBuffer,
      SummaryColors           theColors,
      boolean                 theAddHyperLinks
    )
  {
    String title = theResource.getString("pkgAndClassesWithMostCyclesTitle");
    String noCycleMsg = theResource.getString("noCyclesPkgAndClasses");
    boolean classCollapsed = false;
    generatePackagesWithMostCyclicDependencies(title, noCycleMsg, theMetricsPlugin, theModel, theBuffer, theColors, theAddHyperLinks, classCollapsed);
  }

  /**
   * Shared body of both cycle sections. Only the title, the empty message and classCollapsed
   * differ between the two callers.
   */
  private static void generatePackagesWithMostCyclicDependencies(String graphTitle, String noCycleMessage, MetricsPlugin theMetricsPlugin, SourceLanguage theModel, StringBuffer theBuffer, SummaryColors theColors, boolean theAddHyperLinks, boolean classCollapsed) {

    ADPMetric adp = (ADPMetric) theMetricsPlugin.getMetric(adpMetricClass == null ? 
        (adpMetricClass = classForName("com.elnetec.advisor.plugin.metrics.metrics.quality.ADPMetric")) :
          adpMetricClass);
    // Requests the ADP ordering limited by kNumberOfTopElementsInSummary, using the collapse
    // choice from the caller.
    List theVector = theMetricsPlugin.getOrderListBasedOnDoubleMetric( adp, MarkupGenerator.kNumberOfTopElementsInSummary,  new AnalysisOptions(classCollapsed,true,false));
    
    int actualNbrPkg = theVector.size();

    MarkupGenerator.generateHTMLTitle(theBuffer, graphTitle);
    theBuffer.append('\n');
    
    // An empty list produces the message text instead of a graph, so MarkupGenerator is never
    // called with zero-length arrays.
    if (actualNbrPkg == 0)
    {
      theBuffer.append(noCycleMessage);
    }
    else
    {
      int[]    percentageDone     = new int[actualNbrPkg];
      int[]    cyclePercentage    = new int[actualNbrPkg];
      int[]    cycleActual        = new int[actualNbrPkg];
      String[] preferences        = new String[actualNbrPkg];
      String[] commands           = new String[actualNbrPkg];
      String[] graphColors        = new String[actualNbrPkg];
      String   scaleBackgroundColor = theColors.getGraphScaleBkgColor();
      String   graphBackgroundColor = theColors.getGraphBackgroundColor();
      
      // command prefix: '2' for collapsed classes, '3' for expanded classes
      char command = classCollapsed ? DesignValidationSummaryCommands.kCommandADPClassesCollapsed : DesignValidationSummaryCommands.kCommandADPWithClasses;
  
      
      for (int i = 0; i < actualNbrPkg; i++)
      {
        ElementMetricValuePair pVal = (ElementMetricValuePair)theVector.get(i);
        double                     value = pVal.getValue();
  
        // The metric value is read as a fraction and inverted into a percentage, with the product
        // truncated. For example, a value of 0.25 becomes 25, giving a bar of 75.
        percentageDone[i] = 100 - (int)(value * 100);
        // The number printed beside each bar is the same as its length, unlike the size section,
        // which prints raw counts.
        cycleActual[i] = percentageDone[i];
        
        // Labels come from the model's display name here, while the size section uses the
        // element's full name.
        preferences[i] = theModel.getDisplayName(pVal.getElement());
        // The command is the prefix char immediately followed by the element's full name, which
        // the summary uses to identify the clicked element.
        commands   [i] = new StringBuffer().append(command).append(
            pVal.getElement().getFullName()).toString();

        // The colour uses the raw value rather than the inverted bar. Each channel is written as
        // two lowercase hex digits, so red 255, green 128 and blue 0 give "ff8000".
        Color c = MetricToColor.getColor(value, false);
        graphColors[i] =  new StringBuffer()
        .append(String.format("%02x", c.getRed()))
        .append(String.format("%02x", c.getGreen()))
        .append(String.format("%02x", c.getBlue()))
        .toString();
  
      }    
      // The scale maximum is fixed at 100 because the bars are already percentages.
      MarkupGenerator.generateHTMLGraphAndTextWithPercentSign(theBuffer,
        percentageDone, 100, graphColors, scaleBackgroundColor,
        graphBackgroundColor, preferences, commands, true, cycleActual,
        theAddHyperLinks);
    }
  }
  /**
   * Lists the largest packages by element count, drawn relative to the largest one in the list.
   */
  private static void generatePackagesExceedingSize(
    ResourceBundle        theResource,
    MetricsPlugin          theMetricsPlugin,
    StringBuffer            theBuffer,
    SummaryColors           theColors,
    boolean                 theAddHyperLinks
  )
  {

    NumberOfElementsMetric nbrMetric = (NumberOfElementsMetric) theMetricsPlugin.getMetric(numberOfElementsMetricClass == null ? 
        (numberOfElementsMetricClass = classForName("com.elnetec.advisor.plugin.metrics.metrics.quality.NumberOfElementsMetric")) : 
          numberOfElementsMetricClass);
    List theVector = theMetricsPlugin.getOrderListBasedOnDoubleMetric(nbrMetric, MarkupGenerator.kNumberOfTopElementsInSummary, new AnalysisOptions(false,true,false) );
    
    int actualNbrPkg = theVector.size();
  
    // The title pattern's first placeholder receives the warning-zone minimum read from the
    // plugin's options.
    Object[] params = {new Integer(NumberOfElementsMetric.getWarningZoneMin(theMetricsPlugin.getOptions()))};
    String   pattern = theResource.getString("pkgExceedingSizeTitle");
    String   title   = MessageFormat.format(pattern, params);
    MarkupGenerator.generateHTMLTitleNoNewLine(theBuffer, title);
  
    if (theAddHyperLinks)
    {
      // The fixed string "6" fills the first placeholder of the changePkgSize pattern.
      String param = "6";

      String pattern2 = theResource.getString("changePkgSize");
      String   changePkgSize   = MessageFormat.format(pattern2, new Object[]{param});
      theBuffer.append(changePkgSize);         
    }
    
    theBuffer.append("<br></br>");
    theBuffer.append('\n');
  
    if (actualNbrPkg == 0)
    {
      theBuffer.append(theResource.getString("noneLabel"));
    }
    else
    {
      String[] graphColors = new String[actualNbrPkg];
      String scaleBackgroundColor = theColors.getGraphScaleBkgColor();
      String graphBackgroundColor = theColors.getGraphBackgroundColor();
      int[]    percentageDone = new int[actualNbrPkg];
      int[]    sizeActual     = new int[actualNbrPkg];
      
      String[] preferences        = new String[actualNbrPkg];
      String[] commands           = new String[actualNbrPkg];

      int maxSize = 0;
      // This first pass must finish before colours and bar lengths are computed, because both
      // depend on maxSize.
      for (int i = 0; i < actualNbrPkg; i++)
      {
        ElementMetricValuePair pVal = (ElementMetricValuePair)theVector.get(i);       
        // Size is the number of elements returned by getContained(false, true) for the package.
        sizeActual[i] = pVal.getElement().getContained(false, true).size();
        maxSize = Math.max(sizeActual[i], maxSize);
        preferences[i] = pVal.getElement().getFullName();
        commands   [i] = new StringBuffer().append(DesignValidationSummaryCommands.kCommandMaxSize).append(
            pVal.getElement().getFullName()).toString();
      }    
              
      for (int i = 0; i < actualNbrPkg; i++)
      {
        ElementMetricValuePair pVal = (ElementMetricValuePair)theVector.get(i);       
        // Inverts the relative size, so the largest package gets 0 and smaller ones approach 1.
        // With sizes 40 and 10, maxSize is 40 and the values are 0 and 0.75. The maxSize check
        // avoids dividing by zero when every package is empty.
        double value = maxSize == 0 ? 0 : 1 - (pVal.getElement().getContained(false, true).size()) / ((double)maxSize);
        
        Color c = MetricToColor.getColor(value, false);
        graphColors[i] =  new StringBuffer()
        .append(String.format("%02x", c.getRed()))
        .append(String.format("%02x", c.getGreen()))
        .append(String.format("%02x", c.getBlue()))
        .toString();
      }    
      
      for (int i = 0; i < actualNbrPkg; i++)
      {
        // Integer percentage of the largest size, truncated: 10 * 100 / 40 gives 25, and 40 gives
        // 100.
        percentageDone[i] = maxSize == 0 ? 0 : (sizeActual[i] * 100) / maxSize;
      }
      
      // Unlike the cycle graph, the scale maximum here is maxSize, and the raw element counts are
      // shown beside the bars.
      MarkupGenerator.generateHTMLGraphAndText(theBuffer, 
        percentageDone, maxSize, graphColors, 
        scaleBackgroundColor, graphBackgroundColor, 
        preferences, commands, true, sizeActual, theAddHyperLinks);
    }
  }

  // lazily resolved class references
	  static Class metricsSorterClass;
  /**
   * Cached like metricsSorterClass and filled by the ternary at first use; these fields are
   * package-private and not synchronized.
   */
  static Class adpMetricClass;
  static Class numberOfElementsMetricClass;
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
   * callers in field initialisers and ternaries need no try block; the message is carried over.
   */
  static Class classForName(String className) {
    Class cl = null;
    try {
      cl = Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
    return cl;
  }
  
}
