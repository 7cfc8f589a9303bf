/*
 * Registers four hidden settings on a shared Options object: the JDK root path, a run counter, and
 * the saved window width and height. The public name constants let other code read and write these
 * same entries by key.
 */
package com.elnetec.advisor.application;

import com.elnetec.advisor.util.options.IntegerOption;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.options.StringOption;

/**
 * Manages the generic options of the Application.
 */
public class ApplicationOptions {
    public static final String JDKROOT = "jdk";
    public static final String NRUNS = "nruns";
    public static final String APPWIDTH = "applicationWidth";
    public static final String APPHEIGHT = "applicationHeight";

    /**
     * Adds the hidden Options of the Application.
     */
    public static void addOptions(Options options) {
        // The defaults are an empty JDK path and zero runs. The window is 800 by 600 until a saved
        // size replaces it.
        options.addHiddenOption(new StringOption(JDKROOT, "", "full path to the jdk"));
        options.addHiddenOption(new IntegerOption(NRUNS, 0, "The number of times the application has been run (with the same cfg file)"));
        options.addHiddenOption(new IntegerOption(APPWIDTH, 800, "Saved Application width"));
        options.addHiddenOption(new IntegerOption(APPHEIGHT, 600, "Saved Application height"));


    }
}
