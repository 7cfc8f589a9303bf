/*
 * Toggles the "Enable 'assert' keyword" check box in a newly started GUI, then clicks File > Exit
 * under a security manager whose checkExit throws, and waits until advisor.cfg holds the toggled
 * value under source14. The file's bytes are read before the GUI starts. In the finally block the
 * old security manager is put back, the windows are disposed and, if the file existed, its bytes
 * are written back, so later tests see the earlier settings.
 */
package com.elnetec.advisor.application.gui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;

import org.junit.Test;

import com.elnetec.advisor.util.options.Options;

/**
 * A setting from the Options menu of the GUI (free edition, no model) is stored in advisor.cfg
 * when the program exits (its exit is refused, so the test's JVM goes on; advisor.cfg is put back).
 */
public class OptionsJobTest {

	/**
	 * Loads the file again on each call, so the polling sees the values that Exit wrote; it
	 * returns null while the key is absent.
	 */
	private static String stored(String option) throws Exception {
		Properties properties = new Properties();
		FileInputStream in = new FileInputStream(Options.CFG_FILE);
		properties.load(in);
		in.close();
		return properties.getProperty(option);
	}

	@Test
	public void theAssertKeywordSettingIsStoredInAdvisorCfg() throws Exception {
		File cfg = new File(Options.CFG_FILE);
		// Null when the file did not exist, and then nothing is written back afterwards.
		byte[] before = cfg.exists() ? Files.readAllBytes(cfg.toPath()) : null;
		JFrame frame = Gui.start(new String[0]);
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) Gui.menu(frame, new String[] {"Options", "Enable 'assert' keyword"});
		// The expected text is the negation of the state before the click: a selected item gives
		// "false".
		final String toggled = String.valueOf(!item.isSelected());
		Gui.click(item);
		String stored;
		SecurityManager security = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// An empty check grants every other permission, including putting the old manager
			// back; only exit is refused.
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("the test goes on");
			}
		});
		try {
			Gui.click(Gui.menu(frame, new String[] {"File", "Exit"}));
			Gui.waitFor(new Callable() {
				public Object call() throws Exception {
					return Boolean.valueOf(toggled.equals(stored("source14")));
				}
			});
			stored = stored("source14");
		}
		finally {
			System.setSecurityManager(security);
			Gui.disposeAll();
			if (before != null) {
				FileOutputStream out = new FileOutputStream(cfg);
				out.write(before);
				out.close();
			}
		}
		assertEquals(toggled, stored);
	}
}
