/*
 * Renders a diagram engine's drawing into an off-screen RGB image of the requested size and writes
 * it to the given file as PNG. The public method hands the work to a static helper that creates
 * the image, clips it, paints into it and releases the graphics context.
 */
package com.elnetec.advisor.plugin.view.diagram;

import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class DiagramImageSaver {
	
public void saveImage(DiagramEngine diagramEngine, File file, int width, int height) throws IOException {
		
		ImageIO.write(makeImage(diagramEngine, width, height), "png", file);

	}

	private static RenderedImage makeImage(DiagramEngine diagramEngine, int width, int height) throws IOException {

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = (Graphics2D) image.getGraphics();
		g.setClip(0,0,width,height);
	
		diagramEngine.paint(g, new Rectangle2D.Double(0, 0, width, height), 2);
		// Disposing releases the graphics context only; the pixels already drawn stay in the
		// returned image.
		g.dispose();
		return image;
	}
}
