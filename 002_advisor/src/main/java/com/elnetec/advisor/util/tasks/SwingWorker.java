package com.elnetec.advisor.util.tasks;

/**
 * Runs construct() on a worker thread of its own. getThread() returns that thread
 * while construct() runs, and null when it is done.
 */
public abstract class SwingWorker {
	private Thread thread;

	/**
	 * Computes the value; runs on the worker thread.
	 */
	public abstract Object construct();

	public synchronized Thread getThread() {
		return thread;
	}

	private synchronized void clearThread() {
		thread = null;
	}

	/**
	 * Starts the worker thread.
	 */
	public void start() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					construct();
				}
				finally {
					clearThread();
				}
			}
		});
		synchronized (this) {
			thread = t;
		}
		t.start();
	}
}
