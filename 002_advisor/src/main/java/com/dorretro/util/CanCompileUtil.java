/*
 * Tests whether named classes can be loaded with Class.forName. The combined check is true only
 * when every required class loads and every forbidden one does not.
 */
package com.dorretro.util;

public class CanCompileUtil {

  /**
   * Logs only when DB debugging is on and the property com.dorretro.CanCompileUtil is true.
   */
  public static final boolean DEBUG = DB.MORE("CanCompileUtil");

  public static boolean mustBeAndNotBeLoadable(String[] beLoadable, String[] beNotLoadable) {
    // The && short-circuits, so if a required class is missing the forbidden list is never
    // checked.
    return mustBeLoadable(beLoadable) &&
           mustNotBeLoadable(beNotLoadable);
  }

  public static boolean mustBeLoadable(String[] classNames) {
    // Stops at the first failing name. An empty array yields true.
    for (int i = 0; i < classNames.length; i++) {
      if (!mustBeLoadable(classNames[i])) {
        return false;
      }
    }
    return true;
  }

  public static boolean mustBeLoadable(String className) {
    try {
      // Class.forName also initializes a class it finds, so a check may run static initializers.
      // Failures other than ClassNotFoundException propagate.
      Class.forName(className);
      if (DEBUG) System.err.println("mustBeLoadable(\"" + className + "\") and it is");
      return true;
    } catch (java.lang.ClassNotFoundException ex) {
      if (DEBUG) System.err.println("mustBeLoadable(\"" + className + "\") but it is not !!!!!!");
      return false;
    }
  }

  public static boolean mustNotBeLoadable(String[] classNames) {
    for (int i = 0; i < classNames.length; i++) {
      if (!mustNotBeLoadable(classNames[i])) {
        return false;
      }
    }
    return true;
  }

  public static boolean mustNotBeLoadable(String className) {
    try {
      Class.forName(className);
      if (DEBUG) System.err.println("mustNotBeLoadable(\"" + className + "\") but it is !!!!!!");
      return false;
    } catch (java.lang.ClassNotFoundException ex) {
      if (DEBUG) System.err.println("mustNotBeLoadable(\"" + className + "\") and it is not");
      return true;
    }
  }

}
