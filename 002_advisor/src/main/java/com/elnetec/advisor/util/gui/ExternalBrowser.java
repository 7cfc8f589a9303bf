package com.elnetec.advisor.util.gui;

import java.io.IOException;

/**
 * Opens URLs in an external browser.
 * 
 * TODO support browser selection 
 */
public class ExternalBrowser
{
	/**
	 * Open a URL in an external browser.
	 * @param url the URL
	 */
	public static void displayURL(String url)
	{
		if (null == url)
			return;
		String cmd = null;

		// Only Windows is handled; on any other platform this returns without doing anything.
		if (isWindowsPlatform())
		{
			try
			{

				//set cmd to something like
				//"rundll32 url.dll,FileProtocolHandler http://myhost.example:80/myApplication"

				cmd = WIN_PATH + " " + WIN_FLAG + " " + fixURLForWindows(url);
				// exec(String) splits the command on whitespace, so every space in the URL
				// produces a separate argument.
				Process p = Runtime.getRuntime().exec(cmd);

				try
				{
					//there can be problems with pipes filling
					StreamGobbler errorGobbler =
						new StreamGobbler(p.getErrorStream(), "ERROR");
					StreamGobbler outputGobbler =
						new StreamGobbler(p.getInputStream(), "OUTPUT");

					errorGobbler.start();
					outputGobbler.start();

					// The caller blocks until the launcher process exits. An interrupt ends the
					// wait silently and the interrupt status is not restored.
					p.waitFor();
				}
				catch (InterruptedException e)
				{
				}
			}
			catch (IOException e)
			{
				System.err.println(
					"ExternalBrowser: Internal error: Could not invoke browser '"
						+ cmd
						+ "' ["
						+ e
						+ "]");
			}
		}

	}

	/**
	 * Returns true if application is running on any Windows.
	 * @return true if application is running on any Windows
	 */
	public static boolean isWindowsPlatform()
	{
		String os = System.getProperty("os.name");
		if (os != null && os.startsWith(WIN_ID))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns true if application is running on Windows XP.
	 * @return true if application is running on Windows XP
	 */
	public static boolean isWindowsXPPlatform()
	{
		String os = System.getProperty("os.name");
		if (os != null && os.startsWith(WIN_XP_ID))
		{
			return true;
		}
		return false;
	}


	private static String fixURLForWindows(String url)
	{
		if (isWindowsXPPlatform())
		{
			// quote the URL to encapsulate the special characters
			return "\"" + url + "\"";
		}
		else
		{			
			//A bug in MS Windows causes a .HT* URL to result
			//in a file not found error;
			//if it is the case, a parameter is added at the end of the
			//URL to force IE to recognize this is an URL
			//other Windows browsers are not affected
			if (url == null || url.length()<2)
				//url might only contain a number!
				return url;
				
			// Plain file paths are excluded: those starting with a backslash, or with a colon at
			// index 1 as in "C:\x.htm".
			if (url.charAt(0) != '\\' && url.charAt(1) != ':')
			{
				//do not apply for file
				String lower_url  = url.toLowerCase();
				// The order of the scan is irrelevant, because any matching ending triggers the
				// same fix.
				for (int index=INCORRECT_ENDINGS.length; index-- > 0; )
				{
					if (lower_url.endsWith(INCORRECT_ENDINGS[index]))
					{
						return fixURL(url);
					}
				}
			}
			return url;
		}
	}
	
	/**
	 * Adds characters to the URL to indicate it is a URL and not a file.
	 * This works around the bug in MS Windows where it is not possible
	 * to open a valid html file ending with .htm, .html, .htw or .mht
	 * when running outside a web browser.
	 * 
	 * @param url
	 * 
	 * @return new URL
	 */
	private static String fixURL(String url)
	{
		if (url.indexOf('?') == -1)
			return url + "?";
		else
			return url + "&workaroundWindowsBug";
	}

	static final String[] INCORRECT_ENDINGS =
		{
			".htm",
			".html",
			".htw",
			".mht",
			".cdf",
			".mhtml",
			".stm",
			};


	private static final String WIN_ID = "Windows";
	private static final String WIN_XP_ID = WIN_ID + " XP";
	private static final String WIN_PATH = "rundll32";
	private static final String WIN_FLAG = "url.dll,FileProtocolHandler";

}
