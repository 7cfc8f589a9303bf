/*
 * Adapts a DiagramEngine to the Java printing API so that a PrinterJob prints the diagram on one
 * page: print answers page index 0 by having the engine paint into the page's imageable area, and
 * reports every later index as missing, which ends the job.
 */
package com.elnetec.advisor.plugin.view.diagram;

import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public final class DiagramPrinter implements Printable{ 

    private final DiagramEngine itsDiagramEngine;
    
    public DiagramPrinter(final DiagramEngine engine) {
        itsDiagramEngine = engine;
    }
    
    public int print(final Graphics g, final PageFormat pageFormat, final int param) throws PrinterException {
        // The diagram is printed on a single page
        if (param >= 1)
            return Printable.NO_SUCH_PAGE;
        // The rectangle starts at the imageable origin rather than at zero, so the drawing stays
        // inside the printer margins; PageFormat measures in 1/72 inch, so a one-inch margin gives
        // x = 72.
        final Rectangle2D windowSize = new Rectangle2D.Double(pageFormat.getImageableX(), pageFormat.getImageableY(),
                                                        pageFormat.getImageableWidth(), pageFormat.getImageableHeight());
        // The cast relies on the printing system passing a Graphics2D.
        itsDiagramEngine.paint((Graphics2D) g, windowSize, 1);
        return Printable.PAGE_EXISTS;
    }
}
