package com.elnetec.advisor.plugin.java.plugability;

import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.dorretro.javaParser.Span;

/**
 * The <code>ParserEventHandler</code> interface receives what a parser finds:
 * the definitions of files, classes, invocables, fields and parameters, their
 * spans, the imports and the dependencies between them.
 * Pass 1 reports the definitions, pass 2 the spans and dependencies; the
 * begin/end calls set the scope that the following calls refer to.
 */
public interface ParserEventHandler {

  void beginFile(String fileName, String packageName);

  void endFile();

  void beginClass(String classFlatName);

  void endClass();

  /**
   * @param tempID the object given to invokableDef for this invocable, or null
   * @return the invocable now in scope
   */
  JavaInvokable beginInvocable(String name, String signature, boolean constructor, boolean initializer,
                               boolean clinit, Object tempID);

  void endInvocable();

  void beginField(String fieldName);

  void endField();

  void fileDef(String fileName, String packageName);

  void classDef(String classSimpleName, String classFullName, int access, boolean isInterface, boolean isAbstract,
                boolean isAnonymous, boolean isFinal, boolean isStatic, ClassFile classFile);

  void fieldDef(String fieldName, TypeDef typeDef);

  /**
   * @param tempID an object by which beginInvocable finds this invocable again, or null
   */
  void invokableDef(String simpleName, String signature, boolean constructor, boolean isSynchronized,
                    boolean isInitializer, boolean isImplicit, TypeDef typeDef, Object tempID);

  void parameterDef(String name, TypeDef typeDef, boolean isSyntheticParameter);

  void fileInfo(String fileName, long crc, Span packageSpan, String packageName);

  /** The point where imports can be inserted. */
  void importInsert(Span span);

  void importPackage(Span span, String packageName, boolean noSuchPackage);

  void importInners(Span span, String className, String classPackage, String classFile, boolean noSuchClass);

  void importClass(Span span, String className, String classPackage, String classFile, boolean noSuchClass);

  /** Makes sure java.lang.Object is in the model and returns it. */
  JavaType fixupObjectInModel();

  /** The class of this flat name already in the model, or null. */
  JavaType findClassInModel(String classFlatName);

  void classSpan(String name, Span nameSpan, Span extendsImplementsSpan, Span extendSpan, Span implementsSpan,
                 Span innerInsertSpan);

  void fieldSpan(String fieldName, Span span);

  void invocableSpan(String invocableName, String invocableSignature, Span span);

  void parameterSpan(String parameterName, Span span);

  void class2classDependency(Span span, ClassRef from, ToClassRef to);

  void class2invocableDependency(Span span, ClassRef from, ToInvocableRef to);

  void class2fieldDependency(Span span, ClassRef from, ToFieldRef to);

  void invocable2classDependency(Span span, InvocableRef from, ToClassRef to);

  void invocable2invocableDependency(Span span, InvocableRef from, ToInvocableRef to);

  void invocable2fieldDependency(Span span, InvocableRef from, ToFieldRef to);

  void field2classDependency(Span span, FieldRef from, ToClassRef to);

  void field2invocableDependency(Span span, FieldRef from, ToInvocableRef to);

  void field2fieldDependency(Span span, FieldRef from, ToFieldRef to);

  /** The class used by the next non-primitive parameter of the invocable in scope. */
  void parameter2classDependency(Span span, ToClassRef to);

  /** The class file a class was read from. */
  public static class ClassFile {
    public String fileName;

    public String getFileName() {
      return fileName;
    }
  }

  /** A class by its simple, package, flat ('$' for inners) and qualified name. */
  public static class ClassRef {
    public String className;
    public String pack;
    public String flatName;
    public String qualifiedName;

    public ClassRef(String className, String pack, String flatName, String qualifiedName) {
      this.className = className;
      this.pack = pack;
      this.flatName = flatName;
      this.qualifiedName = qualifiedName;
    }

    public String getQualifiedName() {
      return qualifiedName;
    }

    public String toString() {
      return getQualifiedName();
    }
  }

  /** The class a dependency goes to, with the use code of the dependency. */
  public static class ToClassRef extends ClassRef {
    public int type;
    public String identifier;
    public String classFile;
    public boolean noSuchType;

