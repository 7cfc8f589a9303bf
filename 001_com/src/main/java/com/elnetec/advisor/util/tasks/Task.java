package com.elnetec.advisor.util.tasks;

import com.elnetec.advisor.util.global.ApplicationFrame;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Runs a piece of work in a separate SwingWorker thread, while a timer on the
 * Event Dispatch Thread keeps a ProgressDisplayer up to date.
 *
 * The task class is abstract, whereby you can take it and overide what function needs to bo done
 */
public abstract class Task {

  /**
   * The ProgressDisplayer that will do the work
   */
  private static ProgressDisplayer progressDisplayer = null;
  /* The worker/thread for the last run*/
  private static TaskSwingWorker worker;
  /**
   * The timer that will be used to trigger updates in the displayer
   */
  private Timer timer;
  /**
   * The listeners
   */
  private Vector taskListeners;
  /**
   * A track of calls
   */
  int nCalls;
  /**
   * Cached class reference
   */
  static Class taskClass;

  /**
   * Override this function with the task needed to done
   */
  protected abstract void doTask();

  /**
   * Can be used to retrieve the thread of the task, can be used in combination with waitForPreviousToFinish();
   * @return the thread of the current task (the task.run() is used in the seperate thread)
   */
  public Thread getThread() {
    // Valid only while a worker exists; after the timer clears it this throws
    // NullPointerException.
    return worker.getThread();
  }

  /**
   * Sets the progress displayer used for the next task run in a separate thread.
   * @param newProgressDisplayer the progress displayer
   */
  public static void setProgressDisplayer(ProgressDisplayer newProgressDisplayer) {
    // Static, so it applies to whichever task next starts a thread; the timer resets it to null
    // when that task finishes.
    progressDisplayer = newProgressDisplayer;
  }

  /**
   * Same as waitForAnyOpenTaskToFinish
   */
  public void waitForPreviousToFinish() {
    waitForAnyOpenTaskToFinish();
  }

  /**
   * If a task is opened, this method will wait until it finished
   * Note that the other task have to be done before this taks gets the control back.
   */
  public synchronized static void waitForAnyOpenTaskToFinish()
  {
    try {
      // Blocks the caller until the last started worker thread ends; static synchronized, so
      // concurrent waiters queue on the class lock.
      if (worker!=null && worker.getThread()!=null) worker.getThread().join();
    } catch (InterruptedException ex) {
      System.out.println("Waiting task interrupted");
    }
  }

  /**
   * @return whether a progress displayer is used, the same as inSeperateThread()
   */
  public boolean useProgressDisplayer() {
    return inSeperateThread();
  }

  /**
   * Being the Thread Starter, with checks
   * Making the new Thread ...
   */
  public void go() {
    // whether we are called from within the worker thread
    boolean sameTask = worker != null && Thread.currentThread() == worker.getThread();

    // Runs only when progress is still marked not done while no worker is recorded: it asks that
    // work to stop, waits, then clears the flag so this task starts uncancelled.
    if (!Progress.isDone() && noOtherThread()) {
      // a previous task still reports progress: cancel it and wait for it
      Progress.setCanceled(true);
      this.waitForPreviousToFinish();
      Progress.setCanceled(false);
    }
    // When a worker or this task's timer already exists, the work runs synchronously on the
    // calling thread instead of starting a second worker.
    if (inSeperateThread() && noOtherThread()) {
      // A default ProgressWindow is built lazily when none was set.
      if (progressDisplayer == null)
        progressDisplayer = 
          new ProgressWindow(ApplicationFrame.getApplicationFrame());
      createAndStartThread();
    } else {
      // On the synchronous path no progress display is used and listeners are told at once.
      doTask();
      taskFinished();
    }
  }

  /** The method that checks if there are other threads
   * Possible threads: timer, worker(SwingWorker thread) 
   * Both of the method has to be clesed before a new thread is allowed to be started
   * @return true if no thread is open
   */
  private boolean noOtherThread() {
    // worker is shared by all tasks, while timer belongs to this task only.
    return worker == null && timer == null;
  }

  /**
   * Creates the timer and Swing worker thead and starts them off
   */
  private void createAndStartThread() {
    assert worker == null : "There can only be one thread at a time";
    assert timer == null : "Timer should have been cleared already";

    Progress.setDone(false);
    worker = new TaskSwingWorker();
    // The timer polls Progress on the EDT every 150 ms and does all cleanup once it reports done.
    timer = new Timer(150, new TimerListener());
    timer.start();
    worker.start();
  }

  /**
   * Clear the threads
   */
  private void clearThread() {
    // so we're clearing the worker during the timer's event thus not effecting construct
    timer.stop();
    // Clearing the static worker lets the next go start a thread again.
    worker = null;
    timer = null;
  }

  /**
   * Whether the task runs in a separate thread
   * @return true on default (overide if necesairy to return a different value
   */
  protected boolean inSeperateThread() {
    return true;
  }

  /**
   * This task will announce the task listeners that the task has been finished
   */
  protected void taskFinished() {
    // Listeners run on the thread that finishes the task: the EDT for threaded runs, the caller
    // otherwise.
    if (taskListeners != null) {
      for (int index = 0; index < taskListeners.size(); index++) {
        ((TaskListener) taskListeners.elementAt(index)).performTaskFinished(this);
      }
    }
  }

  /**
   * Returns the live Vector, or null before any listener was added.
   */
  public Vector getTaskListeners() {
    return taskListeners;
  }

  /**
   * Adds a listen to this task
   * @param taskListener
   */
  public void addListener(TaskListener taskListener) {
    if (taskListeners == null) {
      taskListeners = new Vector();
    }
    taskListeners.add(taskListener);
  }

  /**
   * Remove a listener from this task
   * @param taskListener
   */
  public void removeListener(TaskListener taskListener) {
    if (taskListeners != null) {
      taskListeners.remove(taskListener);
    }
  }

  /**
   * Removes all the listeners from this task
   */
  public void removeAllListeners() {
    if (taskListeners != null) {
      taskListeners.removeAllElements();
    }
  }

  /**
   * Loads a class by name
   * @param className
   * @return Class
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Turns the checked exception into an Error so callers need no try block.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  //**********************
  //
  // an dedicated  class to be use locally
  class TimerListener implements ActionListener {

    public void actionPerformed(ActionEvent evt) {
      // this just controls updating the progress displayer & clearing timer
      // still on EDT
      nCalls ++;
      boolean done = Progress.isDone();
      if (progressDisplayer != null)
        progressDisplayer.update(done);
      if (done) {
        // stop the timer asap (clear later)
        Task.this.clearThread();
        taskFinished();
        if (progressDisplayer != null) {
          progressDisplayer.taskFinished();
        }
        // Reset so the next threaded task builds a fresh window unless one is set first.
        progressDisplayer = null;
      }
    }
  }

  //
  class TaskSwingWorker extends SwingWorker {

    public Object construct() {
      // not on EDT
      try {
        ApplicationFrame.getApplicationFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        Progress.setDone(false);
        doTask();
      } finally {
        // make sure we stop our lot if something goes wrong
        Progress.setDone(true);
        ApplicationFrame.getApplicationFrame().setCursor(Cursor.getDefaultCursor());
      }
      return null;
    }
  }
}
