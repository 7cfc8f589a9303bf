/*
 * First-pass visitor that reports the declarations of each compilation unit to the
 * ParserEventHandler: files, classes, methods and constructors, initializer blocks, parameters and
 * fields. Each visit method sends its definition callback first and then calls the base-class
 * visit method. The base class sends the matching begin/end callbacks, tracks the current class,
 * method and variable, and walks the children. Methods, blocks and variables that isNotInSource
 * flags are skipped together with their whole subtree, because the base visit method is never
 * called for them. makeTypeDef turns a tree's modifier flags and type tree into the TypeDef used
 * by the method, parameter and field callbacks.
 */
package com.elnetec.advisor.plugin.sourceparser.compiler140;

import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaPrimitiveTypes;
import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;
import com.sun.tools.javac.v8.code.Flags;
import com.sun.tools.javac.v8.code.TypeTags;
import com.sun.tools.javac.v8.tree.Tree;
import com.dorretro.javaParser.Examiner;

// ****************************************************************************
/**
 * Listener class which sends structure data to the JavaParser listener interface.
 * 
 * The visitor pattern is used to run over the abstract syntax tree.
 * 
 * Note that this class does not know if it is being called in the first or second pass. This will be translated using
 * flags to the listener interface and/or not reporting certain definitions if they have been sent in a previous pass.
 * 
 */
public class DependerPass1 extends DependerPass
{
    // --------------------------------------------------------------------------
    // constructor
    // --------------------------------------------------------------------------

    // =======================================================================
    /**
     * Constructor;
     */
    public DependerPass1(ParserEventHandler depender, Examiner examiner, Object progressKeeper, Object trees,
        boolean fastSpans)
    {
        super(depender, examiner, progressKeeper, trees, fastSpans);
    }

    // --------------------------------------------------------------------------
    // visitor methods
    // --------------------------------------------------------------------------

    // =======================================================================
    /**
     * TopLevel visitor method.
     */
    public void visitTopLevel(Tree.TopLevel tree)
    {
        // fileDef is sent before the base visitTopLevel calls beginFile; a file without a package
        // clause is reported with the package "".
        depender.fileDef(tree.sourcefile.toString(), (tree.pid == null) ? "" : tree.packge.fullName()
            .toString());
        super.visitTopLevel(tree);
    }

    // =======================================================================
    /**
     * Class visitor method.
     */
    public void visitClassDef(Tree.ClassDef tree)
    {
        fullClassName(tree);
        // Either name can be null when the class has no symbol, because getID returns null for a
        // ClassDef; then no classDef is sent, and the base visitClassDef also skips beginClass.
        String simpleName = className(tree);
        String flatName = flatName(tree, tree.sym);
        boolean isInterface = (tree.flags & Flags.INTERFACE) != 0;
        // Interfaces are always reported as static and abstract.
        boolean isStatic = ((tree.flags & 8) != 0) || isInterface;
        boolean isAbstract = ((tree.flags & 0x400) != 0) || isInterface;
        // currMethodOrBlockDef still holds the enclosing context here, because the base
        // visitClassDef has not reset it yet; so a class declared inside a method or initializer
        // body is reported as final.
        boolean isFinal = ((tree.flags & 0x10) != 0) || currMethodOrBlockDef != null;
        boolean isAnonymous = isAnonymousClass(tree);
        if (simpleName != null && flatName != null) depender.classDef(simpleName, flatName, toAccessType(tree
            .flags), isInterface, isAbstract, isAnonymous, isFinal, isStatic, null);
        super.visitClassDef(tree);
    }

    // =======================================================================
    /**
     * Method visitor method.
     * 
     * @param tree AST tree.
     */
    public void visitMethodDef(Tree.MethodDef tree)
    {
        if (!isNotInSource(tree))
        {
            String methodName = tree.name.toString();
            // The signature ID is built from the resolved parameter and return types; for example,
            // a String parameter contributes "Ljava/lang/String;" between the parentheses. Without
            // a symbol, getID returns null for a MethodDef.
            String signatureId = getSignatureID(tree, tree.sym);
            boolean isConstructor = isConstructor(tree);
            boolean isSynchronized = (tree.flags & Flags.SYNCHRONIZED) != 0;
            // Constructors have no restype, so makeTypeDef reports them as void.
            ParserEventHandler.TypeDef ret = makeTypeDef(tree.restype, tree.flags);

            // methods of interfaces are reported as public and abstract
            if (currClassDef != null && (currClassDef.flags & Flags.INTERFACE) != 0)
            {
                ret.access = JavaAccessTypes.PUBLIC;
                ret.isAbstract = true;
            }
            
            // The definition is sent before the base visitMethodDef opens the invocable with
            // beginInvocable.
            depender.invokableDef(methodName, signatureId, isConstructor, isSynchronized, false, false, ret, tree);
            super.visitMethodDef(tree);
        }
    }

    // =======================================================================
    /**
     * Method visitor method.
     */
    public void visitBlock(Tree.Block tree)
    {
        if (!isNotInSource(tree))
        {
            // Only non-empty blocks outside any method and variable count as initializers; an
            // empty "{}" is visited but never reported.
            if (isInitializer(tree))
            {
                ParserEventHandler.TypeDef ret = makeTypeDef(null, tree.flags);
                // getID reserves this block's name in initializerBlockNameMap, so
                // fullInitializerName and the base visitBlock reuse it. The counter restarts at 0
                // for each class, so the first initializer of class Outer gets the name
                // "initializer-0" and the ID "Outer-initializer-0".
                String initID = getID(tree);
                if (initID != null) depender.invokableDef(fullInitializerName(tree), initID, false, // constructor
                    false, // synchronized
                    true, // initializer
                    false,
                    ret, tree);
            }
            super.visitBlock(tree);
        }
    }

