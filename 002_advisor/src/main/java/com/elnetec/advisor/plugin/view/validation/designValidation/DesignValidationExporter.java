/*
 * Exports the design validation summary as a standalone HTML page. It reads graph colours,
 * background colours and a style block from the resource bundle, converts the summary fill colour
 * to an RRGGBB hex string, looks up the metrics plugin through the broker, and lets
 * DesignGenerator write the body into a buffer wrapped in html, head and body tags.
 */
package com.elnetec.advisor.plugin.view.validation.designValidation;

import com.elnetec.advisor.framework.plugability.PlugIn.PlugInBroker;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.plugin.metrics.MetricsPlugin;
import com.elnetec.advisor.util.gui.SummaryColors;

import java.awt.Color;
import java.util.ResourceBundle;

public class DesignValidationExporter implements Exporter {

    private final PlugInBroker itsPlugInBroker;
    private final ResourceBundle itsResource;

    public DesignValidationExporter(PlugInBroker thePlugInBroker, ResourceBundle theResource) {
        itsPlugInBroker = thePlugInBroker;
        itsResource = theResource;
    }

    public String generateHTMLSummary(SourceLanguage sourceLanguage, boolean generateHyperlinks, boolean designReferenceModel ) {
        String[] graphColors = itsResource.getStringArray("graphColors");
        String graphBackgroundColor = itsResource.getString("graphBackgroundColor");
        Color c = (Color) itsResource.getObject("summaryFillBackgroundColor");
        // Each channel becomes two hex digits; for example red 255, green 10, blue 0 gives
        // "ff0a00".
        String graphScaleBkgColor = toHexByte(c.getRed()) + toHexByte(c.getGreen()) + toHexByte(c.getBlue());
        SummaryColors allColors = new SummaryColors(graphColors, graphBackgroundColor, graphScaleBkgColor);
        // The buffer starts at 12 KB to hold a typical summary without regrowing.
        StringBuffer buffer = new StringBuffer(1024 * 12);
        buffer.append("<html><head>");
        buffer.append(itsResource.getString("summaryStyle"));
        buffer.append("</head><body>");
        MetricsPlugin metrics = (MetricsPlugin)itsPlugInBroker.getPlugIn(MetricsPlugin.class);
        DesignGenerator.generateHTMLSummary(itsResource, metrics, sourceLanguage, buffer, allColors, generateHyperlinks, designReferenceModel);
        buffer.append("</body></html>");
        return buffer.toString();
    }

    // two-digit hex so the colour string always has the RRGGBB form
    private static String toHexByte(int value) {
        // For example 10 gives "a", padded to "0a"; 255 gives "ff" unchanged.
        String hex = Integer.toHexString(value);
        return hex.length() < 2 ? "0" + hex : hex;
    }

}
