/*
 * Passes parser callbacks on to the shared Progress display and to the static CompileError list.
 * Progress runs over two passes: each progressReset starts a new pass with its own file count.
 * During the first pass progress(String) maps files to 0–50%, and during any later pass to
 * 50–100%. Running out of memory cancels the build and tells the user.
 */
package com.elnetec.advisor.plugin.java.modelBuilder;

import com.elnetec.advisor.plugin.java.plugability.ProcessEventHandler;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.tasks.Progress;

public class BuilderProcessHandler implements ProcessEventHandler {
  private int progressTotalFiles = 1;
  private int progressCurrentFile = 1;
  private int progressPass = 0;
  private UIManager uiManager;
  
  public BuilderProcessHandler(UIManager uiManager) {
    this.uiManager = uiManager;
  }
  
  public void progress(String label, int current, int max) {
    Progress.setStatus(label);
    // Math.max(max,1) avoids a division by zero when max is 0.
    Progress.setValue(100*current / Math.max(max,1));
  }
  public boolean cancel() {
    return Progress.isCanceled();
  }
  public void outOfMemoryError(OutOfMemoryError e) {
    Progress.setCanceled(true);
    uiManager.showOutOfMemoryMessage();
  }
  public void compileError(String message, String filename, int line, int column) {
    CompileError.addCompileError(new CompileError(message, filename, line, column));
  }
  public void compileError(String message, String filename) {
    CompileError.addCompileError(new CompileError(message, filename, 1, 1));
  }
  public void noSuchPackage(String packageName, String filename, int line, int column) {
    compileError(" No such package "+packageName, filename, line, column);
  }
  public void noSuchClass(String className, String filename, int line, int column) {
    compileError(" No such class "+className, filename, line, column);
  }
  public void progress(String file) {
    // The counter is incremented before the percentage is computed. For example, after
    // progressReset(10) in pass 1, the fifth file shows 100*5/20 = 25%. In pass 2 the fifth file
    // shows 100*(5+10)/20 = 75%.
    this.progressCurrentFile = this.progressCurrentFile + 1;
    Progress.setStatus(file);
    if (progressPass == 1)
      Progress.setValue(100*progressCurrentFile / Math.max((progressTotalFiles * 2),1));
    else
      Progress.setValue(100*(progressCurrentFile + progressTotalFiles)/Math.max((progressTotalFiles*2), 1));
  }
  public void progressReset(int files) {
    this.progressTotalFiles = files;
    this.progressCurrentFile = 0;
    this.progressPass++;
  }
}
