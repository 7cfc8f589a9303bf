// Compile-only supplement for the JDK 1.4.0 flavour of the source parser; never run (see stubs/javac-v8-140/pom.xml).
// The members of the run-time stand-in's Type (stubs/javac-v8), kept in step with it, plus the 1.4.0 ones:
// typeOfTag and toJava().
package com.sun.tools.javac.v8.code;

import com.sun.tools.javac.v8.util.List;

public class Type implements TypeTags {
	/** 1.4.0: the predefined type of each type tag. */
	public static Type[] typeOfTag;

	public int tag;
	public Symbol.TypeSymbol tsym;

	public Type(int tag, Symbol.TypeSymbol tsym) { }
	public void fill(List argtypes, Type restype, Type elemtype, boolean erroneous, String text) { }
	public List argtypes() { return null; }
	public Type restype() { return null; }
	public Type elemtype() { return null; }
	public boolean isErroneous() { return false; }
	/** 1.4.0: the type as written in Java source. */
	public String toJava() { return null; }
}
