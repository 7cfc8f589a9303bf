// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.comp;

import com.sun.tools.javac.v8.tree.Tree;
import com.sun.tools.javac.v8.util.Context;
import com.sun.tools.javac.v8.util.List;

/**
 * Enters the compilation units. JDK 17's compiler has entered and attributed everything already,
 * so this only visits each unit, for subclasses to see them.
 */
public class Enter extends Tree.Visitor {
	public static final Context.Key enterKey = new Context.Key();

	protected Enter(Context context) { context.put(enterKey, this); }

	public static Enter instance(Context context) {
		Enter e = (Enter) context.get(enterKey);
		return e != null ? e : new Enter(context);
	}

	/** Visits each TopLevel of trees. */
	public void main(List trees) {
		for (List l = trees; l.nonEmpty(); l = l.tail) { ((Tree) l.head).accept(this); }
	}

	public void visitTopLevel(Tree.TopLevel tree) {
	}
}
