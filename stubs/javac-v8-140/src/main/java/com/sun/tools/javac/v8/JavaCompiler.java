// Compile-only supplement for the JDK 1.4.0 flavour of the source parser; never run (see stubs/javac-v8-140/pom.xml).
// The members of the run-time stand-in's JavaCompiler (stubs/javac-v8), kept in step with it, plus the 1.4.0
// constructor and the step that enters the parsed trees (its name and form in 1.4.0 are assumed, not checked).
package com.sun.tools.javac.v8;

import com.sun.tools.javac.v8.util.Context;
import com.sun.tools.javac.v8.util.Hashtable;
import com.sun.tools.javac.v8.util.List;
import com.sun.tools.javac.v8.util.Log;

public class JavaCompiler {
	public static final Context.Key compilerKey = null;
	protected boolean classOutput;

	/** 1.4.0: a compiler reporting to log, with options from command-line option names to values. */
	public JavaCompiler(Log log, Hashtable options) { }
	protected JavaCompiler(Context context) { }
	public static JavaCompiler instance(Context context) { return null; }
	public int errorCount() { return 0; }
	public List compile(List filenames) throws Throwable { return null; }
	/** 1.4.0: enters the parsed TopLevel trees, before attribution; returns them. */
	public List enterTrees(List roots) { return roots; }
}
