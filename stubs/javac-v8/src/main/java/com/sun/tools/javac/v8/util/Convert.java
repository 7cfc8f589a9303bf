// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.util;

/**
 * Conversions of strings to their source form.
 */
public class Convert {
	private Convert() {
	}

	/** Escapes the characters that cannot stand as they are between quotes. */
	public static String quote(String s) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\b': buf.append("\\b"); break;
				case '\f': buf.append("\\f"); break;
				case '\n': buf.append("\\n"); break;
				case '\r': buf.append("\\r"); break;
				case '\t': buf.append("\\t"); break;
				case '\'': buf.append("\\'"); break;
				case '\"': buf.append("\\\""); break;
				case '\\': buf.append("\\\\"); break;
				default:
					if (c < ' ' || c == 127) {
						String o = Integer.toOctalString(c);
						buf.append("\\").append("000".substring(o.length())).append(o);
					} else {
						buf.append(c);
					}
			}
		}
		return buf.toString();
	}

	/** Writes every character above 0x7f as a unicode escape. */
	public static String escapeUnicode(String s) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c > 0x7f) {
				String h = Integer.toHexString(c);
				buf.append("\\u").append("0000".substring(h.length())).append(h);
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
