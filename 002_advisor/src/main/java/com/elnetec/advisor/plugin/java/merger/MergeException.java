/*
 * Checked failure thrown when two Java models' namespaces cannot be merged.
 */
package com.elnetec.advisor.plugin.java.merger;

public class MergeException extends Exception {

  public MergeException(String error) {
    super(error);
  }
}
