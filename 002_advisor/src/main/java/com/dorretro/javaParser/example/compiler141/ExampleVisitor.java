/*
 * Prints a summary of parsed sources to standard error: a header per compilation unit, each import
 * reproduced, and each class's extends and implements clauses. run walks the tree list given to
 * the constructor. Each override prints before calling the superclass method, so the printed line
 * comes before any output for the children.
 */
package com.dorretro.javaParser.example.compiler141;

import com.sun.tools.javac.v8.tree.Tree;
import com.sun.tools.javac.v8.util.Context;
import com.sun.tools.javac.v8.util.List;
import com.dorretro.javaParser.Examiner;
import com.dorretro.javaParser.ProgressKeeper;
import com.dorretro.javaParser.compiler141.ProgressKeeperHolder;
import com.dorretro.javaParser.compiler141.Reproducer;
import com.dorretro.javaParser.compiler141.UnifiedVisitor;

public class ExampleVisitor extends UnifiedVisitor implements Runnable {

  protected Examiner      examiner;
  protected ProgressKeeper progressKeeper;

  protected List trees;


  // this constructor MUST match exactly what ExampleExaminer uses for reflection
  public ExampleVisitor(Examiner examiner, Object context, Object trees, boolean fastSpans) {
    this.examiner  = examiner;
    // Unlike the compiler140 variant, the second argument is a compiler Context, and the progress
    // keeper is fetched from it rather than passed in directly.
    this.progressKeeper = ProgressKeeperHolder.ProgressKeeperInstance((Context)context);
    this.trees     = (List)trees;
  }

  public void run() {
    visitOneList(trees);
  }

  public void visitTopLevelSubs(Tree.TopLevel tree) {
    System.err.println("==== " + tree.sourcefile);
    super.visitTopLevelSubs(tree);
  }

  public void visitImportSubs(Tree.Import tree) {
    System.err.print("    " + new Reproducer(tree));
    super.visitImportSubs(tree);
  }

  public void visitClassDefSubs(Tree.ClassDef tree) {
    String ext = new Reproducer(tree).toString_extends();
    // Null or empty clauses are skipped, so a class without explicit supertypes or interfaces
    // prints nothing here.
    if ( ext != null && ext.length() > 0 ) {
      System.err.println("    " + tree.name + " " + ext);
    }
    String imp = new Reproducer(tree).toString_implements();
    if ( imp != null && imp.length() > 0 ) {
      System.err.println("    " + tree.name + " " + imp);
    }
    super.visitClassDefSubs(tree);
  }
}
