/*
 * Rebuilds Java-like source text from javac syntax trees, either one tree or a list of trees
 * joined by a separator. toString and the two toString_ variants create the shared buf, start the
 * walk, and drop buf again. During the walk, every visit...Subs method appends its node's text to
 * buf and recurses through visitOneTree or visitOneList. Each visitor also widens a running
 * minimum and maximum of the node positions it has seen, which getMinPos and getMaxPos expose
 * afterwards.
 */
package com.dorretro.javaParser.compiler141;

import com.sun.tools.javac.v8.code.TypeTags;
import com.sun.tools.javac.v8.tree.Tree;
import com.sun.tools.javac.v8.tree.TreeInfo;
import com.sun.tools.javac.v8.util.Context;
import com.sun.tools.javac.v8.util.Convert;
import com.sun.tools.javac.v8.util.List;

public class Reproducer extends UnifiedVisitor {
	/**
	 * Built once from a fresh Context and shared by all instances; it is used only to turn
	 * operator tags into their source spelling.
	 */
	private static TreeInfo treeInfo = TreeInfo.instance(new Context());

	/** Visitor method: Visit unary operation.
	 */
	public void visitUnarySubs(Tree.Unary tree) {
		// The whole unary expression is wrapped in parentheses, so x++ becomes "(x++)". A tag
		// beyond NULLCHK matches neither branch and yields only "()".
		adjustMinMaxPos(tree);
		buf.append("(");
		String opname = treeInfo.operatorName(tree.tag).toString();
		// tags up to 46 are prefix operators, up to 49 postfix operators
		if (tree.tag <= Tree.PREDEC) {
			buf.append(opname); visitOneTree(tree.arg);
		}else if (tree.tag <= Tree.NULLCHK) {
			visitOneTree(tree.arg); buf.append(opname);
		}
		buf.append(")");
	}
	/** Visitor method: Visit binary operation.
	 */
	public void visitBinarySubs(Tree.Binary tree) {
		adjustMinMaxPos(tree);
		buf.append("(");
		String opname = treeInfo.operatorName(tree.tag).toString();
		// Every binary operation is parenthesised, so a + b * c comes out as "(a + (b * c))" and
		// precedence stays explicit.
		visitOneTree(tree.lhs); buf.append(" "+opname+" "); visitOneTree(tree.rhs);
		buf.append(")");
	}

	/**
	 * The single-tree constructor sets tree and the list constructor sets trees and sep; toString
	 * checks tree first.
	 */
	private Tree tree;
	private List trees;
	private String sep;
	/**
	 * Non-null only while toString, toString_extends or toString_implements runs, so the visitor
	 * methods must be reached through one of those.
	 */
	private StringBuffer buf;
	public Reproducer(Tree tree) {this.tree = tree;}
	public Reproducer(List trees,String sep) {this.trees = trees;this.sep = sep;}
	protected void visitOneList(List trees,String sep) {
		// The separator goes between elements, never after the last: [a, b, c] with ", " gives "a,
		// b, c". A null or empty list appends nothing.
		while(trees!=null && trees.nonEmpty()){
			visitOneTree((Tree)trees.head);
			if (trees.tail!=null && trees.tail.nonEmpty()) {
				buf.append(sep);
			}
			trees=trees.tail;
		}
	}

	private int minPos = Integer.MAX_VALUE;
	private int maxPos = Integer.MIN_VALUE;
	/**
	 * Every visitor calls this before appending, so the range covers every node visited, including
	 * lists nested inside.
	 */
	private void adjustMinMaxPos(Tree t) {minPos=Math.min(t.pos,minPos);maxPos=Math.max(t.pos,maxPos);}
	public int getMinPos() {
		// If no position has been recorded yet, a full render fills it in. The range is never
		// reset, so later renders only widen it. If both tree and trees are null, it stays at
		// Integer.MAX_VALUE.
		if (minPos==Integer.MAX_VALUE) {toString();}
		return minPos;
	}
	public int getMaxPos() {
		if (maxPos==Integer.MIN_VALUE) {toString();}
		return maxPos;
	}

	public String toString() {
		// Returns null when neither a tree nor a list was given.
		String s = null;
		buf = new StringBuffer();
		if (tree!=null) {
			visitOneTree(tree);
			s = buf.toString();
		}else if (trees!=null){
			visitOneList(trees,sep);
			s = buf.toString();
		}
		buf = null;
		return s;
	}
	public String toString_extends() {
		String s = null;
		// Returns null unless the single tree is a class definition; the positions of that class
		// are still recorded.
		if (tree instanceof Tree.ClassDef) {
			buf = new StringBuffer();
			extendsToBuf((Tree.ClassDef)tree);
			s = buf.toString();
			buf = null;
		}
		return s;
	}
	public String toString_implements() {
		String s = null;
		if (tree instanceof Tree.ClassDef) {
			buf = new StringBuffer();
			implementsToBuf((Tree.ClassDef)tree);
			s = buf.toString();
			buf = null;
		}
		return s;
	}


