/*
 * Walks an attributed javac syntax tree for one source file and reports to a ParserEventHandler
 * what each class, method, field or parameter depends on: classes it names, methods and
 * constructors it calls, and fields it reads or writes, each with a source Span where one can be
 * found. The currFrom field holds the element being walked, and each emitted event goes through
 * the handler method that matches its kind. Three IntStack fields carry use codes down the tree:
 * class use, field use, and a context of loop, synchronized and try/catch/finally flags. Each
 * visit...Subs method pushes a code, descends through visitOneTree or visitOneList, and then pops
 * it.
 */
package com.elnetec.advisor.plugin.sourceparser.compiler140;

import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;
import com.sun.tools.javac.v8.code.Flags;
import com.sun.tools.javac.v8.code.Symbol;
import com.sun.tools.javac.v8.code.Type;
import com.sun.tools.javac.v8.code.TypeTags;
import com.sun.tools.javac.v8.tree.Tree;
import com.sun.tools.javac.v8.util.List;
import com.sun.tools.javac.v8.util.Name;
import com.sun.tools.javac.v8.util.Names;
import com.dorretro.javaParser.Examiner;
import com.dorretro.javaParser.ParserException;
import com.dorretro.javaParser.Span;
import com.dorretro.javaParser.SpanDoctor;
import com.dorretro.javaParser.compiler140.Dumpy;
import com.dorretro.javaParser.compiler140.Reproducer;

import java.util.Stack;

public class DependerPass2 extends DependerPass implements Flags {

    /**
     * When true, prints a tree dump to stderr each time a dependency that should have a source
     * span gets none.
     */
    private boolean DEBUG = false;

    /**
     * Use code for class references in the current subtree, such as extends, method argument or
     * cast; each push replaces the previous value rather than combining with it.
     */
    private IntStack currClassUseStack = new IntStack();
    /**
     * Use code for field references in the current subtree, distinguishing plain reads,
     * dereferenced reads and null or non-null writes.
     */
    private IntStack currFieldUseStack = new IntStack();
    /**
     * Element that emitted dependencies are attributed to: a ClassRef, InvocableRef or FieldRef,
     * or null while method parameters are visited.
     */
    private Object currFrom;
    /**
     * When set, every span is left null because the current element has no source text to match
     * against.
     */
    private boolean currFromNotInSource;

    /**
     * Context flags accumulated by OR from the enclosing loops, synchronized blocks and try, catch
     * and finally parts; the base value 0 is pushed by visitTopLevelSubs.
     */
    private IntStack contextStack = new IntStack();
    
    /**
     * Cached javac names that are compared by reference with == against symbol and tree names
     * below.
     */
    private Name asterisk = Names.asterisk;
    private Name _null = Names._null;
    private Name _this = Names._this;
    private Name _true = Names._true;
    private Name _false = Names._false;
    private Name _super = Names._super;

    public DependerPass2(final ParserEventHandler depender, final Examiner examiner, final Object progressKeeperAdapter, final Object trees, final boolean fastSpans) {
        super(depender, examiner, progressKeeperAdapter, trees, fastSpans);
    }

    /**
     * These helpers push a use code, visit the subtree, then pop, so the code applies only inside
     * that subtree and the enclosing value is restored afterwards.
     */
    private void visitOneTreeWithNewClassUse(final Tree tree, final int use) {
        currClassUseStack.push(use);
        visitOneTree(tree);
        currClassUseStack.pop();
    }

    private void visitOneListWithNewClassUse(final List trees, final int use) {
        currClassUseStack.push(use);
        visitOneList(trees);
        currClassUseStack.pop();
    }

    private void visitOneTreeWithFieldUse(final Tree tree, final int use) {
        currFieldUseStack.push(use);
        visitOneTree(tree);
        currFieldUseStack.pop();
    }

    private void visitOneListWithFieldUse(final List trees, final int use) {
        currFieldUseStack.push(use);
        visitOneList(trees);
        currFieldUseStack.pop();
    }

    private void visitOneTreeWithContextUse(final Tree tree, final int use) {
        pushIntoContext(use);
        visitOneTree(tree);
        contextStack.pop();
    }

    private void visitOneListWithContextUse(final List trees, final int use) {
        pushIntoContext(use);
        visitOneList(trees);
        contextStack.pop();
    }
    
    /**
     * Combines the new flag with the enclosing context. For example, CONTEXT_IN_LOOP inside a
     * synchronized block yields CONTEXT_IN_SYNC | CONTEXT_IN_LOOP.
     */
    private void pushIntoContext(final int use) {
        contextStack.push(contextStack.getCurrentUse() | use);
    }

