/*
 * Calls the core Service from show() and imports Store without using it.
 */
package app.ui;

import app.core.Service;
import app.db.Store;

public class View {
	Service service = new Service();

	void show() {
		service.changed("show");
	}
}
