/*
 * A ListResourceBundle that maps the string keys used by the new-code-model dialog, its progress
 * panel and the file path editor to labels, tooltips and button texts. It also holds three Integer
 * pixel sizes and a string array of table column names. Callers fetch the texts with getString,
 * the sizes with getObject cast to Integer, and the column names with getStringArray; any other
 * type stored under one of those keys would make the cast or array lookup fail.
 */
package com.elnetec.advisor.plugin.javaview.newModel;

import java.util.ListResourceBundle;

/**
 * The Resources for the New Code Model Dialog.
 *
 */
public class Resources extends ListResourceBundle {

    /**
     *  The Resources as Objects.
     */
    public Object[][] getContents() {
        // Returns the shared static array itself. ListResourceBundle reads it to build its key
        // lookup table, so each key in the array needs a non-null value.
        return itsContents;
    }

    /**
     *  The column names of the path editor.
     */
    static final String[] kpathEditorColumnNames = new String[] {"xxx", "xxx"};


    /**
     *  The Resources.
     *
     */
    static final Object[][] itsContents = new Object[][] {

        {"dialogTitleNew",              "xxx"},
        {"dialogTitleUpd",              "xxx"},
        {"refactorCheckboxTtp",         "xxx"},
        {"freeVersionTtp",         "xxx"},
        {"buildButton",                 "xxx"},
        {"saveAfterBuildCheckBox",      "xxx"},
        {"closeButton",                 "xxx"},
        {"helpButton",                  "xxx"},

        {"byteCodeRadio",               "xxx"},
        {"sourceRadio",                 "xxx"},
        {"explanationLabel",            "xxx"},

        {"srcSettingsExplanation",      "xxx"},
        {"_14buildCheckbox",            "xxx"},
        {"_14buildTtp",                 "xxx"},
        {"buildForRefctCheckbox",       "xxx"},

        {"byteCodeSettingsExplanation", "xxx"},
        {"byteCodePathLabel",           "xxx"},
        {"byteCodePathTtp",             "xxx"},
        {"editButton",                  "xxx"},        
        {"classPathLabel",              "xxx"},
        {"classPathTtp",                "xxx"},

        {"byteCodeSrcPathLabel",        "xxx"},
        {"byteCodeSrcPathTtp",          "xxx"},
        
        {"srcPathLabel",                "xxx"},
        {"srcPathTtp",                  "xxx"},

        {"initStatusLabel",             "xxx"},
        {"loadStatusLabel",             "xxx"},
        {"canceledStatusLabel",         "xxx"},
        {"endBuildStatusLabel",         "xxx"},
        {"cancelButton",                "xxx"},
        {"rebuildButton",               "xxx"},
        {"statusPanelTitle",            "xxx"},

        {"fpAddButton",                 "xxx"},        
        {"fpEditButton",                "xxx"},
        {"fpRemoveButton",              "xxx"},
       
        {"fpTitleSourcepath",           "xxx"},
        {"fpTitleBytecodeSrcPath",      "xxx"},
        {"fpTitleBytecodePath",         "xxx"},
        {"fpTitleClasspath",            "xxx"},

        {"FilePathEditorHeight",        new Integer(200)},
        {"FilePathEditorWidth",         new Integer(300)},
        {"CompileErrorHeight",          new Integer(100)},       
        
        {"pathEditorColumnNames",       kpathEditorColumnNames},

        // empty terminating entry
        {"",                            ""}
    };

}
