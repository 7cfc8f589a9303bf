// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.tree;

import com.sun.tools.javac.v8.code.Symbol;
import com.sun.tools.javac.v8.code.Type;
import com.sun.tools.javac.v8.util.Hashtable;
import com.sun.tools.javac.v8.util.List;
import com.sun.tools.javac.v8.util.Name;

/**
 * The syntax tree of a compilation unit, attributed: symbols and types are filled in. pos is the
 * preferred position of a node (see util.Position), tag its kind.
 */
public abstract class Tree {
	public static final int TOPLEVEL = 1, IMPORT = 2, CLASSDEF = 3, METHODDEF = 4, VARDEF = 5, SKIP = 6,
		BLOCK = 7, DOLOOP = 8, WHILELOOP = 9, FORLOOP = 10, LABELLED = 11, SWITCH = 12, CASE = 13,
		SYNCHRONIZED = 14, TRY = 15, CATCH = 16, CONDEXPR = 17, IF = 18, EXEC = 19, BREAK = 20,
		CONTINUE = 21, RETURN = 22, THROW = 23, ASSERT = 24, APPLY = 25, NEWCLASS = 26, NEWARRAY = 27,
		PARENS = 28, ASSIGN = 29, TYPECAST = 30, TYPETEST = 31, INDEXED = 32, SELECT = 33, IDENT = 34,
		LITERAL = 35, TYPEIDENT = 36, TYPEARRAY = 37, ERRONEOUS = 38;
	/** Unary operators: prefix up to PREDEC, then postfix. */
	public static final int POS = 41, NEG = 42, NOT = 43, COMPL = 44, PREINC = 45, PREDEC = 46,
		POSTINC = 47, POSTDEC = 48, NULLCHK = 49;
	/** Binary operators. */
	public static final int OR = 50, AND = 51, BITOR = 52, BITXOR = 53, BITAND = 54, EQ = 55, NE = 56,
		LT = 57, GT = 58, LE = 59, GE = 60, SL = 61, SR = 62, USR = 63, PLUS = 64, MINUS = 65, MUL = 66,
		DIV = 67, MOD = 68;
	/** An assignment operator's tag is its plain operator's tag plus this. */
	public static final int ASGOffset = 17;

	public int pos;
	public int tag;
	public Type type;

	protected Tree(int tag) {
		this.tag = tag;
	}

	public abstract void accept(Visitor v);

