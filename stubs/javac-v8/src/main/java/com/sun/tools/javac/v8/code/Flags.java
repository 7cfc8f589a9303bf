// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.code;

/**
 * Modifier and compiler flag bits of trees and symbols.
 */
public interface Flags {
	int PUBLIC = 1, PRIVATE = 1 << 1, PROTECTED = 1 << 2, STATIC = 1 << 3, FINAL = 1 << 4,
		SYNCHRONIZED = 1 << 5, VOLATILE = 1 << 6, TRANSIENT = 1 << 7, NATIVE = 1 << 8,
		INTERFACE = 1 << 9, ABSTRACT = 1 << 10, STRICTFP = 1 << 11;
	int SYNTHETIC = 1 << 16, DEPRECATED = 1 << 17, HASINIT = 1 << 18, BLOCK = 1 << 20,
		IPROXY = 1 << 21, NOOUTERTHIS = 1 << 22, EXISTS = 1 << 23, COMPOUND = 1 << 24,
		CLASS_SEEN = 1 << 25, SOURCE_SEEN = 1 << 26, LOCKED = 1 << 27, UNATTRIBUTED = 1 << 28,
		ANONCONSTR = 1 << 29, ACYCLIC = 1 << 30;
}
