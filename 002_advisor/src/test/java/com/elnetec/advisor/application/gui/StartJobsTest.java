/*
 * Starts the program in a child JVM that runs this class's main and checks its exit status, its
 * output and the advisor.cfg in its working folder. child builds the java command from the test's
 * java.home and class path, can drop the path entries that hold a given text, reads the merged
 * output to its end and then waits for the status. In "start" mode the child runs the launcher and
 * prints the first showing JFrame that has a menu bar. In "exit" mode it sizes the frame to 640 by
 * 480, clicks Exit with Ctrl and Alt held, confirms "Preview Mode" and then uses a plain Exit.
 */
package com.elnetec.advisor.application.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorretro.javaParser.DeveloperMainsTest;

/**
 * The starts and the end of the program, each in a child JVM, which the program ends: the launcher
 * Start with option jdk, and File > Exit.
 */
public class StartJobsTest {
	/**
	 * Each test gets fresh folders, so each child works with its own advisor.cfg.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The child JVM: "start" runs the launcher and prints the title of the window it opens; "exit" ends the program with File > Exit. */
	public static void main(String[] args) {
		try {
			run(args[0]);
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		// Reached only when run returns or throws, so status 1 marks a child that the program did
		// not end during the sleep.
		System.exit(1);
	}

	static void run(String mode) throws Exception {
		if (mode.equals("start")) {
			Start.main(new String[0]);
			// The callable returns null until a frame matches.
			Frame frame = (Frame) Gui.waitFor(new Callable() {
				public Object call() {
					Frame[] frames = Frame.getFrames();
					for (int i = 0; i < frames.length; i++)
						if (frames[i].isShowing() && frames[i] instanceof JFrame && ((JFrame) frames[i]).getJMenuBar() != null)
							return frames[i];
					return null;
				}
			});
			System.out.println("window: " + frame.getTitle());
			// "true" means the frame's class came from a different class loader than this test
			// class.
			System.out.println("own loader: " + (frame.getClass().getClassLoader() != StartJobsTest.class.getClassLoader()));
			System.exit(0);
		}
		final JFrame frame = Gui.start(new String[0]);
		Gui.edt(new Runnable() {
			public void run() {
				frame.setSize(640, 480);
			}
		});
		// The Exit click with Ctrl and Alt held opens the "Preview Mode" dialog; the test then
		// expects preview=true in the stored settings.
		Gui.click(Gui.menu(frame, new String[] {"File", "Exit"}), InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
		Gui.click((AbstractButton) Gui.find(Gui.window("Preview Mode"), AbstractButton.class, "OK"));
		// The plain Exit ends the JVM, and the test expects exit 0 and the stored 640 by 480.
		Gui.click(Gui.menu(frame, new String[] {"File", "Exit"}));
		Thread.sleep(Gui.TIMEOUT);
	}

	/** Runs main in a child JVM in dir with the class path less the entries that hold the text; returns its exit status and output. */
	static String child(File dir, String mode, String without) throws Exception {
		// The prefix of four exports that open javac's api, code, tree and util packages to the
		// unnamed module.
		String api = "--add-exports=jdk.compiler/com.sun.tools.javac.";
		String classPath = "";
		StringTokenizer entries = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
		while (entries.hasMoreTokens()) {
			String entry = entries.nextToken();
			// A null keeps every entry; "javac-v8" drops each entry whose path contains that text.
			if (without == null || entry.indexOf(without) < 0)
				classPath += (classPath.length() > 0 ? File.pathSeparator : "") + entry;
		}
		List command = new ArrayList();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.add(api + "api=ALL-UNNAMED");
		command.add(api + "code=ALL-UNNAMED");
		command.add(api + "tree=ALL-UNNAMED");
		command.add(api + "util=ALL-UNNAMED");
		command.add("-cp");
		command.add(classPath);
		command.add(StartJobsTest.class.getName());
		command.add(mode);
		ProcessBuilder builder = new ProcessBuilder(command);
		// Stack traces reach the returned text because stderr is merged into stdout; dir is the
		// folder whose advisor.cfg the tests write and read.
		builder.directory(dir).redirectErrorStream(true);
		Process process = builder.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = process.getInputStream();
		// The pipe is read to its end before waitFor, so the child cannot block on a full output
		// buffer.
		for (int b = in.read(); b >= 0; b = in.read())
			out.write(b);
		// For example "exit 0\nwindow: ..." for a launch that ends normally.
		return "exit " + process.waitFor() + "\n" + out;
	}

	static Properties cfg(File dir) throws Exception {
		Properties cfg = new Properties();
		// A missing file gives empty Properties, so each later getProperty returns null and the
		// assertEquals fails.
		if (new File(dir, "advisor.cfg").exists()) {
			FileInputStream in = new FileInputStream(new File(dir, "advisor.cfg"));
			cfg.load(in);
			in.close();
		}
		return cfg;
	}

	@Test
	public void startFindsToolsJarInTheFolderOfOptionJdk() throws Exception {
		Gui.assumeDisplay();
		// The path is resolved against the test's working directory.
		File jdk = new File("../../stubs/javac-v8/target/jdk").getCanonicalFile();
		assertTrue(jdk + " is laid out by the package phase of stubs/javac-v8", new File(jdk, "lib/tools.jar").exists());
		File dir = tmp.newFolder("ok");
		DeveloperMainsTest.write(dir, "advisor.cfg", "jdk=" + jdk.getPath().replace('\\', '/') + "\n");
		// without the stand-in on the class path: only the folder's tools.jar supplies the compiler
		String out = child(dir, "start", "javac-v8");
		String title = ResourceBundle.getBundle("com.elnetec.advisor.application.gui.Resources").getString("applicationTitle");
		assertTrue(out, out.startsWith("exit 0\n"));
		assertTrue(out, out.indexOf("window: " + title + "\nown loader: true\n") >= 0);

		// A jdk folder without lib/tools.jar: the launcher is expected to end with status 255 and
		// the message.
		dir = tmp.newFolder("none");
		DeveloperMainsTest.write(dir, "advisor.cfg", "jdk=" + tmp.newFolder("nojdk").getPath().replace('\\', '/') + "\n");
		out = child(dir, "start", null);
		assertTrue(out, out.startsWith("exit 255\n"));
		assertTrue(out, out.indexOf("Could not find JDK/lib/tools.jar") >= 0);
	}

	@Test
	public void exitStoresTheWindowSizeAndCtrlAltExitTurnsPreviewOn() throws Exception {
		Gui.assumeDisplay();
		File dir = tmp.getRoot();
		String out = child(dir, "exit", null);
		assertTrue(out, out.startsWith("exit 0\n"));
		Properties cfg = cfg(dir);
		assertEquals("640", cfg.getProperty("applicationWidth"));
		assertEquals("480", cfg.getProperty("applicationHeight"));
		assertEquals("true", cfg.getProperty("preview"));
	}
}
