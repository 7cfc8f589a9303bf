package com.elnetec.advisor.plugin.view.validation.codeValidation.summary;

import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleViolation;
import com.elnetec.advisor.plugin.view.validation.common.MarkupGenerator;
import com.elnetec.advisor.util.gui.SummaryColors;
import com.elnetec.advisor.util.io.SourceFileNotFoundException;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Convert rule data to Markup
 */
public final class ValidationGenerator
{
    /**
     * number of severity levels (high, medium, low)
     */
    private static final int kNbrElementsViolationBySeverity = 3;
    /**
     * Upper bound passed to getDetailsForGroup for each group when building the XML details.
     */
    private static final int kMaxViolationsPerGroup = 1000;

    /**
     * generate HTML summary
     * 
     * @param theResource resource bundle for summary plug-in
     * @param ruleReporter information on failing rules
     * @param buffer generate HTML into this buffer
     * @param allColors colors to use in graphs
     * @param generateHyperlinks true to generate hyperlinks in HTML
     */
    public static void generateHTMLSummary(ResourceBundle theResource,
            RuleReporter ruleReporter, StringBuffer buffer, SummaryColors allColors,
            boolean generateHyperlinks)
    {
        // Section order is total violations, top classes, then top rules, followed by the inline
        // help. The classes section always writes a title, but the rules section writes nothing at
        // all when there are no high violations.
        buffer.append('\n'); // to make it easy to view the HTML
        generateHTMLTotalViolations(theResource, ruleReporter, buffer, allColors,
                generateHyperlinks);
        buffer.append("<p>");
        buffer.append('\n'); // to make it easy to view the HTML
        generateClassesWithMostHighViolations(theResource, ruleReporter, buffer,
                allColors, false, generateHyperlinks);
        buffer.append("<p>");
        buffer.append('\n'); // to make it easy to view the HTML
        generateHTMLHighSeverityRulesWithMostViolations(theResource, ruleReporter, buffer,
                allColors, generateHyperlinks);
        buffer.append('\n'); // to make it easy to view the HTML

        buffer.append("<div class='inlinehelp'>");
        buffer.append(theResource.getString("severityExplanation"));
        buffer.append("</div>"); // close inlinehelp

    }

