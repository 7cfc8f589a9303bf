/*
 * Declares the callbacks a progress display receives; UIManager returns an instance from its
 * registered ProgressDisplayerProvider, or null if none is set.
 */
package com.elnetec.advisor.util.global;

public interface ProgressDisplayer {

	void update(boolean done);

	void taskFinished();

	void close();
}
