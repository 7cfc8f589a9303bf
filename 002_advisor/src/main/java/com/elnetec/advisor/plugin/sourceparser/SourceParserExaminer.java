/*
 * Adapts the parser's Examiner callbacks to the model builder. Progress, cancel and error reports
 * go straight to the BuilderProcessHandler, while tree problems are dropped. getVisitors builds
 * two Runnable passes reflectively, picked by the compiler version marker, each given the parser
 * handler, this examiner, the context, the trees and the fast-spans flag. The Class objects it
 * needs are loaded lazily into static fields through loadClass.
 */
package com.elnetec.advisor.plugin.sourceparser;

import com.elnetec.advisor.plugin.java.modelBuilder.BuilderParserHandler;
import com.elnetec.advisor.plugin.java.modelBuilder.BuilderProcessHandler;
import com.dorretro.javaParser.Examiner;

public class SourceParserExaminer implements Examiner {

    private BuilderParserHandler builderParserHandler;
    private BuilderProcessHandler builderProcessHandler;
    private Runnable[] visitors;

    /**
     * Class caches shared by all instances and filled on first use in getVisitors; loadClass runs
     * only while a cache is still null.
     */
    static Class parserEventHandlerClass;
    static Class examinerClass;
    static Class objectClass;
    static Class sourceParserExaminerClass;
    static Class runnableClass;
    
    public SourceParserExaminer(BuilderParserHandler builderParserHandler, BuilderProcessHandler builderProcessHandler) {
        this.builderParserHandler = builderParserHandler;
        this.builderProcessHandler = builderProcessHandler;
    }

    public void progress(String file, int step, int maxStep) {
        builderProcessHandler.progress(file, step, maxStep);
    }
    public boolean cancel() {
        return builderProcessHandler.cancel();
    }
    public void compileError(String msg, String fileName, int line, int column) {
        builderProcessHandler.compileError(msg, fileName, line, column);
    }
    public void outOfMemoryError(OutOfMemoryError error) {
        builderProcessHandler.outOfMemoryError(error);
    }
    public void noSuchPackage(String packName, String fileName, int line, int column) {
        builderProcessHandler.noSuchPackage(packName, fileName, line, column);
    }
    public void noSuchClass(String className, String fileName, int line, int column) {
        builderProcessHandler.noSuchClass(className, fileName, line, column);
    }
    public void treeProblem(String msg, String fileName) {
        // no actions
    }
    /**
     * The passes are built on the first call and cached, so later calls return the same array and
     * ignore their marker, context, trees and fastSpans arguments.
     */
    public Runnable[] getVisitors(String compilerVersionMarker, Object context, Object trees, boolean fastSpans) {
        if (visitors == null) {
            // Parameter types line up one for one with args below: ParserEventHandler, Examiner,
            // Object for context, Object for trees, then primitive boolean for the boxed
            // fastSpans.
            Class[] types = new Class[]{parserEventHandlerClass == null ? (parserEventHandlerClass = loadClass("com.elnetec.advisor.plugin.java.plugability.ParserEventHandler")) : parserEventHandlerClass,
                                        examinerClass == null ? (examinerClass = loadClass("com.dorretro.javaParser.Examiner")): examinerClass,
                                        objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass,
                                        objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass,
                                        boolean.class };
            Object[] args = new Object[]{builderParserHandler, this, context, trees, Boolean.valueOf(fastSpans)};

            // the depender passes are loaded by name from the compiler-version specific package
            visitors = new Runnable[] {
                (Runnable)com.dorretro.util.Instanciator.tryMakeInstance(sourceParserExaminerClass == null ? (sourceParserExaminerClass = loadClass("com.elnetec.advisor.plugin.sourceparser.SourceParserExaminer")) : sourceParserExaminerClass,
                "compiler"+compilerVersionMarker+".DependerPass1", types, args, runnableClass == null ? (runnableClass = loadClass("java.lang.Runnable")) : runnableClass),
                (Runnable)com.dorretro.util.Instanciator.tryMakeInstance(sourceParserExaminerClass == null ? (sourceParserExaminerClass = loadClass("com.elnetec.advisor.plugin.sourceparser.SourceParserExaminer")) : sourceParserExaminerClass,
                "compiler"+compilerVersionMarker+".DependerPass2", types, args, runnableClass == null ? (runnableClass = loadClass("java.lang.Runnable")) : runnableClass)
            };
        }
        return visitors;
    }

    /**
     * Turns a missing class into a NoClassDefFoundError, so a failed lookup surfaces as an Error
     * instead of a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        } 
    }
}
