/*
 * Integer metric that counts model elements of one exact class below a given element. It can also
 * filter types by abstractness or by class-versus-interface. getValue recurses only into packages
 * and files, so a type nested inside another type is never visited. External elements are not
 * counted, but the recursion still descends into external packages and files. init does nothing,
 * so an instance carries no per-model state.
 */
package com.elnetec.advisor.plugin.java.metrics;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.metrics.metrics.IntegerMetric;
import com.elnetec.advisor.util.options.Options;

public class NumberOf implements IntegerMetric {
  /**
   * Read once from the system property Advisor.VERBOSE and used to print a trace on each getValue
   * call.
   */
  private final static boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");

  private static void trace(String s) {
    if (VERBOSE)
      System.out.println("[NumberOf] " + s);
  }

  private Class metaClass;
  private boolean isClass;
  private boolean isAbstract;
  private String pluralName;
  private String name;
  private boolean checkClass;
  private boolean checkAbstract;

  public NumberOf(Class metaClass, String pluralName, String name, 
                  boolean checkClass, boolean isClass, 
                  boolean checkAbstract,  boolean isAbstract) {
    this(metaClass, pluralName, name);
    this.isClass = isClass;
    this.checkClass = checkClass;
    this.isAbstract = isAbstract;
    this.checkAbstract = checkAbstract;
  }

  /**
   * With this constructor both check flags stay false, so every internal element of exactly
   * metaClass is counted.
   */
  public NumberOf(Class metaClass, String pluralName, String name) {
    this.metaClass = metaClass;
    this.pluralName = pluralName;
    this.name = name;
  }

  public String getInfo() {
    return "The number of "+pluralName+" in the package (recursively)";
  }
  
  public String getName() {
    return name;
  }

  public void init(Model m, SourceLanguage l, Options o) {
  }

  public int getValue(Element e) {
    trace("getValue(" + e.getName() + ") " + name);
    int n = 0;
    for (int i = 0; i < e.getContained().size(); i++) {
      // Every contained element is cast to JavaElement, so any other element type throws
      // ClassCastException.
      JavaElement je = (JavaElement) e.getContained().get(i);
      // Classes are compared with equals, so a subclass of metaClass is not counted. This if
      // governs the whole if/else below it, and the recursion further down runs independently of
      // it.
      if (!je.isExternal() && je.getClass().equals(metaClass)) 
        if(!checkAbstract && !checkClass) {
          n++;
        } else  {
          // When both checks are enabled only the abstract test applies, because the class test
          // sits in the else branch. For example, with checkAbstract and isAbstract both true, an
          // abstract interface counts whatever isClass is.
          if(checkAbstract && je instanceof JavaType) {
            if(isAbstract == ((JavaType)je).isAbstract()) {
              n++;
            }
          } else if(checkClass && je instanceof JavaType) {
            if(isClass == !((JavaType)je).isInterface()){
              n++;
            }
          }
        }
      if (je.isPackage() || (je instanceof JavaFile))
        n += getValue(je);
    }
    trace("getValue(" + e.getName() + ") " + name + " => " + n);
    return n;
  }
}