	public static class TopLevel extends Tree {
		public Tree pid;
		public List defs;
		public Name sourcefile;
		public Symbol.PackageSymbol packge;
		/** End positions by tree; null when not kept. */
		public Hashtable endPositions;
		public TopLevel(Tree pid, List defs, Name sourcefile, Symbol.PackageSymbol packge) {
			super(TOPLEVEL); this.pid = pid; this.defs = defs; this.sourcefile = sourcefile; this.packge = packge;
		}
		public void accept(Visitor v) { v.visitTopLevel(this); }
	}
	public static class Import extends Tree {
		public Tree qualid;
		public Import(Tree qualid) { super(IMPORT); this.qualid = qualid; }
		public void accept(Visitor v) { v.visitImport(this); }
	}
	public static class ClassDef extends Tree {
		public int flags;
		public Name name;
		public Tree extending;
		public List implementing, defs;
		public Symbol.ClassSymbol sym;
		public ClassDef(int flags, Name name, Tree extending, List implementing, List defs, Symbol.ClassSymbol sym) {
			super(CLASSDEF); this.flags = flags; this.name = name; this.extending = extending;
			this.implementing = implementing; this.defs = defs; this.sym = sym;
		}
		public void accept(Visitor v) { v.visitClassDef(this); }
	}
	/** restype is null for a constructor. */
	public static class MethodDef extends Tree {
		public int flags;
		public Name name;
		public Tree restype;
		public List params, thrown;
		public Block body;
		public Symbol.MethodSymbol sym;
		public MethodDef(int flags, Name name, Tree restype, List params, List thrown, Block body, Symbol.MethodSymbol sym) {
			super(METHODDEF); this.flags = flags; this.name = name; this.restype = restype;
			this.params = params; this.thrown = thrown; this.body = body; this.sym = sym;
		}
		public void accept(Visitor v) { v.visitMethodDef(this); }
	}
	public static class VarDef extends Tree {
		public int flags;
		public Name name;
		public Tree vartype, init;
		public Symbol.VarSymbol sym;
		public VarDef(int flags, Name name, Tree vartype, Tree init, Symbol.VarSymbol sym) {
			super(VARDEF); this.flags = flags; this.name = name; this.vartype = vartype; this.init = init; this.sym = sym;
		}
		public void accept(Visitor v) { v.visitVarDef(this); }
	}
	public static class Skip extends Tree {
		public Skip() { super(SKIP); }
		public void accept(Visitor v) { v.visitSkip(this); }
	}
	/** flags is STATIC for a static initialiser. */
	public static class Block extends Tree {
		public int flags;
		public List stats;
		public Block(int flags, List stats) { super(BLOCK); this.flags = flags; this.stats = stats; }
		public void accept(Visitor v) { v.visitBlock(this); }
	}
	public static class DoLoop extends Tree {
		public Tree body, cond;
		public DoLoop(Tree body, Tree cond) { super(DOLOOP); this.body = body; this.cond = cond; }
		public void accept(Visitor v) { v.visitDoLoop(this); }
	}
	public static class WhileLoop extends Tree {
		public Tree cond, body;
		public WhileLoop(Tree cond, Tree body) { super(WHILELOOP); this.cond = cond; this.body = body; }
		public void accept(Visitor v) { v.visitWhileLoop(this); }
	}
	public static class ForLoop extends Tree {
		public List init;
		public Tree cond;
		public List step;
		public Tree body;
		public ForLoop(List init, Tree cond, List step, Tree body) {
			super(FORLOOP); this.init = init; this.cond = cond; this.step = step; this.body = body;
		}
		public void accept(Visitor v) { v.visitForLoop(this); }
	}
	public static class Labelled extends Tree {
		public Name label;
		public Tree body;
		public Labelled(Name label, Tree body) { super(LABELLED); this.label = label; this.body = body; }
		public void accept(Visitor v) { v.visitLabelled(this); }
	}
	public static class Switch extends Tree {
		public Tree selector;
		public List cases;
		public Switch(Tree selector, List cases) { super(SWITCH); this.selector = selector; this.cases = cases; }
		public void accept(Visitor v) { v.visitSwitch(this); }
	}
	/** pat is null for default. */
	public static class Case extends Tree {
		public Tree pat;
		public List stats;
		public Case(Tree pat, List stats) { super(CASE); this.pat = pat; this.stats = stats; }
		public void accept(Visitor v) { v.visitCase(this); }
	}
	public static class Synchronized extends Tree {
		public Tree lock, body;
		public Synchronized(Tree lock, Tree body) { super(SYNCHRONIZED); this.lock = lock; this.body = body; }
		public void accept(Visitor v) { v.visitSynchronized(this); }
	}
	public static class Try extends Tree {
		public Tree body;
		public List catchers;
		public Tree finalizer;
		public Try(Tree body, List catchers, Tree finalizer) {
			super(TRY); this.body = body; this.catchers = catchers; this.finalizer = finalizer;
		}
		public void accept(Visitor v) { v.visitTry(this); }
	}
	public static class Catch extends Tree {
		public VarDef param;
		public Tree body;
		public Catch(VarDef param, Tree body) { super(CATCH); this.param = param; this.body = body; }
		public void accept(Visitor v) { v.visitCatch(this); }
	}
	public static class Conditional extends Tree {
		public Tree cond, truepart, falsepart;
		public Conditional(Tree cond, Tree truepart, Tree falsepart) {
			super(CONDEXPR); this.cond = cond; this.truepart = truepart; this.falsepart = falsepart;
		}
		public void accept(Visitor v) { v.visitConditional(this); }
	}
	public static class If extends Tree {
		public Tree cond, thenpart, elsepart;
		public If(Tree cond, Tree thenpart, Tree elsepart) {
			super(IF); this.cond = cond; this.thenpart = thenpart; this.elsepart = elsepart;
		}
		public void accept(Visitor v) { v.visitIf(this); }
	}
	public static class Exec extends Tree {
		public Tree expr;
		public Exec(Tree expr) { super(EXEC); this.expr = expr; }
		public void accept(Visitor v) { v.visitExec(this); }
	}
	public static class Break extends Tree {
		public Name label;
		public Break(Name label) { super(BREAK); this.label = label; }
		public void accept(Visitor v) { v.visitBreak(this); }
	}
	public static class Continue extends Tree {
		public Name label;
		public Continue(Name label) { super(CONTINUE); this.label = label; }
		public void accept(Visitor v) { v.visitContinue(this); }
	}
	public static class Return extends Tree {
		public Tree expr;
		public Return(Tree expr) { super(RETURN); this.expr = expr; }
		public void accept(Visitor v) { v.visitReturn(this); }
	}
	public static class Throw extends Tree {
		public Tree expr;
		public Throw(Tree expr) { super(THROW); this.expr = expr; }
		public void accept(Visitor v) { v.visitThrow(this); }
	}
	public static class Assert extends Tree {
		public Tree cond, detail;
		public Assert(Tree cond, Tree detail) { super(ASSERT); this.cond = cond; this.detail = detail; }
		public void accept(Visitor v) { v.visitAssert(this); }
	}
	public static class Apply extends Tree {
		public Tree meth;
		public List args;
		public Apply(Tree meth, List args) { super(APPLY); this.meth = meth; this.args = args; }
		public void accept(Visitor v) { v.visitApply(this); }
	}
	/** def is the body of an anonymous class, else null. */
	public static class NewClass extends Tree {
		public Tree encl, clazz;
		public List args;
		public ClassDef def;
		public Symbol constructor;
		public NewClass(Tree encl, Tree clazz, List args, ClassDef def, Symbol constructor) {
			super(NEWCLASS); this.encl = encl; this.clazz = clazz; this.args = args; this.def = def; this.constructor = constructor;
		}
		public void accept(Visitor v) { v.visitNewClass(this); }
	}
	/** elems is null without an initialiser. */
	public static class NewArray extends Tree {
		public Tree elemtype;
		public List dims, elems;
		public NewArray(Tree elemtype, List dims, List elems) {
			super(NEWARRAY); this.elemtype = elemtype; this.dims = dims; this.elems = elems;
		}
		public void accept(Visitor v) { v.visitNewArray(this); }
	}
	public static class Parens extends Tree {
		public Tree expr;
		public Parens(Tree expr) { super(PARENS); this.expr = expr; }
		public void accept(Visitor v) { v.visitParens(this); }
	}
	public static class Assign extends Tree {
		public Tree lhs, rhs;
		public Assign(Tree lhs, Tree rhs) { super(ASSIGN); this.lhs = lhs; this.rhs = rhs; }
		public void accept(Visitor v) { v.visitAssign(this); }
	}
	/** tag is the plain operator's tag plus ASGOffset. */
	public static class Assignop extends Tree {
		public Tree lhs, rhs;
		public Symbol operator;
		public Assignop(int tag, Tree lhs, Tree rhs, Symbol operator) {
			super(tag); this.lhs = lhs; this.rhs = rhs; this.operator = operator;
		}
		public void accept(Visitor v) { v.visitAssignop(this); }
	}
	/** tag is one of POS..NULLCHK. */
	public static class Unary extends Tree {
		public Tree arg;
		public Unary(int tag, Tree arg) { super(tag); this.arg = arg; }
		public void accept(Visitor v) { v.visitUnary(this); }
	}
	/** tag is one of OR..MOD. */
	public static class Binary extends Tree {
		public Tree lhs, rhs;
		public Binary(int tag, Tree lhs, Tree rhs) { super(tag); this.lhs = lhs; this.rhs = rhs; }
		public void accept(Visitor v) { v.visitBinary(this); }
	}
	public static class TypeCast extends Tree {
		public Tree clazz, expr;
		public TypeCast(Tree clazz, Tree expr) { super(TYPECAST); this.clazz = clazz; this.expr = expr; }
		public void accept(Visitor v) { v.visitTypeCast(this); }
	}
	public static class TypeTest extends Tree {
		public Tree expr, clazz;
		public TypeTest(Tree expr, Tree clazz) { super(TYPETEST); this.expr = expr; this.clazz = clazz; }
		public void accept(Visitor v) { v.visitTypeTest(this); }
	}
	public static class Indexed extends Tree {
		public Tree indexed, index;
		public Indexed(Tree indexed, Tree index) { super(INDEXED); this.indexed = indexed; this.index = index; }
		public void accept(Visitor v) { v.visitIndexed(this); }
	}
	public static class Select extends Tree {
		public Tree selected;
		public Name name;
		public Symbol sym;
		public Select(Tree selected, Name name, Symbol sym) {
			super(SELECT); this.selected = selected; this.name = name; this.sym = sym;
		}
		public void accept(Visitor v) { v.visitSelect(this); }
	}
	public static class Ident extends Tree {
		public Name name;
		public Symbol sym;
		public Ident(Name name, Symbol sym) { super(IDENT); this.name = name; this.sym = sym; }
		public void accept(Visitor v) { v.visitIdent(this); }
	}
	/** typetag is a TypeTags value, CLASS for a string; value a Number (an Integer for a char) or a String. */
	public static class Literal extends Tree {
		public int typetag;
		public Object value;
		public Literal(int typetag, Object value) { super(LITERAL); this.typetag = typetag; this.value = value; }
		public void accept(Visitor v) { v.visitLiteral(this); }
	}
	public static class TypeIdent extends Tree {
		public int typetag;
		public TypeIdent(int typetag) { super(TYPEIDENT); this.typetag = typetag; }
		public void accept(Visitor v) { v.visitTypeIdent(this); }
	}
	public static class TypeArray extends Tree {
		public Tree elemtype;
		public TypeArray(Tree elemtype) { super(TYPEARRAY); this.elemtype = elemtype; }
		public void accept(Visitor v) { v.visitTypeArray(this); }
	}
	public static class Erroneous extends Tree {
		public Erroneous() { super(ERRONEOUS); }
		public void accept(Visitor v) { v.visitErroneous(this); }
	}

