/*
 * Turns a javac parse tree, or a list of trees, back into Java-like source text, and records the
 * smallest and largest source positions among the nodes it visits. toString, toString_extends and
 * toString_implements each create a fresh buffer, walk the tree with visitOneTree inherited from
 * UnifiedVisitor, then discard the buffer; the visit...Subs methods append text and call
 * visitOneTree on their children, so they only work during one of those calls. Every visit first
 * widens the position range, which getMinPos and getMaxPos read. Many statement kinds write only
 * their children's text, with no keyword or punctuation.
 */
package com.dorretro.javaParser.compiler140;

import com.sun.tools.javac.v8.code.Flags;
import com.sun.tools.javac.v8.code.TypeTags;
import com.sun.tools.javac.v8.tree.Tree;
import com.sun.tools.javac.v8.tree.TreeInfo;
import com.sun.tools.javac.v8.util.Convert;
import com.sun.tools.javac.v8.util.List;

public class Reproducer extends UnifiedVisitor {
	/**
	 * Root rendered by toString and the only source for toString_extends and toString_implements;
	 * when it is set, trees is ignored.
	 */
	private Tree tree;
	/**
	 * Rendered with sep between elements, only when tree is null.
	 */
	private List trees;
	private String sep;
	/**
	 * Non-null only while one of the toString methods runs; the visit methods assume it is set.
	 */
	private StringBuffer buf;
	
	/**
	 * The whole operation is wrapped in parentheses, so grouping survives even though
	 * visitParensSubs adds none: a+b*c renders as "(a + (b * c))".
	 */
	public void visitOperationSubs(Tree.Operation tree) {
		adjustMinMaxPos(tree);
		buf.append("(");
		String opname = TreeInfo.operatorName(tree.tag).toString();
		// Tags up to PREDEC are prefix unary, those up to NULLCHK postfix unary, and the rest
		// binary, which use args.head and args.tail.head.
		if (tree.tag <= Tree.PREDEC) {
			// prefix unary operator
			buf.append(opname);
			visitOneTree((Tree) tree.args.head);
		} else if (tree.tag <= Tree.NULLCHK) {
			// postfix unary operator
			visitOneTree((Tree) tree.args.head);
			buf.append(opname);
		} else {
			visitOneTree((Tree) tree.args.head);
			buf.append(" " + opname + " ");
			visitOneTree((Tree) tree.args.tail.head);
		}
		buf.append(")");
	}
	
	/**
	 * The MAX_VALUE and MIN_VALUE starting points mean no node has been visited yet; the values
	 * only widen, so later renders of the same tree leave them unchanged.
	 */
	private int minPos = Integer.MAX_VALUE;
	private int maxPos = Integer.MIN_VALUE;
	
	public Reproducer(Tree tree) {
		super();
		this.tree = tree;
	}
	
	public Reproducer(List trees, String sep) {
		super();
		this.trees = trees;
		this.sep = sep;
	}
	
	/**
	 * Separators go only between elements: a, b, c with ", " gives "a, b, c"; a null or empty list
	 * writes nothing.
	 */
	protected void visitOneList(List trees, String sep) {
		while (trees != null && trees.nonEmpty()) {
			visitOneTree((Tree) trees.head);
			if (trees.tail == null || trees.tail.isEmpty())
				break;
			buf.append(sep);
			trees = trees.tail;
		}
	}
	
	private void adjustMinMaxPos(Tree t) {
		minPos = Math.min(t.pos, minPos);
		maxPos = Math.max(t.pos, maxPos);
	}
	
	/**
	 * Renders once if no position has been recorded; if the render visits no node, the sentinel
	 * MAX_VALUE is returned.
	 */
	public int getMinPos() {
		if (minPos == Integer.MAX_VALUE)
			toString();
		return minPos;
	}
	
	public int getMaxPos() {
		if (maxPos == Integer.MIN_VALUE)
			toString();
		return maxPos;
	}
	
	/**
	 * Returns null when neither a tree nor a list was given.
	 */
	public String toString() {
		String s = null;
		buf = new StringBuffer();
		if (tree != null) {
			visitOneTree(tree);
			s = buf.toString();
		} else if (trees != null) {
			visitOneList(trees, sep);
			s = buf.toString();
		}
		buf = null;
		return s;
	}
	
