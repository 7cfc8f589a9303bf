/*
 * Default ListResourceBundle supplying the messages that LoadJavaSourceTask looks up by key. Every
 * key it reads must appear here; otherwise getString throws MissingResourceException.
 */
package com.elnetec.advisor.plugin.java.modelBuilder;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {

  public Object[][] getContents() {
    return itsContents;    
  }
  
  static final Object[][] itsContents = {
     {"statusReadingClasses", "xxx"}
    ,{"errorNoSrcFound", "xxx"}
    ,{"errorNoByteCodeFound", "xxx"}
    ,{"errorTitle", "xxx"}
    ,{"internalErrorPluginClassNotFound", "xxx"}
    ,{"defaultModelName", "xxx"}
    ,{"savingAs", "xxx"}
    ,{"errorNoBuild", "xxx"}
    ,{"lastFile", "xxx"}
    ,{"duplicateClassFound", "xxx"}
  };
}
