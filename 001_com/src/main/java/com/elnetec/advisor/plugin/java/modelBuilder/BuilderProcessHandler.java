package com.elnetec.advisor.plugin.java.modelBuilder;

import com.elnetec.advisor.plugin.java.plugability.ProcessEventHandler;
import com.elnetec.advisor.util.global.DisplayMode;
import com.elnetec.advisor.util.tasks.Progress;

/**
 * This class encapsulates functionality of handling different types of events
 * occurring while a parser plug-in processes files: progress reporting,
 * cancellation and compile errors.
 */
public class BuilderProcessHandler implements ProcessEventHandler {

   private int progressTotalFiles = 1;

   private int progressCurrentFile = 1;

   private int progressPass = 0;

   /**
    * Reports on the progress of the compile process.
    */
   public void progress(String file, int step, int maxStep) {
      Progress.setStatus(file);
      // Math.max keeps a maxStep of zero or less from dividing by zero. For example, step 3 of 4
      // gives 75.
      Progress.setValue(100 * step / Math.max(maxStep, 1));
   }

   /**
    * Returns whether the user has signalled a desire to cancel the current
    * action.
    */
   public boolean cancel() {
      return Progress.isCanceled();
   }

   public void outOfMemoryError(OutOfMemoryError error) {
      Progress.setCanceled(true);
      DisplayMode.showOutOfMemoryMessage();
   }

   /**
    * Records a compile error.
    */
   public void compileError(String msg, String fileName, int line, int col) {
      CompileError.addCompileError(new CompileError(msg, fileName, line, col));
   }

   public void compileError(String msg, String fileName) {
      // The error has no known position, so it is recorded at line 1, column 1.
      CompileError.addCompileError(new CompileError(msg, fileName, 1, 1));
   }

   /**
    * Adds no such package error message.
    */
   public void noSuchPackage(String packName, String fileName, int line, int col) {
      compileError(" No such package " + packName, fileName, line, col);
   }

   /**
    * Adds no such class error message.
    */
   public void noSuchClass(String className, String fileName, int line, int col) {
      compileError(" No such class " + className, fileName, line, col);
   }

   /**
    * Reports on the progress of the compile process after each file has been
    * processed.
    */
   public void progress(String file) {
      // The first pass maps to 0–50% and later passes to 50–100%. For example, with 10 files, file
      // 5 shows 500/20 = 25 in pass 1 and 1500/20 = 75 in pass 2. Before any reset, pass 0 also
      // uses the upper half.
      progressCurrentFile++;
      Progress.setStatus(file);
      if (progressPass == 1) {
         Progress.setValue(100 * progressCurrentFile
               / Math.max(progressTotalFiles * 2, 1));

      } else {
         Progress.setValue(100 * (progressCurrentFile + progressTotalFiles)
               / Math.max(progressTotalFiles * 2, 1));
      }
   }

   /**
    * Each call starts a new pass, and the first call makes progressPass 1. The counter restarts at
    * 0, so the first file reported shows as file 1.
    */
   public void progressReset(int totalFiles) {
      progressTotalFiles = totalFiles;
      progressCurrentFile = 0;
      progressPass++;
   }
}
