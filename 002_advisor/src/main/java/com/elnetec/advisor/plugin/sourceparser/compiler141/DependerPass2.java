/*
 * Walks the attributed javac syntax tree of one source file and reports each resolved reference to
 * a class, method or constructor, or field to a ParserEventHandler, along with a source Span and
 * an int of OR'd JavaDependencyTypes use flags. The visit…Subs methods decide what each child node
 * means and push that meaning onto one of three IntStacks before descending, popping it
 * afterwards. The stacks are class use, field use and enclosing context such as loop, synchronized
 * or try. When a Select or Ident resolves to a symbol, the to…Dependency methods combine the stack
 * tops and pick a callback from currFrom, which is saved and restored around class, method and
 * variable definitions. Context reads rely on the base value 0 that visitTopLevelSubs pushes.
 */
package com.elnetec.advisor.plugin.sourceparser.compiler141;

import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;
import com.sun.tools.javac.v8.code.Flags;
import com.sun.tools.javac.v8.code.Symbol;
import com.sun.tools.javac.v8.code.Type;
import com.sun.tools.javac.v8.code.TypeTags;
import com.sun.tools.javac.v8.tree.Tree;
import com.sun.tools.javac.v8.util.Context;
import com.sun.tools.javac.v8.util.List;
import com.sun.tools.javac.v8.util.Name;
import com.dorretro.javaParser.Examiner;
import com.dorretro.javaParser.ParserException;
import com.dorretro.javaParser.Span;
import com.dorretro.javaParser.SpanDoctor;
import com.dorretro.javaParser.compiler141.Dumpy;
import com.dorretro.javaParser.compiler141.Reproducer;

import java.util.Stack;

public class DependerPass2 extends DependerPass implements Flags {
    /**
     * When true, a tree dump is printed to stderr for each dependency that should have a span but
     * none was found.
     */
    private boolean DEBUG = false;

    /**
     * Top value says how a referenced class is used (extends, method argument, cast, …); it is
     * OR'd with the context top when a class dependency is built.
     */
    private IntStack currClassUseStack = new IntStack();
    /**
     * Top value says how a referenced field is used: plain read, read that is then dereferenced,
     * or a write of null or non-null.
     */
    private IntStack currFieldUseStack = new IntStack();
    /**
     * Chooses which depender callback family receives each dependency; null routes class
     * dependencies to parameter2classDependency.
     */
    private Object currFrom; // can be null (parameter) or ParserEventHandler.ClassRef / InvocableRef / FieldRef

    /**
     * While true, dependencies are reported with a null span instead of searching the source text.
     */
    private boolean currFromNotInSource;

    /**
     * Accumulated context bits; pushIntoContext ORs each new bit onto the current top, so nested
     * constructs keep the outer bits.
     */
    private IntStack contextStack = new IntStack();
    /**
     * Taken from the compiler's Name.Table so that names can be compared with == below, as the
     * table hands out one Name object per string.
     */
    private Name asterisk, _null, _this, _true, _false, _super;

    public DependerPass2(ParserEventHandler depender, Examiner examiner, Object context, Object trees, boolean generateSpans) {
        super(depender, examiner, context, trees, generateSpans);
        // The context argument must be a javac Context, since it is cast here to look up the name
        // table.
        Name.Table Names = Name.Table.instance((Context)context);
        asterisk = Names.asterisk;
        _null = Names._null;
        _this = Names._this;
        _true = Names._true;
        _false = Names._false;
        _super = Names._super;
    }

    // ----------------------------------------------

    private void visitOneTreeWithNewClassUse(Tree t, int use) {
        // The push/pop pair limits the use to t's subtree; nested visits read it through
        // getCurrentUse and may push their own.
        currClassUseStack.push(use);
        visitOneTree(t);
        currClassUseStack.pop();
    }

    private void visitOneListWithNewClassUse(List l, int use) {
        currClassUseStack.push(use);
        visitOneList(l);
        currClassUseStack.pop();
    }

    private void visitOneTreeWithFieldUse(Tree t, int use) {
        currFieldUseStack.push(use);
        visitOneTree(t);
        currFieldUseStack.pop();
    }

    private void visitOneListWithFieldUse(List l, int use) {
        currFieldUseStack.push(use);
        visitOneList(l);
        currFieldUseStack.pop();
    }

    /**
     * Unlike the two pairs above, this pushes through pushIntoContext, so the new bit is added to
     * the enclosing context instead of replacing it.
     */
    private void visitOneTreeWithContextUse(Tree t, int use) {
        pushIntoContext(use);
        visitOneTree(t);
        contextStack.pop();
    }

