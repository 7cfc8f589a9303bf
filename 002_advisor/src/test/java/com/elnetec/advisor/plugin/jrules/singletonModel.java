package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaModel;

/**
 * Provide access to a single shared Java model
 *
 */
class singletonModel {

    /**
     * All state is static and no method returns this instance, so every caller shares one model
     * and one parsing type.
     */
    private static singletonModel INSTANCE = new singletonModel();
    private static JavaModel jm = null; // set through setJM
    private static int parsingType = -1; // -1 when not set

    private singletonModel() {
    }
    
    public static void setJM(JavaModel _jm) {
        jm = _jm;
    }
    
    public static JavaModel getJM() {
        return jm;
    }

    public static void setParsingType(int pt) {
        parsingType = pt;
    }

    public static int getParsingType() {
        return parsingType;
    }
}