    public ToClassRef(String className, String pack, String flatName, String qualifiedName, int type,
                      String identifier, String classFile, boolean noSuchType) {
      super(className, pack, flatName, qualifiedName);
      this.type = type;
      this.identifier = identifier;
      this.classFile = classFile;
      this.noSuchType = noSuchType;
    }

    public ToClassRef(ClassRef classRef, int type, String identifier, String classFile, boolean noSuchType) {
      this(classRef.className, classRef.pack, classRef.flatName, classRef.qualifiedName, type, identifier,
           classFile, noSuchType);
    }
  }

  /** A field by its class and name. */
  public static class FieldRef {
    public ClassRef classRef;
    public String fieldName;

    public FieldRef(ClassRef classRef, String fieldName) {
      this.classRef = classRef;
      this.fieldName = fieldName;
    }

    public FieldRef(String className, String pack, String flatName, String qualifiedName, String fieldName) {
      this(new ClassRef(className, pack, flatName, qualifiedName), fieldName);
    }

    public String getQualifiedName() {
      return classRef.getQualifiedName() + "." + fieldName;
    }

    public String toString() {
      return getQualifiedName();
    }
  }

  /** The field a dependency goes to, with the use code of the dependency. */
  public static class ToFieldRef extends FieldRef {
    public int type;

    public ToFieldRef(ClassRef classRef, String fieldName, int type) {
      super(classRef, fieldName);
      this.type = type;
    }

    public ToFieldRef(String className, String pack, String flatName, String qualifiedName, String fieldName,
                      int type) {
      this(new ClassRef(className, pack, flatName, qualifiedName), fieldName, type);
    }
  }

  /** A method, constructor or initializer by its class, name and signature ID. */
  public static class InvocableRef {
    public ClassRef classRef;
    public String methodName;
    public String signatureID;
    public boolean isConstructor;
    public boolean isStaticInitializer;

    public InvocableRef(ClassRef classRef, String methodName, String signatureID, boolean isConstructor,
                        boolean isStaticInitializer) {
      this.classRef = classRef;
      this.methodName = methodName;
      this.signatureID = signatureID;
      this.isConstructor = isConstructor;
      this.isStaticInitializer = isStaticInitializer;
    }

    public InvocableRef(String className, String pack, String flatName, String qualifiedName, String methodName,
                        String signatureID, boolean isConstructor, boolean isStaticInitializer) {
      this(new ClassRef(className, pack, flatName, qualifiedName), methodName, signatureID, isConstructor,
           isStaticInitializer);
    }

    public String getQualifiedName() {
      return classRef.getQualifiedName() + "." + methodName + signatureID;
    }

    public String toString() {
      return getQualifiedName();
    }
  }

  /** The invocable a dependency goes to, with the use code of the dependency. */
  public static class ToInvocableRef extends InvocableRef {
    public int type;

    public ToInvocableRef(ClassRef classRef, String methodName, String signatureID, int type,
                          boolean isConstructor, boolean isStaticInitializer) {
      super(classRef, methodName, signatureID, isConstructor, isStaticInitializer);
      this.type = type;
    }

    public ToInvocableRef(String className, String pack, String flatName, String qualifiedName, String methodName,
                          String signatureID, int type, boolean isConstructor, boolean isStaticInitializer) {
      this(new ClassRef(className, pack, flatName, qualifiedName), methodName, signatureID, type, isConstructor,
           isStaticInitializer);
    }
  }

  /** The type of a field, parameter or return value, with the modifiers of what it types. */
  public static class TypeDef {
    public int arrayDimensions;
    public int access;
    public boolean isAbstract;
    public boolean isFinal;
    public boolean isStatic;
    public boolean isBasic;
    public boolean isVolatile;
    public boolean isTransient;
    /** The primitive type code when isBasic. */
    public int basicType;
    /** The class when not isBasic. */
    public ClassRef complexType;

    public TypeDef(int arrayDimensions, int access, boolean isAbstract, boolean isFinal, boolean isStatic,
                   boolean isBasic, boolean isVolatile, boolean isTransient, int basicType, ClassRef complexType) {
      this.arrayDimensions = arrayDimensions;
      this.access = access;
      this.isAbstract = isAbstract;
      this.isFinal = isFinal;
      this.isStatic = isStatic;
      this.isBasic = isBasic;
      this.isVolatile = isVolatile;
      this.isTransient = isTransient;
      this.basicType = basicType;
      this.complexType = complexType;
    }
  }
}
