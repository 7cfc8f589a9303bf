package com.dorretro.javaParser;

import java.io.File;
import java.util.HashMap;

/**
 * A caller of one version of the compiler: compiles the files and then runs the
 * examiner's visitors over the trees. CompilerCallerCreator picks the one that
 * fits the tools.jar present.
 */
public interface CompilerCallerInterface {

    /**
     * @param classPath the class path for the compiler
     * @param files the java source files
     * @param examiner receives progress and problems and supplies the visitors
     * @param extraArgs extra compiler options (option to value), or null
     * @throws ParserException when the compiler fails
     */
    public void compile(String classPath, File[] files, Examiner examiner, HashMap extraArgs);

    /**
     * @param dumpTree dump the trees after compiling
     * @param showCompilerOutput print the compiler's own output afterwards
     */
    public void setDebugFlags(boolean dumpTree, boolean showCompilerOutput);

    /**
     * @param fastSpans build spans from the positions alone, without reading the sources again
     */
    public void setFastSpans(boolean fastSpans);
}
