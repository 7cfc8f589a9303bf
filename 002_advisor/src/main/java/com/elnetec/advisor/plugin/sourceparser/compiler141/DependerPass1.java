/*
 * Sends definition events for files, classes, methods, initializer blocks, fields and parameters,
 * each with its modifiers and types, to the ParserEventHandler. Each override sends its definition
 * before calling the DependerPass visit, so a file's, class's or method's definition comes just
 * before its begin event. Parameter definitions come from inside that visit, after beginInvocable.
 * Unlike the base class, methods, blocks and variables judged not in the source are skipped here
 * along with their whole subtree. makeTypeDef turns a declared type tree plus modifier flags into
 * the TypeDef carried by the method, field and parameter events.
 */
package com.elnetec.advisor.plugin.sourceparser.compiler141;

import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaPrimitiveTypes;
import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;
import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler.ClassRef;
import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler.TypeDef;
import com.sun.tools.javac.v8.code.TypeTags;
import com.sun.tools.javac.v8.tree.Tree;
import com.sun.tools.javac.v8.tree.Tree.Block;
import com.sun.tools.javac.v8.tree.Tree.ClassDef;
import com.sun.tools.javac.v8.tree.Tree.MethodDef;
import com.sun.tools.javac.v8.tree.Tree.TopLevel;
import com.sun.tools.javac.v8.tree.Tree.TypeArray;
import com.sun.tools.javac.v8.tree.Tree.TypeIdent;
import com.sun.tools.javac.v8.tree.Tree.VarDef;
import com.dorretro.javaParser.Examiner;

public class DependerPass1 extends DependerPass {
  public DependerPass1(ParserEventHandler depender, Examiner examiner, Object context, Object trees, boolean generateSpans) {
    super(depender, examiner, context, trees, generateSpans);
  }

  /**
   * fileDef is sent before the base visit's beginFile.
   */
  public void visitTopLevel(TopLevel tree) {
    depender.fileDef(tree.sourcefile.toString(), tree.pid == null ? "" : tree.packge.fullName().toString());
    super.visitTopLevel(tree);
  }

  public void visitClassDef(ClassDef tree) {
    fullClassName(tree);
    String simpleName = className(tree);
    String flatName = flatName(tree, tree.sym);
    boolean isInterface = (tree.flags&0x200L) != 0L;
    boolean isAnonymous = isAnonymousClass(tree);
    // Interfaces are reported as static and abstract whatever their flags.
    boolean isStatic = (tree.flags&8L) != 0L || isInterface;
    boolean isAbstract = (tree.flags&0x400L) != 0L || isInterface; // interfaces count as abstract
    boolean isFinal = (tree.flags&0x10L) != 0L || currMethodOrBlockDef != null; // classes declared inside a method or block count as final
    // The class definition is dropped when either name is missing; the base visit likewise skips
    // beginClass when the flat name is null.
    if (simpleName != null && flatName != null)
      depender.classDef(simpleName, flatName, toAccessType(tree.flags), isInterface, isAbstract, isAnonymous, isFinal, isStatic, null);
    super.visitClassDef(tree);
  }

  public void visitMethodDef(MethodDef tree) {
    if (!isNotInSource(tree)) {
      String simpleName = tree.name.toString();
      String signatureId = getSignatureID(tree, tree.sym);
      boolean isConstructor = isConstructor(tree);
      boolean isSynchronized = (tree.flags&0x20L) != 0L;
      // Built from the method's own flags and return type tree; constructors have no return type
      // tree.
      TypeDef returnType = makeTypeDef(tree.restype, tree.flags);
      if (currClassDef != null && (currClassDef.flags&0x200L) != 0L) { // interface methods are public and abstract
        returnType.access = JavaAccessTypes.PUBLIC;
        returnType.isAbstract = true;
      }
      depender.invokableDef(simpleName, signatureId, isConstructor, isSynchronized, false, false, returnType, tree);
      super.visitMethodDef(tree);
    }
  }

  /**
   * Initializers are defined with true in the fifth argument and a void TypeDef from the block's
   * flags.
   */
  public void visitBlock(Block tree) {
    if (!isNotInSource(tree)) {
      if (isInitializer(tree)) {
        TypeDef returnType = makeTypeDef(null, tree.flags);
        String id = getID(tree);
        if (id != null)
          depender.invokableDef(fullInitializerName(tree), id, false, false, true, false, returnType, tree);
      }
      super.visitBlock(tree);
    }
  }

