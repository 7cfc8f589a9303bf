// Compile-only supplement for the JDK 1.4.0 flavour of the source parser; never run (see stubs/javac-v8-140/pom.xml).
// 1.4.0 only: the run-time stand-in must not have this class, since its presence marks the 1.4.0 compiler.
package com.sun.tools.javac.v8.util;

/**
 * The compiler's predefined names, one table for the whole compiler (1.4.1 keeps them in Name.Table).
 */
public class Names {
	public static Name asterisk, _null, _this, _true, _false, _super;
}