    private void visitOneListWithContextUse(List l, int use) {
        pushIntoContext(use);
        visitOneList(l);
        contextStack.pop();
    }

    private void pushIntoContext(int use) {
        // Requires a value already on the stack, because peeking an empty java.util.Stack throws
        // EmptyStackException; e.g. a loop body inside a synchronized block gets
        // CONTEXT_IN_SYNC|CONTEXT_IN_LOOP.
        contextStack.push(contextStack.getCurrentUse() | use);
    }

    // ----------------------------------------------

    private void toClassDependency(Tree t) {
        // A null tree is ignored; a VarDef is reduced to its type, an array type to its element
        // type and parentheses to their expression, recursing until a Select or Ident yields the
        // class symbol. A TypeIdent produces nothing, and any other node kind is reported to the
        // examiner rather than thrown.
        if (t != null) try {
            if (t instanceof Tree.Select) {
                toClassDependency(t, (Symbol.ClassSymbol)((Tree.Select)t).sym);
            } else if (t instanceof Tree.Ident) {
                toClassDependency(t, (Symbol.ClassSymbol)((Tree.Ident)t).sym);
            } else if (t instanceof Tree.VarDef) {
                toClassDependency(((Tree.VarDef)t).vartype);
            } else if (t instanceof Tree.TypeArray) {
                toClassDependency(((Tree.TypeArray)t).elemtype);
            } else if (t instanceof Tree.Parens) {
                toClassDependency(((Tree.Parens)t).expr);
            } else if (!(t instanceof Tree.TypeIdent)) {
                new ParserException("tree should be a Select/Ident/TypeIdent/TypeArray but it is "+t.getClass()+".", currTopLevel.sourcefile.toString()).report(examiner);
            }
        } catch (ParserException tp) {
            tp.report(examiner);
        }
    }

    private void toMethodDependency(Tree.Ident t) {
        // The symbol's own name is filtered here, but the name passed on is the identifier as
        // written (t.name), which the use selection later compares against this and super.
        if (t.sym != null && t.sym.name != null && t.sym.owner != null) {
            // local symbols and null/this are not method dependencies
            if (!t.sym.isLocal() &&
                t.sym.name != _null &&
                t.sym.name != _this) {
                toMethodDependency(t, (Symbol.MethodSymbol)t.sym, t.name, t.sym.owner.type);
            }
        }
    }

    private void toMethodDependency(Tree.Select t) {
        // The target class is the static type of the qualifier rather than the symbol's owner,
        // e.g. b.foo() with b declared as B and foo declared in A is recorded against B.
        toMethodDependency(t, (Symbol.MethodSymbol)t.sym, t.name, t.selected.type);
    }

    private void toVarDependency(Tree.Ident t) {
        // Local variables and the reserved names are skipped; the target class is the class that
        // owns the symbol.
        if (t.sym != null && t.sym.name != null && t.sym.owner != null && !t.sym.isLocal() && !isReservedName(t.sym.name)) {
            toVarDependency(t, t.name, t.sym.owner.type);
        }
    }

    private boolean isReservedName(Name name) {
        return
            name == _null ||
            name == _this ||
            name == _true ||
            name == _false;
    }

    private void toVarDependency(Tree.Select t) {
        toVarDependency(t, t.name, t.selected.type);
    }

    // ----------------------------------------------

