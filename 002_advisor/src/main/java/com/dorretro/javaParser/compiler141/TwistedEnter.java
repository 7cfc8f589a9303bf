/*
 * Extends javac's Enter so that each Context holds one instance, which keeps the compilation units
 * passed to main for getTrees. It reports every top-level source file to a ProgressKeeper as that
 * file is entered. While entering runs, TwistedLog is told to hold back progress output.
 */
package com.dorretro.javaParser.compiler141;

import com.sun.tools.javac.v8.comp.Enter;
import com.sun.tools.javac.v8.tree.Tree;
import com.sun.tools.javac.v8.util.Context;
import com.sun.tools.javac.v8.util.List;
import com.dorretro.javaParser.ProgressKeeper;

public class TwistedEnter extends Enter {
	private static final Context.Key key = new Context.Key();

	private TwistedCompiler compiler;
	private TwistedLog log;
	private ProgressKeeper progressKeeper;
	private List trees;

	protected TwistedEnter(Context context) {
		super(context);
		// The compiler, log and progress keeper are fetched from the same Context, so they are
		// that context's shared instances.
		compiler = TwistedCompiler.TwistedCompilerInstance(context);
		log = TwistedLog.TwistedLogInstance(context);
		progressKeeper = ProgressKeeperHolder.ProgressKeeperInstance(context);
	}
	public static TwistedEnter TwistedEnterInstance(Context context) {
		TwistedEnter me = (TwistedEnter)context.get(key);
		if (me==null) {
			me = new TwistedEnter(context);
			context.put(key,me);
		}
		return me;
	}
	public List getTrees() {
		// Null until main has been called.
		return trees;
	}
	public void main(List trees) {
		this.trees = trees;
		log.setInhibitProgress(true);
		super.main(trees);        
		log.setInhibitProgress(false);
	}
	public void visitTopLevel(Tree.TopLevel tree) {
		progressKeeper.progress(tree.sourcefile.toString());
		super.visitTopLevel(tree);
		}
}
