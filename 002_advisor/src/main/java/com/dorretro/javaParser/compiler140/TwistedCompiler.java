package com.dorretro.javaParser.compiler140;

import com.sun.tools.javac.v8.JavaCompiler;
import com.sun.tools.javac.v8.tree.Tree;
import com.sun.tools.javac.v8.util.Hashtable;
import com.sun.tools.javac.v8.util.List;
import com.dorretro.javaParser.Examiner;
import com.dorretro.javaParser.ProgressKeeper;

/**
 * The 1.4.0 compiler with this parser's hooks: it reports through the given AdaptedLog to the
 * Examiner and keeps the TopLevel trees for the visitors.
 */
public class TwistedCompiler extends JavaCompiler {

  private AdaptedLog     adaptedLog;
  private ProgressKeeper progressKeeper;
  private List           trees;

  public TwistedCompiler(AdaptedLog adaptedLog, Hashtable options, Examiner examiner, ProgressKeeper progressKeeper) {
    super(adaptedLog, options);
    adaptedLog.setCompilerExaminerAndProgressKeeper(examiner, progressKeeper);
    this.adaptedLog = adaptedLog;
    this.progressKeeper = progressKeeper;
  }

  /**
   * Null until the trees have been entered.
   */
  public List getTrees() {
    return trees;
  }

  public List enterTrees(List roots) {
    trees = roots;
    // Log progress output is held back while entering; instead one step is reported per
    // compilation unit.
    adaptedLog.inhibitProgress = true;
    for (List l = roots; l.nonEmpty(); l = l.tail) {
      progressKeeper.progress(((Tree.TopLevel) l.head).sourcefile.toString());
    }
    List entered = super.enterTrees(roots);
    adaptedLog.inhibitProgress = false;
    return entered;
  }
}
