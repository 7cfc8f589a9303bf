/*
 * Adapts the compiler's Log so its diagnostics reach an Examiner rather than only the print
 * writer, and reports progress each time the compiler switches from the "__input" source to a
 * named file. Both error and useSource use the examiner set by
 * setCompilerExaminerAndProgressKeeper, so that call must come before compiling starts.
 */
package com.dorretro.javaParser.compiler140;

import com.sun.tools.javac.v8.util.Log;
import com.sun.tools.javac.v8.util.Name;
import com.sun.tools.javac.v8.util.Position;
import com.dorretro.javaParser.CancelCompile;
import com.dorretro.javaParser.Examiner;
import com.dorretro.javaParser.ProgressKeeper;

import java.io.PrintWriter;

public class AdaptedLog extends Log {

  Examiner       examiner;
  ProgressKeeper progressKeeper;
  boolean        inhibitProgress;
  StringBuffer   compilerOutput = new StringBuffer();

  public AdaptedLog(PrintWriter out) {
    // The one writer is passed for all three output streams, so every message the base log prints
    // lands in it.
    super(false, false, out, out, out);
  }

  public void setCompilerExaminerAndProgressKeeper(Examiner examiner, ProgressKeeper progressKeeper) {
    this.examiner = examiner;
    this.progressKeeper = progressKeeper;
  }

  /**
   * Missing packages and unresolved classes go only to the examiner and never reach super.error;
   * every other error is first checked for cancellation, then formatted from its "compiler.err."
   * message key and sent to both the examiner and the base log.
   */
  public void error(int pos, String key, String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
    if (key.equals("doesnt.exist")) {
      examiner.noSuchPackage(arg0, currentSource().toString(), Position.line(pos), Position.column(pos));
    }
    else if (key.equals("cant.resolve.location") && arg0.equals("class")) {
      examiner.noSuchClass(arg1, currentSource().toString(), Position.line(pos), Position.column(pos));
    }
    else {
      CancelCompile.checkCancel(examiner);
      String msg = Log.getText("compiler.err." + key, arg0, arg1, arg2, arg3, arg4, arg5, arg6);
      examiner.compileError(msg, currentSource().toString(), Position.line(pos), Position.column(pos));
      super.error(pos, key, arg0, arg1, arg2, arg3, arg4, arg5, arg6);
    }
  }

  public Name useSource(Name name) {
    CancelCompile.checkCancel(examiner);
    Name prev = super.useSource(name);
    // prev is the source that was active before this call; progress fires only when leaving
    // "__input" for another name, and inhibitProgress turns it off entirely.
    if (!inhibitProgress && prev.toString().equals("__input") && !name.toString().equals("__input")) {
      progressKeeper.progress(name.toString());
    }
    return prev;
  }
}