    private void toClassDependency(Tree t, Symbol.ClassSymbol toSym) throws ParserException {
        // The classfile path stays null when the symbol was not loaded from a class file.
        String toClassName = name(t, toSym);
        String toPackage = getPackageFromSymbol(toSym);
        String toClassFile = (toSym.classfile == null) ? null : toSym.classfile.getPath();

        // Reproducer regenerates source text for t; the text becomes the reported identifier, and
        // its minimum position anchors the span search.
        Reproducer repr = new Reproducer(t);
        String identifier = repr.toString();

        // Fast mode places the span from the node position alone; otherwise the identifier text is
        // searched from the reproduced start position.
        Span toSpan = currFromNotInSource ? null : (fastSpans ? makeFastSpan(t.pos) : getSpan(repr.getMinPos(), identifier));
        if (DEBUG&&toSpan == null &&!currFromNotInSource ) System.err.println("\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        if (DEBUG&&toSpan == null &&!currFromNotInSource ) (new Dumpy("&%&%&%&%&%&% no span found for classDep on "+toSym)).dump(t);
        if (DEBUG&&toSpan == null &&!currFromNotInSource ) System.err.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%\n");

        // E.g. a cast inside a loop gives EXPR_TYPE_CAST|CONTEXT_IN_LOOP; both stacks must be
        // non-empty here.
        int use = currClassUseStack.getCurrentUse() | contextStack.getCurrentUse();
        ParserEventHandler.ToClassRef to = new ParserEventHandler.ToClassRef(toClassName, toPackage, flatName(t, toSym), fullName(t, toSym), use, identifier, toClassFile, noSuchType(toSym));

        if (currFrom == null) {
            depender.parameter2classDependency(toSpan, to);
        } else if (currFrom instanceof ParserEventHandler.ClassRef) {
            depender.class2classDependency(toSpan, (ParserEventHandler.ClassRef)currFrom, to);
        } else if (currFrom instanceof ParserEventHandler.InvocableRef) {
            // Class references from a method or block whose reproduced text begins with "super."
            // are not reported.
            if (!to.identifier.startsWith("super.")) {
                depender.invocable2classDependency(toSpan, (ParserEventHandler.InvocableRef)currFrom, to);
            }
        } else if (currFrom instanceof ParserEventHandler.FieldRef) {
            depender.field2classDependency(toSpan, (ParserEventHandler.FieldRef)currFrom, to);
        } else {
            assert(false);
        }
    }

    private void toMethodDependency(Tree t, Symbol.MethodSymbol sym, Name name, Type type) {
        // A call whose position equals that of the enclosing method or block definition is also
        // treated as not written in the source, so no span is searched for it.
        boolean notInSource = currFromNotInSource ||
                              (currFrom instanceof ParserEventHandler.InvocableRef && t.pos == posOfcurrMethodOrBlockDef());
        Symbol.ClassSymbol toClassSym = (Symbol.ClassSymbol)type.tsym;
        String toClassName = name(t, toClassSym);
        String toPackage = getPackageFromSymbol(toClassSym);
        String toMethodName = name.toString();
        // The signature is derived from the symbol alone, as no definition tree is passed.
        String toSignatureID = getSignatureID(null, sym);

        Span toSpan = null;

        if (!notInSource) {
            // For object creation, the reported method name becomes the reproduced class
            // expression, and the span is searched with the new keyword in front of it.
            if (t instanceof Tree.NewClass) {
                toMethodName = new Reproducer(((Tree.NewClass)t).clazz).toString();
                toSpan = makeMatchingSpan(t, "new @r " + toMethodName);
            } else {
                toSpan = makeMatchingSpan(t, toMethodName);
            }
        }

        if (DEBUG&&toSpan == null && !notInSource) System.err.println("\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        if (DEBUG&&toSpan == null && !notInSource) (new Dumpy("&%&%&%&%&%&% no span found for methodDep on  "+toMethodName)).dump(t);
        if (DEBUG&&toSpan == null && !notInSource) System.err.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%\n");

        // The first matching branch wins. Constructors, this(...) and super(...) get a fixed use
        // without context bits, while super.foo() and ordinary calls are OR'd with the current
        // context.
        boolean isConstructor = isConstructor(name);
        int use ;
        if (isConstructor) {
            use = JavaDependencyTypes.EXPR_NEW_CLASS;
        } else if (name == _this) {
            use = JavaDependencyTypes.CONST_REDIRECT;
        } else if (name == _super) {
            use = JavaDependencyTypes.CONST_SUPER;
        } else if (t instanceof Tree.Select && ((Tree.Select)t).selected instanceof Tree.Ident && ((Tree.Ident)((Tree.Select)t).selected).name == _super) { // super.foo
            use = JavaDependencyTypes.METHOD_SUPER | contextStack.getCurrentUse();
        } else {
            use = JavaDependencyTypes.METHOD_CALL | contextStack.getCurrentUse();
        }

        // The last argument tells the handler whether the target node is a Block.
        ParserEventHandler.ToInvocableRef to = new ParserEventHandler.ToInvocableRef(toClassName, toPackage, flatName(t, toClassSym), fullName(t, toClassSym), toMethodName, toSignatureID, use, isConstructor, t instanceof Tree.Block);
        // Method dependencies never come from a parameter, so currFrom has to be a class,
        // invocable or field reference here.
        assert(currFrom != null);

        if (currFrom instanceof ParserEventHandler.ClassRef) {
            depender.class2invocableDependency(toSpan, (ParserEventHandler.ClassRef)currFrom, to);
        } else if (currFrom instanceof ParserEventHandler.InvocableRef) {
            depender.invocable2invocableDependency(toSpan, (ParserEventHandler.InvocableRef)currFrom, to);
        } else if (currFrom instanceof ParserEventHandler.FieldRef) {
            depender.field2invocableDependency(toSpan, (ParserEventHandler.FieldRef)currFrom, to);
        } else {
            assert(false);
        }
    }

    private void toVarDependency(Tree t, Name name, Type type) {
        // only fields of class types
        if (type.tag != TypeTags.CLASS) {
            return;
        }
        Symbol.ClassSymbol toClassSym = (Symbol.ClassSymbol)type.tsym;
        String toClassName = name(t, toClassSym);
        String toPackage = getPackageFromSymbol(toClassSym);
        String toFieldName = name.toString();

        // The span is searched for the field name, prefixed by the qualifier text when t is a
        // Select.
        Span toSpan = currFromNotInSource ? null : makeMatchingSpan(t, toFieldName);

        if (DEBUG&&toSpan == null && !currFromNotInSource) System.err.println("\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        if (DEBUG&&toSpan == null && !currFromNotInSource) (new Dumpy("&%&%&%&%&%&% no span found for fieldDep on class " + toFieldName)).dump(t);
        if (DEBUG&&toSpan == null && !currFromNotInSource) System.err.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%\n");

        // E.g. an assignment of null to a field inside a loop gives
        // FIELD_WRITE_NULL|CONTEXT_IN_LOOP.
        int use = currFieldUseStack.getCurrentUse() | contextStack.getCurrentUse();
        ParserEventHandler.ToFieldRef to = new ParserEventHandler.ToFieldRef(toClassName, toPackage, flatName(t, toClassSym), fullName(t, toClassSym), toFieldName, use);

        assert(currFrom != null);
        if (currFrom instanceof ParserEventHandler.ClassRef) {
            depender.class2fieldDependency(toSpan, (ParserEventHandler.ClassRef)currFrom, to);
        } else if (currFrom instanceof ParserEventHandler.InvocableRef) {
            depender.invocable2fieldDependency(toSpan, (ParserEventHandler.InvocableRef)currFrom, to);
        } else if (currFrom instanceof ParserEventHandler.FieldRef) {
            depender.field2fieldDependency(toSpan, (ParserEventHandler.FieldRef)currFrom, to);
        } else {
            assert(false);
        }
    }

    private Span makeMatchingSpan(Tree t, String name) {
        // Returns null while the current source is not in the source text. For a Select, the
        // search starts at the qualifier and matches its text, a dot and the name; other nodes are
        // matched by name at their own position.
        Span span = null;
        if (!currFromNotInSource) {
            if (fastSpans) {
                span = makeFastSpan(t.pos);
            } else if (t instanceof Tree.Select) {
                Reproducer repr = new Reproducer(((Tree.Select)t).selected);
                span = getSpan(repr.getMinPos(), repr +"."+" @r "+name);
            } else {
                span = getSpan(t.pos, name);
            }
        }
        return span;
    }

    private boolean noSuchType(Symbol sym) {
        // Only type symbols can be flagged; any other symbol yields false. A type counts as
        // missing when its type is erroneous or the symbol does not exist.
        boolean nst = false;
        if (sym instanceof Symbol.TypeSymbol) {
            Symbol.TypeSymbol sym2 = (Symbol.TypeSymbol)sym;
            nst = sym2.type.isErroneous() || !sym2.exists();
        }
        return nst;
    }

    // ----------------------------------------------

    public void visitTopLevelSubs(Tree.TopLevel tree) {
        // A package span is made only when the file has a package clause.
        Span span = null;
        if (tree.pid != null) {
            if (fastSpans) {
                span = makeFastSpan(tree.pos);
            } else {
                Reproducer repr = new Reproducer(tree.pid);
                String packID = repr.toString();
                span = getSpan(repr.getMinPos(), packID);
            }
        }

        // The CRC is sent as 0 in fast mode, and the import insertion span is sent only when full
        // spans are available.
        depender.fileInfo(currFileName, fastSpans ? 0 : getSpanDoctor().getCRC(), span, currPackName);
        if (!fastSpans) {
            depender.importInsert(getSpanDoctor().getImportInsertSpan());
        }
        // Pushes the base context that every later pushIntoContext ORs onto; popping afterwards
        // leaves the stack as it was.
        contextStack.push(0);
        super.visitTopLevelSubs(tree);
        contextStack.pop();
    }

    public void visitImportSubs(Tree.Import tree) {
        // Only ParserException is caught here; the qualified name is expected to be a Select.
        try {
            Tree.Select qualid = (Tree.Select)tree.qualid;
            String importedThing = new Reproducer(qualid).toString();
            String importStmt = new Reproducer(tree).toString();
            Span importSpan = getSpan(tree.pos, importStmt + " @c ");

            // For an on-demand import, the qualifier symbol is either a class, whose inner classes
            // are imported, or a package. A one-segment qualifier is an Ident, and a longer one is
            // a Select.
            if (qualid.name == asterisk) {
                Symbol importedSym = qualid.selected instanceof Tree.Ident ? ((Tree.Ident)qualid.selected).sym : ((Tree.Select)qualid.selected).sym;

                if (importedSym instanceof Symbol.ClassSymbol) {
                    Symbol.ClassSymbol sym = (Symbol.ClassSymbol)importedSym;
                    String itsPackage = getPackageFromSymbol(sym);
                    String itsClassFile = (sym.classfile == null) ? null : sym.classfile.getPath();
                    depender.importInners(importSpan, importedThing, itsPackage, itsClassFile, noSuchType(sym));
                } else {
                    Symbol.PackageSymbol sym = (Symbol.PackageSymbol)importedSym;
                    depender.importPackage(importSpan, importedThing, noSuchType(sym));
                }
            } else {
                // A single-type import always names a class symbol.
                Symbol.ClassSymbol sym = (Symbol.ClassSymbol)qualid.sym;
                String toPackage = getPackageFromSymbol(sym);
                String toClassFile = (sym.classfile == null) ? null : sym.classfile.getPath();
                depender.importClass(importSpan, importedThing, toPackage, toClassFile, noSuchType(sym));
            }
        } catch (ParserException tp) {
            tp.report(examiner);
        }
    }

    public void visitClassDefSubs(Tree.ClassDef tree) {
        Object oldFrom = currFrom;
        // Nested classes replace the source with their own ClassRef; the old value is restored at
        // the end.
        currFrom = new ParserEventHandler.ClassRef(currClassName, currPackName, currFlatName, currFullClassName);

        boolean isInterface  = (tree.flags & INTERFACE) != 0;
        String classOrInterface = isInterface ? "interface" : "class";
        // The types in an interface's implementing list are recorded as CLASS_EXTENDS; the span
        // swap in the interface branch below pairs with this.
        int implementsUse = isInterface ? JavaDependencyTypes.CLASS_EXTENDS : JavaDependencyTypes.CLASS_IMPLEMENTS;

        // Anonymous classes get no spans and no extends visit, but their implementing list and
        // members are still walked.
        if (!isAnonymousClass(tree)) {
            boolean isResolved = tree.sym != null;
            String  match      = !isResolved ? null : classOrInterface +" @r "+ tree.sym.name.toString();
            Span  nameSpan = !isResolved ? null : getSpan(tree, match);

            Reproducer repr = new Reproducer(tree);
            // s1, s2 and s3 are the header pieces: keyword and name, extends text, implements
            // text. Each span is searched after the preceding pieces, and the insert span falls
            // right after the whole header.
            String s1 = classOrInterface +" "+ tree.name +" ";
            String s2 = repr.toString_extends();
            String s3 = repr.toString_implements();
            Span  extendsSpan = null;
            if (s2.length() > 0) extendsSpan = getSpan(tree.pos, s1           +" @r "+ s2);
            Span  implementsSpan = null;
            if (s3.length() > 0) implementsSpan = getSpan(tree.pos, s1+s2     +" @r "+ s3);
            Span  insertInnerSpan = SpanDoctor.makeInsertAfterSpan(getSpan(tree.pos, s1+s2+s3+ " @r "));
            Span signatureSpan = getFlaggedSpan(tree.pos, tree.flags, " @s "+ s1+s2+s3 );

            if (isInterface) {
                implementsSpan = extendsSpan;
                extendsSpan = null;
            }
            depender.classSpan(fullClassName(tree), nameSpan, signatureSpan, extendsSpan, implementsSpan, insertInnerSpan);
            visitOneTreeWithNewClassUse(tree.extending, JavaDependencyTypes.CLASS_EXTENDS);
        }
        visitOneListWithNewClassUse(tree.implementing, implementsUse);

        // Member definitions start with a plain read as the field use and EXPR_OTHER as the class
        // use, so expressions inside them always find both stacks non-empty.
        currFieldUseStack.push(JavaDependencyTypes.FIELD_READ_REFERENCE);
        visitOneListWithNewClassUse(tree.defs, JavaDependencyTypes.EXPR_OTHER);
        currFieldUseStack.pop();

        currFrom = oldFrom;
    }

    public void visitMethodDefSubs(Tree.MethodDef tree) {
        // Methods not in the source are skipped entirely, children included.
        if (isNotInSource(tree)) return;

        String  name = tree.name.toString();
        String  id   = getSignatureID(tree, tree.sym);
        boolean isConstructor = isConstructor(tree);
        boolean isSynchronized = (tree.flags & SYNCHRONIZED) != 0;

        // A constructor's span is searched under the class name, as that is how it is written.
        Span span = getSpan(tree, isConstructor ? currClassName : name);
        depender.invocableSpan(name, id, span);

        Object oldFrom = currFrom;
        // Both values are saved so a method of a nested class does not leave its own source active
        // for the enclosing code.
        boolean oldFromNotInSource = currFromNotInSource;
        currFrom = new ParserEventHandler.InvocableRef(currClassName, currPackName, currFlatName, currFullClassName, currMethodOrBlockName, id, isConstructor,  false);
        currFromNotInSource = false;

        visitOneTreeWithNewClassUse(tree.restype, JavaDependencyTypes.METHOD_TYPE);

        // This flag makes visitVarDefSubs treat the parameter VarDefs as parameters, with a null
        // source and the METHOD_ARG use already on the stack.
        varDefsAreParams = true;
        visitOneListWithNewClassUse(tree.params, JavaDependencyTypes.METHOD_ARG);
        varDefsAreParams = false;

        visitOneListWithNewClassUse(tree.thrown, JavaDependencyTypes.METHOD_THROWS);

        // A direct push, not pushIntoContext, so the body starts fresh with only the synchronized
        // bit if it applies; a method of a class declared inside a loop carries no loop bit.
        contextStack.push(isSynchronized ? JavaDependencyTypes.CONTEXT_IN_SYNC : 0);
        visitOneTreeWithNewClassUse(tree.body, JavaDependencyTypes.EXPR_OTHER);
        contextStack.pop();

        currFrom = oldFrom;
        currFromNotInSource = oldFromNotInSource;
    }

    public void visitVarDefSubs(Tree.VarDef tree) {
        if (isNotInSource(tree)) return;

        String name = tree.name.toString();
        Span span = getSpan(tree, name);

        Object oldFrom = currFrom;

        // Parameters report their type with whatever class use the caller pushed, from a null
        // source.
        if (varDefsAreParams) {
            currFrom = null;
            depender.parameterSpan(name, span);
            visitOneTree(tree.vartype);
        } else if (isClassField(tree)) {
            depender.fieldSpan(name, span);

            currFrom = new ParserEventHandler.FieldRef(currClassName, currPackName, currFlatName, currFullClassName, currVarName);
            visitOneTreeWithNewClassUse(tree.vartype, JavaDependencyTypes.FIELD_TYPE);
            visitOneTreeWithNewClassUse(tree.init, JavaDependencyTypes.EXPR_OTHER);

            boolean skipFieldsWithoutInitializer = true;
            if (skipFieldsWithoutInitializer && tree.init == null) {
                // never produce dependencies for fields without an initializer
            } else {
                // The write is FIELD_WRITE_NULL when the initializer, after unwrapping parentheses
                // and casts, is an Ident whose symbol is named null, e.g. (Object) null; otherwise
                // it is FIELD_WRITE_NONULL.
                int use = (tree.init == null || isNullAssignment(getIdent(tree.init))) ? JavaDependencyTypes.FIELD_WRITE_NULL : JavaDependencyTypes.FIELD_WRITE_NONULL;
                ParserEventHandler.ToFieldRef toFieldRef = new ParserEventHandler.ToFieldRef(currClassName, currPackName, currFlatName, currFullClassName, currVarName, use);
                // Source and target are the same field, and the span is that of the field name.
                depender.field2fieldDependency(span, (ParserEventHandler.FieldRef)currFrom, toFieldRef);
            }
        } else {
            // The varDefsAreCatches flag is set by visitCatchSubs for the catch parameter.
            if (varDefsAreCatches) {
                visitOneTreeWithNewClassUse(tree.vartype, JavaDependencyTypes.BODY_CATCH);
            } else {
                visitOneTreeWithNewClassUse(tree.vartype, JavaDependencyTypes.BODY_VAR_TYPE);
            }
            visitOneTreeWithNewClassUse(tree.init, JavaDependencyTypes.EXPR_OTHER);
        }

        currFrom = oldFrom;
    }

    public void visitSelectSubs(Tree.Select tree) {
        // When the symbol is a class, the qualifier is only a package or outer-class prefix and is
        // not walked.
        if (tree.sym instanceof Symbol.ClassSymbol) {
            toClassDependency(tree);
        } else if (tree.sym instanceof Symbol.MethodSymbol) {
            toMethodDependency(tree);
        } else if (tree.sym instanceof Symbol.VarSymbol) {
            toVarDependency(tree);
        }
        if (!(tree.sym instanceof Symbol.ClassSymbol)) {
            // The qualifier is dereferenced, e.g. in a.b.c the expression a.b is visited as a
            // dereferenced read.
            visitOneTreeWithFieldUse(tree.selected, JavaDependencyTypes.FIELD_READ_DEREFERENCED);
        }
    }

    public void visitIdentSubs(Tree.Ident tree) {
        // an implicit super (not in the source) yields no dependency
        if (tree.name == _super && getSpanOrNull(tree.pos, "super") == null) return;
        if (tree.sym instanceof Symbol.ClassSymbol) {
            toClassDependency(tree);
        } else if (tree.sym instanceof Symbol.MethodSymbol) {
            toMethodDependency(tree);
        } else if (tree.sym instanceof Symbol.VarSymbol) {
            toVarDependency(tree);
        }
    }

    public void visitNewClassSubs(Tree.NewClass tree) {
        // The enclosing instance and arguments are walked with the current uses. The class
        // expression itself is not walked, because the constructor dependency, typed by
        // clazz.type, carries the reference. An anonymous body is walked last.
        visitOneTree(tree.encl);
        if (tree.constructor!=null && tree.clazz!=null && tree.constructor instanceof Symbol.MethodSymbol) {
            toMethodDependency(tree, (Symbol.MethodSymbol)tree.constructor, tree.constructor.name, tree.clazz.type);
        }
        visitOneList(tree.args);
        if (tree.def != null) visitOneTree(tree.def);
    }

    public void visitNewArraySubs(Tree.NewArray tree) {
        // Dimension and element expressions keep the enclosing uses; only the element type is
        // marked as an array creation.
        visitOneTreeWithNewClassUse(tree.elemtype, JavaDependencyTypes.EXPR_NEW_ARRAY);
        visitOneList(tree.dims);
        visitOneList(tree.elems);
    }

    public void visitTypeCastSubs(Tree.TypeCast tree) {
        visitOneTree(tree.expr);
        visitOneTreeWithNewClassUse(tree.clazz, JavaDependencyTypes.EXPR_TYPE_CAST);
    }

    public void visitTypeTestSubs(Tree.TypeTest tree) {
        visitOneTree(tree.expr);
        visitOneTreeWithNewClassUse(tree.clazz, JavaDependencyTypes.EXPR_INSTANCEOF);
    }

    public void visitAssignSubs(Tree.Assign tree) {
        // The left side defaults to the enclosing field use and becomes a null or non-null write
        // only when it resolves, through parentheses and casts, to a variable.
        int lhsUse = currFieldUseStack.getCurrentUse();

        Tree.Select lhsSelect = getSelect(tree.lhs);
        Tree.Ident  lhsIdent  = getIdent(tree.lhs);

        if (     (lhsIdent  != null && lhsIdent.sym  instanceof Symbol.VarSymbol)  // a = ...
             ||  (lhsSelect != null && lhsSelect.sym instanceof Symbol.VarSymbol)  // this.a = ...
           ) {
            boolean isNullAssignment = isNullAssignment(getIdent(tree.rhs));
            lhsUse = isNullAssignment ? JavaDependencyTypes.FIELD_WRITE_NULL : JavaDependencyTypes.FIELD_WRITE_NONULL;
        }

        // In a dereferenced position, e.g. (a = b).x, the left side is also visited as a
        // dereferenced read before being visited as a write.
        if (currFieldUseStack.getCurrentUse() == JavaDependencyTypes.FIELD_READ_DEREFERENCED) {
            visitOneTree(tree.lhs);
        }

        visitOneTreeWithFieldUse(tree.lhs, lhsUse);
        // The right side is always a plain read, whatever the enclosing use.
        visitOneTreeWithFieldUse(tree.rhs, JavaDependencyTypes.FIELD_READ_REFERENCE);
    }

    private boolean isNullAssignment(Tree.Ident ident) {
        // A null argument, e.g. from getIdent on a non-identifier, yields false.
        return ident != null && ident.sym != null && ident.sym.name == _null;
    }

    private Tree.Select getSelect(Tree tree) {
        // Parentheses and casts are unwrapped recursively; any other node, including null, gives
        // null.
        if (tree instanceof Tree.Select) {
            return (Tree.Select)tree;
        } else if (tree instanceof Tree.Parens) {
            return getSelect(((Tree.Parens)tree).expr);
        } else if (tree instanceof Tree.TypeCast) {
            return getSelect(((Tree.TypeCast)tree).expr);
        } else {
            return null;
        }
    }

    private Tree.Ident getIdent(Tree tree) {
        if (tree instanceof Tree.Ident) {
            return (Tree.Ident)tree;
        } else if (tree instanceof Tree.Parens) {
            return getIdent(((Tree.Parens)tree).expr);
        } else if (tree instanceof Tree.TypeCast) {
            return getIdent(((Tree.TypeCast)tree).expr);
        } else {
            return null;
        }
    }

    public void visitIndexedSubs(Tree.Indexed tree) {
        // The array expression is dereferenced, while the index is only read.
        visitOneTreeWithFieldUse(tree.indexed, JavaDependencyTypes.FIELD_READ_DEREFERENCED);
        visitOneTreeWithFieldUse(tree.index, JavaDependencyTypes.FIELD_READ_REFERENCE);
    }

    public void visitConditionalSubs(Tree.Conditional tree) {
        // Both branches inherit the enclosing field use, so in (c ? a : b).x both a and b count as
        // dereferenced; the condition is only read.
        int currentFieldUse = currFieldUseStack.getCurrentUse();
        visitOneTreeWithFieldUse(tree.cond, JavaDependencyTypes.FIELD_READ_REFERENCE);
        visitOneTreeWithFieldUse(tree.truepart, currentFieldUse);
        visitOneTreeWithFieldUse(tree.falsepart, currentFieldUse);
    }

    public void visitApplySubs(Tree.Apply tree) {
        // The method expression is a plain read, but a qualifier on it is still marked
        // dereferenced by visitSelectSubs.
        visitOneTreeWithFieldUse(tree.meth, JavaDependencyTypes.FIELD_READ_REFERENCE);
        visitOneListWithFieldUse(tree.args, JavaDependencyTypes.FIELD_READ_REFERENCE);
    }

    public void visitDoLoopSubs(Tree.DoLoop tree) {
        // Only the body gets the loop bit; the condition keeps the enclosing context.
        visitOneTree(tree.cond);
        visitOneTreeWithContextUse(tree.body, JavaDependencyTypes.CONTEXT_IN_LOOP);
    }

    public void visitWhileLoopSubs(Tree.WhileLoop tree) {
        visitOneTree(tree.cond);
        visitOneTreeWithContextUse(tree.body, JavaDependencyTypes.CONTEXT_IN_LOOP);
    }

    public void visitForLoopSubs(Tree.ForLoop tree) {
        // Initialisers, condition and step keep the enclosing context; only the body is marked as
        // in a loop.
        visitOneList(tree.init);
        visitOneTree(tree.cond);
        visitOneList(tree.step);
        visitOneTreeWithContextUse(tree.body, JavaDependencyTypes.CONTEXT_IN_LOOP);
    }

    public void visitSynchronizedSubs(Tree.Synchronized tree) {
        // The lock expression is evaluated outside the synchronized region, so it keeps the
        // enclosing context.
        visitOneTree(tree.lock);
        visitOneTreeWithContextUse(tree.body, JavaDependencyTypes.CONTEXT_IN_SYNC);
    }

    public void visitTrySubs(Tree.Try tree) {
        // The body is marked protected by catch when at least one catch clause exists and
        // protected by finally when a finalizer exists. Catch clauses carry only the finally mark,
        // and the finalizer gets CONTEXT_IN_FINALLY.
        int catchUse    = (tree.catchers   == null || tree.catchers.head == null) ? 0 : JavaDependencyTypes.CONTEXT_PROTECTED_BY_CATCH;
        int finallyUse  = (tree.finalizer == null) ? 0 : JavaDependencyTypes.CONTEXT_PROTECTED_BY_FINALLY;
        int context     = catchUse + finallyUse;

        visitOneTreeWithContextUse(tree.body, context);
        visitOneListWithContextUse(tree.catchers, finallyUse);

        visitOneTreeWithContextUse(tree.finalizer, JavaDependencyTypes.CONTEXT_IN_FINALLY);
    }

    public void visitCatchSubs(Tree.Catch tree) {
        // The flag routes the catch parameter through the BODY_CATCH branch of visitVarDefSubs.
        varDefsAreCatches = true;
        visitOneTree(tree.param);
        varDefsAreCatches= false;

        visitOneTreeWithContextUse(tree.body, JavaDependencyTypes.CONTEXT_IN_CATCH);
    }

    /**
     * A java.util.Stack of boxed ints; pop and getCurrentUse throw EmptyStackException when
     * nothing is pushed, so every peek must follow a matching push.
     */
    private class IntStack {
        Stack stack = new Stack();

        void push(int i) {
            stack.push(new Integer(i));
        }

        void pushAdditional(int i) {
            push(getCurrentUse() | i);
        }

        int pop() {
            return ((Integer)stack.pop()).intValue();
        }

        int getCurrentUse() {
            return ((Integer)stack.peek()).intValue();
        }
     }

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying
     * the same message.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
