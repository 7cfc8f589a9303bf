// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.code;

/**
 * Marker only: its presence tells the 1.4.1 compiler apart from 1.4.0.
 */
public final class Target {
	private Target() {
	}
}
