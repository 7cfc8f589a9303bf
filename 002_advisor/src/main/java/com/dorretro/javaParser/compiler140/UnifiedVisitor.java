/*
 * Walks a javac 1.4.0 syntax tree from any root by depth-first recursion, with no state of its
 * own, so any state a walk needs lives in the subclass. A walk starts with visitOneTree on a root.
 * The tree hands control back to the matching _case, and that node's Subs hook calls visitOneTree
 * or visitOneList on each child, which repeats the cycle down to the leaves. Only tree-valued
 * fields are followed: names, flags, symbols and types are never visited.
 */
package com.dorretro.javaParser.compiler140;

import com.sun.tools.javac.v8.tree.Tree;
import com.sun.tools.javac.v8.util.List;

/**
 * Visitor over the whole tree, for the 1.4.0 compiler. The compiler calls _case for each node, which
 * only calls visit<X>; each visit<X> only calls its visit<X>Subs hook, which visits the children of
 * the node in source order. Subclasses override visit<X> to act around a node and visit<X>Subs to
 * change how its children are visited.
 */
public abstract class UnifiedVisitor extends Tree.Visitor {

	/** Visits a tree; null is skipped. */
	public void visitOneTree(Tree tree) {
		// Optional children such as extending, init, elsepart, finalizer or an absent package id
		// arrive here as null, so the Subs hooks can pass any field without checking it first.
		if (tree != null) {
			// The node dispatches back to the _case overload for its own kind, which starts the
			// forward chain for that node.
			tree.visit(this);
		}
	}

	/** Visits each tree of a list; null is skipped. */
	public void visitOneList(List trees) {
		// A null list and an empty list both visit nothing. Each element is cast to Tree, so the
		// list must hold only trees, and null elements are skipped by visitOneTree.
		for (List l = trees; l != null && l.nonEmpty(); l = l.tail) {
			visitOneTree((Tree) l.head);
		}
	}

	/**
	 * Each overload only forwards. A subclass that overrides _case itself bypasses both the
	 * visit<X> and Subs hooks for that kind.
	 */
	public void _case(Tree.TopLevel tree) {visitTopLevel(tree);}
	public void _case(Tree.Import tree) {visitImport(tree);}
	public void _case(Tree.ClassDef tree) {visitClassDef(tree);}
	public void _case(Tree.MethodDef tree) {visitMethodDef(tree);}
	public void _case(Tree.VarDef tree) {visitVarDef(tree);}
	public void _case(Tree.Skip tree) {visitSkip(tree);}
	public void _case(Tree.Block tree) {visitBlock(tree);}
	public void _case(Tree.DoLoop tree) {visitDoLoop(tree);}
	public void _case(Tree.WhileLoop tree) {visitWhileLoop(tree);}
	public void _case(Tree.ForLoop tree) {visitForLoop(tree);}
	public void _case(Tree.Labelled tree) {visitLabelled(tree);}
	public void _case(Tree.Switch tree) {visitSwitch(tree);}
	public void _case(Tree.Case tree) {visitCase(tree);}
	public void _case(Tree.Synchronized tree) {visitSynchronized(tree);}
	public void _case(Tree.Try tree) {visitTry(tree);}
	public void _case(Tree.Catch tree) {visitCatch(tree);}
	public void _case(Tree.Conditional tree) {visitConditional(tree);}
	public void _case(Tree.If tree) {visitIf(tree);}
	public void _case(Tree.Exec tree) {visitExec(tree);}
	public void _case(Tree.Break tree) {visitBreak(tree);}
	public void _case(Tree.Continue tree) {visitContinue(tree);}
	public void _case(Tree.Return tree) {visitReturn(tree);}
	public void _case(Tree.Throw tree) {visitThrow(tree);}
	public void _case(Tree.Assert tree) {visitAssert(tree);}
	public void _case(Tree.Apply tree) {visitApply(tree);}
	public void _case(Tree.NewClass tree) {visitNewClass(tree);}
	public void _case(Tree.NewArray tree) {visitNewArray(tree);}
	public void _case(Tree.Parens tree) {visitParens(tree);}
	public void _case(Tree.Assign tree) {visitAssign(tree);}
	public void _case(Tree.Assignop tree) {visitAssignop(tree);}
	public void _case(Tree.Operation tree) {visitOperation(tree);}
	public void _case(Tree.TypeCast tree) {visitTypeCast(tree);}
	public void _case(Tree.TypeTest tree) {visitTypeTest(tree);}
	public void _case(Tree.Indexed tree) {visitIndexed(tree);}
	public void _case(Tree.Select tree) {visitSelect(tree);}
	public void _case(Tree.Ident tree) {visitIdent(tree);}
	public void _case(Tree.Literal tree) {visitLiteral(tree);}
	public void _case(Tree.TypeIdent tree) {visitTypeIdent(tree);}
	public void _case(Tree.TypeArray tree) {visitTypeArray(tree);}
	public void _case(Tree.Erroneous tree) {visitErroneous(tree);}

