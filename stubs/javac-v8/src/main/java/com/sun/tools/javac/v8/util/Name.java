// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.util;

import java.util.HashMap;

/**
 * An interned name: equal strings from one table give the same Name.
 */
public class Name {
	private final String s;

	private Name(String s) { this.s = s; }
	public String toString() { return s; }

	/** The names of one Context. */
	public static class Table {
		private static final Context.Key namesKey = new Context.Key();
		private HashMap names = new HashMap();

		public final Name asterisk = fromString("*");
		public final Name _null = fromString("null");
		public final Name _this = fromString("this");
		public final Name _true = fromString("true");
		public final Name _false = fromString("false");
		public final Name _super = fromString("super");
		public final Name init = fromString("<init>");
		public final Name empty = fromString("");

		public Table() {
		}

		public static Table instance(Context context) {
			Table t = (Table) context.get(namesKey);
			if (t == null) {
				t = new Table();
				context.put(namesKey, t);
			}
			return t;
		}

		public Name fromString(String s) {
			Name n = (Name) names.get(s);
			if (n == null) {
				n = new Name(s);
				names.put(s, n);
			}
			return n;
		}
	}
}
