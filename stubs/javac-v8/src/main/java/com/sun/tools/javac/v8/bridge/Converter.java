// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.bridge;

import java.io.File;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.tools.JavaFileObject;

import com.sun.tools.javac.code.Flags;
import com.sun.tools.javac.code.Kinds;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Type;
import com.sun.tools.javac.code.TypeTag;
import com.sun.tools.javac.code.Types;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.tree.JCTree.*;
import com.sun.tools.javac.v8.code.Symbol.ClassSymbol;
import com.sun.tools.javac.v8.code.Symbol.MethodSymbol;
import com.sun.tools.javac.v8.code.Symbol.OperatorSymbol;
import com.sun.tools.javac.v8.code.Symbol.PackageSymbol;
import com.sun.tools.javac.v8.code.Symbol.TypeSymbol;
import com.sun.tools.javac.v8.code.Symbol.VarSymbol;
import com.sun.tools.javac.v8.code.TypeTags;
import com.sun.tools.javac.v8.tree.Tree;
import com.sun.tools.javac.v8.util.List;
import com.sun.tools.javac.v8.util.Name;

/**
 * Converts JDK 17's attributed trees, symbols and types into v8 ones. One Converter serves one
 * compilation, so that shared subtrees, symbols and types stay shared (identity holds).
 */
class Converter {
	private static final int V8_SYNTHETIC = 1 << 16;
	/** JDK 17 bits kept as they are: 17, 18, 20 and 22..30. */
	private static final int KEPT_BITS = (1 << 17) | (1 << 18) | (1 << 20) | 0x7fc00000;

	private final Types types;
	private final Name.Table names;
	private final Map<JavaFileObject, String> givenNames;
	private final IdentityHashMap<JCTree, Tree> trees = new IdentityHashMap<>();
	private final IdentityHashMap<Symbol, com.sun.tools.javac.v8.code.Symbol> syms = new IdentityHashMap<>();
	private final IdentityHashMap<Type, com.sun.tools.javac.v8.code.Type> typeMap = new IdentityHashMap<>();
	private final HashMap<String, PackageSymbol> packages = new HashMap<>();
	/** The symbols of null, true and false, and the nameless class owning them. */
	private final HashMap<Name, VarSymbol> constants = new HashMap<>();
	private ClassSymbol constantOwner;
	private LineMap lines;

	Converter(Types types, Name.Table names, Map<JavaFileObject, String> givenNames) {
		this.types = types;
		this.names = names;
		this.givenNames = givenNames;
	}

	Tree.TopLevel topLevel(JCCompilationUnit cu, String sourcefile, LineMap lines) {
		this.lines = lines;
		Tree pid = conv((JCTree) cu.getPackageName());
		Tree.TopLevel t = new Tree.TopLevel(pid, list(cu.defs), names.fromString(sourcefile),
			(PackageSymbol) sym(cu.packge));
		t.pos = lines.encode(cu.pos);
		return t;
	}

	private Name name(com.sun.tools.javac.util.Name n) {
		return n == null ? null : names.fromString(n.toString());
	}

	/** The name of a tree at offset: "enum" where 1.4 source used it as a name (JDK 17 says <error>). */
	private Name name(com.sun.tools.javac.util.Name n, int offset) {
		if (n != null && n.toString().equals("<error>") && offset >= 0 && lines.text.length() >= offset + 4
			&& lines.text.subSequence(offset, offset + 4).toString().equals("enum")) {
			return names.fromString("enum");
		}
		return name(n);
	}

	/**
	 * JDK 17 keeps SYNTHETIC at bit 12, just above the 0xfff mask, so this moves it to bit 16,
	 * where v8 Flags.SYNTHETIC sits; JDK 17 bits 12 to 16, 19 and 21 are dropped.
	 */
	static int flags(long f) {
		return (int) (f & 0xfff) | ((f & Flags.SYNTHETIC) != 0 ? V8_SYNTHETIC : 0) | (int) (f & KEPT_BITS);
	}

