/*
 * Holds one parser error with its file and position, plus a static list, shared by the whole
 * process, that collects every error of a build. addCompileError also scans each message. A
 * duplicate report cancels progress and is remembered, and the loader checks for it after parsing.
 * clear resets the list and the flag but leaves duplicateMsg unchanged. getCompileErrors returns
 * the live list itself, not a copy.
 */
package com.elnetec.advisor.plugin.java.modelBuilder;

import com.elnetec.advisor.util.tasks.Progress;

import java.util.ArrayList;

public class CompileError {
  private String message;
  private String fileName;
  private int line;
  private int column;
  static ArrayList compileErrors = new ArrayList();
  public static boolean duplicates = false; // set true when a duplicate is reported
  private static String duplicateMsg;
  
  public static boolean isDuplicates() {
    return duplicates;  
  }
  
  public static String getDuplicateMsg() {
    return duplicateMsg;
  }

  public static synchronized void addCompileError(CompileError compileError) {
      compileErrors.add(compileError);
      // For example, a message containing "duplicate class" cancels the build. A message
      // containing "Ignoring duplicate" is only added to the list.
      if (compileError.getMessage().indexOf("duplicate") != -1 && compileError.getMessage().indexOf("Ignoring duplicate") == -1) {
        // duplicate class file exists, cancel and flag message
        Progress.setCanceled(true);
        duplicates = true;
        duplicateMsg = compileError.getMessage();
      }
    }
 
  public static synchronized void clear() {
    compileErrors = new ArrayList();
    duplicates = false;
  }
  
  public static synchronized ArrayList getCompileErrors() {
    return compileErrors;
  }
  
  public CompileError(String message, String fileName, int line, int column) {
    this.message = message;
    this.fileName = fileName;
    this.line = line;
    this.column = column;
  }
  public String getMessage() {
    return message;
  }
  public String getFileName() {
    return fileName;
  }
  public int getLine() {
    return line;
  }
  public int getColumn() {
    return column;
  }
}
