/*
 * Compiles the given source files with TwistedCompiler, then hands the resulting syntax trees to
 * the visitors the Examiner supplies. Options come from extraArgs plus a forced -classpath,
 * compiler messages are captured in a StringWriter through AdaptedLog, and one ProgressKeeper
 * sized at six steps per file is shared by the compiler and the visitors. Cancellation ends the
 * run silently, an OutOfMemoryError is handed to the examiner, and any other failure surfaces as a
 * ParserException.
 */
package com.dorretro.javaParser.compiler140;

import com.sun.tools.javac.v8.util.Hashtable;
import com.sun.tools.javac.v8.util.List;
import com.dorretro.javaParser.CancelCompile;
import com.dorretro.javaParser.CompilerCallerCreator;
import com.dorretro.javaParser.CompilerCallerInterface;
import com.dorretro.javaParser.Examiner;
import com.dorretro.javaParser.ParserException;
import com.dorretro.javaParser.ProgressKeeper;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CompilerCaller implements CompilerCallerInterface {

  private static final int NUM_PROGRESS_PHASES = 6;

  /**
   * When set, dumpTree prints the trees to stderr after compiling and showCompilerOutput prints
   * the captured compiler messages at the end.
   */
  public boolean dumpTree;
  public boolean showCompilerOutput;
  /**
   * Passed unchanged to Examiner.getVisitors.
   */
  public boolean fastSpans;

  public void setDebugFlags(boolean dumpTree, boolean showCompilerOutput) {
    this.showCompilerOutput = showCompilerOutput;
    this.dumpTree = dumpTree;
  }

  public void setFastSpans(boolean fastSpans) {
    this.fastSpans = fastSpans;
  }

  public void compile(String classPath, File[] files, Examiner examiner) {
    compile(classPath, files, examiner, null);
  }

  public void compile(String classPath, File[] files, Examiner examiner, HashMap extraArgs) {
    Hashtable options = new Hashtable();
    if (extraArgs != null) {
      for (Iterator i = extraArgs.keySet().iterator(); i.hasNext();) {
        String key = (String) i.next();
        options.put(key, extraArgs.get(key));
      }
    }
    // Written after the extra options, so a -classpath key in extraArgs is replaced by classPath.
    options.put("-classpath", classPath);

    ArrayList fileNameList = new ArrayList();
    for (int i = 0; i < files.length; i++) {
      fileNameList.add(files[i].getPath());
    }
    String[] fileNames = (String[]) fileNameList.toArray(new String[fileNameList.size()]);

    StringWriter compilerOutput = new StringWriter();
    // Six phases for each file; four files give 6 * 4 = 24 steps.
    ProgressKeeper progressKeeper = new ProgressKeeper(examiner, NUM_PROGRESS_PHASES * fileNames.length);
    AdaptedLog adaptedLog = new AdaptedLog(new PrintWriter(compilerOutput));
    TwistedCompiler compiler = new TwistedCompiler(adaptedLog, options, examiner, progressKeeper);
    try {
      // Checking before and after compile lets a pending cancel stop the run before any visitor
      // starts.
      CancelCompile.checkCancel(examiner);
      compiler.compile(List.make(fileNames));
      CancelCompile.checkCancel(examiner);
      List trees = compiler.getTrees();
      if (dumpTree) {
        new Dumpy("DEBUGDEBUG: after compile:").dump(trees);
      }
      visitAllVisitors(examiner, progressKeeper, trees);
    }
    catch (CancelCompile cancel) {
      // compile was cancelled; stop quietly
    }
    catch (OutOfMemoryError oom) {
      examiner.outOfMemoryError(oom);
    }
    catch (Throwable throwable) {
      System.err.println("Throwable during compile: " + throwable);
      throwable.printStackTrace();
      // The stack trace is printed first; a ParserException is rethrown as it is and anything else
      // is wrapped with its message.
      if (throwable instanceof ParserException) {
        throw (ParserException) throwable;
      }
      else {
        throw new ParserException("Compiler says: " + throwable.getMessage());
      }
    }
    // Outside the try, so the captured output is shown even after a cancel or an out-of-memory
    // error.
    if (showCompilerOutput) {
      System.err.println("COMPILER OUTPUT:");
      System.err.println(compilerOutput.toString());
    }
  }

  private void visitAllVisitors(Examiner examiner, ProgressKeeper progressKeeper, List trees) {
    Runnable[] visitors = examiner.getVisitors(CompilerCallerCreator.getAvailableCompilerMarker(), progressKeeper, trees, fastSpans);
    // Visitors run in array order; a null entry throws only after the earlier visitors have
    // already run.
    for (int i = 0; i < visitors.length; i++) {
      if (visitors[i] == null) {
        throw new ParserException("Could not find a proper listener for this version of tools.jar");
      }
      visitors[i].run();
    }
  }
}