	/**
	 * An override that calls super.visit<X> can act before and after the children. One that leaves
	 * out the super call prunes the node's whole subtree from the walk.
	 */
	public void visitTopLevel(Tree.TopLevel tree) {visitTopLevelSubs(tree);}
	public void visitImport(Tree.Import tree) {visitImportSubs(tree);}
	public void visitClassDef(Tree.ClassDef tree) {visitClassDefSubs(tree);}
	public void visitMethodDef(Tree.MethodDef tree) {visitMethodDefSubs(tree);}
	public void visitVarDef(Tree.VarDef tree) {visitVarDefSubs(tree);}
	public void visitSkip(Tree.Skip tree) {visitSkipSubs(tree);}
	public void visitBlock(Tree.Block tree) {visitBlockSubs(tree);}
	public void visitDoLoop(Tree.DoLoop tree) {visitDoLoopSubs(tree);}
	public void visitWhileLoop(Tree.WhileLoop tree) {visitWhileLoopSubs(tree);}
	public void visitForLoop(Tree.ForLoop tree) {visitForLoopSubs(tree);}
	public void visitLabelled(Tree.Labelled tree) {visitLabelledSubs(tree);}
	public void visitSwitch(Tree.Switch tree) {visitSwitchSubs(tree);}
	public void visitCase(Tree.Case tree) {visitCaseSubs(tree);}
	public void visitSynchronized(Tree.Synchronized tree) {visitSynchronizedSubs(tree);}
	public void visitTry(Tree.Try tree) {visitTrySubs(tree);}
	public void visitCatch(Tree.Catch tree) {visitCatchSubs(tree);}
	public void visitConditional(Tree.Conditional tree) {visitConditionalSubs(tree);}
	public void visitIf(Tree.If tree) {visitIfSubs(tree);}
	public void visitExec(Tree.Exec tree) {visitExecSubs(tree);}
	public void visitBreak(Tree.Break tree) {visitBreakSubs(tree);}
	public void visitContinue(Tree.Continue tree) {visitContinueSubs(tree);}
	public void visitReturn(Tree.Return tree) {visitReturnSubs(tree);}
	public void visitThrow(Tree.Throw tree) {visitThrowSubs(tree);}
	public void visitAssert(Tree.Assert tree) {visitAssertSubs(tree);}
	public void visitApply(Tree.Apply tree) {visitApplySubs(tree);}
	public void visitNewClass(Tree.NewClass tree) {visitNewClassSubs(tree);}
	public void visitNewArray(Tree.NewArray tree) {visitNewArraySubs(tree);}
	public void visitParens(Tree.Parens tree) {visitParensSubs(tree);}
	public void visitAssign(Tree.Assign tree) {visitAssignSubs(tree);}
	public void visitAssignop(Tree.Assignop tree) {visitAssignopSubs(tree);}
	public void visitOperation(Tree.Operation tree) {visitOperationSubs(tree);}
	public void visitTypeCast(Tree.TypeCast tree) {visitTypeCastSubs(tree);}
	public void visitTypeTest(Tree.TypeTest tree) {visitTypeTestSubs(tree);}
	public void visitIndexed(Tree.Indexed tree) {visitIndexedSubs(tree);}
	public void visitSelect(Tree.Select tree) {visitSelectSubs(tree);}
	public void visitIdent(Tree.Ident tree) {visitIdentSubs(tree);}
	public void visitLiteral(Tree.Literal tree) {visitLiteralSubs(tree);}
	public void visitTypeIdent(Tree.TypeIdent tree) {visitTypeIdentSubs(tree);}
	public void visitTypeArray(Tree.TypeArray tree) {visitTypeArraySubs(tree);}
	public void visitErroneous(Tree.Erroneous tree) {visitErroneousSubs(tree);}