    /**
     * generate HTML for classes with the most high severity violations
     * 
     * @param theResource resource bundle
     * @param ruleReporter information on rules
     * @param buffer write HTML markup into this buffer
     * @param allColors colors for HTML graphs
     * @param generateXML true to generate XML, false to generate HTML
     * @param generateHyperlinks true to generate hyperlinks in HTML (ignored if generating
     *           XML)
     */
    private static void generateClassesWithMostHighViolations(ResourceBundle theResource,
            RuleReporter ruleReporter, StringBuffer buffer, SummaryColors allColors,
            boolean generateXML, boolean generateHyperlinks)
    {
        // get the top 5 classes with high severity violations
        RuleReporter.TopHighClass[] topHighClasses = ruleReporter
                .getTopHighClasses(MarkupGenerator.kNumberOfTopElementsInSummary);
        // Every row array below is sized from this length, so row i of each array describes the
        // same class.
        int actualNbrClasses = topHighClasses.length;

        if (!generateXML)
        {
            String title = theResource.getString("classesWithMostHighViolationsTitle");
            MarkupGenerator.generateHTMLTitle(buffer, title);
            buffer.append('\n'); // to make it easy to view the HTML
        }

        // clone color information since we will change it to have same color for all
        // rows
        String[] graphColorsFromResource = allColors.getGraphColors();
        String scaleBackgroundColor = allColors.getGraphScaleBkgColor();
        String graphBackgroundColor = allColors.getGraphBackgroundColor();
        // use the same color for all rows
        String[] graphBarColors = (String[]) graphColorsFromResource.clone();
        // Only entries 0 to 2 are overwritten, so getGraphColors must return at least three
        // entries. Because the writes go to the clone, the array from getGraphColors keeps its own
        // colors.
        graphBarColors[1] = graphBarColors[0];
        graphBarColors[2] = graphBarColors[0];

        // With no classes, the XML form writes nothing inside its wrapper element, while HTML
        // shows the noHighViolations text.
        if (actualNbrClasses == 0)
        {
            if (!generateXML)
            {
                buffer.append(theResource.getString("noHighViolations"));
            }
        }
        else
        {
          // Percentages are relative to all high violations, not to the largest row, and are
          // rounded up. For example, 7 of 40 gives 17.5, shown as 18.
          int[] nbrViolPerClassesPct = new int[actualNbrClasses]; // show as percentage
          int[] nbrViolPerClassesActual = new int[actualNbrClasses]; // show actual number
                                                                     
          String[] classNames = new String[actualNbrClasses];
            String[] commands = new String[actualNbrClasses];
            // With classes present but a zero total, the float division gives infinity or NaN, and
            // the int cast turns those into Integer.MAX_VALUE or 0.
            int highViol = ruleReporter.getHighViolationTotal();
            for (int i = 0; i < actualNbrClasses; i++)
            {
                // calculate percent that number of violations in a class is of total
                // number of violations
                nbrViolPerClassesPct[i] = roundUp(topHighClasses[i].violations * 100f
                        / highViol);
                nbrViolPerClassesActual[i] = roundUp(topHighClasses[i].violations);
                classNames[i] = topHighClasses[i].className;
                // command key 2 followed by the class name
                commands[i] = new StringBuffer().append(CodeValidationSummaryCommands.kCommandClassesWithMostViolations).append(
                        topHighClasses[i].className).toString();
            } // for

            if (generateXML)
            {
                // Row i takes graphBarColors[i], so the colors need at least as many entries as
                // there are classes.
                generateXMLGraphAndText(buffer, nbrViolPerClassesPct, highViol, graphBarColors,
                        scaleBackgroundColor, classNames, nbrViolPerClassesActual);
            }
            else
            { // HTML version
                MarkupGenerator.generateHTMLGraphAndText(buffer, nbrViolPerClassesPct, highViol,
                        graphBarColors, scaleBackgroundColor, graphBackgroundColor, classNames,
                        commands, true, nbrViolPerClassesActual, generateHyperlinks);
            }
        }
    }

    /**
     * generate html markup for rules with high severity violations
     * 
     * @param theResource resource bundle
     * @param ruleReporter information on rules
     * @param buffer generate HTML into this buffer
     * @param allColors colors for HTML graphs
     * @param generateHyperlinks true to generate hyperlinks
     */
    private static void generateHTMLHighSeverityRulesWithMostViolations(
            ResourceBundle theResource, RuleReporter ruleReporter, StringBuffer buffer,
            SummaryColors allColors, boolean generateHyperlinks)
    {
        // Returning early here omits both the title and the graph, unlike the class section.
        RuleReporter.TopHighRule[] topHighRules = ruleReporter
                .getTopHighRules(MarkupGenerator.kNumberOfTopElementsInSummary);
        int actualNbr = topHighRules.length;
        if (actualNbr == 0)
        {
            return;
        }
        
        // Title
        String title = theResource.getString("highSeverityRulesWithMostViolationsTitle");
        MarkupGenerator.generateHTMLTitle(buffer, title);

        String[] graphColorsFromResource = allColors.getGraphColors();
        String scaleBackgroundColor = allColors.getGraphScaleBkgColor();
        String graphBackgroundColor = allColors.getGraphBackgroundColor();
        
        // use the same color for all rows
        String[] graphBarColors = (String[]) graphColorsFromResource.clone();
        graphBarColors[1] = graphBarColors[0];
        graphBarColors[2] = graphBarColors[0];

        buffer.append('\n'); // to make it easy to view the HTML
        
        int[] highSevRulesPct = new int[actualNbr];
        int[] highSevRulesActual = new int[actualNbr];
        String[] ruleNames = new String[actualNbr];
        String[] commands = new String[actualNbr];
        // The same high-violation total is both the percentage divisor and the graph scale. For
        // example, 3 of 12 gives 25.
        int highViol = ruleReporter.getHighViolationTotal();
        for (int i = 0; i < actualNbr; i++)
        {
            highSevRulesPct[i] = roundUp(topHighRules[i].violations * 100f / highViol);
            highSevRulesActual[i] = topHighRules[i].violations;
            ruleNames[i] = topHighRules[i].ruleName;
            // The command is the key '1' followed by the decimal rule ID, so rule 42 becomes
            // "142".
            commands[i] = new StringBuffer().append(CodeValidationSummaryCommands.kCommandHighSeverityRules).append(
                    Integer.toString(topHighRules[i].ruleID)).toString();
        }

        MarkupGenerator.generateHTMLGraphAndText(buffer, highSevRulesPct,
                highViol, graphBarColors, scaleBackgroundColor,
                graphBackgroundColor, ruleNames, commands, true, highSevRulesActual,
                generateHyperlinks);
    }

