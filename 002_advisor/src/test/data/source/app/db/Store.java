/*
 * Forwards each put value to its listener when one is set; app.db therefore uses app.core.
 */
package app.db;

import app.core.Listener;

public class Store {
	Listener listener;

	public void put(String what) {
		if (listener != null) {
			listener.changed(what);
		}
	}
}
