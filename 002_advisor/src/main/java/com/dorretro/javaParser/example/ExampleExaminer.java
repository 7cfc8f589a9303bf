/*
 * Receives progress and problem callbacks from the analyzer and supplies the visitor that walks
 * the parsed trees. On its first call, getVisitors builds a compiler-version-specific visitor and
 * passes it this examiner, a context object and the trees. Later calls return the cached visitor.
 * Progress bars go to standard output and problems to standard error. Compile, package and class
 * errors appear only when SHOW_ERRORS is set.
 */
package com.dorretro.javaParser.example;

import com.dorretro.javaParser.Examiner;
import com.dorretro.util.Instanciator;

public class ExampleExaminer implements Examiner {

  public static boolean SHOW_ERRORS = false;

  /**
   * Filled on the first getVisitors call and reused after that, so the arguments of any later call
   * are ignored.
   */
  private Runnable[] visitors = null;

  public Runnable[] getVisitors(String compilerVersionMarker, Object context, Object trees, boolean fastSpans) {
    if (visitors == null) {
      // The visitor for the given compiler version is looked up by name and created through reflection.
      Class[] types = new Class[]{
        examinerClass == null    ? examinerClass    = classForName("com.dorretro.javaParser.Examiner") : examinerClass,
        objectClass == null      ? objectClass      = classForName("java.lang.Object")                : objectClass,
        objectClass == null      ? objectClass      = classForName("java.lang.Object")                : objectClass,
        Boolean.TYPE
      };
      // These arguments must line up, in order, with the types array above, and both must match
      // the visitor constructor (Examiner, Object, Object, boolean), or the reflective lookup
      // finds no constructor.
      Object[] args = new Object[]{
        this,
        context,
        trees,
        new Boolean(fastSpans)
      };
      // The name resolves in this class's package, so marker "140" yields
      // com.dorretro.javaParser.example.compiler140.ExampleVisitor. If that class is absent, lacks
      // the constructor, is not a Runnable or throws, tryMakeInstance returns null and the array
      // holds a single null.
      visitors = new Runnable[]{
        (Runnable)Instanciator.tryMakeInstance(exampleExaminerClass == null ? exampleExaminerClass = classForName("com.dorretro.javaParser.example.ExampleExaminer") : exampleExaminerClass, "compiler" + compilerVersionMarker + ".ExampleVisitor", types, args, runnableClass == null ? runnableClass = classForName("java.lang.Runnable") : runnableClass)
      };
    }
    return visitors;
  }



  public void progress(String file, int step, int maxStep) {
    // Math.max guards a zero maxStep. For step 3 of 12, p is 25, so the bar is 25 '#' followed by
    // 75 '.'.
    int p       = 100 * step / Math.max(maxStep, 1);
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < 100; i++) {
      buf.append(i < p ? "#" : ".");
    }
    System.out.println(buf + " " + file);
  }

  public boolean cancel() {
    return false;
  }



  public void compileError(String msg, String fileName, int line, int column) {
    if (SHOW_ERRORS) {
      System.err.println("++++++++ ERROR ++++++++++++++++++++++++++++++");
      System.err.println("location: " + fileName + " " + line + "/" + column);
      System.err.println("message : " + msg);
      System.err.println("+++++++++++++++++++++++++++++++++++++++++++++");
    }
  }

  /**
   * Printed regardless of SHOW_ERRORS, as tree problems are. The error object itself is not
   * printed.
   */
  public void outOfMemoryError(OutOfMemoryError error) {
    System.err.println("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
    System.err.println("OUT OF MEMORY");
    System.err.println("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
  }

  public void treeProblem(String msg, String fileName) {
    System.err.println("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
    System.err.println("TREE PROBLEM in " + fileName + " msg=" + msg);
    System.err.println("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
  }

  public void noSuchPackage(String packName, String fileName, int line, int column) {
    if (SHOW_ERRORS) {
      System.err.println("++++++++ NO SUCH PACKAGE: " + packName + " (location: " + fileName + " " + line + "/" + column + ")");
    }
  }

  public void noSuchClass(String className, String fileName, int line, int column) {
    if (SHOW_ERRORS) {
      System.err.println("++++++++ NO SUCH CLASS  : " + className + " (location: " + fileName + " " + line + "/" + column + ")");
    }
  }


  /**
   * Lazily cached Class objects, filled in by the conditional expressions in getVisitors.
   */
  static Class examinerClass        = null;
  static Class objectClass        = null;

  static Class exampleExaminerClass = null;
  static Class runnableClass        = null;


  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lookup
   * can sit inside an expression.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

}
