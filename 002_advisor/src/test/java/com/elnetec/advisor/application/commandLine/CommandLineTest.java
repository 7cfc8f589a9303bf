package com.elnetec.advisor.application.commandLine;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs commands through CommandLine as its main does, with the plug-ins of DefaultSystemPath.
 */
public class CommandLineTest {

	/**
	 * Runs the command line on the arguments and returns what it printed.
	 */
	public static String run(String[] args) {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(bytes, true);
		System.setOut(capture);
		System.setErr(capture);
		try {
			new CommandLine().interpret(args);
		}
		finally {
			System.setOut(out);
			System.setErr(err);
		}
		return bytes.toString();
	}

	/**
	 * Writes the lines to a new file in the folder and runs it as a script; returns what it printed.
	 */
	public static String script(TemporaryFolder folder, String lines) throws IOException {
		File file = folder.newFile();
		FileWriter writer = new FileWriter(file);
		writer.write(lines);
		writer.close();
		return run(new String[] {"script", file.getPath()});
	}

	/**
	 * The text of a file the command line wrote.
	 */
	public static String read(String file) {
		return com.dorretro.util.FileAndCRC.readStringFromFile(new File(file));
	}

	@Test
	public void helpListsTheCommandsOfTheLoadedPlugIns() {
		String help = run(new String[] {"help"});
		// the standard interpreters, the metrics plug-in and the Java language plug-in
		String[] commands = {"help ", "open ", "save ", "setoption ", "move ", "adpreport ", "metric ", "newjava "};
		for (int i = 0; i < commands.length; i++) {
			assertTrue(commands[i] + " missing from:\n" + help, help.indexOf("\n " + commands[i]) >= 0);
		}
	}
}
