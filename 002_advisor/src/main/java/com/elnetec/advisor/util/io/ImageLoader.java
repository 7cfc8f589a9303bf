/*
 * Loads an image from a URL through the AWT toolkit and waits on a MediaTracker until loading
 * finishes. It then copies the pixels into a new RGB BufferedImage, which it returns. The
 * UIManager's application frame serves as the tracker component and the size observer.
 */
package com.elnetec.advisor.util.io;

import com.elnetec.advisor.util.global.UIManager;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * Static methods used to load an image and return a buffered image.
 * 
 */
public class ImageLoader
{

	public static Image loadImage(URL imageURL, UIManager uiManager)
	{
		Image image = Toolkit.getDefaultToolkit().getImage(imageURL);

		try
		{
			MediaTracker mediaTracker = new MediaTracker(uiManager.getApplicationFrame());
			mediaTracker.addImage(image, 0);
			// getImage returns before loading, so this wait lets the width and height below be
			// known rather than -1.
			mediaTracker.waitForID(0);
			if (mediaTracker.isErrorID(0))
			{
				throw new IllegalArgumentException("Image could not be loaded: " + imageURL);
			}
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag before turning the interruption into an unchecked
			// failure.
			Thread.currentThread().interrupt();
			throw new IllegalArgumentException("Image could not be loaded: " + imageURL, e);
		}
		int width = image.getWidth(uiManager.getApplicationFrame());
		int height = image.getHeight(uiManager.getApplicationFrame());

		// TYPE_INT_RGB has no alpha channel, so any transparency in the source is lost.
		BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D biContext = bufferedImage.createGraphics();
		biContext.drawImage(image, 0, 0, null);
		biContext.dispose();

		return bufferedImage;
	}

}
