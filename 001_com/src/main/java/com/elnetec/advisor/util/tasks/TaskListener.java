package com.elnetec.advisor.util.tasks;

/**
 * The task listener interface. The class that listen to task is needed to implement this interface.
 */
public interface TaskListener {
  /**
   * Receives the finished Task as an Object; for threaded tasks it is called on the EDT.
   */
  public void performTaskFinished(Object task);
}
