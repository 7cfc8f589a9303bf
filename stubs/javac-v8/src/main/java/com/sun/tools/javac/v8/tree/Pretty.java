// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.tree;

import java.io.PrintWriter;

import com.sun.tools.javac.v8.code.TypeTags;
import com.sun.tools.javac.v8.util.Convert;

/**
 * Prints trees in source form; here only literals, primitive type names and operators.
 */
public class Pretty extends Tree.Visitor {
	private static final String[] PRIMITIVES = {"byte", "char", "short", "int", "long", "float", "double", "boolean", "void"};
	private PrintWriter out;

	public Pretty(PrintWriter out, boolean sourceOutput) { this.out = out; }
	public String operatorName(int tag) { return TreeInfo.operatorName(tag).toString(); }

	private void print(String s) {
		out.print(s);
		out.flush();
	}

	public void visitLiteral(Tree.Literal tree) {
		switch (tree.typetag) {
			case TypeTags.CHAR: print("'" + Convert.quote(String.valueOf((char) ((Number) tree.value).intValue())) + "'"); break;
			case TypeTags.LONG: print(tree.value + "L"); break;
			case TypeTags.FLOAT: print(tree.value + "F"); break;
			case TypeTags.CLASS: print("\"" + Convert.quote((String) tree.value) + "\""); break;
			default: print(String.valueOf(tree.value));
		}
	}

	public void visitTypeIdent(Tree.TypeIdent tree) {
		int i = tree.typetag - TypeTags.BYTE;
		print(i >= 0 && i < PRIMITIVES.length ? PRIMITIVES[i] : "<typetag " + tree.typetag + ">");
	}
}
