/*
 * English message and label strings for the source fragment panel, which loads them by key through
 * ResourceBundle for English locales instead of the base Resources table.
 */
package com.elnetec.advisor.util.gui.sourceFragmentViewer;

import java.util.ListResourceBundle;

public class Resources_en extends ListResourceBundle {
	
  /**
   * Returns the static table itself, so every instance serves the same key-value pairs.
   */
  public Object[][] getContents() { return itsContents; }

  /**
   * Keys mirror the base Resources table; leading newlines exist because the panel shows each
   * message as the whole text-area content or concatenates several with paths.
   */
  static final Object[][] itsContents = {
   	{"srcIOErrorMsg", "\n Error: Could not read the source file." },	
	{"searchedPathsLabel", " Searched in:\n\n" },					
	{"changePathsLabel", "\n\n To add the missing source path, add the path to settings (Menu: File/New Code Model...) and rebuild the model." },	
    {"noSrcInConfiguredPathMsg", "\n Could not find the source file in the configured source paths.\n\n" },
    {"noSrcLineMsg", "\n Could not find this source line in current source file.\n\n The current source file is probably not the one that was analyzed." },
	{"srcFragmentTitle", "<html>&nbsp;<b>Source&nbsp;Fragment</b></html>" },
	{"noSrcPathMsg", "\n No source path available.\n\n If you want to see source code, add a source path to the bytecode settings (Menu: File/New Code Model...) and rebuild the model" }, 
	{"noSpecificLineMsg", "\n No specific line was identified." },
	{"lineZeroMsg", "\n Internal error: violation detected for line 0." }
  };
}
