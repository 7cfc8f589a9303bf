/*
 * Supplies the English texts for a dialog that builds a code model from source or bytecode:
 * titles, button labels, tooltips, build status messages and path editor titles, plus two sizes
 * and an array of table column names. ListResourceBundle looks values up by key from the pairs
 * that getContents returns, so the Integer and String[] entries must be read with getObject rather
 * than getString.
 */
package com.elnetec.advisor.plugin.javaview.newModel;

import java.util.ListResourceBundle;

public class Resources_en extends ListResourceBundle {

   /**
    * Headers for a two-column path table, published under the key "pathEditorColumnNames".
    */
   static final String[] kpathEditorColumnNames = new String[] {"Path Element", "Exists"};

   /**
    * Each row pairs a key with its value; a null key or value makes ListResourceBundle throw a
    * NullPointerException when it builds its lookup table.
    */
   static final Object[][] itsContents = new Object[][] {
     //Main dialog
     {"dialogTitleNew", "New Code Model"},
     {"dialogTitleUpd", "Update Model from Source"},
     {"refactorCheckboxTtp", "<HTML>The product can refactor your code but if you don't need<br> this capability you can turn it off for twice as fast builds</HTML>"},
     {"freeVersionTtp", "This feature is not available in the free version."},
     {"buildButton", "Build Model"},
     {"saveAfterBuildCheckBox", "Save model after building"},
     {"closeButton", "Close"},
     {"helpButton", "Help"},
     //Initial Dialog Tab
     {"byteCodeRadio", "Bytecode (faster)"},
     {"sourceRadio", "Source Code (allows refactoring)"},
     {"explanationLabel", "<HTML>A code model can be created either from <B>source code</B> or <B>bytecode</B> (jar or class files).</HTML>"},
     {"srcSettingsExplanation", "<HTML><B><U>Source Settings</B></U>:</HTML>"},
     {"_14buildCheckbox", "Enable 'assert' keyword (build with -source 1.4)"},
     {"_14buildTtp", "Enables support for compiling source code containing assertions. Assertions were introduced in J2SE 1.4."},
     {"buildForRefctCheckbox", "Allow Refactoring (faster when off)"},
     {"byteCodeSettingsExplanation", "<HTML><B><U>Bytecode Settings</B></U>:</HTML>"},
     {"byteCodePathLabel", "Bytecode Path"},
     {"byteCodePathTtp", "<HTML>One or more paths to jar or class files.<BR>Paths need to be separated by ;</HTML>"},
     {"editButton", "Edit..."},
     {"classPathLabel", "Class Path"},
     {"classPathTtp", "<HTML>The classpath you use to build your code.<BR>A model can still be created without all references.</HTML>"},
     {"byteCodeSrcPathLabel", "Source Path"},
     {"byteCodeSrcPathTtp", "<HTML><b>Optional</b>.<BR>Used to show source code in an external editor.</HTML>"},
     {"srcPathLabel", "Source Path"},
     {"srcPathTtp", "<HTML>One or more paths to java source files.<BR>Paths need to be separated by ;</HTML>"},
     //Building Tab
     {"initStatusLabel", "Initializing..."},
     {"loadStatusLabel", "Loading sources..."},
     {"canceledStatusLabel", "Build canceled"},
     {"endBuildStatusLabel", "Finished building, found compile errors"},
     {"cancelButton", "Cancel build"},
     {"rebuildButton", "Rebuild Model"},
     {"statusPanelTitle", "<HTML><B><U>Build Status</U><B></HTML>"},
     //FilePath Editor
     {"fpAddButton", "Add..."},
     {"fpEditButton", "Edit..."},
     {"fpRemoveButton", "Remove"},
     {"fpTitleSourcepath", "Edit Source Path"},
     {"fpTitleBytecodeSrcPath", "Edit Source Path to ByteCode"},
     {"fpTitleBytecodePath", "Edit Path to ByteCode to Parse Path"},
     {"fpTitleClasspath", "Edit Classpath"},
     {"FilePathEditorHeight", new Integer(200)},
     {"FilePathEditorWidth", new Integer(300)},

     {"CompileErrorHeight", new Integer(100)},
     {"pathEditorColumnNames", kpathEditorColumnNames},
     {"", ""}
   };

   /**
    * Returns the shared static array itself, so a caller that changes its rows changes them for
    * every later lookup.
    */
   public Object[][] getContents () {
     return itsContents;
   }
}
