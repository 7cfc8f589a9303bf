// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.util;

import java.util.HashMap;

/**
 * Holds one instance of each compiler part, found by key identity.
 */
public class Context {
	/** A key compares by identity only. */
	public static class Key {
	}

	private HashMap table = new HashMap();

	public Object get(Key key) { return table.get(key); }
	public void put(Key key, Object data) { table.put(key, data); }
}
