// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.code;

/**
 * Modifier and compiler flag bits of trees and symbols.
 */
public interface Flags {
	int SYNCHRONIZED = 1 << 5, INTERFACE = 1 << 9, SYNTHETIC = 1 << 16;
}
