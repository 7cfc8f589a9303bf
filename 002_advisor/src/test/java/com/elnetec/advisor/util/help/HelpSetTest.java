/*
 * Loads the JavaHelp set from generated/ide.hs next to Help. It walks ../src/main/java, relative
 * to the working directory, and asserts that every quoted id found there is valid in the set's
 * combined map. It also needs at least 19 hits, so a scan of a wrong or empty folder fails.
 */
package com.elnetec.advisor.util.help;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.help.HelpSet;

import org.junit.Test;

/**
 * The help set maps every help id the program's sources show (an unmapped id throws on use).
 */
public class HelpSetTest {

	@Test
	public void everyHelpIdOfTheSourcesIsMapped() throws Exception {
		URL url = Help.class.getResource("generated/ide.hs");
		assertNotNull(url);
		HelpSet helpSet = new HelpSet(null, url);
		// Matches a quoted id of four digits followed by four dash-and-number groups, for example
		// "1234-5-67-8-9"; group 1 is the id without its quotes.
		Pattern id = Pattern.compile("\"(\\d{4}(-\\d+){4})\"");
		int found = scan(new File("../src/main/java"), id, helpSet);
		assertTrue("help ids found: " + found, found >= 19);
	}

	private static int scan(File file, Pattern id, HelpSet helpSet) {
		int found = 0;
		File[] files = file.listFiles();
		// listFiles gives null for anything that is not a directory, which is how files are told
		// apart from folders.
		if (files == null) {
			if (file.getName().endsWith(".java")) {
				Matcher m = id.matcher(com.dorretro.util.FileAndCRC.readStringFromFile(file));
				while (m.find()) {
					// The assertion message names the id and the file, so a failure points to the
					// source that uses it.
					assertTrue(m.group(1) + " in " + file, helpSet.getCombinedMap().isValidID(m.group(1), helpSet));
					found++;
				}
			}
			return found;
		}
		for (int i = 0; i < files.length; i++) {
			found += scan(files[i], id, helpSet);
		}
		return found;
	}
}
