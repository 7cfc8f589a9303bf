/*
 * Renders a flag bit set as a space-separated list of labels, and tells whether a class symbol is
 * reached from a package through enclosing classes only. flagsToString tests one bit at a time in
 * a fixed order, so labels appear in that order however the flags were combined, and bits without
 * a name print as their bit number in angle brackets; main prints the labels of each single bit
 * from 0 to 31.
 */
package com.dorretro.javaParser.compiler140;

import com.sun.tools.javac.v8.code.Symbol;
import com.sun.tools.javac.v8.tree.Tree;

public class VisitorUtils {
	
	/**
	 * These bits are checked after all others, so their labels always come last.
	 */
	private static void flagsToStringSpecific(long flags, StringBuffer buf) {
		if ((flags & 0x800000L) != 0)
			buf.append("hasdirectory ");
		if ((flags & 0x8000000L) != 0)
			buf.append("<27> ");
	}
	
	private VisitorUtils() {
	}
	
	/**
	 * Example: 0x19 has bits 0x10, 0x8 and 0x1 and gives "final public static "; each label keeps
	 * a trailing space, and 0 gives an empty string.
	 */
	public static String flagsToString(long flags) {
		StringBuffer buf = new StringBuffer();
		
		if ((flags & 0x400L) != 0)
			buf.append("abstract ");
		if ((flags & 0x40000000L) != 0)
			buf.append("anonconstr ");
		if ((flags & 0x100000L) != 0)
			buf.append("block ");
		if ((flags & 0x80000L) != 0)
			buf.append("captured ");
		if ((flags & 0x2000000L) != 0)
			buf.append("class_seen ");
		if ((flags & 0x1000000L) != 0)
			buf.append("compound ");
		if ((flags & 0x20000L) != 0)
			buf.append("depricated ");
		if ((flags & 0x10L) != 0)
			buf.append("final ");
		if ((flags & 0x40000L) != 0)
			buf.append("hasinit ");
		if ((flags & 0x200L) != 0)
			buf.append("interface ");
		if ((flags & 0x200000L) != 0)
			buf.append("iproxy ");
		if ((flags & 0x10000000L) != 0)
			buf.append("locked ");
		if ((flags & 0x100L) != 0)
			buf.append("native ");
		if ((flags & 0x400000L) != 0)
			buf.append("noouterthis ");
		if ((flags & 2L) != 0)
			buf.append("private ");
		if ((flags & 4L) != 0)
			buf.append("protected ");
		if ((flags & 1L) != 0)
			buf.append("public ");
		if ((flags & 0x4000000L) != 0)
			buf.append("source_seen ");
		if ((flags & 8L) != 0)
			buf.append("static ");
		if ((flags & 0x800L) != 0)
			buf.append("strictfp ");
		if ((flags & 0x10000L) != 0)
			buf.append("synthetic ");
		if ((flags & 0x80L) != 0)
			buf.append("transient ");
		if ((flags & 0x20000000L) != 0)
			buf.append("unattributed ");
		if ((flags & 0x40L) != 0)
			buf.append("volitile ");
		
		if ((flags & 0x20L) != 0)
			buf.append("(acc_super|synchronized) ");
		if ((flags & 0x1000L) != 0)
			buf.append("<12> ");
		if ((flags & 0x2000L) != 0)
			buf.append("<13> ");
		if ((flags & 0x4000L) != 0)
			buf.append("<14> ");
		if ((flags & 0x8000L) != 0)
			buf.append("<15> ");
		// ~Integer.MAX_VALUE is the int 0x80000000, widened with sign extension to a long with bit
		// 31 and every higher bit set, so any bit from 31 up yields this label.
		if ((flags & ~Integer.MAX_VALUE) != 0)
			buf.append("<31> ");
		
		flagsToStringSpecific(flags, buf);
		return buf.toString();
	}
	
	public static boolean isVisibleFromTheOutside(Tree.ClassDef classDef) {
		return isVisibleFromTheOutside(classDef.sym);
	}
	
	/**
	 * Climbs out through enclosing classes; the result is true only if the first non-class owner
	 * is a package, so access modifiers play no part.
	 */
	public static boolean isVisibleFromTheOutside(Symbol sym) {
		while (sym instanceof Symbol.ClassSymbol)
			sym = sym.owner;
		return sym instanceof Symbol.PackageSymbol;
	}
	
	public static void main(String[] argv) {
		// 1 << i is an int, so at i = 31 it is Integer.MIN_VALUE, which widens to a negative long
		// that only the "<31>" test matches.
		for (int i = 0; i <= 31; i++) {
			System.err.println("flags[" + i + "]=" + flagsToString(1 << i));
		}
	}
}
