/*
 * Builds HTML fragments for validation summaries, as horizontal bar graphs laid out with tables
 * and as bold titles, by appending to the caller's StringBuffer. Each public graph method opens
 * one full-width table and emits one row per data element through generateHTMLOneRowGraphAndText.
 * It then adds a scale row from displayScale and closes the table, so the bars and the scale share
 * one set of columns. A row splits into a 30% graph cell and a 70% label cell, and the graph cell
 * nests a two-column table whose widths come from the bar value taken as a percent. The class
 * keeps no state besides its size constants.
 */
package com.elnetec.advisor.plugin.view.validation.common;

/**
 * HTML Generator. Centralizes the generation of HTML markup for the
 * validation graphs and titles.
 *
 */
public final class MarkupGenerator {
    /**
     * Number of top elements in validation summary.
     */
    public final static int kNumberOfTopElementsInSummary = 5;

    /**
     * Constant to suppress variable references that will prevent generating
     * more human-readable html
     */
    public final static boolean kGenerateReadableHTML = true;

    /**
     * Pixel sizes written into inline font-size styles. Bar and tick heights are set through font
     * size because those cells hold only a nonbreaking space or a '|' character.
     */
    private static final int itsGraphTitleFontSize = 13;
    private static final int itsGraphDataFontSize = 9;
    private static final int itsGraphBarHeight = 11;
    private static final int itsGraphLabelHeight = 11;
    private static final int itsGraphTickMarkHeight = 4;
    private static final int itsGraphScaleLabelHeight = 9;

    /**
     * Appends one complete table row. theGraphData is the bar width in percent of the graph cell
     * and should lie in 0..100, because the empty remainder cell gets 100 minus it.
     * theGraphDataActual is the number printed, which may differ from the width. With theGraphData
     * 75 the cells are 75% and 25% wide and the value sits inside the bar; with 30 they are 30%
     * and 70% and the value goes in the right-hand cell.
     */
    private static void generateHTMLOneRowGraphAndText(
            final StringBuffer theBuffer,
            final int theGraphData,
            final String theGraphColor,
            final String theTextData,
            final String theTextCommand,
            final boolean theShowGraphData,
            final int theGraphDataActual,
            final String theGraphBackgroundColor,
            final boolean theGenerateHyperlinks,
            final boolean theShowPercentSign) {

        theBuffer.append("<tr><td ");
        theBuffer.append(" width='30%'");
        theBuffer.append(" style='background-color: #");
        theBuffer.append(theGraphBackgroundColor);
        theBuffer.append("'");
        theBuffer.append(">");
        theBuffer.append("<table width='100%' cellpadding='0' cellspacing='0' border='0'>");
        theBuffer.append("<tr");
        theBuffer.append("><td");
        theBuffer.append(" nowrap align='right' valign='center'");

        theBuffer.append(" width='");
        theBuffer.append(Integer.toString(theGraphData));
        theBuffer.append("%'");
        // Sets the bar's thickness through the cell's font size, since the cell's only guaranteed
        // content is one nonbreaking space.
        theBuffer.append(" style='font-size: ").append(itsGraphBarHeight).append("px; background-color: #");

        // A zero-width bar still takes up the width of the &nbsp;. Painting it in the background
        // color keeps a sliver of bar color from showing.
        if (theGraphData == 0) {
            theBuffer.append(theGraphBackgroundColor);
        } else {
            theBuffer.append(theGraphColor);
        }

        theBuffer.append("'");
        theBuffer.append(">");

        // Gives the bar cell content, so it takes on the font-size height set above even when no
        // value is printed in it.
        theBuffer.append("&nbsp;");
        // Large bars show their value inside the bar, small ones beside it
        if (theShowGraphData) {
            // 60 is the cutoff. At 60 or more the value goes inside the bar, and the opposite
            // check below prints it in the right-hand cell when it is under 60, so a shown value
            // appears exactly once.
            if (theGraphData >= 60) {
                theBuffer.append("<font style='font-size: ").append(itsGraphDataFontSize).append("px'>");
                theBuffer.append(theGraphDataActual);
                if (theShowPercentSign) {
                    theBuffer.append('%');
                }
                theBuffer.append("</font>");
            }
        }

        theBuffer.append("</td><td nowrap");
        theBuffer.append(" valign='center'");
        theBuffer.append(" width='");
        // Remainder of the graph cell, so the two widths always add up to 100%.
        theBuffer.append(Integer.toString(100 - theGraphData));
        theBuffer.append("%'");
        theBuffer.append(" style='font-size: ").append(itsGraphDataFontSize).append("px'>");

        if (theShowGraphData) {
            if (theGraphData < 60) {
                theBuffer.append(theGraphDataActual);
                if (theShowPercentSign) {
                    theBuffer.append('%');
                }
            }
        }

        theBuffer.append("</td>");
        theBuffer.append("</tr>");
        theBuffer.append("</table>");
        theBuffer.append("</td>");
        // The label cell takes the other 70% of the outer row, next to the 30% graph cell.
        theBuffer.append("<td " + " width='70%'" + " nowrap");
        theBuffer.append(" style='font-size: ").append(itsGraphLabelHeight).append("px'>");
        theBuffer.append("&nbsp;");
        // When links are on, theTextCommand becomes the href and theTextData the link text. Both
        // strings are inserted into the markup exactly as given.
        if (theGenerateHyperlinks) {
            theBuffer.append("<a href='");
            theBuffer.append(theTextCommand);
            theBuffer.append("'>");
            theBuffer.append(theTextData);
            theBuffer.append("</a>");
        } else {
            theBuffer.append(theTextData);
        }
        theBuffer.append("</td></tr>");
    }

