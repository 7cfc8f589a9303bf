// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.code;

import com.sun.tools.javac.v8.util.List;

/**
 * A type, erased. One class serves every kind, told apart by tag (see TypeTags).
 */
public class Type implements TypeTags {
	public int tag;
	public Symbol.TypeSymbol tsym;
	private List argtypes = List.nil();
	private Type restype;
	private Type elemtype;
	private boolean erroneous;
	private String text;

	public Type(int tag, Symbol.TypeSymbol tsym) {
		this.tag = tag;
		this.tsym = tsym;
	}

	/** Sets the parts that only some kinds have; for the compiler only. */
	public void fill(List argtypes, Type restype, Type elemtype, boolean erroneous, String text) {
		this.argtypes = argtypes;
		this.restype = restype;
		this.elemtype = elemtype;
		this.erroneous = erroneous;
		this.text = text;
	}

	/** The parameter types of a method type, else empty. */
	public List argtypes() { return argtypes; }

	/** The result type of a method type, else null. */
	public Type restype() { return restype; }

	/** The element type of an array type, else null. */
	public Type elemtype() { return elemtype; }
	public boolean isErroneous() { return erroneous; }
	public String toString() { return text; }
}
