package com.elnetec.advisor.util.global;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This class is used to get the version and build number of the running software.
 * The build number is read from the "build" property of the buildid.txt resource.
 */
public class BuildID
{
	/**
	 * This method is used to get the user visible version and build number of the
	 * running software.
	 *
	 * @return The version and build number of the running software such that
	 * it can be displayed for the user.
	 */
	public static String getVersionText()
	{
		String versionText = "1.0 SP2";

		// getResourceAsStream resolves the name relative to this class's package, so buildid.txt
		// must sit beside BuildID on the classpath.
		InputStream buildidFile =
					buildIdClass().getResourceAsStream("buildid.txt");
		if (buildidFile == null)
		{
			versionText = versionText + ", Build # ????";
		}
		else
		{
			Properties buildidProperty = new Properties();

			try
			{
				buildidProperty.load(buildidFile);
				// If the file has no "build" key, getProperty returns null and the text ends in
				// "Build #null".
				versionText = versionText + ", Build #" +
							buildidProperty.getProperty("build");
			}
			catch (IOException e)
			{
				versionText = versionText + " Unknown Build";
			}
			finally
			{
				try
				{
					buildidFile.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return versionText;
	}
	static Class buildIdClass;
	static Class classForName(String name) {
	    try {
	        return Class.forName(name);
	    } catch (ClassNotFoundException e) {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
	
	// Resolves the BuildID class once and caches it
	static private Class buildIdClass() {
		// The class is resolved lazily and cached in the static field; the first call does the
		// lookup.
		return buildIdClass != null ? buildIdClass : (buildIdClass = classForName("com.elnetec.advisor.util.global.BuildID"));
	}
}
