package com.elnetec.advisor.plugin.java.plugability;

/**
 * This interface is used for communication between the source code
 * analyzer and the calling code.
 */
public interface ProcessEventHandler {

  /**
   * Report progress of the current processing task to caller.
   *
   * @param type       the event type.
   * @param data       the event data.
   * @param percentComplete where we are in the process.
   */
  void progress(String type, int data, int percentComplete);

  /** See if we should cancel the processing. */
  boolean cancel();

  /**
   * A compile time error was detected.
   *
   * @param fileName the file being processed
   * @param message  the message text of the error
   * @param line     line number of error
   * @param column   column number of error
   */
  void compileError(String fileName, String message, int line, int column);

  /**
   * Use this variant for an error that has no known position in the file. Use the four-argument
   * form when a line and column are available, so the handler can point at them.
   */
  void compileError(String fileName, String message);

  /** A memory exception occurred while processing. */
  void outOfMemoryError(OutOfMemoryError e);

  /** An package was not found. */
  void noSuchPackage(String fileName, String packageName, int line, int column);

  /** An class was not found. */
  void noSuchClass(String fileName, String className, int line, int column);

  /** Output status information about the process. */
  void progress(String description);
  
  /** Reset the progress bar */
  void progressReset(int maxItems);

}