	/**
	 * Writes only the extends clause of a class root, with its trailing space; any other root
	 * gives null.
	 */
	public String toString_extends() {
		String s = null;
		if (tree instanceof Tree.ClassDef) {
			buf = new StringBuffer();
			extendsToBuf((Tree.ClassDef) tree);
			s = buf.toString();
			buf = null;
		}
		return s;
	}
	
	public String toString_implements() {
		String s = null;
		if (tree instanceof Tree.ClassDef) {
			buf = new StringBuffer();
			implementsToBuf((Tree.ClassDef) tree);
			s = buf.toString();
			buf = null;
		}
		return s;
	}
	
	public void visitImportSubs(Tree.Import tree) {
		adjustMinMaxPos(tree);
		buf.append("import ");
		visitOneTree(tree.qualid);
		buf.append(";\n");
	}
	
	public void visitClassDefSubs(Tree.ClassDef tree) {
		adjustMinMaxPos(tree);
		// only public, static, final, interface, abstract and strictfp
		buf.append(VisitorUtils.flagsToString(tree.flags & 0xe19));
		buf.append("class ");
		buf.append(tree.name);
		buf.append(" ");
		extendsToBuf(tree);
		implementsToBuf(tree);
		buf.append("{\n");
		
		visitOneList(tree.defs, "\n");
		buf.append("\n}\n");
	}
	
	public void extendsToBuf(Tree.ClassDef tree) {
		adjustMinMaxPos(tree);
		if (tree.extending != null) {
			buf.append("extends ");
			visitOneTree(tree.extending);
			buf.append(" ");
		}
	}

	public void implementsToBuf(Tree.ClassDef tree) {
		adjustMinMaxPos(tree);
		if (tree.implementing != null && tree.implementing.nonEmpty()) {
			// interfaces extend their super interfaces
			buf.append((tree.flags & Flags.INTERFACE) == 0 ? "implements " : "extends ");
			visitOneList(tree.implementing, ", ");
			buf.append(" ");
		}
	}
	
