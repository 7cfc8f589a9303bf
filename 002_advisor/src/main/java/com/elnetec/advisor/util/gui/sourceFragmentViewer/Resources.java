package com.elnetec.advisor.util.gui.sourceFragmentViewer;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
	
  public Object[][] getContents() { return itsContents; }

  /**
   * This base bundle is used when no locale-specific class matches. Keys must match the ones
   * SourceFragmentPanel reads, because getString throws for an absent key.
   */
  static final Object[][] itsContents = {
   	{"srcIOErrorMsg", "xxx" },	// SourceIOError
	{"searchedPathsLabel", "xxx" },	// Searched in			
	{"changePathsLabel", "xxx" },	// To add the missing source path, add the path to settings 
    {"noSrcInConfiguredPathMsg", "xxx" },	// Could not find the source file in the configured source paths.
    {"noSrcLineMsg", "xxx" },	// Could not find this source line.
    {"noSpecificLineMsg", "xxx" },	// No specific source line was identified.
	{"noSrcPathMsg", "xxx" },	// No source path available.
	{"srcFragmentTitle", "xxx" },	// Source fragment
	{"lineZeroMsg", "xxx" }	// Internal error: violation detected for line 0.
  };
}
