/*
 * Turns a long flag mask into space-separated words, one per recognised set bit. It also decides
 * whether a class is reachable from outside by following the chain of classes that enclose it.
 */
package com.dorretro.javaParser.compiler141;

import com.sun.tools.javac.v8.code.Symbol;
import com.sun.tools.javac.v8.tree.Tree;

public class VisitorUtils {
	/**
	 * These two bits are checked after the main table, so their words always come last.
	 */
	private static void flagsToStringSpecific(long flags,StringBuffer buf) {
		if ((flags&0x40000000L)!=0) buf.append("acyclic ");
		if ((flags&0x800000L)!=0) buf.append("exists ");
	}
	private VisitorUtils() {}
	public static String flagsToString(long flags) {
		StringBuffer buf = new StringBuffer();
		// Words come out in the order of these checks, not in bit order. For example, 0x11 gives
		// "final public ".
		if ((flags&0x400L)!=0) buf.append("abstract ");
		if ((flags&0x20000000L)!=0) buf.append("anonconstr ");
		if ((flags&0x100000L)!=0) buf.append("block ");
		if ((flags&0x2000000L)!=0) buf.append("class_seen ");
		if ((flags&0x1000000L)!=0) buf.append("compound ");
		if ((flags&0x20000L)!=0) buf.append("depricated ");
		if ((flags&0x10L)!=0) buf.append("final ");
		if ((flags&0x40000L)!=0) buf.append("hasinit ");
		if ((flags&0x200L)!=0) buf.append("interface ");
		if ((flags&0x200000L)!=0) buf.append("iproxy ");
		if ((flags&0x8000000L)!=0) buf.append("locked ");
		if ((flags&0x100L)!=0) buf.append("native ");
		if ((flags&0x400000L)!=0) buf.append("noouterthis ");
		if ((flags&2L)!=0) buf.append("private ");
		if ((flags&4L)!=0) buf.append("protected ");
		if ((flags&1L)!=0) buf.append("public ");
		if ((flags&0x4000000L)!=0) buf.append("source_seen ");
		if ((flags&8L)!=0) buf.append("static ");
		if ((flags&0x800L)!=0) buf.append("strictfp ");
		if ((flags&0x10000L)!=0) buf.append("synthetic ");
		if ((flags&0x80L)!=0) buf.append("transient ");
		if ((flags&0x10000000L)!=0) buf.append("unattributed ");
		if ((flags&0x40L)!=0) buf.append("volitile ");
		if ((flags&0x20L)!=0) buf.append("(acc_super|synchronized) ");
		// Bits 12 to 15 and bit 31 have no names and are shown as their bit number in angle
		// brackets.
		if ((flags&(1<<12))!=0) buf.append("<12> ");
		if ((flags&(1<<13))!=0) buf.append("<13> ");
		if ((flags&(1<<14))!=0) buf.append("<14> ");
		if ((flags&(1<<15))!=0) buf.append("<15> ");
		// 1<<31 is a negative int, and widening it to long sets every bit from 31 to 63. This test
		// therefore matches any of those bits.
		if ((flags&(1<<31))!=0) buf.append("<31> ");
		flagsToStringSpecific(flags,buf);
		return buf.toString();
	}
	public static boolean isVisibleFromTheOutside(Tree.ClassDef classDef) {
		return isVisibleFromTheOutside(classDef.sym);
	}
	public static boolean isVisibleFromTheOutside(Symbol sym) {
		// Climbs through enclosing classes. The result is true only when the first non-class owner
		// is a package, so top-level and nested member classes qualify. A class whose owner is
		// some other kind of symbol does not, and neither does a null symbol.
		while (sym instanceof Symbol.ClassSymbol) {
			sym = sym.owner;
		}
		return (sym instanceof Symbol.PackageSymbol);
	}

	public static void main(String[] argv) {
		// Prints the rendering of each single bit from 0 to 31 to standard error.
		for (int i=0;i<=31;i++){System.err.println("flags["+i+"]="+VisitorUtils.flagsToString(1<<i));}
	}
}
