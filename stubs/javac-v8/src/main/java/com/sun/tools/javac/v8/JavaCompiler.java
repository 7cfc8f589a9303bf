// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8;

import com.sun.tools.javac.v8.util.Context;
import com.sun.tools.javac.v8.util.List;
import com.sun.tools.javac.v8.util.Log;

/**
 * The compiler: parses and attributes source files (through JDK 17's compiler) and hands the trees to
 * Enter. It writes no class files and stops after attribution.
 */
public class JavaCompiler {
	public static final Context.Key compilerKey = new Context.Key();

	private Context context;
	/** Kept for subclasses; class files are never written. */
	protected boolean classOutput = true;

	protected JavaCompiler(Context context) {
		this.context = context;
		context.put(compilerKey, this);
	}

	public static JavaCompiler instance(Context context) {
		JavaCompiler c = (JavaCompiler) context.get(compilerKey);
		return c != null ? c : new JavaCompiler(context);
	}

	public int errorCount() { return Log.instance(context).errorCount(); }

	/**
	 * Parses and attributes the named files, options from util.Options, and returns their TopLevel
	 * trees in the order given, after Enter.main has seen them.
	 */
	public List compile(List filenames) throws Throwable {
		return com.sun.tools.javac.v8.bridge.Javac17Bridge.compile(context, filenames);
	}
}
