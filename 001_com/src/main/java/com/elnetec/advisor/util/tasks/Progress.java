/*
 * Progress state kept in static fields, so all tasks share one status. Task sets done to false
 * before its worker starts, and the worker sets it back to true in a finally block, while a Swing
 * timer polls isDone. Task.go raises canceled while it waits for a previous task.
 */
package com.elnetec.advisor.util.tasks;

import java.awt.Color;

/**
 * A progress status class.
 * Used by Tasks, and updated by ProgressDisplayers.
 */
public class Progress
{
  private static String status;
  private static int value;
  private static Color color = new Color(0,0,128);  // default to darkBlue
  private static boolean error = false;
  /**
   * Starts true so that no task counts as running before the first start.
   */
  private static boolean done = true;  // initialized to done
  /**
   * Volatile so a value written on one thread is seen on another without locking.
   */
  private static volatile boolean canceled;
  private static boolean canCancel = false;

  synchronized public static void setStatus(String s) {
    String oldStatus = status;
    status = s;
  }

  synchronized public static void setValue(int v) {
    int oldValue = value;
    value = v;
  }

  public static void setColor(Color c){ color = c; }

  public static void setError(boolean b){ error = b; }

  synchronized public static String getStatus(){ return status; }

  synchronized public static int getValue(){
    return value;
  }

  public static Color getColor(){ return color; }

  public static boolean isError(){ return error; }

  synchronized public static boolean isDone() { return done; }

  synchronized public static void setDone(boolean done) { Progress.done = done; }

  public static boolean isCanceled() {
    return canceled;
  }

  public static void setCanceled(boolean canceled) {
    Progress.canceled = canceled;
  }

  public static boolean isCanCancel() {
    return canCancel;
  }

  public static void setCanCancel(boolean b) {
    Progress.canCancel = b;
  }

}
