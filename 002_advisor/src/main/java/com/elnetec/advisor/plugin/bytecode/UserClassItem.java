/*
 * Holds a path and class file name, plus an enclosing class name that is set after construction.
 * InnerClassList requires that name before it filters items. toString joins path and file with
 * "/".
 */
package com.elnetec.advisor.plugin.bytecode;

public abstract class UserClassItem {
  final String pathName;
  final String classFileName;
  private String outerClassName = null;
  UserClassItem(String path, String file){
    pathName = path;
    classFileName = file;
  }
  public String toString(){
    return pathName+"/"+classFileName;
  }
  void setEnclosingClassName(String _outerClassName){
    outerClassName = _outerClassName;
  }
  boolean enclosingClassNameIsKnown(){
    return (outerClassName!=null);
  }
  /**
   * The assert runs only when assertions are enabled; otherwise an unset name returns null.
   */
  String getEnclosingClassName(){
    assert enclosingClassNameIsKnown():"Don't call this if there's no package name!";
    return outerClassName;
  }
  static Class userClassItemClass=null;
  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError, so callers receive an unchecked Error.
   */
  static Class classForName(String name){
    try { 
      return Class.forName(name);
    }catch(ClassNotFoundException e){
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
