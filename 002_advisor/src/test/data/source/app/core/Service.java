/*
 * Counts each change and forwards it to a Store; counter() returns an anonymous Listener that
 * lowers the same count.
 */
package app.core;

import app.db.Store;

public class Service implements Listener {
	private Store store = new Store();
	int count;

	public void changed(String what) {
		count++;
		store.put(what);
	}

	public Listener counter() {
		return new Listener() {
			public void changed(String what) {
				count--;
			}
		};
	}

	static class Entry {
		String key;
	}
}
