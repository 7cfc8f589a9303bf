// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.tree;

import com.sun.tools.javac.v8.util.Context;
import com.sun.tools.javac.v8.util.Name;

/**
 * Helpers on trees: operator names and flag names.
 */
public class TreeInfo {
	private static final Context.Key treeInfoKey = new Context.Key();
	private static final Name.Table names = new Name.Table();
	/** Operator names by tag, from Tree.POS on. */
	private static final String[] OPS = {"+", "-", "!", "~", "++", "--", "++", "--", "<*nullchk*>",
		"||", "&&", "|", "^", "&", "==", "!=", "<", ">", "<=", ">=", "<<", ">>", ">>>", "+", "-", "*", "/", "%"};
	private static final String[] FLAGS = {"public", "private", "protected", "static", "final",
		"synchronized", "volatile", "transient", "native", "interface", "abstract", "strictfp"};

	protected TreeInfo(Context context) { context.put(treeInfoKey, this); }

	public static TreeInfo instance(Context context) {
		TreeInfo t = (TreeInfo) context.get(treeInfoKey);
		return t != null ? t : new TreeInfo(context);
	}

	/** The operator of a unary or binary tag, e.g. "+" for Tree.PLUS; null for other tags. */
	public static Name operatorName(int tag) {
		int i = tag - Tree.POS;
		return i >= 0 && i < OPS.length ? names.fromString(OPS[i]) : null;
	}

	/** The modifiers among the standard flag bits, separated by spaces. */
	public static String flagNames(long flags) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < FLAGS.length; i++) {
			if ((flags & (1L << i)) != 0) { buf.append(buf.length() > 0 ? " " : "").append(FLAGS[i]); }
		}
		return buf.toString();
	}
}
