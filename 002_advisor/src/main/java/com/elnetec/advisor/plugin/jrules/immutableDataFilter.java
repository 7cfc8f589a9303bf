/*
 * Accepts only file names ending in ".imm" when listing a directory through FilenameFilter.
 */
package com.elnetec.advisor.plugin.jrules;

import java.io.File;
import java.io.FilenameFilter;

class immutableDataFilter 
      implements FilenameFilter {

  public boolean accept(File dir, String name) 
  {
      if ( name.endsWith(".imm")  ) 
        return true;
    return false;
  }
}
