/*
 * Command-line driver that analyzes every .java file under a directory or file. It prints the
 * output of ExampleExaminer and its visitor. The three static flags switch on tree dumps and
 * compiler logging through the compiler caller. They can also send standard error, where the
 * visitors write, to a log file.
 */
package com.dorretro.javaParser.example;

import com.dorretro.javaParser.Analyzer;
import com.dorretro.javaParser.CompilerCallerInterface;
import com.dorretro.util.FileSetSpecification;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class ExampleTester {

  public static boolean DUMPTREE    = false;
  public static boolean COMPILERLOG = false;
  public static boolean TOFILE      = false;


  static public void pl() {
    System.err.println();
  }

  static public void pl(String s) {
    System.err.println(s);
  }


  static public void main(String[] argv) {

    File dir;

    dir = new File("###");
    // Each candidate replaces dir only while the previous one does not exist, so the first
    // existing path wins. If none exists, dir ends as the last candidate.
    dir = dir.exists() ? dir : new File("xC:/Projects/Advisor-devHome/Advisor/testenv/source/DepTest.java");
    dir = dir.exists() ? dir : new File("C:/Projects/Advisor-devHome/Advisor/source/");
    dir = dir.exists() ? dir : new File("xD:/Projects/Optidev-devWork3/Optidev/Advisor/source/com/examplecorp/advisor/view/diagram/DiagramPrinter.java");
    dir = dir.exists() ? dir : new File("xD:/Projects/Optidev-devWork3/Optidev/Advisor/testenv/source2");
    dir = dir.exists() ? dir : new File("D:/Projects/Optidev-devWork3/Optidev/Advisor/source/com/example");
    dir = dir.exists() ? dir : new File("D:/Projects/Optidev-devWork3/Optidev/Advisor/testenv/source/DepTest.java");
    dir = dir.exists() ? dir : new File("D:/Advisor-devuser/Advisor/testenv/source4/Err.java");


    // redirect stderr to a log file:
    if (TOFILE) {
      try {
        System.setErr(new PrintStream(new FileOutputStream("C:/DevLog.txt")));
      } catch (FileNotFoundException fnf) {
        System.out.println("problem opening log: " + fnf);
      }
    }


    // A first argument overrides the candidates. A path that does not exist ends the program with
    // status -1.
    if (argv.length > 0) {
      dir = new File(argv[0]);
      if (!dir.exists()) {
        System.out.println("dir '" + dir + "' does not exist");
        System.exit(-1);
      }
    }

    try {
      System.out.println("Analyzing " + dir.getAbsolutePath());
      // Subclassed only to apply DUMPTREE and COMPILERLOG to the compiler caller before the
      // analyzer uses it.
      Analyzer analyzer = new Analyzer(new String[0]) {
        protected CompilerCallerInterface getCompilerCaller() {
          CompilerCallerInterface caller = super.getCompilerCaller();
          caller.setDebugFlags(DUMPTREE, COMPILERLOG);
          return caller;
        }
      };
      // Collects, recursively under dir, every file whose path ends in .java. A single file given
      // as dir is kept only if it has that ending.
      File[] files = new FileSetSpecification.FileSetWithExtension("java",
                                                                   new FileSetSpecification.FileSetRoot(dir)).getFileArray();
      analyzer.analyzeFiles(files,
                            new ExampleExaminer());
      System.out.println("Done " + dir.getAbsolutePath());
    } catch (IOException ex) {
      System.out.println("Problem: " + ex);
    }
  }
}
