/*
 * Base class for jobs that go runs either on the caller's thread or on a TaskSwingWorker. When a
 * worker is used, a Swing Timer polls Progress every 150 ms. The worker and the displayer are
 * static, so at most one threaded task is registered at a time. When the worker's finally block
 * marks Progress done, the next timer tick updates the displayer, stops the timer, clears the
 * worker, then calls taskFinished and notifies the listeners.
 */
package com.elnetec.advisor.util.tasks;

import com.elnetec.advisor.util.global.ProgressDisplayer;
import com.elnetec.advisor.util.global.UIManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.Timer;

public abstract class Task {
	private static ProgressDisplayer progressDisplayer;
	private static TaskSwingWorker worker;
	private Timer timer;
	private List taskListeners;
	protected UIManager uiManager;
	
	public Task(UIManager uiManager) {
		this.uiManager = uiManager;
	}
	
	public Thread getThread() {
		return worker.getThread();
	}

	
	public static void setProgressDisplayer(ProgressDisplayer newProgressDisplayer) {
		progressDisplayer = newProgressDisplayer;
	}

	
	public void waitForPreviousToFinish() {
		waitForAnyOpenTaskToFinish();
	}
	

	/**
	 * Synchronized on the Task class. It blocks the caller until the registered worker's thread
	 * ends. An interrupt only prints a message and returns.
	 */
	public static synchronized void waitForAnyOpenTaskToFinish() {
		try {
			if (worker != null  &&  worker.getThread() != null) {
				worker.getThread().join();
			}
			
		}
		catch (InterruptedException ex) {
			System.out.println("Waiting task interrupted");
		}
		
	}

	
	public boolean useProgressDisplayer() {
		return true;
	}
	

	protected void closeProgressWindow() {
		if (progressDisplayer != null) {
			progressDisplayer.close();
		}
	}
	
	
	public void go() {
		// Progress reports unfinished work while neither a worker nor this task's timer is
		// registered. Canceled is raised around the wait and then lowered, so the new task does
		// not start canceled.
		if (!Progress.isDone()  &&  noOtherThread()) {
			Progress.setCanceled(true);
			waitForPreviousToFinish();
			Progress.setCanceled(false);
		}

		// When doTask runs inline, as when a worker is still registered, taskFinished and the
		// listeners run right after it on the same thread.
		if (inSeperateThread()  &&  noOtherThread()) {
			if (useProgressDisplayer()) {
				initProgressDisplayer();
			}
			createAndStartThread();
		}
		else {
			doTask();
			taskFinished();
			notifyListeners();
		}
	}
	
	private void initProgressDisplayer() {
		// An existing displayer is reused. Otherwise the UI manager's displayer is preferred, and
		// a new ProgressWindow is opened only if the UI manager returns null.
		if (progressDisplayer == null) {
			progressDisplayer = uiManager.getProgressDisplayer();
			if (progressDisplayer == null) {
				progressDisplayer =  new ProgressWindow(uiManager);                             
			}
		}
	}

	private void notifyListeners() {
		if (taskListeners == null) return;
        for (int i = 0; i < taskListeners.size(); i++) {
            ((TaskListener)taskListeners.get(i)).taskFinished(this);
        }
		
	}

	private boolean noOtherThread() {
		return worker == null  &&  timer == null; 
	}

	private void createAndStartThread() {
		// These checks only run when assertions are enabled with -ea.
		assert worker == null : "There can only be one thread at a time";
		assert timer == null : "Timer should have been cleared already";
		
		// Set false before the timer starts, so the first tick cannot see true and tear down a
		// worker that has not begun.
		Progress.setDone(false);
		worker = new TaskSwingWorker();
		// Swing Timer fires on the event dispatch thread, so TimerListener updates the displayer
		// and clears state on that thread.
		timer = new Timer(150, new TimerListener());
		timer.start();
		worker.start();
	}
	
	private void clearThread() {
		timer.stop();
		worker = null;
		timer = null;
	}
	
	protected abstract void doTask();
	
	protected boolean inSeperateThread() {
		return true;
	}
	
	protected void taskFinished() {
	}
	
	
	public List getTaskListeners() {
		return taskListeners;
	}
	
	
    public void addListener(TaskListener taskListener) {
    	if (taskListeners == null) {
    		taskListeners = new Vector();
    	}
        taskListeners.add(taskListener);
    }

    
    public void removeListener(TaskListener taskListener) {
    	if (taskListeners != null) {	
    		taskListeners.remove(taskListener);
        }
    }

    
    public void removeAllListeners() {
    	if (taskListeners != null) {	
    		taskListeners.clear();
        }
    }

    
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	
    class TimerListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            boolean done = Progress.isDone();
            if (progressDisplayer != null) {
            	progressDisplayer.update(done);
            }
			if (done) {
				clearThread();
				taskFinished();
				notifyListeners();

				if (progressDisplayer != null) {
		            progressDisplayer.taskFinished();
				}
				
				// Cleared so the next threaded task asks the UI manager again or opens a fresh
				// window.
				progressDisplayer = null;
			}
        }
    }

    class TaskSwingWorker extends SwingWorker {
        public Object construct() {
            try {
                uiManager.getApplicationFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                doTask();
            }
            finally {
                // In finally, so done is set even if doTask throws, and the timer can still end
                // the task.
                Progress.setDone(true);
                uiManager.getApplicationFrame().setCursor(Cursor.getDefaultCursor());
            }
            return null;
        }
    }
}
