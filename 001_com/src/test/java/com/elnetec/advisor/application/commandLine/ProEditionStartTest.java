package com.elnetec.advisor.application.commandLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * With the add-on on the class path the program is the pro edition: its command line checks the
 * licence out first, and the stand-in licence client refuses, so it stops there.
 */
public class ProEditionStartTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void commandLineStopsAtTheLicenceCheck() throws Exception {
		String api = "--add-exports=jdk.compiler/com.sun.tools.javac.";
		ProcessBuilder builder = new ProcessBuilder(new String[] {
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				api + "api=ALL-UNNAMED", api + "code=ALL-UNNAMED", api + "tree=ALL-UNNAMED", api + "util=ALL-UNNAMED",
				"-cp", System.getProperty("java.class.path"), CommandLine.class.getName(), "help"});
		builder.directory(tmp.getRoot()).redirectErrorStream(true);
		Process process = builder.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		for (int b = in.read(); b >= 0; b = in.read()) {
			out.write(b);
		}
		assertEquals(out.toString(), 255, process.waitFor());
		assertTrue(out.toString(), out.toString().indexOf("Error: No licence could be checked out.") >= 0);
		// stopped before the command ran
		assertTrue(out.toString(), out.toString().indexOf("Command: help") < 0);
	}
}
