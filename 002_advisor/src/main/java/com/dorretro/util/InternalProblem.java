/*
 * Unchecked exception for internal failures, with an optional message.
 */
package com.dorretro.util;

public class InternalProblem extends RuntimeException {
  public InternalProblem() {}
  public InternalProblem(String msg) {super(msg);}
}