    /**
     * Finds the type name inside a type tree and emits a class dependency for it. Arrays,
     * parentheses and variable definitions are unwrapped recursively, so a field `String[][] x`
     * reaches the String identifier. A TypeIdent such as a primitive type is ignored.
     */
    private void toClassDependency(final Tree tree) {
        if (tree != null) {
            try {
                if (tree instanceof Tree.Select) {
                    toClassDependency(tree, (Symbol.ClassSymbol)((Tree.Select)tree).sym);
                } else if (tree instanceof Tree.Ident) {
                    toClassDependency(tree, (Symbol.ClassSymbol)((Tree.Ident)tree).sym);
                } else if (tree instanceof Tree.VarDef) {
                    toClassDependency(((Tree.VarDef)tree).vartype);
                } else if (tree instanceof Tree.TypeArray) {
                    toClassDependency(((Tree.TypeArray)tree).elemtype);
                } else if (tree instanceof Tree.Parens) {
                    toClassDependency(((Tree.Parens)tree).expr);
                } else if (!(tree instanceof Tree.TypeIdent)) {
                    // Any other tree kind is reported to the examiner instead of being thrown, so
                    // the walk continues.
                    new ParserException("tree should be a Select/Ident/TypeIdent/TypeArray but it is " + tree.getClass() + ".", currTopLevel.sourcefile.toString()).report(examiner);
                }
            } catch (final ParserException tp) {
                tp.report(examiner);
            }
        }
    }

    /**
     * Skips identifiers that have no symbol, name or owner, local symbols, and the null and this
     * names. The target class is the type of the symbol's owner.
     */
    private void toMethodDependency(final Tree.Ident t) {
        if (t.sym != null && t.sym.name != null && t.sym.owner != null && !t.sym.isLocal() && t.sym.name != _null && t.sym.name != _this) {
            toMethodDependency(t, (Symbol.MethodSymbol)t.sym, t.name, t.sym.owner.type);
        }
    }

    /**
     * For a qualified call, the target class is the static type of the qualifier expression, so
     * for `a.foo()` it is the type of `a`.
     */
    private void toMethodDependency(final Tree.Select t) {
        toMethodDependency(t, (Symbol.MethodSymbol)t.sym, t.name, t.selected.type);
    }

    /**
     * Works like the method variant, but also skips true and false through isReservedName.
     */
    private void toVarDependency(final Tree.Ident t) {
        if (t.sym != null && t.sym.name != null && t.sym.owner != null && !t.sym.isLocal() && !isReservedName(t.sym.name)) {
            toVarDependency(t, t.name, t.sym.owner.type);
        }
    }
    
    private boolean isReservedName(Name name) {
        return (   name == _null 
                || name == _this 
                || name == _true 
                || name == _false);
    }

    private void toVarDependency(final Tree.Select t) {
        toVarDependency(t, t.name, t.selected.type);
    }