	/**
	 * The package id comes first and is skipped when null, then each top-level definition in list
	 * order.
	 */
	public void visitTopLevelSubs(Tree.TopLevel tree) {
		visitOneTree(tree.pid);
		visitOneList(tree.defs);
	}
	public void visitImportSubs(Tree.Import tree) {
		visitOneTree(tree.qualid);
	}
	/**
	 * The superclass, the interfaces, and then the members are visited. The class name and flags
	 * are not trees and are not visited.
	 */
	public void visitClassDefSubs(Tree.ClassDef tree) {
		visitOneTree(tree.extending);
		visitOneList(tree.implementing);
		visitOneList(tree.defs);
	}
	/**
	 * The result type, parameters, thrown types and body are visited in declaration order. A null
	 * restype or body is skipped.
	 */
	public void visitMethodDefSubs(Tree.MethodDef tree) {
		visitOneTree(tree.restype);
		visitOneList(tree.params);
		visitOneList(tree.thrown);
		visitOneTree(tree.body);
	}
	public void visitVarDefSubs(Tree.VarDef tree) {
		visitOneTree(tree.vartype);
		visitOneTree(tree.init);
	}
	public void visitSkipSubs(Tree.Skip tree) {}
	public void visitBlockSubs(Tree.Block tree) {
		visitOneList(tree.stats);
	}
	/**
	 * The body is visited before the condition, matching the written order of do ... while.
	 * Subclasses that print or count see the body first.
	 */
	public void visitDoLoopSubs(Tree.DoLoop tree) {
		visitOneTree(tree.body);
		visitOneTree(tree.cond);
	}
	public void visitWhileLoopSubs(Tree.WhileLoop tree) {
		visitOneTree(tree.cond);
		visitOneTree(tree.body);
	}
	/**
	 * The order follows the header as written (init, cond, step) and then the body, not the order
	 * of execution, in which step runs after each body.
	 */
	public void visitForLoopSubs(Tree.ForLoop tree) {
		visitOneList(tree.init);
		visitOneTree(tree.cond);
		visitOneList(tree.step);
		visitOneTree(tree.body);
	}
	/**
	 * The label is a name, not a tree, so only the body is walked.
	 */
	public void visitLabelledSubs(Tree.Labelled tree) {
		visitOneTree(tree.body);
	}
	public void visitSwitchSubs(Tree.Switch tree) {
		visitOneTree(tree.selector);
		visitOneList(tree.cases);
	}
	public void visitCaseSubs(Tree.Case tree) {
		visitOneTree(tree.pat);
		visitOneList(tree.stats);
	}
	public void visitSynchronizedSubs(Tree.Synchronized tree) {
		visitOneTree(tree.lock);
		visitOneTree(tree.body);
	}
	public void visitTrySubs(Tree.Try tree) {
		visitOneTree(tree.body);
		visitOneList(tree.catchers);
		visitOneTree(tree.finalizer);
	}
	public void visitCatchSubs(Tree.Catch tree) {
		visitOneTree(tree.param);
		visitOneTree(tree.body);
	}
	public void visitConditionalSubs(Tree.Conditional tree) {
		visitOneTree(tree.cond);
		visitOneTree(tree.truepart);
		visitOneTree(tree.falsepart);
	}
	public void visitIfSubs(Tree.If tree) {
		visitOneTree(tree.cond);
		visitOneTree(tree.thenpart);
		visitOneTree(tree.elsepart);
	}
	public void visitExecSubs(Tree.Exec tree) {
		visitOneTree(tree.expr);
	}
	/**
	 * Break and continue carry at most a label name, so there is no subtree to visit.
	 */
	public void visitBreakSubs(Tree.Break tree) {}
	public void visitContinueSubs(Tree.Continue tree) {}
	public void visitReturnSubs(Tree.Return tree) {
		visitOneTree(tree.expr);
	}
	public void visitThrowSubs(Tree.Throw tree) {
		visitOneTree(tree.expr);
	}
	public void visitAssertSubs(Tree.Assert tree) {
		visitOneTree(tree.cond);
		visitOneTree(tree.detail);
	}
	public void visitApplySubs(Tree.Apply tree) {
		visitOneTree(tree.meth);
		visitOneList(tree.args);
	}
	/**
	 * An enclosing instance comes first, as in outer.new Inner(). Then come the class, the
	 * arguments, and the class body when one is present.
	 */
	public void visitNewClassSubs(Tree.NewClass tree) {
		visitOneTree(tree.encl);
		visitOneTree(tree.clazz);
		visitOneList(tree.args);
		visitOneTree(tree.def);
	}
	/**
	 * elemtype, dims and elems are each visited only when present. For example, a bare initializer
	 * with no elemtype visits only its elements.
	 */
	public void visitNewArraySubs(Tree.NewArray tree) {
		visitOneTree(tree.elemtype);
		visitOneList(tree.dims);
		visitOneList(tree.elems);
	}
	public void visitParensSubs(Tree.Parens tree) {
		visitOneTree(tree.expr);
	}
	public void visitAssignSubs(Tree.Assign tree) {
		visitOneTree(tree.lhs);
		visitOneTree(tree.rhs);
	}
	public void visitAssignopSubs(Tree.Assignop tree) {
		visitOneTree(tree.lhs);
		visitOneTree(tree.rhs);
	}
	/**
	 * Unary and binary operations alike visit every argument in list order. The operator itself is
	 * encoded in the tag, not in a child.
	 */
	public void visitOperationSubs(Tree.Operation tree) {
		visitOneList(tree.args);
	}
	/**
	 * The target type is visited before the operand, matching the written form (T) e.
	 */
	public void visitTypeCastSubs(Tree.TypeCast tree) {
		visitOneTree(tree.clazz);
		visitOneTree(tree.expr);
	}
	/**
	 * The operand is visited before the tested type, matching e instanceof T.
	 */
	public void visitTypeTestSubs(Tree.TypeTest tree) {
		visitOneTree(tree.expr);
		visitOneTree(tree.clazz);
	}
	public void visitIndexedSubs(Tree.Indexed tree) {
		visitOneTree(tree.indexed);
		visitOneTree(tree.index);
	}
	/**
	 * Only the qualifier is a subtree. For a.b.c the walk descends through the Select for a.b down
	 * to Ident a, and the selected names are not visited.
	 */
	public void visitSelectSubs(Tree.Select tree) {
		visitOneTree(tree.selected);
	}
	/**
	 * Identifiers, literals and primitive type names are leaves with no child trees.
	 */
	public void visitIdentSubs(Tree.Ident tree) {}
	public void visitLiteralSubs(Tree.Literal tree) {}
	public void visitTypeIdentSubs(Tree.TypeIdent tree) {}
	/**
	 * Each TypeArray wraps one dimension. For example, int[][] is TypeArray(TypeArray(TypeIdent
	 * int)), so each call peels off one level until the element type is reached.
	 */
	public void visitTypeArraySubs(Tree.TypeArray tree) {
		visitOneTree(tree.elemtype);
	}
	/**
	 * An erroneous node is treated as a leaf, so a walk continues past parse errors without
	 * descending into them.
	 */
	public void visitErroneousSubs(Tree.Erroneous tree) {}
}
