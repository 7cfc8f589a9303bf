package com.elnetec.advisor.application.gui;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Help menu of the GUI (free edition, no model): the help set at its home page, and the
 * command table that Script Help prints (and File > Open... works after it).
 */
public class HelpJobsTest {
	private static JFrame frame;

	@BeforeClass
	public static void start() throws Exception {
		frame = Gui.start(new String[0]);
	}

	@AfterClass
	public static void stop() throws Exception {
		Gui.disposeAll();
	}

	@Test
	public void contentsOpensTheHelpSetAtItsPage() throws Exception {
		Gui.click(Gui.menu(frame, new String[] {"Help", "Contents"}));
		final Window help = Gui.window("Help");
		Gui.waitFor(new Callable() {
			public Object call() throws Exception {
				List panes = Gui.all(help, JEditorPane.class);
				for (int i = 0; i < panes.size(); i++) {
					JEditorPane pane = (JEditorPane) panes.get(i);
					if (pane.getDocument().getText(0, pane.getDocument().getLength())
						.indexOf("Each window and menu of the program is described") >= 0)
						return Boolean.TRUE;
				}
				return null;
			}
		});
	}

	@Test
	public void scriptHelpPrintsTheCommandTable() throws Exception {
		PrintStream out = System.out;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			Gui.click(Gui.menu(frame, new String[] {"Help", "Script Help..."}));
			Gui.waitFor(new Callable() {
				public Object call() {
					return Boolean.valueOf(bytes.toString().indexOf("\n setoption ") >= 0);
				}
			});
		}
		finally {
			System.setOut(out);
		}
		String help = bytes.toString();
		String[] commands = {"help ", "open ", "save ", "move ", "newjava ", "newdesign ", "verifydesign "};
		for (int i = 0; i < commands.length; i++)
			assertTrue(commands[i] + " missing from:\n" + help, help.indexOf("\n " + commands[i]) >= 0);
		// the help of setoption leaves the hidden options in place: File > Open... still shows its chooser
		Gui.click(Gui.menu(frame, new String[] {"File", "Open..."}));
		final JFileChooser chooser = (JFileChooser) Gui.find(Gui.window("Open"), JFileChooser.class, null);
		Gui.edt(new Runnable() {
			public void run() {
				chooser.cancelSelection();
			}
		});
	}
}
