/*
 * Base resource bundle for the new-model dialog, its path editor and its progress panel, mapping
 * keys to objects through getContents. A lookup in a locale that has no more specific bundle in
 * this family resolves here, and Resources_en defines the same keys. Most values are strings, but
 * the dimension entries are Integers and pathEditorColumnNames is a String array, so those must be
 * read with getObject and cast.
 */
package com.elnetec.advisor.plugin.javaview.newModel;

import java.util.ListResourceBundle;

/**
 * NewCodeModelProgressPanel reads CompileErrorHeight, casts it to Integer and adds it to the
 * dialog height when the first compile error appears, so the entry must stay an Integer.
 */
public class Resources extends ListResourceBundle
{

   /**
    * Returns the static table itself rather than a copy.
    */
   public Object[][] getContents()
   {
      return itsContents;
   }

   /**
    * Column titles for the path editor table, stored under pathEditorColumnNames. Calling
    * ResourceBundle.getString on that key throws a ClassCastException, because the value is a
    * String array.
    */
   static final String[] kpathEditorColumnNames = {"xxx", "xxx"};

   // Tooltip keys end with Ttp.
   static final Object[][] itsContents = {{"dialogTitleNew", "xxx"},
         {"dialogTitleUpd", "xxx"},
         {"refactorCheckboxTtp", "xxx"},
         
         // Buttons
         {"freeVersionTtp", "xxx"},
         {"buildButton", "xxx"},
         {"saveAfterBuildCheckBox", "xxx"},
         {"closeButton", "xxx"},
         {"helpButton", "xxx"},

         // Source type radios
         {"byteCodeRadio", "xxx"},
         {"sourceRadio", "xxx"},
         {"explanationLabel", "xxx"},
         
         // Source settings panel
         {"srcSettingsExplanation", "xxx"},
         {"_14buildCheckbox", "xxx"},
         {"_14buildTtp", "xxx"},
         {"buildForRefctCheckbox", "xxx"},
         
         // ByteCode Settings
         {"byteCodeSettingsExplanation", "xxx"},
         {"byteCodePathLabel", "xxx"},
         {"byteCodePathTtp", "xxx"},
         
         // Exclude settings
         {"excludeSettingsExplanation", "xxx"},
         {"excludePathLabel", "xxx"},
         {"excludePathTtp", "xxx"},
         {"editButton", "xxx"},
         
         // Classpath
         {"classPathLabel", "xxx"},
         {"classPathTtp", "xxx"},
         {"byteCodeSrcPathLabel", "xxx"},
         {"byteCodeSrcPathTtp", "xxx"},
         
         // Source Path
         {"srcPathLabel", "xxx"},
         {"srcPathTtp", "xxx"},
         
         // misc
         {"initStatusLabel", "xxx"},
         {"loadStatusLabel", "xxx"},
         {"canceledStatusLabel", "xxx"},
         {"endBuildStatusLabel", "xxx"},
         {"cancelButton", "xxx"},
         {"rebuildButton", "xxx"},
         {"statusPanelTitle", "xxx"},
         
         // Path editor window
         {"fpAddButton", "xxx"},
         {"fpEditButton", "xxx"},
         {"fpRemoveButton", "xxx"},
         {"fpTitleSourcepath", "xxx"},
         {"fpTitleBytecodeSrcPath", "xxx"},
         {"fpTitleBytecodePath", "xxx"},
         {"fpTitleExcludePath", "xxx"},
         {"fpTitleClasspath", "xxx"},
         
         // dialog dimensions 
         {"FilePathEditorHeight", new Integer( 200 )},
         {"FilePathEditorWidth", new Integer( 300 )},
         {"CompileErrorHeight", new Integer( 100 )},
         {"pathEditorColumnNames", kpathEditorColumnNames},
         {"", ""}};
}