	private List list(Iterable<? extends JCTree> l) {
		java.util.ArrayList<Tree> out = new java.util.ArrayList<>();
		for (JCTree t : l) {
			Tree c = conv(t);
			if (c != null) {
				out.add(c);
			}
		}
		return List.make(out.toArray());
	}

	/** The v8 tree of t, converted once; null for null and for the kinds 1.4 had no form for. */
	Tree conv(JCTree t) {
		if (t == null) {
			return null;
		}
		Tree v = trees.get(t);
		if (v == null) {
			v = make(t);
			// alias() has already mapped t to the inner tree, so a type form keeps the inner
			// tree's pos and type and is not registered twice.
			if (v != null && !trees.containsKey(t)) { // pass-through kinds registered themselves
				trees.put(t, v);
				v.pos = lines.encode(t.pos);
				v.type = type(t.type);
			}
		}
		return v;
	}

	private Tree make(JCTree t) {
		JCTree.Tag tag = t.getTag();
		switch (tag) {
			case IMPORT: {
				JCImport i = (JCImport) t;
				// A static import has no 1.4 tree form, so it gives null and list() leaves it out.
				return i.staticImport ? null : new Tree.Import(conv(i.qualid));
			}
			case CLASSDEF: {
				JCClassDecl c = (JCClassDecl) t;
				return new Tree.ClassDef(flags(c.mods.flags), name(c.name), conv(c.extending), list(c.implementing),
					list(c.defs), (ClassSymbol) sym(c.sym));
			}
			case METHODDEF: {
				JCMethodDecl m = (JCMethodDecl) t;
				int f = flags(m.mods.flags);
				// JDK 17 leaves ANONCONSTR off when the anonymous class implements an interface; 1.4 did not
				if ((m.mods.flags & Flags.GENERATEDCONSTR) != 0 && m.sym != null && m.sym.owner.name.isEmpty()) {
					f |= Flags.ANONCONSTR;
				}
				return new Tree.MethodDef(f, name(m.name), conv(m.restype), list(m.params), list(m.thrown),
					(Tree.Block) conv(m.body), (MethodSymbol) sym(m.sym));
			}
			case VARDEF: {
				JCVariableDecl d = (JCVariableDecl) t;
				return new Tree.VarDef(flags(d.mods.flags), name(d.name, d.pos), conv(d.vartype), conv(d.init),
					(VarSymbol) sym(d.sym));
			}
			case SKIP:
				return new Tree.Skip();
			case BLOCK:
				return new Tree.Block(flags(((JCBlock) t).flags), list(((JCBlock) t).stats));
			case DOLOOP:
				return new Tree.DoLoop(conv(((JCDoWhileLoop) t).body), conv(((JCDoWhileLoop) t).cond));
			case WHILELOOP:
				return new Tree.WhileLoop(conv(((JCWhileLoop) t).cond), conv(((JCWhileLoop) t).body));
			case FORLOOP: {
				JCForLoop f = (JCForLoop) t;
				return new Tree.ForLoop(list(f.init), conv(f.cond), list(f.step), conv(f.body));
			}
			case FOREACHLOOP: {
				JCEnhancedForLoop f = (JCEnhancedForLoop) t;
				return new Tree.ForLoop(List.make(conv(f.var)), conv(f.expr), List.nil(), conv(f.body));
			}
			case LABELLED:
				return new Tree.Labelled(name(((JCLabeledStatement) t).label), conv(((JCLabeledStatement) t).body));
			case SWITCH:
				return new Tree.Switch(conv(((JCSwitch) t).selector), list(((JCSwitch) t).cases));
			case SWITCH_EXPRESSION:
				return new Tree.Switch(conv(((JCSwitchExpression) t).selector), list(((JCSwitchExpression) t).cases));
			case CASE:
				return new Tree.Case(conv(((JCCase) t).getExpression()), list(((JCCase) t).stats));
			case SYNCHRONIZED:
				return new Tree.Synchronized(conv(((JCSynchronized) t).lock), conv(((JCSynchronized) t).body));
			case TRY: {
				JCTry y = (JCTry) t;
				Tree body = conv(y.body);
				if (y.resources.nonEmpty()) {
					// resources become leading statements of the body
					List stats = ((Tree.Block) body).stats;
					Object[] res = list(y.resources).toArray(new Object[0]);
					// Walking backwards keeps the source order: resources r1, r2 and body
					// statements s1 give the statements r1, r2, s1.
					for (int i = res.length - 1; i >= 0; i--) {
						stats = stats.prepend(res[i]);
					}
					Tree.Block b = new Tree.Block(0, stats);
					b.pos = body.pos;
					body = b;
				}
				return new Tree.Try(body, list(y.catchers), conv(y.finalizer));
			}
			case CATCH:
				return new Tree.Catch((Tree.VarDef) conv(((JCCatch) t).param), conv(((JCCatch) t).body));
			case CONDEXPR: {
				JCConditional c = (JCConditional) t;
				return new Tree.Conditional(conv(c.cond), conv(c.truepart), conv(c.falsepart));
			}
			case IF:
				return new Tree.If(conv(((JCIf) t).cond), conv(((JCIf) t).thenpart), conv(((JCIf) t).elsepart));
			case EXEC:
				return new Tree.Exec(conv(((JCExpressionStatement) t).expr));
			case BREAK:
				return new Tree.Break(name(((JCBreak) t).label));
			case YIELD:
				// A switch expression's yield becomes a plain Return, so a later pass cannot tell
				// it apart from a method return.
				return new Tree.Return(conv(((JCYield) t).value));
			case CONTINUE:
				return new Tree.Continue(name(((JCContinue) t).label));
			case RETURN:
				return new Tree.Return(conv(((JCReturn) t).expr));
			case THROW:
				return new Tree.Throw(conv(((JCThrow) t).expr));
			case ASSERT:
				return new Tree.Assert(conv(((JCAssert) t).cond), conv(((JCAssert) t).detail));
			case APPLY:
				return new Tree.Apply(conv(((JCMethodInvocation) t).meth), list(((JCMethodInvocation) t).args));
			case NEWCLASS: {
				JCNewClass n = (JCNewClass) t;
				return new Tree.NewClass(conv(n.encl), conv(n.clazz), list(n.args), (Tree.ClassDef) conv(n.def),
					sym(n.constructor));
			}
			case NEWARRAY: {
				JCNewArray n = (JCNewArray) t;
				return new Tree.NewArray(conv(n.elemtype), list(n.dims), n.elems == null ? null : list(n.elems));
			}
			case LAMBDA: {
				java.util.ArrayList<JCTree> parts = new java.util.ArrayList<>(((JCLambda) t).params);
				parts.add(((JCLambda) t).body);
				// A lambda becomes a block of its parameters followed by its body, whether that
				// body is an expression or a block.
				return new Tree.Block(0, list(parts));
			}
			case PARENS:
				return new Tree.Parens(conv(((JCParens) t).expr));
			case ASSIGN:
				return new Tree.Assign(conv(((JCAssign) t).lhs), conv(((JCAssign) t).rhs));
			case TYPECAST:
				return new Tree.TypeCast(conv(((JCTypeCast) t).clazz), conv(((JCTypeCast) t).expr));
			case TYPETEST:
				return new Tree.TypeTest(conv(((JCInstanceOf) t).expr), conv(((JCInstanceOf) t).getType()));
			case INDEXED:
				return new Tree.Indexed(conv(((JCArrayAccess) t).indexed), conv(((JCArrayAccess) t).index));
			case SELECT: {
				JCFieldAccess s = (JCFieldAccess) t;
				return new Tree.Select(conv(s.selected), name(s.name), sym(s.sym));
			}
			case REFERENCE: {
				JCMemberReference r = (JCMemberReference) t;
				return new Tree.Select(conv(r.expr), name(r.name), sym(r.sym));
			}
			case IDENT:
				return new Tree.Ident(name(((JCIdent) t).name, t.pos), sym(((JCIdent) t).sym));
			case LITERAL:
				return literal((JCLiteral) t);
			case TYPEIDENT:
				return new Tree.TypeIdent(typeTag(((JCPrimitiveTypeTree) t).typetag));
			case TYPEARRAY:
				return new Tree.TypeArray(conv(((JCArrayTypeTree) t).elemtype));
			case TYPEAPPLY:
				return alias(t, ((JCTypeApply) t).clazz);
			case TYPEUNION:
				return alias(t, ((JCTypeUnion) t).alternatives.head);
			case TYPEINTERSECTION:
				return alias(t, ((JCTypeIntersection) t).bounds.head);
			case ANNOTATED_TYPE:
				return alias(t, ((JCAnnotatedType) t).underlyingType);
			case ERRONEOUS:
				return new Tree.Erroneous();
			default:
				if (t instanceof JCAssignOp) {
					JCAssignOp a = (JCAssignOp) t;
					int op = opTag(tag.noAssignOp()) + Tree.ASGOffset;
					return new Tree.Assignop(op, conv(a.lhs), conv(a.rhs), sym(a.operator));
				}
				if (t instanceof JCUnary) {
					return new Tree.Unary(opTag(tag), conv(((JCUnary) t).arg));
				}
				if (t instanceof JCBinary) {
					return new Tree.Binary(opTag(tag), conv(((JCBinary) t).lhs), conv(((JCBinary) t).rhs));
				}
				// package and module declarations, modifiers, annotations, type parameters, wildcards, patterns
				return null;
		}
	}

