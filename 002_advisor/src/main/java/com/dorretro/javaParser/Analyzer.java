package com.dorretro.javaParser;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * API for initiating parsing of java source files.
 * <p>You can use the same Analyser instance to parse 
 * several files, but each invocation of
 * {@link #analyzeFiles(String[],Examiner) analyzeFiles()}
 * is independent: you may not
 * assume anything about the state of your parser from a prior invocation of analyzeFiles()
 */

public class Analyzer {
    protected String classPathString;
    protected HashMap extraArgs;

    /**
     * Sets up a java source analyzer.
     * @param classPath the path to use when scanning for additional classes needed during analysis
     */
    public Analyzer(String[] classPath) {
        this(classPath, null);
    }

    /**
     * Sets up a java source analyzer.
     * @param classPath the path to use when scanning for additional classes needed during analysis
     * @param extraArgs extra arguments that are passed on to the compiler caller
     */
    public Analyzer(String[] classPath, HashMap extraArgs) {
        StringBuffer buf = new StringBuffer();

        // Each entry is followed by the separator, so the result always ends with one. With ":" as
        // separator, {"a.jar","lib"} gives "a.jar:lib:", and an empty array gives "". ";" is used
        // only when the property is unset.
        for (int i = 0; i < classPath.length; i++) {
            buf
                .append(classPath[i])
                .append(System.getProperty("path.separator", ";"));
        }

        classPathString = buf.toString();
        // Kept as given, possibly null, and handed to the compiler caller on every analyzeFiles
        // call.
        this.extraArgs = extraArgs;
    }

    /**
     * Analyzes java source files and reports to the given
     * {@link Examiner Examiner}.
     * @param sourceFileNames the names of the java files to analyze
     * @param examiner receives the progress, the problems found and supplies the visitors
     * @throws IOException when the sources could not be compiled
     */
    public void analyzeFiles(String[] sourceFileNames, Examiner examiner) throws IOException {
        File[] sourceFiles = new File[sourceFileNames.length];

        for (int i = 0; i < sourceFileNames.length; i++) {
            sourceFiles[i] = new File(sourceFileNames[i]);
        }

        analyzeFiles(sourceFiles, examiner);
    }

    /**
     * Analyzes java source files and reports to the given
     * {@link Examiner Examiner}.
     * @param sourceFiles the java files to analyze
     * @param examiner receives the progress, the problems found and supplies the visitors
     * @throws IOException when the sources could not be compiled
     */
    public void analyzeFiles(File[] sourceFiles, Examiner examiner) throws IOException {
        try {
            // A missing compiler also surfaces here: getCompilerCaller throws ParserException, so
            // callers see it as this IOException.
            getCompilerCaller().compile(classPathString, sourceFiles, examiner, extraArgs);
        } catch (ParserException err) {
            // Only the message survives in the IOException, so the original trace is printed
            // before it is dropped.
            err.printStackTrace();
            throw new IOException("Could not compile sources: " + err.getMessage());
        }
    }

    /**
     * Subclasses may override this to supply another compiler caller.
     */
    protected CompilerCallerInterface getCompilerCaller() {
        return CompilerCallerCreator.getCompilerCaller();
    }

    public static boolean isCompilerAvailable() {
        // Calling this loads and caches the compiler caller as a side effect.
        return CompilerCallerCreator.getCompilerCallerOrNull() != null;
    }
}