    /**
     * Builds the target ClassRef from the symbol and reports it from currFrom. The identifier is
     * the tree's source text rebuilt by Reproducer, and it is used both for span matching and for
     * the super. test.
     */
    private void toClassDependency(final Tree t, final Symbol.ClassSymbol toSym) throws ParserException {
        final String toClassName = name(t, toSym);
        final String toPackage = DependerPass.getPackageFromSymbol(toSym);
        final String toClassFile = toSym.classfile == null ? null : toSym.classfile.getPath();
        final Reproducer repr = new Reproducer(t);
        final String identifier = repr.toString();
        // Span lookup has three modes: none when the element is not in source, a fast span built
        // from the tree position alone, or a text match starting at the lowest position that
        // Reproducer found.
        final Span toSpan;
        if (currFromNotInSource) {
            toSpan = null;
        } else if (fastSpans) {
            toSpan = makeFastSpan(t.pos);
        } else {
            toSpan = getSpan(repr.getMinPos(), identifier);
        }
        if (DEBUG && toSpan == null && !currFromNotInSource) {
            System.err.println("\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        }
        if (DEBUG && toSpan == null && !currFromNotInSource) {
            new Dumpy("&%&%&%&%&%&% no span found for classDep on " + toSym).dump(t);
        }
        if (DEBUG && toSpan == null && !currFromNotInSource) {
            System.err.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%\n");
        }
        // The reported use is the current class use ORed with the current context, so a cast
        // inside a loop carries both EXPR_TYPE_CAST and CONTEXT_IN_LOOP.
        final int use = (currClassUseStack.getCurrentUse() | contextStack.getCurrentUse()); 
        final ParserEventHandler.ToClassRef to = new ParserEventHandler.ToClassRef(toClassName, toPackage, flatName(t, toSym), fullName(t, toSym), use, identifier, toClassFile, noSuchType(toSym));
        // A null currFrom means a method parameter is being visited, as set by visitVarDefSubs.
        if (currFrom == null) {
            depender.parameter2classDependency(toSpan, to);
        } else if (currFrom instanceof ParserEventHandler.ClassRef) {
            depender.class2classDependency(toSpan, (ParserEventHandler.ClassRef)currFrom, to);
        } else if (currFrom instanceof ParserEventHandler.InvocableRef) {
            // Class references written through super. are not reported from methods.
            if (!to.identifier.startsWith("super.")) {
                depender.invocable2classDependency(toSpan, (ParserEventHandler.InvocableRef)currFrom, to);
            }
        } else if (currFrom instanceof ParserEventHandler.FieldRef) {
            depender.field2classDependency(toSpan, (ParserEventHandler.FieldRef)currFrom, to);
        } else {
            assert false;
        }
    }

    /**
     * Reports a call of a method or constructor of the class behind `type`. Unlike class and field
     * dependencies, constructor, this(...) and super(...) calls take a fixed use code with no
     * context flags, while ordinary and super. calls OR in the current context.
     */
    private void toMethodDependency(final Tree t, final Symbol.MethodSymbol sym, final Name name, final Type type) {
        final boolean notInSource;
        // A tree at the same position as the enclosing method or block definition has no separate
        // source text for itself, so no span is searched for.
        notInSource =    currFromNotInSource 
                      || (currFrom instanceof ParserEventHandler.InvocableRef && t.pos == posOfcurrMethodOrBlockDef());
        final Symbol.ClassSymbol toClassSym = (Symbol.ClassSymbol)type.tsym;
        final String toClassName = name(t, toClassSym);
        final String toPackage = DependerPass.getPackageFromSymbol(toClassSym);
        String toMethodName = name.toString(); 
        final String toSignatureID = getSignatureID(null, sym);
        Span toSpan = null;
        if (!notInSource) {
            // For `new Foo(...)` the reported method name becomes the rebuilt class text Foo, and
            // the span is matched after the new keyword.
            if (t instanceof Tree.NewClass) {
                Reproducer repr = new Reproducer(((Tree.NewClass)t).clazz);
                toMethodName = repr.toString();
                toSpan = makeMatchingSpan(t, "new @r " + toMethodName);
            } else {
                toSpan = makeMatchingSpan(t, toMethodName);
            }
        }        
        if (DEBUG && toSpan == null && !notInSource) {
            System.err.println("\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        }
        if (DEBUG && toSpan == null && !notInSource) {
            new Dumpy("&%&%&%&%&%&% no span found for methodDep on  " + toMethodName).dump(t);
        }
        if (DEBUG && toSpan == null && !notInSource) {
            System.err.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%\n");
        }
        final boolean isConstructor = isConstructor(name);
        // Use code cases: constructor name gives EXPR_NEW_CLASS, this(...) gives CONST_REDIRECT,
        // super(...) gives CONST_SUPER, super.m() gives METHOD_SUPER, and anything else gives
        // METHOD_CALL.
        int use; 
        if (isConstructor) {
            use = JavaDependencyTypes.EXPR_NEW_CLASS;
        } else if (name == _this) {
            use = JavaDependencyTypes.CONST_REDIRECT;
        } else if (name == _super) {
            use = JavaDependencyTypes.CONST_SUPER;
        } else if (t instanceof Tree.Select && ((Tree.Select)t).selected instanceof Tree.Ident && ((Tree.Ident)((Tree.Select)t).selected).name == _super) {
            use = (JavaDependencyTypes.METHOD_SUPER | (contextStack.getCurrentUse()));
        } else {
            use = (JavaDependencyTypes.METHOD_CALL | (contextStack.getCurrentUse()));
        }
        final ParserEventHandler.ToInvocableRef to = new ParserEventHandler.ToInvocableRef(toClassName, toPackage, flatName(t, toClassSym), fullName(t, toClassSym), toMethodName, 
                toSignatureID, use, isConstructor, t instanceof Tree.Block);
        // There is no parameter branch here, so method and field dependencies must always arise
        // while some element is current.
        assert currFrom != null;
        if (currFrom instanceof ParserEventHandler.ClassRef) {
            depender.class2invocableDependency(toSpan, (ParserEventHandler.ClassRef)currFrom, to);
        } else if (currFrom instanceof ParserEventHandler.InvocableRef) {
            depender.invocable2invocableDependency(toSpan, (ParserEventHandler.InvocableRef)currFrom, to);
        } else if (currFrom instanceof ParserEventHandler.FieldRef) {
            depender.field2invocableDependency(toSpan, (ParserEventHandler.FieldRef)currFrom, to);
        } else {
            assert false;
        }
    }
    
    /**
     * Reports a read or write of a field declared in the class behind `type`.
     */
    private void toVarDependency(final Tree t, final Name name, final Type type) {
        if (type.tag != TypeTags.CLASS) {
            return; // only variables owned by a class type are of interest
        }
        final Symbol.ClassSymbol toClassSym = (Symbol.ClassSymbol)type.tsym;
        final String toClassName = name(t, toClassSym);
        final String toPackage = DependerPass.getPackageFromSymbol(toClassSym);
        final String toFieldName = name.toString();
        final Span toSpan;
        toSpan = (currFromNotInSource) ? null : makeMatchingSpan(t, toFieldName);
        if (DEBUG && toSpan == null && !currFromNotInSource) {
            System.err.println("\n%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
        }
        if (DEBUG && toSpan == null && !currFromNotInSource) {
            new Dumpy("&%&%&%&%&%&% no span found for fieldDep on class " + toFieldName).dump(t);
        }
        if (DEBUG && toSpan == null && !currFromNotInSource) {
            System.err.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%\n");
        }
        // The field use, such as a read, a dereference or a null write, is ORed with the current
        // context flags.
        final int use = (currFieldUseStack.getCurrentUse() | contextStack.getCurrentUse()); 
        final ParserEventHandler.ToFieldRef to = new ParserEventHandler.ToFieldRef(toClassName, toPackage, flatName(t, toClassSym), fullName(t, toClassSym), toFieldName, use);
        assert currFrom != null;
        if (currFrom instanceof ParserEventHandler.ClassRef) {
            depender.class2fieldDependency(toSpan, (ParserEventHandler.ClassRef)currFrom, to);
        } else if (currFrom instanceof ParserEventHandler.InvocableRef) {
            depender.invocable2fieldDependency(toSpan, (ParserEventHandler.InvocableRef)currFrom, to);
        } else if (currFrom instanceof ParserEventHandler.FieldRef) {
            depender.field2fieldDependency(toSpan, (ParserEventHandler.FieldRef)currFrom, to);
        } else {
            assert false;
        }
    }

    /**
     * Finds the span of a member name. For a Select tree the match text is the rebuilt qualifier
     * followed by the name, anchored at the qualifier's lowest position. For other trees the name
     * alone is matched at the tree position. Returns null when the element is not in source.
     */
    private Span makeMatchingSpan(final Tree t, final String name) {
        Span span = null;
        if (!currFromNotInSource) { 
            if (fastSpans) {
                span = makeFastSpan(t.pos);
            } else if (t instanceof Tree.Select) {
                Reproducer repr = new Reproducer(((Tree.Select)t).selected);
                // For `a.b.foo` the pattern is "a.b." followed by " @r " and then "foo".
                span = getSpan(repr.getMinPos(), repr + "." + " @r " + name);
            } else {
                span = getSpan(t.pos, name);
            }
        }
        return span;
    }

    /**
     * True only for type symbols whose type is erroneous or which report that they do not exist;
     * all other symbols give false.
     */
    private boolean noSuchType(final Symbol sym) {
        boolean nst = false;
        if (sym instanceof Symbol.TypeSymbol) {
            final Symbol.TypeSymbol sym2 = (Symbol.TypeSymbol)sym;
            nst = sym2.type.isErroneous() || !sym2.exists();
        }
        return nst;
    }

    /**
     * Reports the file name, a CRC (0 in fast-span mode) and the span of the package clause, which
     * is null when there is no package clause. The import insertion point is computed only when
     * full spans are in use.
     */
    public void visitTopLevelSubs(final Tree.TopLevel tree) {
        Span span = null;
        if (tree.pid != null) {
            if (fastSpans) {
                span = makeFastSpan(tree.pos);
            } else {
                final Reproducer repr = new Reproducer(tree.pid);
                final String packID = repr.toString();
                span = getSpan(repr.getMinPos(), packID);
            }
        }
        depender.fileInfo(currFileName, (fastSpans) ? 0L : getSpanDoctor().getCRC(), span, currPackName);
        if (!fastSpans) {
            depender.importInsert(getSpanDoctor().getImportInsertSpan());
        }

        // Base context of 0 for the whole file; every getCurrentUse on contextStack below relies
        // on this entry being present.
        contextStack.push(0);
        super.visitTopLevelSubs(tree);
        contextStack.pop();
    }

    /**
     * Reports one import statement, with its span matched on the rebuilt statement text. Import
     * names are assumed to be qualified, so the cast to Select holds. Symbol casts that fail raise
     * ClassCastException, which is not caught here.
     */
    public void visitImportSubs(final Tree.Import tree) {
        try {
            final Tree.Select qualid = (Tree.Select)tree.qualid;
            final String importedThing = new Reproducer(qualid).toString();
            final String importStmt = new Reproducer(tree).toString();
            final Span importSpan = getSpan(tree.pos, importStmt + " @c ");
            // An on-demand import ending in * imports either the nested types of a class or a
            // whole package, depending on the qualifier's symbol.
            if (qualid.name == asterisk) {
                final Symbol importedSym = (qualid.selected instanceof Tree.Ident) ? ((Tree.Ident)qualid.selected).sym : ((Tree.Select)qualid.selected).sym;
                if (importedSym instanceof Symbol.ClassSymbol) {
                    final Symbol.ClassSymbol sym = (Symbol.ClassSymbol)importedSym;
                    final String itsPackage = DependerPass.getPackageFromSymbol(sym);
                    final String itsClassFile = sym.classfile == null ? null : sym.classfile.getPath();
                    depender.importInners(importSpan, importedThing, itsPackage, itsClassFile, noSuchType(sym));
                } else {
                    // Any non-class qualifier of an on-demand import is treated as a package.
                    final Symbol.PackageSymbol sym = (Symbol.PackageSymbol)importedSym;
                    depender.importPackage(importSpan, importedThing, noSuchType(sym));
                }
            } else {
                final Symbol.ClassSymbol sym = (Symbol.ClassSymbol)qualid.sym;
                final String toPackage = DependerPass.getPackageFromSymbol(sym);
                final String toClassFile = sym.classfile == null ? null : sym.classfile.getPath();
                depender.importClass(importSpan, importedThing, toPackage, toClassFile, noSuchType(sym));
            }
        } catch (final ParserException tp) {
            tp.report(examiner);
        }
    }

    /**
     * Makes the class current and reports its name, signature, extends, implements and
     * inner-insert spans, then visits the supertypes and members. The previous currFrom is
     * restored at the end so that code after a nested class is attributed to the outer element
     * again.
     */
    public void visitClassDefSubs(final Tree.ClassDef tree) {
        final Object oldFrom = currFrom;
        currFrom = new ParserEventHandler.ClassRef(currClassName, currPackName, currFlatName, currFullClassName);

        final boolean isInterface = (tree.flags & INTERFACE) != 0;
        final String classOrInterface = isInterface ? "interface" : "class";
        // For an interface, the types in the implementing list are reported as CLASS_EXTENDS.
        final int implementsUse = isInterface ? JavaDependencyTypes.CLASS_EXTENDS : JavaDependencyTypes.CLASS_IMPLEMENTS;

        // Anonymous classes get no spans and no extends visit; only their implementing list and
        // members are walked.
        if (!isAnonymousClass(tree)) {
            final boolean isResolved = tree.sym != null;

            final String match;
            final Span nameSpan;

            if (!isResolved) {
                match = null;
                nameSpan = null;
            } else {
                match = classOrInterface + " @r " + tree.sym.name.toString();
                nameSpan = getSpan(tree, match);
            }

            Reproducer repr = new Reproducer(tree);
            String s1 = classOrInterface + " " + tree.name + " ";
            String s2 = repr.toString_extends();
            String s3 = repr.toString_implements();

            Span extendsSpan = null;
            if (s2.length() > 0) {
               extendsSpan = getSpan(tree.pos, s1+" @r "+s2);
            }

            Span implementsSpan = null;
            if (s3.length() > 0) {
               implementsSpan = getSpan(tree.pos, s1+s2+" @r "+s3);
            }

            // Marks the position just after the full class header, where new inner code can be
            // inserted.
            Span insertInnerSpan = SpanDoctor.makeInsertAfterSpan(getSpan(tree.pos, s1+s2+s3+" @r "));

            Span signatureSpan = getFlaggedSpan(tree.pos, tree.flags,  " @s "+s1+s2+s3);

            // The span found for an interface's extends text is reported as its implements span,
            // consistent with implementsUse above.
            if (isInterface) {
                implementsSpan = extendsSpan;
                extendsSpan = null;
            }

            depender.classSpan(fullClassName(tree), nameSpan, signatureSpan, extendsSpan, implementsSpan, insertInnerSpan);

            visitOneTreeWithNewClassUse(tree.extending, JavaDependencyTypes.CLASS_EXTENDS);
        }

        // Member definitions are visited with class use EXPR_OTHER and a base field use of plain
        // reads; without the field-use push, getCurrentUse on that stack would have nothing to
        // peek.
        visitOneListWithNewClassUse(tree.implementing, implementsUse);
        currFieldUseStack.push(JavaDependencyTypes.FIELD_READ_REFERENCE);
        visitOneListWithNewClassUse(tree.defs, JavaDependencyTypes.EXPR_OTHER);
        currFieldUseStack.pop();

        currFrom = oldFrom;
    }

    /**
     * For a method written in source, reports its span (matched on the class name for
     * constructors) and makes it current, then visits the return type, parameters, throws clause
     * and body, each with its own class use.
     */
    public void visitMethodDefSubs(final Tree.MethodDef tree) {
        if (!isNotInSource(tree)) {
            final String name = tree.name.toString();
            final String id = getSignatureID(tree, tree.sym);
            final boolean isConstructor = isConstructor(tree);
            final boolean isSynchronized = (tree.flags & SYNCHRONIZED) != 0;
            // Constructors are located by the class name because that is how they appear in
            // source.
            final Span span = getSpan(tree, isConstructor ? currClassName : name);
            depender.invocableSpan(name, id, span);

            final Object oldFrom = currFrom;
            final boolean oldFromNotInSource = currFromNotInSource;
            currFrom = new ParserEventHandler.InvocableRef(currClassName, currPackName, currFlatName, currFullClassName, currMethodOrBlockName, id, isConstructor, false);
            currFromNotInSource = false;

            visitOneTreeWithNewClassUse(tree.restype, JavaDependencyTypes.METHOD_TYPE);
            // The flag makes visitVarDefSubs treat these definitions as parameters and attribute
            // their types to no element.
            varDefsAreParams = true;
            visitOneListWithNewClassUse(tree.params, JavaDependencyTypes.METHOD_ARG);
            varDefsAreParams = false;
            visitOneListWithNewClassUse(tree.thrown, JavaDependencyTypes.METHOD_THROWS);
            // The body context is pushed directly instead of through pushIntoContext, so it
            // replaces any enclosing context: a method in a local class inside a loop starts with
            // 0, or with CONTEXT_IN_SYNC if it is synchronized.
            contextStack.push(isSynchronized ? JavaDependencyTypes.CONTEXT_IN_SYNC : 0); 
            visitOneTreeWithNewClassUse(tree.body, JavaDependencyTypes.EXPR_OTHER);
            contextStack.pop();

            // Restores the outer element and its not-in-source flag after the body has been
            // visited.
            currFrom = oldFrom;
            currFromNotInSource = oldFromNotInSource;
        }
    }

    /**
     * Handles the four kinds of variable definition: parameters, class fields, catch parameters
     * and local variables. Each kind sets a different class use for the declared type.
     */
    public void visitVarDefSubs(final Tree.VarDef tree) {
        if (!isNotInSource(tree)) {
            final String name = tree.name.toString();
            final Span span = getSpan(tree, name);

            final Object oldFrom = currFrom;

            // A parameter's type is visited with currFrom null and the METHOD_ARG class use pushed
            // by visitMethodDefSubs, which leads to parameter2classDependency.
            if (varDefsAreParams) {
                currFrom = null;
                depender.parameterSpan(name, span);
                // No class use is pushed here, so the enclosing METHOD_ARG remains in effect.
                visitOneTree(tree.vartype);
            } else if (isClassField(tree)) {
                depender.fieldSpan(name, span);

                currFrom = new ParserEventHandler.FieldRef(currClassName, currPackName, currFlatName, currFullClassName, currVarName);

                visitOneTreeWithNewClassUse(tree.vartype, JavaDependencyTypes.FIELD_TYPE);
                visitOneTreeWithNewClassUse(tree.init, JavaDependencyTypes.EXPR_OTHER);

                // Because this constant is true, a field without an initializer emits no write
                // dependency.
                final boolean skipFieldsWithoutInitializer = true;
                if (!skipFieldsWithoutInitializer || tree.init != null) {
                    // An initialized field records a write of itself: FIELD_WRITE_NULL for `=
                    // null` (also through parentheses or casts) and FIELD_WRITE_NONULL otherwise.
                    final int use = (tree.init != null && !isNullAssignment(getIdent(tree.init))) ? JavaDependencyTypes.FIELD_WRITE_NONULL : JavaDependencyTypes.FIELD_WRITE_NULL; 

                    final ParserEventHandler.ToFieldRef toFieldRef = new ParserEventHandler.ToFieldRef(currClassName, currPackName, currFlatName, currFullClassName, currVarName, use);

                    depender.field2fieldDependency(span, (ParserEventHandler.FieldRef)currFrom, toFieldRef);
                }
            } else if (varDefsAreCatches) {
                visitOneTreeWithNewClassUse(tree.vartype, JavaDependencyTypes.BODY_CATCH);
                visitOneTreeWithNewClassUse(tree.init, JavaDependencyTypes.EXPR_OTHER); // strange but possible
            } else {
                visitOneTreeWithNewClassUse(tree.vartype, JavaDependencyTypes.BODY_VAR_TYPE);
                visitOneTreeWithNewClassUse(tree.init, JavaDependencyTypes.EXPR_OTHER);
            }

            currFrom = oldFrom;
        }
    }
    
    /**
     * Reports the member selected by a qualified name according to its symbol kind, then walks the
     * qualifier.
     */
    public void visitSelectSubs(final Tree.Select tree) {
        if (tree.sym instanceof Symbol.ClassSymbol) {
            toClassDependency(tree);
        } else if (tree.sym instanceof Symbol.MethodSymbol) {
            toMethodDependency(tree);
        } else if (tree.sym instanceof Symbol.VarSymbol) {
            toVarDependency(tree);
        }
        // The qualifier of a field or method select counts as dereferenced. In `a.b.c` with field
        // c, `a.b` and then `a` get FIELD_READ_DEREFERENCED. Qualifiers of class names, such as
        // package prefixes, are not walked.
        if (!(tree.sym instanceof Symbol.ClassSymbol)) {
            visitOneTreeWithFieldUse(tree.selected, JavaDependencyTypes.FIELD_READ_DEREFERENCED);
        }
    }

    /**
     * Reports a dependency for a simple name according to its symbol kind.
     */
    public void visitIdentSubs(final Tree.Ident tree) {
        // A super identifier with no "super" text at its position is skipped, so only supers
        // written in the source are reported.
        if (tree.name != _super || getSpanOrNull(tree.pos, "super") != null) {
            if (tree.sym instanceof Symbol.ClassSymbol) {
                toClassDependency(tree);
            } else if (tree.sym instanceof Symbol.MethodSymbol) {
                toMethodDependency(tree);
            } else if (tree.sym instanceof Symbol.VarSymbol) {
                toVarDependency(tree);
            }
        }
    }

    /**
     * Walks the enclosing instance, reports the constructor call against the type of the created
     * class, then walks the arguments and any anonymous class body. The class tree itself is not
     * visited, so no separate class dependency is emitted for it.
     */
    public void visitNewClassSubs(final Tree.NewClass tree) {
        visitOneTree(tree.encl);
        if (tree.constructor != null && tree.clazz != null && tree.constructor instanceof Symbol.MethodSymbol) {
            toMethodDependency(tree, (Symbol.MethodSymbol)tree.constructor, tree.constructor.name, tree.clazz.type);
        }
        visitOneList(tree.args);
        if (tree.def != null) {
            visitOneTree(tree.def);
        }
    }

    /**
     * The element type of `new T[n]` gets EXPR_NEW_ARRAY; dimension and initializer expressions
     * keep the enclosing uses.
     */
    public void visitNewArraySubs(final Tree.NewArray tree) {
        visitOneTreeWithNewClassUse(tree.elemtype, JavaDependencyTypes.EXPR_NEW_ARRAY);
        visitOneList(tree.dims);
        visitOneList(tree.elems);
    }

    /**
     * The cast operand keeps the enclosing uses, and only the target type gets EXPR_TYPE_CAST;
     * instanceof below works the same way.
     */
    public void visitTypeCastSubs(final Tree.TypeCast tree) {
        visitOneTree(tree.expr);
        visitOneTreeWithNewClassUse(tree.clazz, JavaDependencyTypes.EXPR_TYPE_CAST);
    }

    public void visitTypeTestSubs(final Tree.TypeTest tree) {
        visitOneTree(tree.expr);
        visitOneTreeWithNewClassUse(tree.clazz, JavaDependencyTypes.EXPR_INSTANCEOF);
    }

    /**
     * Decides whether the left side is recorded as a write. If it resolves to a variable (through
     * parentheses or casts), the use becomes FIELD_WRITE_NULL for `f = null` and
     * FIELD_WRITE_NONULL otherwise. Any other left side keeps the enclosing field use.
     */
    public void visitAssignSubs(final Tree.Assign tree) {
        int lhsUse = currFieldUseStack.getCurrentUse();

        final Tree.Select lhsSelect = getSelect(tree.lhs);
        final Tree.Ident lhsIdent = getIdent(tree.lhs);
        // Because && binds tighter than ||, this reads as (ident is a variable) or (select is a
        // variable).
        if (lhsIdent != null && (lhsIdent.sym instanceof Symbol.VarSymbol) || (lhsSelect != null && lhsSelect.sym instanceof Symbol.VarSymbol)) {
            lhsUse = isNullAssignment(getIdent(tree.rhs)) ? JavaDependencyTypes.FIELD_WRITE_NULL : JavaDependencyTypes.FIELD_WRITE_NONULL;
        }

        // When the assignment result is itself dereferenced, as in `(f = g).m()`, the left side is
        // also visited once as a dereferenced read before being visited as a write.
        if (currFieldUseStack.getCurrentUse() == JavaDependencyTypes.FIELD_READ_DEREFERENCED) {
            visitOneTree(tree.lhs);
        }

        visitOneTreeWithFieldUse(tree.lhs, lhsUse);
        visitOneTreeWithFieldUse(tree.rhs, JavaDependencyTypes.FIELD_READ_REFERENCE);
    }

    /**
     * In `a[i]` the array is dereferenced and the index is only read.
     */
    public void visitIndexedSubs(final Tree.Indexed tree) {
        visitOneTreeWithFieldUse(tree.indexed, JavaDependencyTypes.FIELD_READ_DEREFERENCED);
        visitOneTreeWithFieldUse(tree.index, JavaDependencyTypes.FIELD_READ_REFERENCE);
    }

    /**
     * The condition is a plain read, while both branches inherit the enclosing field use, so in
     * `(c ? a : b).x` both a and b count as dereferenced.
     */
    public void visitConditionalSubs(final Tree.Conditional tree) {
        final int currentFieldUse = currFieldUseStack.getCurrentUse();
        visitOneTreeWithFieldUse(tree.cond, JavaDependencyTypes.FIELD_READ_REFERENCE);
        visitOneTreeWithFieldUse(tree.truepart, currentFieldUse);
        visitOneTreeWithFieldUse(tree.falsepart, currentFieldUse);
    }

    /**
     * The method expression and all arguments are read. A qualified method still marks its
     * qualifier as dereferenced through visitSelectSubs.
     */
    public void visitApplySubs(final Tree.Apply tree) {
        visitOneTreeWithFieldUse(tree.meth, JavaDependencyTypes.FIELD_READ_REFERENCE);
        visitOneListWithFieldUse(tree.args, JavaDependencyTypes.FIELD_READ_REFERENCE);
    }

    /**
     * Only the body is in loop context; the condition keeps the enclosing context. For loops below
     * treat init, cond and step the same way.
     */
    public void visitDoLoopSubs(final Tree.DoLoop tree) {
        visitOneTree(tree.cond);
        visitOneTreeWithContextUse(tree.body, JavaDependencyTypes.CONTEXT_IN_LOOP);
    }

    public void visitWhileLoopSubs(final Tree.WhileLoop tree) {
        visitOneTree(tree.cond);
        visitOneTreeWithContextUse(tree.body, JavaDependencyTypes.CONTEXT_IN_LOOP);
    }

    public void visitForLoopSubs(final Tree.ForLoop tree) {
        visitOneList(tree.init);
        visitOneTree(tree.cond);
        visitOneList(tree.step);
        visitOneTreeWithContextUse(tree.body, JavaDependencyTypes.CONTEXT_IN_LOOP);
    }

    public void visitSynchronizedSubs(final Tree.Synchronized tree) {
        visitOneTree(tree.lock);
        visitOneTreeWithContextUse(tree.body, JavaDependencyTypes.CONTEXT_IN_SYNC);
    }

    /**
     * The try body is marked as protected by catch and/or finally, depending on which parts are
     * present. Catch blocks are protected only by finally. The finally block itself gets
     * CONTEXT_IN_FINALLY.
     */
    public void visitTrySubs(final Tree.Try tree) {
        final int catchUse  = (tree.catchers != null && tree.catchers.head != null) ? JavaDependencyTypes.CONTEXT_PROTECTED_BY_CATCH             : 0;
        final int finallyUse = (tree.finalizer != null)                             ? JavaDependencyTypes.CONTEXT_PROTECTED_BY_FINALLY             : 0;
        // With no catch and no finally, context is 0 and the body keeps only the enclosing flags.
        final int context = catchUse+finallyUse;

        visitOneTreeWithContextUse(tree.body, context);

        // Each catch also ORs in CONTEXT_IN_CATCH through visitCatchSubs.
        visitOneListWithContextUse(tree.catchers, finallyUse);

        visitOneTreeWithContextUse(tree.finalizer, JavaDependencyTypes.CONTEXT_IN_FINALLY);
    }

    /**
     * The flag routes the catch parameter to the BODY_CATCH branch of visitVarDefSubs. It must be
     * cleared before the body, where local variables follow.
     */
    public void visitCatchSubs(final Tree.Catch tree) {
        varDefsAreCatches = true;
        visitOneTree(tree.param);
        varDefsAreCatches = false;
        visitOneTreeWithContextUse(tree.body, JavaDependencyTypes.CONTEXT_IN_CATCH);
    }
    
    /**
     * True when the identifier resolves to a symbol named null; a null identifier gives false.
     */
    private boolean isNullAssignment(final Tree.Ident ident) {
        return ident != null && ident.sym != null && ident.sym.name == _null;
    }
    
    /**
     * Unwraps parentheses and casts to reach a Select, for example `((Foo) (a.b))` gives `a.b`.
     * Any other tree gives null.
     */
    private Tree.Select getSelect(final Tree tree) {
        if (tree instanceof Tree.Select) {
            return (Tree.Select) tree;
        }
        if (tree instanceof Tree.Parens) {
            return getSelect(((Tree.Parens) tree).expr);
        }
        if (tree instanceof Tree.TypeCast) {
            return getSelect(((Tree.TypeCast) tree).expr);
        }
        return null;
    }
    
    /**
     * Same unwrapping as getSelect, but yields an Ident, so `(Object) (null)` still counts as a
     * null assignment.
     */
    private Tree.Ident getIdent(final Tree tree) {
        if (tree instanceof Tree.Ident) {
            return (Tree.Ident) tree;
        }
        if (tree instanceof Tree.Parens) {
            return getIdent(((Tree.Parens) tree).expr);
        }
        if (tree instanceof Tree.TypeCast) {
            return getIdent(((Tree.TypeCast) tree).expr);
        }
        return null;
    }

    /**
     * Stack of int use codes boxed as Integer. pop and getCurrentUse on an empty stack throw
     * EmptyStackException, so every peek needs an earlier push.
     */
    private class IntStack {
        Stack stack = new Stack();

        void push(final int n) {
            stack.push(new Integer(n));
        }

        /**
         * Pushes the current top ORed with n, so 0x2 on top of 0x1 pushes 0x3.
         */
        void pushAdditional(final int n) {
            push(getCurrentUse() | n);
        }

        int pop() {
            return ((Integer)stack.pop()).intValue();
        }

        /**
         * Reads the top value without removing it.
         */
        int getCurrentUse() {
            return ((Integer)stack.peek()).intValue();
        }
    }
}
