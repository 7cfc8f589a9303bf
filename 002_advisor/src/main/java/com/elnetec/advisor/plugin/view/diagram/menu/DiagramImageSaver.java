package com.elnetec.advisor.plugin.view.diagram.menu;

import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;

import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Save the diagram as a PNG image file.
 */

public final class DiagramImageSaver {

    /**
     * Constructor
     */

    public DiagramImageSaver() {
        super();
    }

    public void saveImage(DiagramEngine theDiagramEngine, File theFile, int theWidth, int theHeight) throws IOException {
        // The file is always written in PNG format, whatever extension theFile has. A write
        // failure reaches the caller as IOException.
        ImageIO.write(makeImage(theDiagramEngine, theWidth, theHeight), "png", theFile);
    }

    /**
     * Make an image out of this diagram engine using the given sizing settings.
     * @param theDiagramEngine diagram
     * @param theWidth width of the image to be produced
     * @param theHeight height of the image to be produced
     */
    private static RenderedImage makeImage(DiagramEngine theDiagramEngine, int theWidth, int theHeight)
            throws IOException {
        // TYPE_INT_RGB has no alpha channel, so pixels the engine leaves unpainted stay black. A
        // width or height of zero or less makes the constructor throw IllegalArgumentException.
        BufferedImage image = new BufferedImage(theWidth, theHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) image.getGraphics();
        // The clip matches the rectangle passed to paint, so nothing is drawn outside the image
        // bounds.
        try {
            g.setClip(0, 0, theWidth, theHeight);
            theDiagramEngine.paint(g, new Rectangle2D.Double(0, 0, theWidth, theHeight), PaintInfo.IMAGE_EXPORT);
        } finally {
            g.dispose();
        }
        return image;
    }
}
