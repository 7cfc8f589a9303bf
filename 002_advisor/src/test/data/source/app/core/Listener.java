/*
 * One-method callback that is told, by a string, what changed; sample parser input.
 */
package app.core;

public interface Listener {
	void changed(String what);
}