    // round up value so that it is a whole integer
    private static int roundUp(double val)
    {
        // Values that are already whole are unchanged, so a count passed as a double comes back as
        // the same int.
        return (int) Math.ceil(val);
    }

    private static void generateHTMLTotalViolations(ResourceBundle theResource, RuleReporter ruleReporter,
            StringBuffer buffer, SummaryColors allColors,
            boolean generateHyperlinks)
    {
        int lowViol = ruleReporter.getLowViolationTotal();
        int medViol = ruleReporter.getMediumViolationTotal();
        int hiViol = ruleReporter.getHighViolationTotal();
        // The graph scale is this total. Index 0 is high, 1 is medium and 2 is low in every array
        // below, matching the labels and the command keys 4, 5 and 6.
        int totalVio = lowViol + medViol + hiViol;
        String title = theResource.getString("totalViolationsTitle");

        StringBuffer titleBuffer = new StringBuffer(title);
        // no hyperlink if zero number of total violations
        boolean generateHyperlinkConditional = generateHyperlinks;
        // A zero total gets no link, so an empty report offers no drill-down.
        if (totalVio == 0)
            generateHyperlinkConditional = false;
        if (generateHyperlinkConditional)
        {
            // The link target is the bare command key '3'. The link wraps only the formatted
            // count, not the title text.
            titleBuffer.append("<a href='");
            titleBuffer.append(CodeValidationSummaryCommands.kCommandViolationsBySeverityAll);
            titleBuffer.append("'>");
        }
        formatInt(titleBuffer, theResource.getString("totalViolationsPtrn"),
                totalVio);
        if (generateHyperlinkConditional)
        {
            titleBuffer.append("</a>");
        }

        MarkupGenerator.generateHTMLTitle(buffer, titleBuffer.toString());

        int[] bySeverityDataPct = new int[kNbrElementsViolationBySeverity];
        double[] bySeverityDataPctD = new double[kNbrElementsViolationBySeverity];
        int[] bySeverityData = new int[kNbrElementsViolationBySeverity];
        int maxValue = totalVio; // the scale is the total number of violations
        // Each share is rounded up, so the three can add to more than 100. For example, 1, 1 and 1
        // of 3 give 34 each. With a zero total, 0/0 is NaN and the int cast below makes it 0.
        bySeverityDataPctD[0] = Math.ceil((double) (hiViol * 100.0F) / maxValue);
        bySeverityDataPctD[1] = Math.ceil((double) (medViol * 100.0F) / maxValue);
        bySeverityDataPctD[2] = Math.ceil((double) (lowViol * 100.0F) / maxValue);
        bySeverityData[0] = hiViol;
        bySeverityData[1] = medViol;
        bySeverityData[2] = lowViol;
        
        // convert from floating point digits to integer
        for (int i = 0; i < kNbrElementsViolationBySeverity; i++)
        {
            bySeverityDataPct[i] = (int) bySeverityDataPctD[i];
            if (Double.isNaN(bySeverityDataPctD[i]))
            {
                bySeverityDataPctD[i] = 0;
            }
            // if there were violations but the percentage is zero, then set value to 1
            if (bySeverityDataPct[i] == 0 && bySeverityData[i] != 0)
            {
                bySeverityDataPct[i] = 1;
            }
        }
        
        String[] bySeverityLabels = new String[kNbrElementsViolationBySeverity];
        // Labels use the unconverted double values, so they show the same rounded-up figure as the
        // bar.
        bySeverityLabels[0] = formatFloat(theResource.getString("highViolationsPtrn"),
                bySeverityDataPctD[0]);
        bySeverityLabels[1] = formatFloat(theResource.getString("mediumViolationsPtrn"),
                bySeverityDataPctD[1]);
        bySeverityLabels[2] = formatFloat(theResource.getString("lowViolationsPtrn"),
                bySeverityDataPctD[2]);
        // command keys for the high, medium and low severity rows
        String[] commands = new String[kNbrElementsViolationBySeverity];
        commands[0] = "4 ";
        commands[1] = "5 ";
        commands[2] = "6 ";
        String[] graphColorsFromResource = allColors.getGraphColors();
        String scaleBackgroundColor = allColors.getGraphScaleBkgColor();
        String graphBackgroundColor = allColors.getGraphBackgroundColor();
        // bySeverityData is passed twice, once after the labels and once as the actual counts.
        MarkupGenerator.generateHTMLGraphAndText(buffer, bySeverityDataPct,
                maxValue, graphColorsFromResource, scaleBackgroundColor, graphBackgroundColor, bySeverityLabels, bySeverityData,
                commands, true, bySeverityData, generateHyperlinks);
    }

