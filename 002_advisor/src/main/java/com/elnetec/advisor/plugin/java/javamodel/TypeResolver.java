package com.elnetec.advisor.plugin.java.javamodel;

import java.util.List;

/**
 * Static helpers that find the model type of a field, parameter or invokable. Only the first
 * matching dependency is consulted.
 */
public class TypeResolver {

   /**
    * Given a field, this returns the Javatype that is that type.
    * If the field has no dependencies to a type, it must be a primitive
    * type. In this case, we return null, as we don't have a referencee
    * to a java type we can return. If there are dependencies but no javatype
    * is found at the end of the first dependency, ie. the field has type with
    * dots in it, then, again we return null, as it is a qualified type.
    *
    * Qualified types can not be safely kept in a model, as they fall out of
    * referential integrity when the package names (or names of inner class parent
    * types) change. This is because qualified type names are statically stored
    * in the AST.
    */
   public static JavaType getType(JavaField f) {
      JavaType type = null;
      if (!f.getJavaTypeUse().isPrimitiveOrArrayOfPrimitive() &&
            f.getDependencies().size() > 0) {
         JavaDependency dependency = (JavaDependency)f.getDependencies().get(0);
         type = (JavaType)dependency.getTo();
         assert type != null
               : "We found a non-primitive with no type info for the field";
      } else {
         // Here type is always null, so this only fails for a non-primitive field that has no
         // dependencies.
         assert f.getJavaTypeUse().isPrimitiveOrArrayOfPrimitive() ||
               type != null
               : "We found a non-primitive with no type info (no dependencies) for the field";
      }
      return type;
   }

   public static JavaType getType(JavaParameter param) {
      JavaType jtype = null;
      if (!param.getJavaTypeUse().isPrimitiveOrArrayOfPrimitive() &&
            param.getDependencies().size() > 0) {
         JavaDependency dep = (JavaDependency)param.getDependencies().get(0);
         jtype = (JavaType)dep.getTo();
      }
      return jtype;
   }

   /**
    * Gives a primitive keyword, the model type's simple name, or "???", followed by the array
    * code, for example "int" plus the code for an int array.
    */
   public static String getTypeName(JavaParameter param) {
      String typeName = "";
      if (param.getJavaTypeUse().isPrimitiveOrArrayOfPrimitive()) {
         typeName = JavaPrimitiveTypes.getKeyword(param.getJavaTypeUse().getPrimitiveType());
      } else if (getType(param) != null) {
         typeName = getType(param).getName();
      } else {
         // this must be a unknown type
         typeName = "???";
      }
      typeName += param.getJavaTypeUse().getArrayCode();
      return typeName;
   }

   public static JavaType getType(JavaInvokable m) {
      JavaType type = null;
      if (!m.getReturnTypeUse().isPrimitiveOrArrayOfPrimitive()) {
         // 513: method return type dependency
         List returnDeps = m.getDependenciesOfType(JavaDependencyTypes.METHOD_TYPE);
         // Stays null when no return-type dependency exists.
         if (returnDeps.size() > 0) {
            JavaDependency dep = (JavaDependency)returnDeps.get(0);
            type = (JavaType)dep.getTo();
         }
      }
      return type;
   }

   /**
    * By doing this, we will ensure that if the package of the declaring type
    * is changed, that the "pointer" to the type of the invokable will be
    * automatically updated by the use of the java model, as it will be pointing
    * directly to the type in the model .
    */
   public static JavaType getDeclaringType(JavaInvokable m) {
      // Throws ClassCastException if the parent is not a JavaType.
      return (JavaType)m.getParent();
   }
}