    /**
     * Generates a bar graph as an HTML table with one row per data element.
     * Rows whose data value is 0 are generated without a hyperlink.
     */
    public static void generateHTMLGraphAndText(
            final StringBuffer theBuffer,
            final int[] theGraphData,
            final int theGraphDataScale,
            final String[] theGraphColors,
            final String theScaleBackgroundColor,
            final String theGraphBackgroundColor,
            final String[] theTextData,
            final int[] data,
            final String[] theTextCommand,
            final boolean theShowGraphData,
            final int[] theGraphDataActual,
            final boolean theGenerateHyperlinks) {

        // Assertions run only when enabled. theGraphColors may be longer than the data.
        // theTextCommand, theGraphDataActual and data are read with the same index, so each needs
        // at least as many entries as theGraphData.
        assert theGraphData.length == theTextData.length : "Need same number of elements in graph data and in text data";
        assert theGraphData.length <= theGraphColors.length : "Need same number of elements in graph data and in graph colors";

        theBuffer.append("<table cellpadding='2' cellspacing='0' border='0' width='100%'>");
        theBuffer.append('\n');

        for (int i = 0; i < theGraphData.length; i++) {
            boolean theGenerateHyperlinksConditional = theGenerateHyperlinks;
            // A row whose data entry is 0 gets no link even when links are requested. For example,
            // data {3, 0} with links on links the first row only. This overload never prints a
            // percent sign.
            if (data[i] == 0)
                theGenerateHyperlinksConditional = false;

            generateHTMLOneRowGraphAndText(theBuffer, theGraphData[i], theGraphColors[i], theTextData[i], theTextCommand[i],
                    theShowGraphData, theGraphDataActual[i], theGraphBackgroundColor, theGenerateHyperlinksConditional, false);
            theBuffer.append('\n');
        }

        // The scale goes into the same table, so its 30% column lines up with the bar cells above
        // it.
        displayScale(theBuffer, theScaleBackgroundColor, theGraphDataScale);

        theBuffer.append('\n');

        theBuffer.append("</table>");
    }

    /**
     * Generates a bar graph with text, showing the data values with a percent sign.
     */
    public static void generateHTMLGraphAndTextWithPercentSign(
            final StringBuffer theBuffer,
            final int[] theGraphData,
            final int theGraphDataScale,
            final String[] theGraphColors,
            final String theScaleBackgroundColor,
            final String theGraphBackgroundColor,
            final String[] theTextData,
            final String[] theTextCommand,
            final boolean theShowGraphData,
            final int[] theGraphDataActual,
            final boolean theGenerateHyperlinks) {

        // Same as generateHTMLGraphAndText without the data array, except that shown values get a
        // trailing % sign.
        internalGenerateHTMLGraphAndText(theBuffer,
                theGraphData,
                theGraphDataScale,
                theGraphColors,
                theScaleBackgroundColor,
                theGraphBackgroundColor,
                theTextData,
                theTextCommand,
                theShowGraphData,
                theGraphDataActual,
                theGenerateHyperlinks,
                true);
    }

    /**
     * Generates a bar graph with text, showing the data values without a percent sign.
     */
    public static void generateHTMLGraphAndText(
            final StringBuffer theBuffer,
            final int[] theGraphData,
            final int theGraphDataScale,
            final String[] theGraphColors,
            final String theScaleBackgroundColor,
            final String theGraphBackgroundColor,
            final String[] theTextData,
            final String[] theTextCommand,
            final boolean theShowGraphData,
            final int[] theGraphDataActual,
            final boolean theGenerateHyperlinks) {

        // Passes false for the percent sign. Unlike the overload that takes a data array, every
        // row gets a link when theGenerateHyperlinks is true.
        internalGenerateHTMLGraphAndText(theBuffer,
                theGraphData,
                theGraphDataScale,
                theGraphColors,
                theScaleBackgroundColor,
                theGraphBackgroundColor,
                theTextData,
                theTextCommand,
                theShowGraphData,
                theGraphDataActual,
                theGenerateHyperlinks,
                false);
    }