    private static void formatInt(StringBuffer buffer, String pattern, int number)
    {
        // MessageFormat formats the Integer with the default locale's grouping, so 1234 may appear
        // as "1,234".
        Object[] msgArgs = new Object[] { new Integer(number) };
        String results = MessageFormat.format(pattern, msgArgs);
        buffer.append(results);
    }

    private static String formatInt(String pattern, int number)
    {
        Object[] msgArgs = new Object[] { new Integer(number) };
        return MessageFormat.format(pattern, msgArgs);
    }

    /**
     * format a floating point number into a string.
     * 
     * @param pattern pattern to which number will be substituted
     * @param number floating point value to show
     * 
     * @return String with number properly substituted into pattern
     */
    private static String formatFloat(String pattern, double number)
    {
        NumberFormat mf = NumberFormat.getNumberInstance();
        // Digits depend on size. Above 1 no decimals are shown (37.4 becomes "37"), from 0.1 to 1
        // one decimal is shown, and below 0.1 up to three are shown (0.05 becomes "0.05").
        if (number > 1.0)
        {
            mf.setMaximumFractionDigits(0);
        }
        else if (number >= 0.1)
        {
            mf.setMaximumFractionDigits(1);
        }
        else
        {
            mf.setMaximumFractionDigits(3);
        }

        // The number is passed already formatted as a String, so MessageFormat inserts it as text
        // without applying its own number format.
        Object[] msgArgs = new Object[] { new String(mf.format(number)) };
        return MessageFormat.format(pattern, msgArgs);
    }

    /**
     * generate XML data for all violations
     * 
     * @param theResource resource bundle
     * @param ruleReporter information on rules
     * @param buffer generate XML markup into this buffer
     * @param allColors colors for HTML graphs
     */
    public static void generateXMLViolations(ResourceBundle theResource,
            RuleReporter ruleReporter, StringBuffer buffer, SummaryColors allColors)
    {
        // The date comes from Date.toString, so it reflects the default time zone and is not meant
        // for parsing.
        buffer.append("<?xml version=\"1.0\"?>");
        buffer.append("<data>\n");
        buffer.append("<date>");
        buffer.append(new Date().toString());
        buffer.append("</date>\n");
        generateXMLSummary(theResource, ruleReporter, buffer, allColors);
        generateXMLDetails(ruleReporter, buffer);
        buffer.append("</data>");
    }

