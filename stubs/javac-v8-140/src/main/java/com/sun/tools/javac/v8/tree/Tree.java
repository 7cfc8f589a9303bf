// Compile-only supplement for the JDK 1.4.0 flavour of the source parser; never run (see stubs/javac-v8-140/pom.xml).
// The members of the run-time stand-in's Tree (stubs/javac-v8), kept in step with it, plus the 1.4.0 ones:
// Operation, visit(Visitor) and the Visitor's _case methods.
package com.sun.tools.javac.v8.tree;

import com.sun.tools.javac.v8.code.Symbol;
import com.sun.tools.javac.v8.code.Type;
import com.sun.tools.javac.v8.util.Hashtable;
import com.sun.tools.javac.v8.util.List;
import com.sun.tools.javac.v8.util.Name;

public abstract class Tree {
	public static final int TOPLEVEL = 1, IMPORT = 2, CLASSDEF = 3, METHODDEF = 4, VARDEF = 5, SKIP = 6,
		BLOCK = 7, DOLOOP = 8, WHILELOOP = 9, FORLOOP = 10, LABELLED = 11, SWITCH = 12, CASE = 13,
		SYNCHRONIZED = 14, TRY = 15, CATCH = 16, CONDEXPR = 17, IF = 18, EXEC = 19, BREAK = 20,
		CONTINUE = 21, RETURN = 22, THROW = 23, ASSERT = 24, APPLY = 25, NEWCLASS = 26, NEWARRAY = 27,
		PARENS = 28, ASSIGN = 29, TYPECAST = 30, TYPETEST = 31, INDEXED = 32, SELECT = 33, IDENT = 34,
		LITERAL = 35, TYPEIDENT = 36, TYPEARRAY = 37, ERRONEOUS = 38;
	public static final int POS = 41, NEG = 42, NOT = 43, COMPL = 44, PREINC = 45, PREDEC = 46,
		POSTINC = 47, POSTDEC = 48, NULLCHK = 49;
	public static final int OR = 50, AND = 51, BITOR = 52, BITXOR = 53, BITAND = 54, EQ = 55, NE = 56,
		LT = 57, GT = 58, LE = 59, GE = 60, SL = 61, SR = 62, USR = 63, PLUS = 64, MINUS = 65, MUL = 66,
		DIV = 67, MOD = 68;
	public static final int ASGOffset = 17;

	public int pos;
	public int tag;
	public Type type;

	/**
	 * Does nothing in this stub, unlike javac's Tree, where each node kind's accept calls the
	 * visitor method for that kind, such as visitClassDef for a ClassDef.
	 */
	public void accept(Visitor v) { }
	/** 1.4.0: calls the visitor's _case for this kind of node. */
	public void visit(Visitor v) { }

	public static class TopLevel extends Tree { public Tree pid; public List defs; public Name sourcefile;
		public Symbol.PackageSymbol packge; public Hashtable endPositions; }
	public static class Import extends Tree { public Tree qualid; }
	public static class ClassDef extends Tree { public int flags; public Name name; public Tree extending;
		public List implementing, defs; public Symbol.ClassSymbol sym; }
	public static class MethodDef extends Tree { public int flags; public Name name; public Tree restype;
		public List params, thrown; public Block body; public Symbol.MethodSymbol sym; }
	public static class VarDef extends Tree { public int flags; public Name name; public Tree vartype, init;
		public Symbol.VarSymbol sym; }
	public static class Skip extends Tree { }
	public static class Block extends Tree { public int flags; public List stats; }
	public static class DoLoop extends Tree { public Tree body, cond; }
	public static class WhileLoop extends Tree { public Tree cond, body; }
	public static class ForLoop extends Tree { public List init; public Tree cond; public List step; public Tree body; }
	public static class Labelled extends Tree { public Name label; public Tree body; }
	public static class Switch extends Tree { public Tree selector; public List cases; }
	public static class Case extends Tree { public Tree pat; public List stats; }
	public static class Synchronized extends Tree { public Tree lock, body; }
	public static class Try extends Tree { public Tree body; public List catchers; public Tree finalizer; }
	public static class Catch extends Tree { public VarDef param; public Tree body; }
	public static class Conditional extends Tree { public Tree cond, truepart, falsepart; }
	public static class If extends Tree { public Tree cond, thenpart, elsepart; }
	public static class Exec extends Tree { public Tree expr; }
	public static class Break extends Tree { public Name label; }
	public static class Continue extends Tree { public Name label; }
	public static class Return extends Tree { public Tree expr; }
	public static class Throw extends Tree { public Tree expr; }
	public static class Assert extends Tree { public Tree cond, detail; }
	public static class Apply extends Tree { public Tree meth; public List args; }
	public static class NewClass extends Tree { public Tree encl, clazz; public List args; public ClassDef def;
		public Symbol constructor; }
	public static class NewArray extends Tree { public Tree elemtype; public List dims, elems; }
	public static class Parens extends Tree { public Tree expr; }
	public static class Assign extends Tree { public Tree lhs, rhs; }
	public static class Assignop extends Tree { public Tree lhs, rhs; public Symbol operator; }
	/** 1.4.0: a unary or binary operation; tag is one of POS..MOD, args its one or two operands. */
	public static class Operation extends Tree { public List args; }
	public static class Unary extends Tree { public Tree arg; }
	public static class Binary extends Tree { public Tree lhs, rhs; }
	public static class TypeCast extends Tree { public Tree clazz, expr; }
	public static class TypeTest extends Tree { public Tree expr, clazz; }
	public static class Indexed extends Tree { public Tree indexed, index; }
	public static class Select extends Tree { public Tree selected; public Name name; public Symbol sym; }
	public static class Ident extends Tree { public Name name; public Symbol sym; }
	public static class Literal extends Tree { public int typetag; public Object value; }
	public static class TypeIdent extends Tree { public int typetag; }
	public static class TypeArray extends Tree { public Tree elemtype; }
	public static class Erroneous extends Tree { }

