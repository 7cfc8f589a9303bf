package com.dorretro.util;

import java.io.File;

public class DB {

  public static boolean DEBUG_ALL = Boolean.getBoolean("com.dorretro.DEBUG");
  public static boolean DEBUG_ONE = Boolean.getBoolean("com.dorretro.DEBUG_ONE");

  /**
   * The default matches any path whose file name is Dumpy.java.
   */
  public static String DEBUG_FILE = System.getProperty("com.dorretro.DEBUG_FILE", File.separator + "Dumpy.java");

  private DB() {
    // can't get an instance, just static methods
  }

  public static boolean ALL() {
    return DEBUG_ALL;
  }

  public static boolean ONE(File f) {
    // && binds tighter than ||, so DEBUG_ALL alone turns this on. DEBUG_ONE turns it on only for
    // paths ending in DEBUG_FILE.
    return DEBUG_ALL || DEBUG_ONE && ONE(f.getPath());
  }

  public static boolean ONE(String s) {
    return DEBUG_ALL || DEBUG_ONE && s.endsWith(DEBUG_FILE);
  }

  public static boolean MORE(String s) {
    // For example, MORE("X") reads the property com.dorretro.X, which counts only when one of the
    // global flags is set.
    return (DEBUG_ALL || DEBUG_ONE) && Boolean.getBoolean("com.dorretro." + s);
  }
}