	/**
	 * A visitor of trees. Each visitX method defaults to visitTree, which does nothing.
	 */
	public static class Visitor {
		public void visitTopLevel(TopLevel that) { visitTree(that); }
		public void visitImport(Import that) { visitTree(that); }
		public void visitClassDef(ClassDef that) { visitTree(that); }
		public void visitMethodDef(MethodDef that) { visitTree(that); }
		public void visitVarDef(VarDef that) { visitTree(that); }
		public void visitSkip(Skip that) { visitTree(that); }
		public void visitBlock(Block that) { visitTree(that); }
		public void visitDoLoop(DoLoop that) { visitTree(that); }
		public void visitWhileLoop(WhileLoop that) { visitTree(that); }
		public void visitForLoop(ForLoop that) { visitTree(that); }
		public void visitLabelled(Labelled that) { visitTree(that); }
		public void visitSwitch(Switch that) { visitTree(that); }
		public void visitCase(Case that) { visitTree(that); }
		public void visitSynchronized(Synchronized that) { visitTree(that); }
		public void visitTry(Try that) { visitTree(that); }
		public void visitCatch(Catch that) { visitTree(that); }
		public void visitConditional(Conditional that) { visitTree(that); }
		public void visitIf(If that) { visitTree(that); }
		public void visitExec(Exec that) { visitTree(that); }
		public void visitBreak(Break that) { visitTree(that); }
		public void visitContinue(Continue that) { visitTree(that); }
		public void visitReturn(Return that) { visitTree(that); }
		public void visitThrow(Throw that) { visitTree(that); }
		public void visitAssert(Assert that) { visitTree(that); }
		public void visitApply(Apply that) { visitTree(that); }
		public void visitNewClass(NewClass that) { visitTree(that); }
		public void visitNewArray(NewArray that) { visitTree(that); }
		public void visitParens(Parens that) { visitTree(that); }
		public void visitAssign(Assign that) { visitTree(that); }
		public void visitAssignop(Assignop that) { visitTree(that); }
		public void visitUnary(Unary that) { visitTree(that); }
		public void visitBinary(Binary that) { visitTree(that); }
		public void visitTypeCast(TypeCast that) { visitTree(that); }
		public void visitTypeTest(TypeTest that) { visitTree(that); }
		public void visitIndexed(Indexed that) { visitTree(that); }
		public void visitSelect(Select that) { visitTree(that); }
		public void visitIdent(Ident that) { visitTree(that); }
		public void visitLiteral(Literal that) { visitTree(that); }
		public void visitTypeIdent(TypeIdent that) { visitTree(that); }
		public void visitTypeArray(TypeArray that) { visitTree(that); }
		public void visitErroneous(Erroneous that) { visitTree(that); }
		public void visitTree(Tree that) { }
	}
}
