package com.elnetec.advisor.util.global.licensing;

import com.Elnetec.License.JLmgr;
import com.elnetec.advisor.util.global.UIManager;

import java.io.File;
import java.util.ResourceBundle;

/**
  * This class provides license checking services to
  * the rest of the system.
  */
public class LicenseManager
{
   /**
    * The bundle lookup and the platform test below both run once, when the class loads.
    */
   private static final ResourceBundle bundle = ResourceBundle.getBundle(
   		"com/elnetec/advisor/util/global/licensing/Bundle");

	/**
	 *
	 * The name of the platform on which the VM is running.
	 * Used to determine if the license manager supports this platform.
	 */
	private static final String osName = System.getProperty("os.name");
	/**
	 * This boolean indicates if the platform that the vm is on is
	 * supported by the license manager. This is used to determine whether the
	 * license manager is to be available or not.
	 */
	private static final boolean bOSNameSupported =
		osName.startsWith("Windows") || 
		osName.startsWith("Linux") ||
		osName.startsWith("Solaris") || 
		osName.startsWith("SunOS");

	/**
	 *
	 * VERBOSE enables license manager diagnostic output. It is set by
	 * passing the -DLicenseManager.VERBOSE=true flag.
	 */
	private static boolean VERBOSE = Boolean.getBoolean("LicenseManager.VERBOSE");

	/**
	 * This is the one and only instance of the License manager.
	 * It is created using the getLicenseManager method. The getLicenseManager
	 * method must be used to instantiate this class.
	 */
	private static LicenseManager lm = null;

	/**
	 * This is static, so it holds the count from the most recent checkout whose count was parsed.
	 * It stays 0 until then, and a later unparsable count leaves the previous value in place.
	 */
	private static int remainingDays = 0;

	/**
	 * This method returns the number of license days remaining.
	 * If this value has not been determined, the return value will be
	 * 0 (zero).
	 * If this value is 14 or less, a warning dialog may appear when the
	 * license is checked out.
	 *
	 * @return The number of license days remaining.
	 */
	public int getRemainingDays()
	{
		return remainingDays;
	}

	/**
	 * This is the Elnetec Java License Manager object. This object
	 * is used in all checking out operations. This object
	 * is only valid if the license manager is supported on the current
	 * operating system.
	 */
	private static JLmgr jlm = null;

	/**
	 * This class should not be instantiated directly. <p>
	 *
	 * This method should always be used to instantiate a
	 * LicenseManager object.
	 *
	 * @return LicenseManager The one and only license manager object on the system.
	 */
	public static LicenseManager getLicenseManager()
	{
		// The single instance is created lazily without synchronization. All of its state is
		// static anyway.
		if (lm == null)
		{
			lm = new LicenseManager();
		}

		return lm;
	}

	/**
	 * This method is used to show the user an error message and exit the
	 * system abruptly.
	 *
	 * @param message the message to show. <p>
     * @param uiManager the UIManager
	 */
	public static void exitSystem(String message, UIManager uiManager)
	{
		String title = bundle.getString("MSG_ErrorDialogTitle");
		uiManager.showErrorMessage(message, title);
		// The process exits with status -1 right after the message. In GUI mode the modal dialog
		// blocks until it is dismissed.
		System.exit(-1);
	}

    /**
	 *
	 * @param remainingDays
	 * @param uiManager the UIManager 
	 */
	public static void showRemainingDays(int remainingDays, UIManager uiManager)
	{
		String title = bundle.getString("MSG_InformationDialogTitle");

		// The singular suffix is used only for exactly 1. Example: 5 gives pre + " 5 " +
		// post-many, and 0 also takes the plural form.
		String message =
				bundle.getString("MSG_RemainingPre") +
				" " + remainingDays + " " +
				bundle.getString(remainingDays == 1 ? "MSG_RemainingPostOne" : "MSG_RemainingPostMany");

        uiManager.showMessage(message, title);
	}

	/**
	 * This method is used to checkout the product license to the license server.
	 * If the product license cannot be checked out for any reason, the error
	 * is reported and an exception is thrown.
	 */
	public void checkout(String feature, String version, boolean showRemainingDays, UIManager uiManager) throws Exception {
		// The JLmgr is created once and kept. If creation fails, jlm stays null, so the next
		// checkout tries again.
		if (jlm == null)
		{
			if (bOSNameSupported)
			{
				try
				{
					jlm = new JLmgr();
				}
				catch (Throwable t)
				{
					throw new Exception(bundle.getString("MSG_LMCreationFailed"));
				}
			}
			else
			{
				throw new Exception(
					bundle.getString("MSG_LicenseInvalidForPlatform"));
			}
		}

		if (jlm != null)
		{
			if (VERBOSE)
			{
				System.out.println("License manager - Checking out license...");
			}

			// first set the license file
			jlm.attribute(4,
				System.getProperty("ADVISOR_HOME") + File.separatorChar + "bin" + 
					File.separatorChar + "CSLM.INI");

			int status = jlm.ckout(feature, version);

			// A negative status means failure; zero or above counts as success.
			if (status >= 0)
			{
				if (VERBOSE)
				{
					System.out.println("License manager - " +
						"license checked out successfully...");
				}

				// jlm.info fills this array, but only element 0 is used, read as the remaining
				// days in decimal text.
				String[] vendorStruc = new String[6];

				// retrieve the vendor defined items
				jlm.info(vendorStruc);

				try
				{
				    // A missing or non-numeric value throws here and is swallowed. remainingDays
				    // is then left unchanged and no notice is shown.
				    Integer integerRemainingDays = new Integer(vendorStruc[0]);
				    remainingDays = integerRemainingDays.intValue();

				    // The notice appears only when the caller asks for it and 14 or fewer days
				    // remain, which includes 0 and negative values.
				    if (remainingDays <= 14 && showRemainingDays)
					        showRemainingDays(remainingDays, uiManager);
				}
				catch (Exception e)
				{
					// can't get the remaining days, do nothing so that AdvIsor will still work
				}
			}
			else
			{
				if (VERBOSE)
				{
					System.err.println("License manager - failed to checkout, " +
						"error code = " + status);
				}

				if (VERBOSE)
				{
					System.err.println("License manager - feature = " + feature +
						" version " + version);
				}

				if (VERBOSE)
				{
					System.err.println(System.getProperty("ADVISOR_HOME") +
						File.separatorChar + "bin" + File.separatorChar +
						"CSLM.INI");
				}

				String message = bundle.getString("MSG_LicenseCheckOutFailed");
				// The dialog is shown here before throwing. When called through Edition.check,
				// exitSystem then shows a second error message before exiting.
				if (uiManager != null) uiManager.showErrorMessage(message, "LicenseManager");

				throw new Exception(message);
			}
		}
	}
}
