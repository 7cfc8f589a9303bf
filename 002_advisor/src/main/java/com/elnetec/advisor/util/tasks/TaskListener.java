/*
 * Callback that a Task calls with itself when it finishes.
 */
package com.elnetec.advisor.util.tasks;

public interface TaskListener {
	void taskFinished(Object aTask); 
}