	/**
	 * Every method here has an empty body; in javac's Visitor, a visit method that is not
	 * overridden passes the node on to visitTree.
	 */
	public static class Visitor {
		public void visitTopLevel(TopLevel that) { }
		public void visitImport(Import that) { }
		public void visitClassDef(ClassDef that) { }
		public void visitMethodDef(MethodDef that) { }
		public void visitVarDef(VarDef that) { }
		public void visitSkip(Skip that) { }
		public void visitBlock(Block that) { }
		public void visitDoLoop(DoLoop that) { }
		public void visitWhileLoop(WhileLoop that) { }
		public void visitForLoop(ForLoop that) { }
		public void visitLabelled(Labelled that) { }
		public void visitSwitch(Switch that) { }
		public void visitCase(Case that) { }
		public void visitSynchronized(Synchronized that) { }
		public void visitTry(Try that) { }
		public void visitCatch(Catch that) { }
		public void visitConditional(Conditional that) { }
		public void visitIf(If that) { }
		public void visitExec(Exec that) { }
		public void visitBreak(Break that) { }
		public void visitContinue(Continue that) { }
		public void visitReturn(Return that) { }
		public void visitThrow(Throw that) { }
		public void visitAssert(Assert that) { }
		public void visitApply(Apply that) { }
		public void visitNewClass(NewClass that) { }
		public void visitNewArray(NewArray that) { }
		public void visitParens(Parens that) { }
		public void visitAssign(Assign that) { }
		public void visitAssignop(Assignop that) { }
		public void visitUnary(Unary that) { }
		public void visitBinary(Binary that) { }
		public void visitTypeCast(TypeCast that) { }
		public void visitTypeTest(TypeTest that) { }
		public void visitIndexed(Indexed that) { }
		public void visitSelect(Select that) { }
		public void visitIdent(Ident that) { }
		public void visitLiteral(Literal that) { }
		public void visitTypeIdent(TypeIdent that) { }
		public void visitTypeArray(TypeArray that) { }
		public void visitErroneous(Erroneous that) { }
		public void visitTree(Tree that) { }

		// 1.4.0: one _case per node kind, through Tree.visit; _case(Tree) is the fallback
		public void _case(TopLevel that) { }
		public void _case(Import that) { }
		public void _case(ClassDef that) { }
		public void _case(MethodDef that) { }
		public void _case(VarDef that) { }
		public void _case(Skip that) { }
		public void _case(Block that) { }
		public void _case(DoLoop that) { }
		public void _case(WhileLoop that) { }
		public void _case(ForLoop that) { }
		public void _case(Labelled that) { }
		public void _case(Switch that) { }
		public void _case(Case that) { }
		public void _case(Synchronized that) { }
		public void _case(Try that) { }
		public void _case(Catch that) { }
		public void _case(Conditional that) { }
		public void _case(If that) { }
		public void _case(Exec that) { }
		public void _case(Break that) { }
		public void _case(Continue that) { }
		public void _case(Return that) { }
		public void _case(Throw that) { }
		public void _case(Assert that) { }
		public void _case(Apply that) { }
		public void _case(NewClass that) { }
		public void _case(NewArray that) { }
		public void _case(Parens that) { }
		public void _case(Assign that) { }
		public void _case(Assignop that) { }
		public void _case(Operation that) { }
		public void _case(TypeCast that) { }
		public void _case(TypeTest that) { }
		public void _case(Indexed that) { }
		public void _case(Select that) { }
		public void _case(Ident that) { }
		public void _case(Literal that) { }
		public void _case(TypeIdent that) { }
		public void _case(TypeArray that) { }
		public void _case(Erroneous that) { }
		public void _case(Tree that) { }
	}
}
