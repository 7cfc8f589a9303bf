/*
 * Wraps javac's JavaCompiler so that each Context holds one shared instance with class-file output
 * turned off, and errorCount can report a different value depending on its callers.
 */
package com.dorretro.javaParser.compiler141;

import com.sun.tools.javac.v8.JavaCompiler;
import com.sun.tools.javac.v8.util.Context;
import com.dorretro.util.StackInspection;

public class TwistedCompiler extends JavaCompiler {
	private static final Context.Key key = new Context.Key();

	protected TwistedCompiler(Context context) {
		super(context);
		classOutput = false;
	}
	/**
	 * On the first call for a Context the compiler is created and stored under the key, and later
	 * calls return that same instance.
	 */
	public static TwistedCompiler TwistedCompilerInstance(Context context) {
		TwistedCompiler me = (TwistedCompiler)context.get(key);
		if (me==null) {
			me = new TwistedCompiler(context);
			context.put(key,me);
		}
		return me;
	}
	/**
	 * Reports a huge error count when asked from the given JavaCompiler lines,
	 * the real count otherwise.
	 */
	public int errorCount() {
		// The stack check runs on every call; whenever it matches, the count comes back as
		// 9999999.
		if (StackInspection.stackContains("JavaCompiler",new int[]{363,366, 369})) {
			return 9999999;
		}else{
			return super.errorCount();
		}
	}
}
