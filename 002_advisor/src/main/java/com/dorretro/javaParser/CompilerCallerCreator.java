/*
 * Lazily builds one compiler caller and caches it in a static field, so every analysis shares the
 * same instance. The class to create is named "compiler" plus a marker plus ".CompilerCaller", and
 * the marker comes from probing which set of compiler classes can be loaded. Callers that need a
 * compiler use getCompilerCaller, which turns a missing one into a ParserException;
 * isCompilerAvailable-style checks use getCompilerCallerOrNull.
 */
package com.dorretro.javaParser;

import com.dorretro.util.CanCompileUtil;
import com.dorretro.util.Instanciator;

/**
 * this class safely tries to locate and instantiate the correct CompilerCaller
 * somewhere in the directory tree below this one
 */
public class CompilerCallerCreator {
    /**
     * Stays null until a creation attempt succeeds.
     */
    private static CompilerCallerInterface compilerCaller;

    private CompilerCallerCreator() {
    }

    public static CompilerCallerInterface getCompilerCaller() {
        CompilerCallerInterface cc = getCompilerCallerOrNull();
        if (cc == null) {
            throw new ParserException("Could not load a suitable compiler for this version of tools.jar");
        }
        return cc;
    }

    /**
     * The 140 check runs first. If neither check passes, "none" is returned, giving the name
     * "compilernone.CompilerCaller".
     */
    public static String getAvailableCompilerMarker() {
        if (is140CompilerPresent())
            return "140";
        if (is141CompilerPresent())
            return "141";
        return "none";
    }

    public static CompilerCallerInterface getCompilerCallerOrNull() {
        // A failed attempt leaves the field null, so the next call tries again.
        if (compilerCaller == null) {
            compilerCaller = tryMakeCompilerCaller();
        }
        return compilerCaller;
    }

    private static CompilerCallerInterface tryMakeCompilerCaller() {
        return (CompilerCallerInterface) Instanciator.tryMakeInstance(
            compilerCallerCreatorClass == null ? (compilerCallerCreatorClass = loadClass("com.dorretro.javaParser.CompilerCallerCreator")) : compilerCallerCreatorClass,
            "compiler" + getAvailableCompilerMarker() + ".CompilerCaller",
            null,
            null,
            compilerCallerInterfaceClass == null ? (compilerCallerInterfaceClass = loadClass("com.dorretro.javaParser.CompilerCallerInterface")): compilerCallerInterfaceClass
        );
    }

    /**
     * Each probe passes the same two class-name sets with their roles swapped relative to the
     * other probe.
     */
    private static boolean is140CompilerPresent() {
        return CanCompileUtil.mustBeAndNotBeLoadable(new String[]{
                "com.sun.tools.javac.v8.comp.Symtab",
                "com.sun.tools.javac.v8.util.Names",
                "com.sun.tools.javac.v8.util.StaticName",
                "com.sun.tools.javac.v8.util.Util",
            }, new String[]{
                "com.sun.tools.javac.v8.code.Symtab",
                "com.sun.tools.javac.v8.code.Target",
                "com.sun.tools.javac.v8.comp.Todo",
            }
        );
    }

    private static boolean is141CompilerPresent() {
        return CanCompileUtil.mustBeAndNotBeLoadable(new String[]{
                "com.sun.tools.javac.v8.code.Symtab",
                "com.sun.tools.javac.v8.code.Target",
                "com.sun.tools.javac.v8.comp.Todo",
            }, new String[]{
                "com.sun.tools.javac.v8.comp.Symtab",
                "com.sun.tools.javac.v8.util.Names",
                "com.sun.tools.javac.v8.util.StaticName",
                "com.sun.tools.javac.v8.util.Util",
            }
        );
    }

    /**
     * Filled on first use inside tryMakeCompilerCaller's conditional expressions and reused
     * afterwards.
     */
    static Class compilerCallerCreatorClass, compilerCallerInterfaceClass;
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            // Rethrown as an Error, so callers need no checked-exception handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