	/** Java 5+ type forms stand for the tree they contain. */
	private Tree alias(JCTree t, JCTree inner) {
		Tree v = conv(inner);
		trees.put(t, v);
		return v;
	}

	private static int opTag(JCTree.Tag tag) {
		// This relies on JDK 17's tags from POS to NULLCHK and from OR onward lying in the same
		// order as v8's tags from Tree.POS and Tree.OR.
		return tag.ordinal() <= JCTree.Tag.NULLCHK.ordinal()
			? Tree.POS + tag.ordinal() - JCTree.Tag.POS.ordinal()
			: Tree.OR + tag.ordinal() - JCTree.Tag.OR.ordinal();
	}

	/** null, true and false become Idents with shared symbols, other literals Literals. */
	private Tree literal(JCLiteral l) {
		if (l.typetag == TypeTag.BOT || l.typetag == TypeTag.BOOLEAN) {
			Name n = l.typetag == TypeTag.BOT ? names._null
				: ((Number) l.value).intValue() != 0 ? names._true : names._false;
			VarSymbol s = constants.get(n);
			if (s == null) {
				if (constantOwner == null) {
					constantOwner = new ClassSymbol(names.empty);
					constantOwner.fullname = constantOwner.flatname = names.empty;
				}
				s = new VarSymbol(n);
				s.owner = constantOwner;
				s.type = type(l.type);
				constants.put(n, s);
			}
			return new Tree.Ident(n, s);
		}
		return new Tree.Literal(typeTag(l.typetag), l.value);
	}

