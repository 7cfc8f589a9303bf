package com.elnetec.advisor.application.commandLine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.elnetec.advisor.application.ApplicationOptions;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.options.Options;

/**
 * The help of setoption (also printed by the GUI's Script Help) leaves the hidden options in place.
 */
public class SetOptionHelpTest {

	@Test
	public void helpKeepsTheHiddenOptions() {
		Options options = new Options(new UIManager(null));
		ApplicationOptions.addOptions(options);
		int all = options.getAll().size();
		String[] help = new SetOptionCommandInterpreter(options).getHelpInfo();
		assertEquals(all, options.getAll().size());
		assertEquals("", options.getString("defaultDirectory"));
		assertEquals(600, options.getInteger("applicationHeight"));
		assertEquals("setoption", help[0]);
	}
}
