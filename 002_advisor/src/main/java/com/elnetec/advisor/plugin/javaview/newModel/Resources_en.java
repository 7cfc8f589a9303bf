/*
 * English bundle in the same family as Resources. ResourceBundle lookups pick it for English
 * locales and fall back to Resources as its parent for any key it lacks. It holds the visible
 * texts for the dialog, the path editor and the progress panel, plus the same Integer dimensions
 * and a String array of column titles. Swing renders values that begin with HTML tags as HTML in
 * labels, buttons and tooltips, which is how the bold and underlined headings and the line breaks
 * are produced.
 */
package com.elnetec.advisor.plugin.javaview.newModel;

import java.util.ListResourceBundle;

/**
 * Keys must match the getString calls exactly, including case. A key missing from this bundle and
 * from Resources makes getString throw MissingResourceException.
 */
public class Resources_en extends ListResourceBundle
{

   public Object[][] getContents()
   {
      // The progress panel shows these status texts in turn: loadStatusLabel at construction,
      // initStatusLabel when a run starts, and canceledStatusLabel or endBuildStatusLabel when a
      // run ends without success. After compile errors, rebuildButton becomes the text of the
      // dialog's default button.
      return itsContents;
   }

   /**
    * Two titles, one per column of the path editor table: the path element and whether it exists.
    */
   static final String[] kpathEditorColumnNames = {"Path Element", "Exists"};

   // Tooltip keys end with Ttp.
   static final Object[][] itsContents = {{"dialogTitleNew", "New Code Model"},
         {"dialogTitleUpd", "Update Model from Source"},
         {"refactorCheckboxTtp",
               "<HTML>The product can refactor your code but if you don't need<br> this capability you can turn it off for twice as fast builds</HTML>"},
         // Buttons
         {"freeVersionTtp", "This feature is not available in the free version."},
         {"buildButton", "Build Model"},
         {"saveAfterBuildCheckBox", "Save model after building"},
         {"closeButton", "Close"},
         {"helpButton", "Help"},

         // Source type radios
         {"byteCodeRadio", "Bytecode (faster)"},
         {"sourceRadio", "Source Code (allows refactoring)"},
         {"explanationLabel",
               "<HTML>A code model can be created either from <B>source code</B> or <B>bytecode</B> (jar or class files).</HTML>"},

         // Source settings panel
         {"srcSettingsExplanation", "<HTML><B><U>Source Settings</B></U>:</HTML>"},
         {"_14buildCheckbox", "Enable 'assert' keyword (build with -source 1.4)"},
         {"_14buildTtp",
               "Enables support for compiling source code containing assertions. Assertions were introduced in J2SE 1.4."},
         {"buildForRefctCheckbox", "Allow Refactoring (faster when off)"},

         // ByteCode Settings
         {"byteCodeSettingsExplanation", "<HTML><B><U>Bytecode Settings</B></U>:</HTML>"},
         {"byteCodePathLabel", "Bytecode Path"},
         {"byteCodePathTtp",
               "<HTML>One or more paths to jar or class files.<BR>Paths need to be separated by ;</HTML>"},

         // Exclude settings
         {"excludeSettingsExplanation", "<HTML><B><U>Exclude Settings</B></U>:</HTML>"},
         {"excludePathLabel", "Exclude Path"},
         {"excludePathTtp",
               "<HTML>One or more paths to jar or class files that should be excluded from analysis.<BR>Paths need to be separated by ;</HTML>"},
         {"editButton", "Edit..."},

         // Classpath
         {"classPathLabel", "Class Path"},
         {"classPathTtp", "<HTML>The classpath you use to build your code.<BR>A model can still be created without all references.</HTML>"},
         {"byteCodeSrcPathLabel", "Source Path"},
         {"byteCodeSrcPathTtp", "<HTML><b>Optional</b>.<BR>Used to show source code in an external editor.</HTML>"},

         // Source Path
         {"srcPathLabel", "Source Path"},
         {"srcPathTtp", "<HTML>One or more paths to java source files.<BR>Paths need to be separated by ;</HTML>"},

         // misc
         {"initStatusLabel", "Initializing..."},
         {"loadStatusLabel", "Loading sources..."},
         {"canceledStatusLabel", "Build canceled"},
         {"endBuildStatusLabel", "Finished building, found compile errors"},
         {"cancelButton", "Cancel build"},
         {"rebuildButton", "Rebuild Model"},
         {"statusPanelTitle", "<HTML><B><U>Build Status</U><B></HTML>"},

         // Path editor window
         {"fpAddButton", "Add..."},
         {"fpEditButton", "Edit..."},
         {"fpRemoveButton", "Remove"},
         {"fpTitleSourcepath", "Edit Source Path"},
         {"fpTitleBytecodeSrcPath", "Edit Source Path to ByteCode"},
         {"fpTitleBytecodePath", "Edit Path to ByteCode to Parse Path"},
         {"fpTitleExcludePath", "Edit Exclude Path"},
         {"fpTitleClasspath", "Edit Classpath"},

         // dialog dimensions
         {"FilePathEditorHeight", new Integer( 200 )},
         {"FilePathEditorWidth", new Integer( 300 )},
         {"CompileErrorHeight", new Integer( 100 )},
         {"pathEditorColumnNames", kpathEditorColumnNames}, {"", ""}};
}