	static int typeTag(TypeTag tag) {
		switch (tag) {
			case BYTE: return TypeTags.BYTE;
			case CHAR: return TypeTags.CHAR;
			case SHORT: return TypeTags.SHORT;
			case INT: return TypeTags.INT;
			case LONG: return TypeTags.LONG;
			case FLOAT: return TypeTags.FLOAT;
			case DOUBLE: return TypeTags.DOUBLE;
			case BOOLEAN: return TypeTags.BOOLEAN;
			case VOID: return TypeTags.VOID;
			case CLASS: return TypeTags.CLASS;
			case ARRAY: return TypeTags.ARRAY;
			case METHOD: return TypeTags.METHOD;
			case PACKAGE: return TypeTags.PACKAGE;
			case BOT: return TypeTags.BOT;
			case NONE: return TypeTags.NONE;
			case ERROR: return TypeTags.ERROR;
			default: return TypeTags.UNKNOWN;
		}
	}

	/** The v8 symbol of s, made once; null for null and for the no-symbol. */
	com.sun.tools.javac.v8.code.Symbol sym(Symbol s) {
		if (s == null || s.kind == Kinds.Kind.NIL) {
			return null;
		}
		com.sun.tools.javac.v8.code.Symbol v = syms.get(s);
		if (v != null) {
			return v;
		}
		if (s instanceof Symbol.PackageSymbol) {
			String full = ((Symbol.PackageSymbol) s).fullname.toString();
			PackageSymbol p = packages.get(full);
			if (p == null) {
				p = new PackageSymbol(name(s.name));
				p.fullname = names.fromString(full);
				packages.put(full, p);
				// Registering p first means a chain of owners that leads back to s returns p
				// instead of recursing again.
				syms.put(s, p); // before the owner, which may lead back here
				p.owner = sym(s.owner);
				p.type = new com.sun.tools.javac.v8.code.Type(TypeTags.PACKAGE, p);
				p.type.fill(List.nil(), null, null, false, full);
			}
			syms.put(s, p);
			p.exists |= s.exists();
			return p;
		}
		if (s instanceof Symbol.ClassSymbol) {
			Symbol.ClassSymbol c = (Symbol.ClassSymbol) s;
			ClassSymbol vc = new ClassSymbol(name(s.name));
			vc.fullname = name(c.fullname);
			vc.flatname = name(c.flatname);
			if (c.classfile != null) {
				String given = givenNames.get(c.classfile);
				vc.classfile = new File(given != null ? given : c.classfile.getName());
			}
			v = vc;
		} else if (s instanceof Symbol.OperatorSymbol) {
			v = new OperatorSymbol(name(s.name));
		} else if (s instanceof Symbol.MethodSymbol) {
			v = new MethodSymbol(name(s.name));
		} else if (s instanceof Symbol.VarSymbol) {
			v = new VarSymbol(name(s.name));
		} else {
			v = new TypeSymbol(name(s.name));
		}
		syms.put(s, v);
		v.owner = sym(s.owner);
		v.type = type(s.type);
		v.local = s.isDirectlyOrIndirectlyLocal();
		v.exists = s.exists();
		return v;
	}

