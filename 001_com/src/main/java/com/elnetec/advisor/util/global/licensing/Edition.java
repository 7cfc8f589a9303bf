/*
 * Reads a feature tag and a version tag from the licensing bundle, then probes the classpath for
 * two classes to decide whether a license must be checked out through LicenseManager; check runs
 * that checkout only when the first class loads and the second does not.
 */
package com.elnetec.advisor.util.global.licensing;

import java.util.ResourceBundle;

public class Edition {
    private static final ResourceBundle bundle = ResourceBundle.getBundle("com/elnetec/advisor/util/global/licensing/Bundle");
    private static final String feature = bundle.getString("TAG_FEATURE");
    private static final String version= bundle.getString("TAG_VERSION");

    /**
     * Returns true when the refactoring worker class cannot be loaded, false when it can.
     */
    public static boolean isFreeVersion() {
        try{
        	Class.forName("com.elnetec.advisor.plugin.java.refactor.worker.JavaRefactorWorker");
        	return false;
        }
        catch(ClassNotFoundException e) {
        	return true;
        }
    }

    /**
     * Returns true when the test framework class cannot be loaded, false when it can.
     */
    private static boolean isExtendedEdition() {
        try{
        	Class.forName("com.elnetec.advisor.plugin.java.test.framework.JavaTestFramework");
        	return false;
        }
        catch(ClassNotFoundException e) {
        	return true;
        }
    }

    public static String getFeature() {
		return feature;
	}

	public static String getVersion() {
		return version;
	}

	public static void check(boolean showRemainingDays) {
        if (!isFreeVersion()) {
            if (isExtendedEdition()) {
                LicenseManager licenseManager= null;
                try {
                    licenseManager = LicenseManager.getLicenseManager();
                    licenseManager.checkout(feature, version,showRemainingDays);
                } catch (Throwable t) {
                    try {
                        LicenseManager.exitSystem(t.getMessage());
                    } catch(Throwable t2) {
                        System.exit(-1);
                    }
                }
            }
        }
    }
}
