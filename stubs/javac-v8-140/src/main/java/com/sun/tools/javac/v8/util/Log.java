// Compile-only supplement for the JDK 1.4.0 flavour of the source parser; never run (see stubs/javac-v8-140/pom.xml).
// The members of the run-time stand-in's Log (stubs/javac-v8), kept in step with it, plus the 1.4.0 constructor.
package com.sun.tools.javac.v8.util;

import java.io.PrintWriter;

public class Log {
	public static final Context.Key logKey = null;
	public static final Context.Key outKey = null;

	/** 1.4.0: a Log writing to the three writers (the project passes false, false and one writer for all three). */
	public Log(boolean flag0, boolean flag1, PrintWriter out0, PrintWriter out1, PrintWriter out2) { }
	protected Log(Context context) { }
	public static Log instance(Context context) { return null; }
	public Name currentSource() { return null; }
	public Name useSource(Name name) { return null; }
	public Name setSourceQuietly(Name name) { return null; }
	public void error(int pos, String key, String arg0, String arg1, String arg2, String arg3, String arg4, String arg5,
		String arg6) { }
	public static String getText(String key, String arg0, String arg1, String arg2, String arg3, String arg4, String arg5,
		String arg6) { return null; }
	public static void setLastText(String text) { }
	public int errorCount() { return 0; }
}