	/**
	 * Modifiers are not written; params and thrown types are joined by "," with no space, and a
	 * method without a body gets neither braces nor a semicolon.
	 */
	public void visitMethodDefSubs(Tree.MethodDef tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.restype);
		// Constructors carry the name <init>, so the owning class's name is printed instead, which
		// needs tree.sym to be set.
		buf.append(tree.name.toString().equals("<init>") ? tree.sym.owner.name : tree.name);
		buf.append("(");
		visitOneList(tree.params, ",");
		buf.append(") ");
		if (tree.thrown.nonEmpty()) {
			buf.append("throws ");
			visitOneList(tree.thrown, ",");
		}
		if (tree.body != null) {
			buf.append(" {\n");
			visitOneTree(tree.body);
			buf.append("}\n");
		}
	}
	
	public void visitVarDefSubs(Tree.VarDef tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.vartype);
		// Primitive and array types already end in a space ("int ", "[] "), so a space is added
		// only after other types such as an identifier.
		if (buf.length() > 0 && buf.charAt(buf.length() - 1) != ' ')
			buf.append(" ");
		buf.append(tree.name);
		if (tree.init != null) {
			buf.append(" = ");
			visitOneTree(tree.init);
		}
	}

	public void visitSelectSubs(Tree.Select tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.selected);
		buf.append(".");
		buf.append(tree.name);
	}

	public void visitIdentSubs(Tree.Ident tree) {
		adjustMinMaxPos(tree);
		buf.append(tree.name);
	}
	
	public void visitSkipSubs(Tree.Skip tree) {
		adjustMinMaxPos(tree);
	}
	
	/**
	 * Statements are joined and ended by ";\n" without braces; visitMethodDefSubs writes the
	 * braces around the body.
	 */
	public void visitBlockSubs(Tree.Block tree) {
		adjustMinMaxPos(tree);
		visitOneList(tree.stats, ";\n");
		buf.append(";\n");
	}
	
	/**
	 * This and the following statement visitors up to visitAssertSubs write only their children's
	 * text, so keywords, conditions' parentheses and labels do not appear in the output.
	 */
	public void visitDoLoopSubs(Tree.DoLoop tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.cond);
		visitOneTree(tree.body);
	}
	
	public void visitWhileLoopSubs(Tree.WhileLoop tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.cond);
		visitOneTree(tree.body);
	}
	
	public void visitForLoopSubs(Tree.ForLoop tree) {
		adjustMinMaxPos(tree);
		visitOneList(tree.init, ",");
		visitOneTree(tree.cond);
		visitOneList(tree.step, ",");
		visitOneTree(tree.body);
	}
	
	public void visitLabelledSubs(Tree.Labelled tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.body);
	}
	
	public void visitSwitchSubs(Tree.Switch tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.selector);
		visitOneList(tree.cases, "\n");
	}
	
	public void visitCaseSubs(Tree.Case tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.pat);
		visitOneList(tree.stats, ";\n");
	}
	
	public void visitSynchronizedSubs(Tree.Synchronized tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.lock);
		visitOneTree(tree.body);
	}
	
	public void visitTrySubs(Tree.Try tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.body);
		visitOneList(tree.catchers, ";\n");
		visitOneTree(tree.finalizer);
	}
	
	public void visitCatchSubs(Tree.Catch tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.param);
		visitOneTree(tree.body);
	}
	
	public void visitConditionalSubs(Tree.Conditional tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.cond);
		visitOneTree(tree.truepart);
		visitOneTree(tree.falsepart);
	}
	
	public void visitIfSubs(Tree.If tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.cond);
		visitOneTree(tree.thenpart);
		visitOneTree(tree.elsepart);
	}
	
	public void visitExecSubs(Tree.Exec tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.expr);
	}
	
	public void visitBreakSubs(Tree.Break tree) {
		adjustMinMaxPos(tree);
	}
	
	public void visitContinueSubs(Tree.Continue tree) {
		adjustMinMaxPos(tree);
	}
	
	
	public void visitReturnSubs(Tree.Return tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.expr);
	}
	
	
	
	
	
	public void visitThrowSubs(Tree.Throw tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.expr);
	}
	
	public void visitAssertSubs(Tree.Assert tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.cond);
		visitOneTree(tree.detail);
	}
	
	public void visitApplySubs(Tree.Apply tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.meth);
		buf.append("(");
		visitOneList(tree.args, ",");
		buf.append(")");
	}
	
	/**
	 * An enclosing instance gives "outer.new Inner(args)"; an anonymous class body is rendered
	 * right after the closing parenthesis.
	 */
	public void visitNewClassSubs(Tree.NewClass tree) {
		adjustMinMaxPos(tree);
		if (tree.encl != null) {
			visitOneTree(tree.encl);
			buf.append(".");
		}
		buf.append("new ");
		visitOneTree(tree.clazz);
		buf.append("(");
		visitOneList(tree.args, ",");
		buf.append(")");
		if (tree.def != null)
			visitOneTree(tree.def);
	}
	
	/**
	 * Without an element type only the initializer is written, e.g. "{1,2}".
	 */
	public void visitNewArraySubs(Tree.NewArray tree) {
		adjustMinMaxPos(tree);
		if (tree.elemtype != null) {
			buf.append("new ");
			int n = 0;
			Tree elemtype = tree.elemtype;
			// strip array types, counting the dimensions
			while (elemtype.tag == Tree.TYPEARRAY) {
				n++;
				elemtype = ((Tree.TypeArray) elemtype).elemtype;
			}
			visitOneTree(elemtype);
			List l = tree.dims;
			while (l.nonEmpty()) {
				buf.append("[");
				visitOneTree((Tree) l.head);
				buf.append("]");
				l = l.tail;
			}
			// Example: new int[3][] has element type int[] and one dimension, so n is 1 and the
			// text is "new int [3][]"; an initializer form adds one more "[]" before the braces.
			for (int i = 0; i < n; i++)
				buf.append("[]");
			if (tree.elems != null)
				buf.append("[]");
		}
		if (tree.elems != null) {
			buf.append("{");
			visitOneList(tree.elems, ",");
			buf.append("}");
		}
	}
	
	public void visitParensSubs(Tree.Parens tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.expr);
	}
	
	public void visitAssignSubs(Tree.Assign tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.lhs);
		buf.append(" = ");
		visitOneTree(tree.rhs);
	}
	
	public void visitAssignopSubs(Tree.Assignop tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.lhs);
		// Subtracting ASGOffset maps the compound tag onto its plain operator, so x += 1 renders
		// as "x += 1".
		buf.append(" " + TreeInfo.operatorName(tree.tag - Tree.ASGOffset) + "= ");
		visitOneTree(tree.rhs);
	}
	
	
	
	
	
	/**
	 * The outer parentheses keep the cast bound to its operand: ((T) e) becomes "((T)e)".
	 */
	public void visitTypeCastSubs(Tree.TypeCast tree) {
		adjustMinMaxPos(tree);
		buf.append("(");
		buf.append("(");
		visitOneTree(tree.clazz);
		buf.append(")");
		visitOneTree(tree.expr);
		buf.append(")");
	}
	
	/**
	 * The instanceof keyword is not written, only the expression followed by the type.
	 */
	public void visitTypeTestSubs(Tree.TypeTest tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.expr);
		visitOneTree(tree.clazz);
	}
	
	
	
	public void visitIndexedSubs(Tree.Indexed tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.indexed);
		buf.append("[");
		visitOneTree(tree.index);
		buf.append("]");
	}
	
	/**
	 * Char and boolean literals hold their value as a Number, so they are converted back: 1
	 * becomes "true", 65 becomes a quoted char. A CLASS tag marks a string literal, and the
	 * default case prints a null value as "null".
	 */
	public void visitLiteralSubs(Tree.Literal tree) {
		adjustMinMaxPos(tree);
		switch (tree.typetag) {
			case TypeTags.CHAR:
				buf.append("'" + Convert.quote(String.valueOf((char) ((Number) tree.value).intValue())) + "'");
				break;
			case TypeTags.INT:
				buf.append(tree.value.toString());
				break;
			case TypeTags.FLOAT:
				buf.append(tree.value.toString() + "F");
				break;
			case TypeTags.DOUBLE:
				buf.append(tree.value.toString());
				break;
			case TypeTags.LONG:
				buf.append(tree.value.toString() + "L");
				break;
			case TypeTags.CLASS:
				buf.append("\"" + Convert.quote((String) tree.value) + "\"");
				break;
			case TypeTags.BOOLEAN:
				buf.append(((Number) tree.value).intValue() != 0 ? "true" : "false");
				break;
			default:
				buf.append(String.valueOf(tree.value));
				break;
		}
	}

	/**
	 * Each primitive keyword ends in a space, which visitVarDefSubs relies on; an unknown tag is
	 * printed with its number.
	 */
	public void visitTypeIdentSubs(Tree.TypeIdent tree) {
		adjustMinMaxPos(tree);
		switch (tree.typetag) {
			case TypeTags.BYTE:
				buf.append("byte ");
				break;
			case TypeTags.CHAR:
				buf.append("char ");
				break;
			case TypeTags.SHORT:
				buf.append("short ");
				break;
			case TypeTags.INT:
				buf.append("int ");
				break;
			case TypeTags.LONG:
				buf.append("long ");
				break;
			case TypeTags.FLOAT:
				buf.append("float ");
				break;
			case TypeTags.DOUBLE:
				buf.append("double ");
				break;
			case TypeTags.BOOLEAN:
				buf.append("boolean ");
				break;
			case TypeTags.VOID:
				buf.append("void ");
				break;
			default:
				buf.append("<unknown typeTag " + tree.typetag + "> ");
				break;
		}
	}

	public void visitTypeArraySubs(Tree.TypeArray tree) {
		adjustMinMaxPos(tree);
		// visitNewArraySubs strips the array layers before this is reached and adds its own.
		visitOneTree(tree.elemtype);
		buf.append("[] ");
	}

	/**
	 * Erroneous nodes only widen the position range and add no text.
	 */
	public void visitErroneousSubs(Tree.Erroneous tree) {
		adjustMinMaxPos(tree);
	}
	
	
}