	/** The v8 type of the erasure of t, made once. */
	com.sun.tools.javac.v8.code.Type type(Type t) {
		if (t == null) {
			return null;
		}
		// Erasure drops type arguments, so List<String> and List<Integer> both map to the v8 type
		// of their erasure, List.
		Type e = types.erasure(t.baseType());
		com.sun.tools.javac.v8.code.Type v = typeMap.get(e);
		if (v != null) {
			return v;
		}
		v = new com.sun.tools.javac.v8.code.Type(typeTag(e.getTag()), null);
		// The type is stored before its symbol, parameters and element type are converted, so a
		// type reached again through them gets this same unfilled object.
		typeMap.put(e, v);
		com.sun.tools.javac.v8.code.Symbol ts = sym(e.tsym);
		v.tsym = ts instanceof TypeSymbol ? (TypeSymbol) ts : null;
		List args = List.nil();
		com.sun.tools.javac.v8.code.Type res = null;
		if (e.hasTag(TypeTag.METHOD)) {
			Object[] a = new Object[e.getParameterTypes().size()];
			int i = 0;
			for (Type p : e.getParameterTypes()) {
				a[i++] = type(p);
			}
			args = List.make(a);
			res = type(e.getReturnType());
		}
		com.sun.tools.javac.v8.code.Type elem = e.hasTag(TypeTag.ARRAY) ? type(types.elemtype(e)) : null;
		v.fill(args, res, elem, e.isErroneous(), e.toString());
		return v;
	}
}
