// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.util;

import java.util.HashMap;

public class Hashtable {
	private HashMap map = new HashMap();

	public Hashtable() {
	}

	public Object get(Object key) { return map.get(key); }
	public Object put(Object key, Object value) { return map.put(key, value); }
}
