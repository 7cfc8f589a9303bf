package com.elnetec.advisor.util.tasks;

/**
 * A task thread has a ProgressDisplayer.
 * The class that is interested in the thread and its Progress
 * has to implement ProgressDisplayer.
 * The class implements update(), the thread calls it.
 * It may do what it wants with this information ....
 * normally, showing a bar in a window.
 */
public interface ProgressDisplayer
{
  /**
   * Update should only manipulate a repaint() that does something on
   * the EDT.
   */
  void update(boolean isDone);

  /**
   * ProgressDisplayer taskFinished is called When isDone from EDT thread
   * That means curretTask.isDone == true.  A task is really done when the Thread
   * is really finished running.
   */
  void taskFinished();
}
