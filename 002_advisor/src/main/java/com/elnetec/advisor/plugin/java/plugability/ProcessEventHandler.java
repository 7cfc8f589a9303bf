package com.elnetec.advisor.plugin.java.plugability;

/**
 * This interface is used for communication between the source code
 * analyzer and the calling code.
 */
public interface ProcessEventHandler {

  /**
   * Report progress of the current processing task to caller.
   *
   * @param label    the text describing the current step.
   * @param current  the number of the current step.
   * @param max      the total number of steps.
   */
  void progress(String label, int current, int max);

  /** See if we should cancel the processing. */
  boolean cancel();

  /**
   * A compile time error was detected.
   *
   * @param message  the message text of the error
   * @param fileName the file being processed
   * @param line     line number of error
   * @param column   column number of error
   */
  void compileError(String message, String fileName, int line, int column);

  /**
   * Use this variant for an error that has no known position in the file. Use the four-argument
   * form when a line and column are available, so the handler can point at them.
   */
  void compileError(String message, String fileName);

  /** A memory exception occurred while processing. */
  void outOfMemoryError(OutOfMemoryError e);

  /** An package was not found. */
  void noSuchPackage(String packageName, String fileName, int line, int column);

  /** An class was not found. */
  void noSuchClass(String className, String fileName, int line, int column);

  /** Output status information about the process. */
  void progress(String description);
  
  /** Reset the progress bar */
  void progressReset(int maxItems);

}