    /**
     * generate information on all rule violations
     * 
     * @param ruleReporter information on rules
     * @param buffer generate XML markup into this buffer
     */
    private static void generateXMLDetails(RuleReporter ruleReporter, StringBuffer buffer)
    {
        buffer.append("<details>\n");

        RuleReporter.GroupViolation[] groupViolations = ruleReporter
                .getGroupsWithViolations(4, 3);
        for (int i = 0; i < groupViolations.length; i++)
        {
            RuleViolation[] viols = ruleReporter.getDetailsForGroup(
                    4, groupViolations[i],
                    kMaxViolationsPerGroup);
            for (int j = 0; j < viols.length; j++)
                generateXMLOneViolation(ruleReporter, viols[j], buffer);
        }

        buffer.append("</details>");
    }

    /**
     * generate XML details for one rule violation
     * 
     * @param ruleReporter information on rules
     * @param viol one rule violation
     * @param buffer generate XML markup into this buffer
     */
    private static void generateXMLOneViolation(RuleReporter ruleReporter,
            RuleViolation viol, StringBuffer buffer)
    {
        String fileNameForViolation;
        String classname = viol.getClassName();
        // skip class names containing <, > or an apostrophe
        if (classname.indexOf('>') != -1 || viol.getClassName().indexOf('<') != -1
                || viol.getClassName().indexOf('\'') != -1)
        {
            System.err.println(
                    "ValidationGenerator.generateXMLOneViolation: " +
                            "skipping violation for "
                            + classname);
            return;
        }

        try
        {
            fileNameForViolation = ruleReporter.getFileNameForViolation(viol);
        }
        catch (SourceFileNotFoundException e)
        {
            // When the source file cannot be found, the name carried by the exception is still
            // written, so the violation is kept.
            fileNameForViolation = e.fileName;
        }

        buffer.append("<violation");
        buffer.append(" class='").append(viol.getClassName()).append("'");
        buffer.append(" file='").append(escapeXmlAttribute(fileNameForViolation)).append("'");
        buffer.append(" line='").append(viol.getLineNumber()).append("'");
        buffer.append(" ruleid='").append(viol.getRuleID()).append("'");
        buffer.append(" description='").append(escapeXmlAttribute(
                escapeSingleQuoteAndAmpersand(viol.getDescription()))).append("'");
        buffer.append(" notes='").append(escapeXmlAttribute(
                escapeSingleQuoteAndAmpersand(viol.getTextNotes()))).append("'");
        buffer.append(" category='").append(escapeXmlAttribute(viol.getCategoryText())).append("'");
        buffer.append(" severity='").append(viol.getSeverity()).append("'");
        buffer.append(" severitytext='").append(viol.getSeverityText()).append("'");
        buffer.append(" />\n");
    }

    /**
     * take a string value that is embedded within an XML attribute and
     * convert embedded quote or ampersand character to a different character.
     * 
     * @param s attribute value as a String
     * 
     * @return String with all single quotes or ampersands converted to a different
     *         character
     */
    // TODO: think about converting to &#39;
    /* package */
    static String escapeSingleQuoteAndAmpersand(String s)
    {
        char apostrophe = '\''; // single quote
        char rightQuote = '\u2019'; // right single quotation mark

        char ampersand = '&'; // ampersand

        // Each character is replaced by a space rather than removed, so the length is preserved.
        // For example, "it's A&B" becomes "it s A B". A null argument throws a
        // NullPointerException at the first indexOf.
        String o = s;
        int apostropheIndex = s.indexOf(apostrophe);
        int rightQuoteIndex = s.indexOf(rightQuote);
        int ampersandIndex = s.indexOf(ampersand);
        if (apostropheIndex != -1)
        {
            o = o.replace(apostrophe, ' ');
        }
        if (rightQuoteIndex != -1)
        {
            o = o.replace(rightQuote, ' ');
        }
        if (ampersandIndex != -1)
        {
            o = o.replace(ampersand, ' ');
        }

        return o;
    }

    // escape characters that are not allowed inside a single-quoted XML attribute value
    private static String escapeXmlAttribute(String s)
    {
        if (s == null)
        {
            return s;
        }
        return s.replace("&", "&amp;").replace("'", "&apos;").replace("<", "&lt;");
    }

