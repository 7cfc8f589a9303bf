// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.code;

/**
 * The kinds of types, as found in Type.tag.
 */
public interface TypeTags {
	int BYTE = 1, CHAR = 2, SHORT = 3, INT = 4, LONG = 5, FLOAT = 6, DOUBLE = 7, BOOLEAN = 8, VOID = 9,
		CLASS = 10, ARRAY = 11, METHOD = 12, PACKAGE = 13, BOT = 16, NONE = 17, ERROR = 18, UNKNOWN = 19;
}
