/*
 * Checks out a feature and version from a JLmgr client that is created once and kept in a static
 * field, shows failures through DisplayMode, and stores the days left on the license in a static
 * counter. getRemainingDays returns 0 until a checkout has parsed that count.
 */
package com.elnetec.advisor.util.global.licensing;

import com.Elnetec.License.JLmgr;
import com.elnetec.advisor.util.global.DisplayMode;

import java.io.File;
import java.util.ResourceBundle;

public class LicenseManager {
	private static final ResourceBundle bundle = ResourceBundle.getBundle("com/elnetec/advisor/util/global/licensing/Bundle");
    private final static String osName=System.getProperty("os.name");
    /**
     * Only an os.name starting with one of these prefixes is accepted; any other makes the first
     * checkout throw.
     */
    private final static boolean bOSNameSupported=osName.startsWith("Windows") || osName.startsWith("Linux") || osName.startsWith("Solaris") || osName.startsWith("SunOS");
    
    private static boolean VERBOSE = Boolean.getBoolean("LicenseManager.VERBOSE");
    private static LicenseManager lm = null;
    private static int remainingDays = 0;
    public int getRemainingDays() {
		return remainingDays;
	}

	private static JLmgr jlm = null;

    private LicenseManager() {}

    public static LicenseManager getLicenseManager() {
        if(lm == null) lm = new LicenseManager();
        return lm;
    }

    /**
     * Shows the error as a dialog, or on stdout in batch mode where it also sets the batch error
     * flag, then ends the JVM with status -1.
     */
    public static void exitSystem(String message) {
    	String title=bundle.getString("MSG_ErrorDialogTitle");
        DisplayMode.showErrorMessage(message,title);
        System.exit(-1);
    }

    public static void showRemainingDays(int remainingDays) {
    	String title=bundle.getString("MSG_InformationDialogTitle");
    	String message;
    	// With 1 the text is the prefix, " 1 " and the one-day suffix; with 5 it is the prefix, "
    	// 5 " and the many-days suffix.
    	if(remainingDays==1) message=bundle.getString("MSG_RemainingPre")+" "+remainingDays+" "+bundle.getString("MSG_RemainingPostOne");
    	else message=bundle.getString("MSG_RemainingPre")+" "+remainingDays+" "+bundle.getString("MSG_RemainingPostMany");
        DisplayMode.showMessage(message, title);
    }

    public void checkout(String feature,String version,boolean showRemainingDays) throws Exception {
        if(  jlm==null ) 
        {
        	if(!bOSNameSupported)
        	{
        		throw new Exception(bundle.getString("MSG_LicenseInvalidForPlatform"));
        	}
        	
        	try {
	            jlm = new JLmgr();
	        } catch(java.lang.Throwable  t) {
	    			throw new Exception(bundle.getString("MSG_LMCreationFailed"));
	        }
        }

        if(  jlm!=null ) 
          {      
                if(VERBOSE) System.out.println("License manager - Checking out license...");
                // attribute 4 sets the path of the license INI file
				jlm.attribute(4, 
			    	          System.getProperty("ADVISOR_HOME") + File.separatorChar + "bin" + File.separatorChar + "CSLM.INI");
                int i=jlm.ckout(feature, version);
                // A negative code means failure; the error is shown here before throwing, so
                // Edition.check shows a second message through exitSystem.
                if(i<0) {
                	if(VERBOSE) System.err.println("License manager - failed to checkout, error code = "+i);
                    if(VERBOSE) System.err.println("License manager - feature = "+feature+" version "+version);
                    if(VERBOSE) System.err.println(System.getProperty("ADVISOR_HOME")+File.separatorChar+"bin" + File.separatorChar +"CSLM.INI");
                    String message=bundle.getString("MSG_LicenseCheckOutFailed");
                    DisplayMode.showErrorMessage(message,"LicenseManager");
                    throw new Exception(message);
                }
                if(VERBOSE) System.out.println("License manager - license checked out successfully...");

                // the first entry of the product info holds the remaining days
                String vendorStruc[] = new String[6];         
                
                jlm.info( vendorStruc); 
                try {
                	// A null or non-integer entry is ignored and remainingDays keeps its previous
                	// value; with the flag set, any value of 14 or less, zero and negatives
                	// included, triggers the notice.
                	Integer integerRemainingDays=new Integer(vendorStruc[0]);
                	remainingDays=integerRemainingDays.intValue();
					if(remainingDays<= 14 && showRemainingDays) showRemainingDays(remainingDays);
                }
				catch (Exception e2) {
				}
          }
    }
}