    /**
     * create XML data for summary
     * 
     * @param theResource resource bundle
     * @param ruleReporter information on rules
     * @param buffer generate XML markup into this buffer
     * @param allColors color information for XML
     */
    private static void generateXMLSummary(ResourceBundle theResource, RuleReporter ruleReporter,
            StringBuffer buffer, SummaryColors allColors)
    {
        buffer.append("<summary>\n");
        String graphBackgroundColor = allColors.getGraphBackgroundColor();
        buffer.append("<graphBackgroundColor>");
        buffer.append(graphBackgroundColor);
        buffer.append("</graphBackgroundColor>");
        // The graph background color is written before the totals, and the class rows follow
        // inside classesWithMostHighViolations.
        generateXMLTotalViolations(ruleReporter, buffer);
        buffer.append("<classesWithMostHighViolations>\n");
        generateClassesWithMostHighViolations(theResource, ruleReporter, buffer, allColors, true, false);
        buffer.append("</classesWithMostHighViolations>\n");
        buffer.append("</summary>\n");
    }

    /**
     * generate XML data for total number of violations
     * 
     * @param ruleReporter information on rules
     * @param buffer generate XML markup into this buffer
     */
    private static void generateXMLTotalViolations(RuleReporter ruleReporter, StringBuffer buffer)
    {
        int lowViol = ruleReporter.getLowViolationTotal();
        int medViol = ruleReporter.getMediumViolationTotal();
        int hiViol = ruleReporter.getHighViolationTotal();
        int totalVio = lowViol + medViol + hiViol;

        buffer.append("<totalViolations");
        buffer.append(" nbr='").append(totalVio).append("'");
        // The total appears both as the nbr attribute and as element text.
        buffer.append(">").append(totalVio);
        // The children are written only for a nonzero total, so the percentages never divide by
        // zero. They are unrounded floats, so 1 of 3 gives 33.333332.
        if (totalVio != 0)
        {
            buffer.append("<high");
            buffer.append(" nbr='").append(hiViol).append("'");
            buffer.append(" percent='").append(hiViol * 100f / totalVio).append("'");
            buffer.append(" />");
            buffer.append("<medium");
            buffer.append(" nbr='").append(medViol).append("'");
            buffer.append(" percent='").append(medViol * 100f / totalVio).append("'");
            buffer.append(" />");
            buffer.append("<low");
            buffer.append(" nbr='").append(lowViol).append("'");
            buffer.append(" percent='").append(lowViol * 100f / totalVio).append("'");
            buffer.append(" />");
        }
        buffer.append("</totalViolations>");
    }

    private static void generateXMLGraphAndText(StringBuffer buffer, int[] graphData,
            int graphDataScale, String[] graphColors, String scaleBackgroundColor, String[] textData, int[] graphDataActual)
    {
        // These checks run only when assertions are enabled. Without them, a short graphColors or
        // textData array fails with ArrayIndexOutOfBoundsException in the loop.
        assert (graphData.length == textData.length) : "Need same number of elements in graph data and in text data";
        assert (graphData.length <= graphColors.length) : "Need same number of elements in graph data and in graph colors";

        buffer.append("<graphScale");
        buffer.append(" max='").append(graphDataScale).append("'");
        buffer.append(" backgroundcolor='").append(scaleBackgroundColor).append("'");
        buffer.append("/>");
        for (int i = 0; i < graphData.length; i++)
        {
            generateXMLOneRowGraphAndText(buffer, graphData[i], graphColors[i], textData[i], graphDataActual[i]);
        }
    }

    private static void generateXMLOneRowGraphAndText(StringBuffer buffer, int barDataPercent, String barColor,
            String textData, int barDataActual)
    {
        // The element is always named class, since its only caller passes class names as the text.
        buffer.append("<class name='").append(textData).append("'");
        buffer.append(" bardata='").append(barDataActual).append("'");
        buffer.append(" barpercent='").append(Integer.toString(barDataPercent)).append("'");
        buffer.append(" barcolor='").append(barColor).append("'");
        buffer.append("/>");
    }
}
