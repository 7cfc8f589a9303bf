package com.elnetec.advisor.util.io;

import com.elnetec.advisor.util.global.ApplicationFrame;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * Utility class for loading images
 *
 */
public class ImageLoader {


/**
 * Load the image at the given URL into a BufferedImage.
 * @param url the URL of the image
 */
	public static Image loadImage(URL url) {
		
		Image img = Toolkit.getDefaultToolkit().getImage(url);

		try {
			// Waits until the image has loaded. An image that failed to load reports a width
			// and height of -1 here, and null is returned for it.
			MediaTracker tracker = new MediaTracker(ApplicationFrame.getApplicationFrame());
			tracker.addImage(img, 0);
			tracker.waitForID(0);
		} catch(InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch(Exception e) {
		} 
		
		int width =   img.getWidth(ApplicationFrame.getApplicationFrame());
		int height =  img.getHeight(ApplicationFrame.getApplicationFrame());
		if (width <= 0 || height <= 0) {
			return null;
		}

		// TYPE_INT_RGB has no alpha channel, so transparent areas come out black.
		BufferedImage bufferedImage = new BufferedImage(width, height,
									BufferedImage.TYPE_INT_RGB);

		Graphics2D biContext = bufferedImage.createGraphics();
		biContext.drawImage(img, 0, 0, null);
		biContext.dispose();

		return bufferedImage;
	}
	
}
