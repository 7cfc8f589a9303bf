package com.elnetec.advisor.util.global.licensing;

import com.elnetec.advisor.util.global.UIManager;

import java.util.ResourceBundle;

public class Edition {
   /**
    * The bundle and both keys are read when the class initializes. A missing bundle or key makes
    * the first use of Edition fail with an error.
    */
   private static final ResourceBundle bundle = ResourceBundle.getBundle(
   		"com/elnetec/advisor/util/global/licensing/Bundle");

	/**
	 * License manager feature name.
	 */
	private static final String feature = bundle.getString("TAG_FEATURE");
	
	/**
	 * License manager feature version.
	 */
	private static final String version = bundle.getString("TAG_VERSION");
	
	public static boolean isFreeVersion() {
		try {
			// Whether this class is on the classpath decides the result; if it is absent, the free
			// version is assumed.
			Class.forName("com.elnetec.advisor.plugin.java.refactor.worker.JavaRefactorWorker");
			return false;
		}
		catch (ClassNotFoundException cnfe) {
			return true;
		}
	}

	private static boolean isExtendedEdition() {
		try {
			// This returns true when the named class is absent from the classpath.
			Class.forName("com.elnetec.advisor.plugin.java.test.framework.JavaTestFramework");
			return false;
		}
		catch (ClassNotFoundException cnfe) {
			return true;	
		}
	}
	
	public static String getFeature() {
		return feature;
	}
	
	public static String getVersion() {
		return version;
	}
	
	
	/**
	 * Checks out the license when the 'pro' classes are on the classpath and
	 * this is an extended edition. If the license is invalid, the application
	 * will exit.
	 * 
	 * @param showRemainingDays true if the number of remaining days should be displayed
	 * @param uiManager the UIManager
	 */
	public static void check(boolean showRemainingDays, UIManager uiManager) {
		if (!isFreeVersion() && isExtendedEdition()) {
			LicenseManager licenseManager = null;
            try {
    			licenseManager = LicenseManager.getLicenseManager();
    			licenseManager.checkout(feature, version, showRemainingDays, uiManager);
            }
			catch (Throwable t) {
				try {
    				LicenseManager.exitSystem(t.getMessage(), uiManager);
				}
				catch (Throwable t2) {
					System.exit(-1);
				}

			}
		}
	}
}
