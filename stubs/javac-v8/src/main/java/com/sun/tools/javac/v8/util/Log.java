// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.util;

import java.io.PrintWriter;

/**
 * Receives the compiler's errors and the source file being worked on. Subclasses see every error
 * through error(...) and every change of source through useSource(...).
 */
public class Log {
	public static final Context.Key logKey = new Context.Key();
	/** Key of the PrintWriter the messages go to; System.err when none is registered. */
	public static final Context.Key outKey = new Context.Key();

	/** The message of the error being delivered, for getText. */
	private static String lastText;

	private PrintWriter out;
	private Name source;
	private int nerrors;

	protected Log(Context context) {
		context.put(logKey, this);
		out = (PrintWriter) context.get(outKey);
		if (out == null) { out = new PrintWriter(System.err, true); }
		source = Name.Table.instance(context).fromString("__input");
	}

	public static Log instance(Context context) {
		Log log = (Log) context.get(logKey);
		return log != null ? log : new Log(context);
	}

	public Name currentSource() { return source; }

	/** Makes name the current source and returns the previous one. */
	public Name useSource(Name name) { return setSourceQuietly(name); }

	/** Changes the source without calling useSource; for the compiler only. */
	public Name setSourceQuietly(Name name) {
		Name prev = source;
		source = name;
		return prev;
	}

	/** Counts and prints an error at pos of the current source. */
	public void error(int pos, String key, String arg0, String arg1, String arg2, String arg3, String arg4, String arg5,
		String arg6) {
		nerrors++;
		out.println(source + ":" + Position.line(pos) + ": "
			+ getText("compiler.err." + key, arg0, arg1, arg2, arg3, arg4, arg5, arg6));
		out.flush();
	}

	/**
	 * The text of a message: while an error is delivered, the message of that error, else the key
	 * followed by the arguments.
	 */
	public static String getText(String key, String arg0, String arg1, String arg2, String arg3, String arg4, String arg5,
		String arg6) {
		if (lastText != null) { return lastText; }
		StringBuffer buf = new StringBuffer(key);
		String[] args = {arg0, arg1, arg2, arg3, arg4, arg5, arg6};
		for (int i = 0; i < args.length && args[i] != null; i++) {
			buf.append(i == 0 ? ": " : ", ").append(args[i]);
		}
		return buf.toString();
	}

	/** Sets the message getText returns while an error is delivered (null afterwards); for the compiler only. */
	public static void setLastText(String text) { lastText = text; }
	public int errorCount() { return nerrors; }
}