    /**
     * Generates a bar graph with text, one row per data element, followed by the scale.
     *
     * @param theShowPercentSign when it is false it will print without a percent sign
     */
    private static void internalGenerateHTMLGraphAndText(final StringBuffer theBuffer,
                                                         final int[] theGraphData,
                                                         final int theGraphDataScale,
                                                         final String[] theGraphColors,
                                                         final String theScaleBackgroundColor,
                                                         final String theGraphBackgroundColor,
                                                         final String[] theTextData,
                                                         final String[] theTextCommand,
                                                         final boolean theShowGraphData,
                                                         final int[] theGraphDataActual,
                                                         final boolean theGenerateHyperlinks,
                                                         final boolean theShowPercentSign) {
        // Same length rules as in the other builder: theTextCommand and theGraphDataActual are
        // also indexed up to theGraphData.length.
        assert theGraphData.length == theTextData.length : "Need same number of elements in graph data and in text data";
        assert theGraphData.length <= theGraphColors.length : "Need same number of elements in graph data and in graph colors";

        theBuffer.append("<table cellpadding='2' cellspacing='0' border='0' width='100%'>");
        theBuffer.append('\n');

        for (int i = 0; i < theGraphData.length; i++) {
            generateHTMLOneRowGraphAndText(theBuffer, theGraphData[i],
                    theGraphColors[i], theTextData[i], theTextCommand[i],
                    theShowGraphData, theGraphDataActual[i], theGraphBackgroundColor, theGenerateHyperlinks, theShowPercentSign);
            theBuffer.append('\n');
        }

        displayScale(theBuffer, theScaleBackgroundColor, theGraphDataScale);
        theBuffer.append('\n');
        theBuffer.append("</table>");
    }

    /**
     * Appends the bold title and then a line break.
     */
    public static void generateHTMLTitle(final StringBuffer theBuffer, final String theTitle) {
        generateHTMLTitleNoNewLine(theBuffer, theTitle);
        theBuffer.append("<br></br>");
    }

    /**
     * Wraps the title in bold at the fixed title font size, with nothing after it, so the caller
     * can append text on the same line.
     */
    public static void generateHTMLTitleNoNewLine(final StringBuffer theBuffer, final String theTitle) {
        theBuffer.append("<b><font style='font-size: ").append(itsGraphTitleFontSize).append("px'>");
        theBuffer.append(theTitle);
        theBuffer.append("</font></b>");
    }

    /**
     * Appends a row whose left 30% cell holds a two-row table: '|' tick marks, then the labels 0
     * and theGraphDataScale under them. The right-end label is printed as given and is not derived
     * from the bar values. The 70% cell stays blank.
     */
    private static void displayScale(final StringBuffer theBuffer, final String theScaleBackgroundColor, final int theGraphDataScale) {
        theBuffer.append("<tr><td width='30%'>");
        theBuffer.append("<table width='100%' cellpadding='0' cellspacing='0' border='0'>");
        theBuffer.append("<tr");
        // The 4px font size keeps the tick row short.
        theBuffer.append(" style='font-size: ").append(itsGraphTickMarkHeight).append("px; background-color: #");
        theBuffer.append(theScaleBackgroundColor);
        theBuffer.append("'");
        theBuffer.append(">");
        // The first cell takes half the width and the second is right-aligned, so the two marks
        // land at the left and right edges of the axis.
        theBuffer.append("<td width='50%'>|</td><td align='right'>|</td>");
        theBuffer.append("</tr>");
        theBuffer.append("<tr");
        theBuffer.append(" style='font-size: ").append(itsGraphScaleLabelHeight).append("px; background-color: #");
        theBuffer.append(theScaleBackgroundColor);
        theBuffer.append("'");
        theBuffer.append(">");
        // The labels repeat the tick layout, so 0 sits under the left mark and the scale value
        // under the right one.
        theBuffer.append("<td width='50%'>0</td><td align='right'>");
        theBuffer.append(Integer.toString(theGraphDataScale));
        theBuffer.append("</td>");
        theBuffer.append("</tr>");
        theBuffer.append("</table>");
        theBuffer.append("</td><td width='70%'>&nbsp;</td></tr>");
    }
}
