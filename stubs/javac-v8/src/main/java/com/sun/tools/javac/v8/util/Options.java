// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.util;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * The compiler options of one Context, such as "-classpath" with its value, in the order given.
 */
public class Options {
	private static final Context.Key optionsKey = new Context.Key();
	private LinkedHashMap values = new LinkedHashMap();

	protected Options(Context context) { context.put(optionsKey, this); }

	public static Options instance(Context context) {
		Options o = (Options) context.get(optionsKey);
		return o != null ? o : new Options(context);
	}

	public String get(String name) { return (String) values.get(name); }
	public void put(String name, String value) { values.put(name, value); }
	public Set keySet() { return values.keySet(); }
}
