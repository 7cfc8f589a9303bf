/*
 * Prints the diagram as a single page: the engine paints into the printer graphics, limited to the
 * page's imageable area and using the print paint mode.
 */
package com.elnetec.advisor.plugin.view.diagram.menu;

import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;

import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public final class DiagramPrinter implements Printable {

    private final DiagramEngine itsDiagramEngine;
    
    /**
     * Constructor
     */
    public DiagramPrinter(DiagramEngine theDiagramEngine) {
        itsDiagramEngine = theDiagramEngine;
    }

    /**
     * @see Printable#print
     */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // Every page index from 1 up is reported as absent, so printing stops after page 0.
        if (pageIndex >= 1) {
            return Printable.NO_SUCH_PAGE;
        }
        // The drawing area is the imageable part of the page, which leaves out the printer
        // margins.
        Rectangle2D windowSize = new Rectangle2D.Double(pageFormat.getImageableX(),
                pageFormat.getImageableY(), pageFormat.getImageableWidth(),
                pageFormat.getImageableHeight());
        itsDiagramEngine.paint((Graphics2D) g, windowSize, PaintInfo.PRINT);
        return Printable.PAGE_EXISTS;
	}
}