	public void visitImportSubs(Tree.Import tree) {
		adjustMinMaxPos(tree);
		buf.append("import "); visitOneTree(tree.qualid);
		buf.append(";\n"); 
	}
	public void  visitClassDefSubs(Tree.ClassDef tree) {
		adjustMinMaxPos(tree);
		// The mask 0xe19 keeps only the bits flagsToString renders as public, static, final,
		// interface, abstract and strictfp.
		buf.append(VisitorUtils.flagsToString(tree.flags&0xe19L));
		buf.append("class "); buf.append(tree.name); buf.append(" ");
		extendsToBuf(tree);
		implementsToBuf(tree);
		buf.append("{\n");
		visitOneList(tree.defs,"\n");
		buf.append("\n}\n");
	}
	public void extendsToBuf(Tree.ClassDef tree) {
		adjustMinMaxPos(tree);
		if (tree.extending!=null) {
			buf.append("extends "); visitOneTree(tree.extending); buf.append(" ");
		}
	}
	public void implementsToBuf(Tree.ClassDef tree) {
		adjustMinMaxPos(tree);
		if (tree.implementing!=null && tree.implementing.nonEmpty()) {
			// interfaces extend their super interfaces
			buf.append((tree.flags&0x200L)==0L?"implements ":"extends ");
			visitOneList(tree.implementing,", ");
			buf.append(" ");
		}
	}
	public void  visitMethodDefSubs(Tree.MethodDef tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.restype);
		// javac names constructors "<init>", so the owning class's name is written instead.
		buf.append(tree.name.toString().equals("<init>")?tree.sym.owner.name:tree.name);
		buf.append("("); visitOneList(tree.params,","); buf.append(") ");
		if (tree.thrown.nonEmpty()) {buf.append("throws "); visitOneList(tree.thrown,",");}
		if (tree.body!=null) {buf.append(" {\n"); visitOneTree(tree.body); buf.append("}\n");}
	}
	public void  visitVarDefSubs(Tree.VarDef tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.vartype);
		// Primitive and array type visitors already end with a space, while names like String do
		// not. A space is added only when it is missing, giving "int x" and "String x" alike.
		if (buf.length() > 0 && buf.charAt(buf.length() - 1) != ' ') buf.append(" ");
		buf.append(tree.name);
		if (tree.init!=null) {buf.append(" = "); visitOneTree(tree.init);}
	}
	public void visitSelectSubs(Tree.Select tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.selected); buf.append("."); buf.append(tree.name);
	}
	public void visitIdentSubs(Tree.Ident tree) {
		adjustMinMaxPos(tree);
		buf.append(tree.name);
	}
	public void visitSkipSubs(Tree.Skip tree) {
		adjustMinMaxPos(tree);
	}


	public void visitBlockSubs(Tree.Block tree) {
		adjustMinMaxPos(tree);
		// Statements are joined by ";\n" and the block ends with one more, so every statement is
		// followed by a semicolon.
		visitOneList(tree.stats,";\n");
		buf.append(";\n");
	}
	public void visitDoLoopSubs(Tree.DoLoop tree) {
		adjustMinMaxPos(tree);
		// For this and the other statement visitors up to visitAssertSubs, only the child nodes
		// are rendered, in tree order, with no keywords or punctuation of their own.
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
		visitOneList(tree.init,",");
		visitOneTree(tree.cond);
		visitOneList(tree.step,",");
		visitOneTree(tree.body);
	}
	public void visitLabelledSubs(Tree.Labelled tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.body);
	}
	public void visitSwitchSubs(Tree.Switch tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.selector);
		visitOneList(tree.cases,"\n");
	}
	public void visitCaseSubs(Tree.Case tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.pat);
		visitOneList(tree.stats,";\n");
	}
	public void visitSynchronizedSubs(Tree.Synchronized tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.lock);
		visitOneTree(tree.body);
	}
	public void visitTrySubs(Tree.Try tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.body);
		visitOneList(tree.catchers,";\n");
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
	// expressions
	public void visitApplySubs(Tree.Apply tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.meth);
		buf.append("(");
		visitOneList(tree.args,",");
		buf.append(")");
	}
	public void visitNewClassSubs(Tree.NewClass tree) {
		adjustMinMaxPos(tree);
		if (tree.encl!=null) {visitOneTree(tree.encl); buf.append(".");}
		buf.append("new "); visitOneTree(tree.clazz); buf.append("(");
		visitOneList(tree.args,","); buf.append(")");
		if (tree.def!=null) {visitOneTree(tree.def);}
	}
	public void visitNewArraySubs(Tree.NewArray tree) {
		adjustMinMaxPos(tree);
		// A null elemtype means a bare initializer such as {1, 2}, which gets only the braces.
		if (tree.elemtype!=null) {
			buf.append("new ");
			int n=0;
			Tree elemtype = tree.elemtype;
			// strip array types, counting the extra dimensions
			while (elemtype.tag==Tree.TYPEARRAY) {n++; elemtype=((Tree.TypeArray)elemtype).elemtype;}
			visitOneTree(elemtype);
			for (List l=tree.dims;l.nonEmpty();l=l.tail) {buf.append("["); visitOneTree((Tree)l.head); buf.append("]");}
			for (int i=0;i<n;i++) {buf.append("[]");}
			// With an initializer, as in new int[]{1,2}, elemtype is plain int and dims is empty,
			// so this adds the single "[]" before the braces.
			if (tree.elems!=null) {buf.append("[]");}
		}
		if (tree.elems!=null) {buf.append("{"); visitOneList(tree.elems,","); buf.append("}");}
	}
	public void visitParensSubs(Tree.Parens tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.expr);
	}
	public void visitAssignSubs(Tree.Assign tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.lhs); buf.append(" = "); visitOneTree(tree.rhs);
	}
	public void visitAssignopSubs(Tree.Assignop tree) {
		adjustMinMaxPos(tree);
		// Subtracting ASGOffset maps a compound-assignment tag to its binary operator's tag, so x
		// += 1 is written as "x += 1".
		visitOneTree(tree.lhs); buf.append(" "+treeInfo.operatorName(tree.tag - Tree.ASGOffset)+"= "); visitOneTree(tree.rhs);
	}
	public void visitTypeCastSubs(Tree.TypeCast tree) {
		adjustMinMaxPos(tree);
		// A cast prints as "((int )x)"; the outer parentheses keep it grouped inside larger
		// expressions.
		buf.append("(("); visitOneTree(tree.clazz); buf.append(")"); visitOneTree(tree.expr); buf.append(")");
	}
	public void visitTypeTestSubs(Tree.TypeTest tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.expr); visitOneTree(tree.clazz);
	}
	public void visitIndexedSubs(Tree.Indexed tree) {
		adjustMinMaxPos(tree);
		visitOneTree(tree.indexed); buf.append("["); visitOneTree(tree.index); buf.append("]");
	}
	public void visitLiteralSubs(Tree.Literal tree) {
		adjustMinMaxPos(tree);
		switch (tree.typetag) {
			case TypeTags.CHAR:
				// Character literals arrive as a Number, are narrowed to char, escaped by
				// Convert.quote and wrapped in single quotes.
				buf.append("'"+Convert.quote(String.valueOf((char)((Number)tree.value).intValue()))+"'");
				break;
			case TypeTags.INT:
				buf.append(tree.value.toString());
				break;
			case TypeTags.LONG:
				// Long and float literals get an L or F suffix so the text reads back as the same
				// literal type.
				buf.append(tree.value.toString()+"L");
				break;
			case TypeTags.FLOAT:
				buf.append(tree.value.toString()+"F");
				break;
			case TypeTags.DOUBLE:
				buf.append(tree.value.toString());
				break;
			case TypeTags.CLASS:
				// The CLASS type tag is where string literals land; the value is escaped and
				// wrapped in double quotes.
				buf.append("\""+Convert.quote((String)tree.value)+"\"");
				break;
			default:
				buf.append(tree.value.toString());
				break;
		}
	}
	public void visitTypeIdentSubs(Tree.TypeIdent tree) {
		adjustMinMaxPos(tree);
		switch (tree.typetag) {
			// Each primitive name ends with a space, which visitVarDefSubs relies on to separate
			// the type from the variable name.
			case TypeTags.BYTE:buf.append("byte ");break;
			case TypeTags.CHAR:buf.append("char ");break;
			case TypeTags.SHORT:buf.append("short ");break;
			case TypeTags.INT:buf.append("int ");break;
			case TypeTags.LONG:buf.append("long ");break;
			case TypeTags.FLOAT:buf.append("float ");break;
			case TypeTags.DOUBLE:buf.append("double ");break;
			case TypeTags.BOOLEAN:buf.append("boolean ");break;
			case TypeTags.VOID:buf.append("void ");break;
			default:buf.append("<unknown typeTag "+tree.typetag+"> ");break;
		}
	}
	public void visitTypeArraySubs(Tree.TypeArray tree) {
		adjustMinMaxPos(tree);
		// An array type prints as its element type followed by "[] ", so int[] becomes "int [] ".
		visitOneTree(tree.elemtype); buf.append("[] ");
	}
	public void visitErroneousSubs(Tree.Erroneous tree) {
		adjustMinMaxPos(tree);
	}

}