  public void visitVarDef(VarDef tree) {
    if (!isNotInSource(tree)) {
      String fieldOrParameterName = tree.name.toString();
      // Catch parameters and locals match neither branch, so they get no definition event but are
      // still walked.
      if (varDefsAreParams) {
        TypeDef type = makeTypeDef(tree.vartype, tree.flags);
        depender.parameterDef(fieldOrParameterName, type, false);
      }
      else if (isClassField(tree)) {
        TypeDef type = makeTypeDef(tree.vartype, tree.flags);
        if (currClassDef != null && (currClassDef.flags&0x200L) != 0L) { // interface fields are public, static and final
          type.access = JavaAccessTypes.PUBLIC;
          type.isFinal = true;
          type.isStatic = true;
        }
        depender.fieldDef(fieldOrParameterName, type);
      }
      super.visitVarDef(tree);
    }
  }

  /**
   * Array layers are peeled off and counted into dimension, and the element tree left over decides
   * between a primitive code and a class reference; an int[][] tree gives dimension 2 with code
   * INT.
   */
  public TypeDef makeTypeDef(Tree tree, long flags) {
    int accessType = toAccessType(flags);
    boolean isAbstract = (flags&0x400L) != 0L;
    boolean isFinal = (flags&0x10L) != 0L;
    boolean isStatic = (flags&8L) != 0L;
    boolean isVolatile = (flags&0x40L) != 0L;
    boolean isTransient = (flags&0x80L) != 0L;
    boolean isPrimitive = true;
    int primitiveTypeCode = 0;
    int dimension = 0;
    ClassRef classRef = null;

    while (tree instanceof TypeArray) {
      tree = ((TypeArray)tree).elemtype;
      dimension++;
    }

    if (tree == null) { // no type tree, as for constructors and initializers: treated as void
      isPrimitive = true;
      primitiveTypeCode = JavaPrimitiveTypes.VOID;
    }
    else if (tree instanceof TypeIdent) {
      isPrimitive = true;
      // Unknown tags fall back to BOOLEAN, as in getPrimitiveTypeChar.
      switch (((TypeIdent)tree).typetag) {
        case TypeTags.BYTE:
          primitiveTypeCode = JavaPrimitiveTypes.BYTE;
          break;
        case TypeTags.CHAR:
          primitiveTypeCode = JavaPrimitiveTypes.CHAR;
          break;
        case TypeTags.SHORT:
          primitiveTypeCode = JavaPrimitiveTypes.SHORT;
          break;
        case TypeTags.INT:
          primitiveTypeCode = JavaPrimitiveTypes.INT;
          break;
        case TypeTags.LONG:
          primitiveTypeCode = JavaPrimitiveTypes.LONG;
          break;
        case TypeTags.FLOAT:
          primitiveTypeCode = JavaPrimitiveTypes.FLOAT;
          break;
        case TypeTags.DOUBLE:
          primitiveTypeCode = JavaPrimitiveTypes.DOUBLE;
          break;
        case TypeTags.BOOLEAN:
          primitiveTypeCode = JavaPrimitiveTypes.BOOLEAN;
          break;
        case TypeTags.VOID:
          primitiveTypeCode = JavaPrimitiveTypes.VOID;
          break;
        default:
          primitiveTypeCode = JavaPrimitiveTypes.BOOLEAN;
          break;
      }
    }
    else {
      isPrimitive = false;
      // Without an attributed type all four names stay 'UNRESOLVED'; the ClassRef is made only
      // when all four are non-null.
      String className = "UNRESOLVED", packageName = "UNRESOLVED", flatName = "UNRESOLVED", fullName = "UNRESOLVED";
      if (tree.type != null) {
        className = name(tree, tree.type.tsym);
        // A package comes from the flat name, so 'java.util.Map$Entry' gives 'java.util' and a
        // nested class is not mistaken for a package.
        packageName = getPackageFromFlatName(tree.type.tsym.flatName().toString());
        flatName = flatName(tree, tree.type.tsym);
        fullName = fullName(tree, tree.type.tsym);
      }
      if (className != null && packageName != null && flatName != null && fullName != null)
        classRef = new ClassRef(className, packageName, flatName, fullName);
    }

    return new TypeDef(dimension, accessType, isAbstract, isFinal, isStatic, isPrimitive, isVolatile, isTransient, primitiveTypeCode, classRef);
  }
}
