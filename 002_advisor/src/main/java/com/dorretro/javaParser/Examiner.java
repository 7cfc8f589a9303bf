package com.dorretro.javaParser;

/**
 * interface for Analyzer
 * the result of an analysis is achieved by the visitor having an impact on the model tree (if any)
 */
public interface Examiner {

    /**
     * used during {@link Analyzer#analyzeFiles(java.io.File[], Examiner) analysing} this method is periodically called to report progress
     * @param currentPhase reports what is happening.
     * @param filesSoFar gives the number of java source files that have been handled thus far
     * @param totalFiles total number of java source files
     */
    public void progress(String currentPhase, int filesSoFar, int totalFiles);


    /**
     * used during {@link Analyzer#analyzeFiles(java.io.File[], Examiner) analysing} this method is designed to be able to assist in stopping the process
     * @return true if {@link Analyzer#analyzeFiles(java.io.File[], Examiner) Analyzer.analyzeFiles(File[], Examiner)} should in fact be stopped
     */
    public boolean cancel();


    /**
     * used by the compiler to report errors
     * @param msg message by the compiler
     * @param fileName file in which the problem was detected
     * @param line line in file
     * @param column column in file
     */
    public void compileError(String msg, String fileName, int line, int column);

    /**
     * used by the compiler to report errors
     * @param err terrible problem
     */
    public void outOfMemoryError(OutOfMemoryError err);


    /**
     * used by the compiler to report problems
     * @param packageName the name of the package
     * @param fileName the name of the file containing the import for the non existing package
     * @param line the line containing the import for the non existing package
     * @param column the column containing the import for the non existing package
     */
    public void noSuchPackage(String packageName, String fileName, int line, int column);

    /**
     * used by the compiler to report problems
     * @param className the name of the unfindable class
     * @param fileName the name of the file containing the reference to the non existing class
     * @param line the line containing the reference to the non existing class
     * @param column the column containing the reference to the non existing class
     */
    public void noSuchClass(String className, String fileName, int line, int column);


    /**
     * used by this parser to report problems with the abstract syntax tree provided by the compiler
     * @param msg message by the parser
     * @param fileName file where problem was detected
     */
    public void treeProblem(String msg, String fileName);


    /**
     * this method is used by the compiler to ask for the visitors to be used for a given compilation unit
     * @param fileName name of the file containing the compilation unit parse tree
     * @param compilerSpecificPackageDefinition instance of whatever your compiler uses for java packages (com.sun.tools.javac.v8.tree.Tree.PackageDef)
     * @param compilerSpecificCompilationUnit instance of whatever your compiler uses for java compilation units (com.sun.tools.javac.v8.tree.Tree.TopLevel)
     * @param isNewUnit <i>true</i> if compilerSpecificCompilationUnit is probably a new instance, <i>false</i> if this is recurring compilation unit that has previously been loaded from class
     * @return an array of Runnable instances to be run on subsequent tree traversals
     */
    public Runnable[] getVisitors(String fileName, Object compilerSpecificPackageDefinition, Object compilerSpecificCompilationUnit, boolean isNewUnit);

}