    // =======================================================================
    /**
     * Local field visitor method.
     */
    public void visitVarDef(Tree.VarDef tree)
    {
        if (!isNotInSource(tree))
        {
            String name = tree.name.toString();
            // varDefsAreParams is true only while the base visitMethodDefSubs walks a method's
            // parameter list. Catch parameters and local variables fail isClassField, so nothing
            // is reported for them, but their subtrees are still visited.
            if (varDefsAreParams)
            {

                ParserEventHandler.TypeDef ret = makeTypeDef(tree.vartype, tree.flags);
                depender.parameterDef(name, ret, false);
            }
            else if (isClassField(tree))
            {
                ParserEventHandler.TypeDef ret = makeTypeDef(tree.vartype, tree.flags);

                // fields of interfaces are reported as public, static and final
                if (currClassDef != null && (currClassDef.flags & Flags.INTERFACE) != 0)
                {
                    ret.access = JavaAccessTypes.PUBLIC;
                    ret.isStatic = true;
                    ret.isFinal = true;
                }

                depender.fieldDef(name, ret);
            }
            super.visitVarDef(tree);
        }
    }

    // --------------------------------------------------------------------
    // Helpers
    // --------------------------------------------------------------------

    // ====================================================================
    /**
     * Creates a type definition to be used with the
     * {@link com.elnetec.advisor.plugin.java.plugability.ParserEventHandler#fieldDef} and
     * {@link com.elnetec.advisor.plugin.java.plugability.ParserEventHandler#parameterDef} methods.
     * 
     * @param tree AST tree.
     * @param flags The flags set for this tree
     * @return The TypeInfo definition
     */
    public ParserEventHandler.TypeDef makeTypeDef(Tree tree, long flags)
    {
        // The flag bits match the modifier names the base class uses in getFlagNameList: 0x400
        // abstract, 0x10 final, 8 static, 0x40 volatile and 0x80 transient.
        int access = toAccessType(flags);
        boolean isAbstract = (flags & 0x400L) != 0L;
        boolean isFinal = (flags & 0x10L) != 0L;
        boolean isStatic = (flags & 8L) != 0L;
        boolean isVolatile = (flags & 0x40L) != 0L;
        boolean isTransient = (flags & 0x80L) != 0L;
        boolean isBasic = true;
        int basicType = 0;
        int arrayDim = 0;
        ParserEventHandler.ClassRef classRef = null;
        // Array wrappers are peeled off and counted; for example, int[][] leaves the TypeIdent for
        // int with arrayDim 2.
        while (tree instanceof Tree.TypeArray)
        {
            tree = ((Tree.TypeArray) tree).elemtype;
            arrayDim++;
        }
        // A null type tree, as passed for constructors and initializers, means void.
        if (tree == null)
        {
            isBasic = true;
            basicType = JavaPrimitiveTypes.VOID;
        }
        else if (tree instanceof Tree.TypeIdent)
        {
            isBasic = true;
            switch (((Tree.TypeIdent) tree).typetag)
            {
                case TypeTags.BYTE:
                    basicType = JavaPrimitiveTypes.BYTE;
                    break;
                case TypeTags.CHAR:
                    basicType = JavaPrimitiveTypes.CHAR;
                    break;
                case TypeTags.SHORT:
                    basicType = JavaPrimitiveTypes.SHORT;
                    break;
                case TypeTags.INT:
                    basicType = JavaPrimitiveTypes.INT;
                    break;
                case TypeTags.LONG:
                    basicType = JavaPrimitiveTypes.LONG;
                    break;
                case TypeTags.FLOAT:
                    basicType = JavaPrimitiveTypes.FLOAT;
                    break;
                case TypeTags.DOUBLE:
                    basicType = JavaPrimitiveTypes.DOUBLE;
                    break;
                case TypeTags.BOOLEAN:
                    basicType = JavaPrimitiveTypes.BOOLEAN;
                    break;
                case TypeTags.VOID:
                    basicType = JavaPrimitiveTypes.VOID;
                    break;
                // Any tag not listed falls back to BOOLEAN.
                default:
                    basicType = JavaPrimitiveTypes.BOOLEAN;
                    break;
            }
        }
        else
        {
            isBasic = false;
            String toClassName = "UNRESOLVED";
            String toPackage = "UNRESOLVED";
            String toFlatName = "UNRESOLVED";
            // If javac has not attributed the tree, all four names stay "UNRESOLVED", and a
            // ClassRef is still built from them.
            String toQualifiedName = "UNRESOLVED";
            // If the tree has a type with symbol tsym then use that for the symbol details;
            // otherwise the type cannot be resolved yet.
            if (tree.type != null)
            {
                toClassName = name(tree, tree.type.tsym);
                // The package is the flat name up to its last dot, so "java.util.Map$Entry" gives
                // "java.util", while fullName turns it into "java.util.Map.Entry".
                toPackage = DependerPass.getPackageFromFlatName(tree.type.tsym.flatName().toString());
                toFlatName = flatName(tree, tree.type.tsym);
                toQualifiedName = fullName(tree, tree.type.tsym);
            }
            if (toClassName != null && toPackage != null && toFlatName != null && toQualifiedName != null) classRef = new ParserEventHandler.ClassRef(
                toClassName, toPackage, toFlatName, toQualifiedName);
        }
        return new ParserEventHandler.TypeDef(arrayDim, access, isAbstract, isFinal, isStatic, isBasic, isVolatile, isTransient,
            basicType, classRef);
    }
}
