/*
 * Supplies the English message table for the Java model builder as a ListResourceBundle, where
 * getContents hands back the shared itsContents array that maps each lookup key to its display
 * text.
 */
package com.elnetec.advisor.plugin.java.modelBuilder;

import java.util.ListResourceBundle;

public class Resources_en extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return itsContents;
  }

  /**
   * Each row is a two-element {key, text} pair; ListResourceBundle takes the key from column zero
   * and the value from column one, so every row must keep that shape.
   */
  static final Object[][] itsContents = {
    {"statusReadingClasses", "Reading Classes..."},
    {"errorNoSrcFound", "No Java sources in source path"},
    {"errorNoByteCodeFound", "No Java class files found in bytecode path"},
    {"errorTitle", "Warning"},
    {"internalErrorPluginClassNotFound", "Internal error.  Please report this defect to Example Vendor Inc.\nPlugin class not found."},
    {"defaultModelName", "model"},
    {"savingAs", "Saving model as "},
    {"errorNoBuild", "Build failed due to fatal compile errors"},
    {"lastFile", "Last file: "},

    {"duplicateClassFound", "Could not build model due to duplicate files in input"},
    {"", ""}
  };
  
}
