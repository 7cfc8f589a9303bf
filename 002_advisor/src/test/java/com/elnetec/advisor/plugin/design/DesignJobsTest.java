/*
 * Drives one shared program window through the design features in a fixed order. The class starts
 * the GUI on a Java source model built by ModelEditJobsTest and waits for its first design
 * summary. Each test then clicks menus, popups and dialogs and checks the open model, the saved
 * files or the texts shown. The tests run by name, test1 to test5, and build on each other's
 * state: test5 saves the design that test4 converted and turns off the preview mode that test4
 * turned on.
 */
package com.elnetec.advisor.plugin.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import com.elnetec.advisor.application.commandLine.CommandLineTest;
import com.elnetec.advisor.application.gui.Gui;
import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.design.language.DesignLanguage;
import com.elnetec.advisor.plugin.view.ModelEditJobsTest;
import com.elnetec.advisor.util.tasks.Progress;

/**
 * The design jobs of the GUI (free edition), in job order in one program window: a design's
 * dependencies, a new design reference, the comparison of the Java source model of
 * ModelEditJobsTest with designs, and in preview mode its conversion to a design and the script.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DesignJobsTest {
	/**
	 * A class rule, so one folder holds every file of the run, from the source model made in start
	 * to the designs and the script written by the tests.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The one program window all tests share; start opens it and stop disposes it with every other
	 * window.
	 */
	private static JFrame frame;

	/**
	 * Path of the source model file: start opens the window on it, and test3 and test4 open it
	 * again over the document the test before left open.
	 */
	private static String source;

	/** The packages and package dependencies of the source model, but db -> core only when complying. */
	private static String design(String name, boolean complying) throws Exception {
		// A new design with the top package app, then its eight subpackages; with complying false
		// it holds four dependencies, with true a fifth, app.db to app.core.
		String script = "newdesign\nnewpackage app\n";
		String[] packages = {"ui", "log", "core", "db", "misc", "old", "client", "server"};
		for (int i = 0; i < packages.length; i++)
			script += "newpackage app." + packages[i] + "\n";
		script += "adddependency app.ui app.core\nadddependency app.ui app.log\nadddependency app.core app.db\n"
			+ "adddependency app.client app.server\n" + (complying ? "adddependency app.db app.core\n" : "");
		return save(script, name);
	}

	/**
	 * Runs the script on the command line with a save line added, so the model lands in the
	 * temporary folder, and returns that file's path for the GUI to open or compare.
	 */
	private static String save(String script, String name) throws Exception {
		String file = new File(folder.getRoot(), name).getPath();
		CommandLineTest.script(folder, script + "save " + file + "\n");
		return file;
	}

	@BeforeClass
	public static void start() throws Exception {
		Gui.assumeDisplay();
		source = ModelEditJobsTest.model(folder);
		// The source model's path is the program's argument, so the window opens on it.
		frame = Gui.start(new String[] {source});
		Gui.tab(frame, "Design Validation Summary");
		// Waiting for the summary here makes the first test start only after the first analysis
		// has finished.
		summary("Package Design");
	}

	@AfterClass
	public static void stop() throws Exception {
		Gui.disposeAll();
	}

	/**
	 * Reads the document the window holds at the time of the call, so after an open, a new design
	 * or a conversion it returns the new model.
	 */
	private static Model model() {
		return ((ModelDocumentOwner) frame).getModelDocument().getModel();
	}

	/** Waits until the design tab shows its summary with the text and its task has finished; returns the summary. */
	private static String summary(final String part) throws Exception {
		return (String) Gui.waitFor(new Callable() {
			public Object call() throws Exception {
				// The first editor pane of the window holds the design tab's summary.
				JEditorPane pane = (JEditorPane) Gui.all(frame, JEditorPane.class).get(0);
				String text = pane.getDocument().getText(0, pane.getDocument().getLength());
				// The text counts only once Progress reports the task done and the text contains
				// the part; otherwise the callable gives null.
				return Progress.isDone() && text.indexOf(part) >= 0 ? text : null;
			}
		});
	}

	/** Opens the model file with File > Open... and waits until its summary shows. */
	private static void open(String file) throws Exception {
		Gui.open(frame, new File(file));
		summary("Package Design");
	}

	/**
	 * True when the window's document has the design language as its source language, that is, a
	 * design rather than a Java source model.
	 */
	private static boolean designed() {
		return ((ModelDocumentOwner) frame).getModelDocument().getSourceLanguage() instanceof DesignLanguage;
	}

	@Test
	public void test1DependenciesOfADesignFromTheElementPopup() throws Exception {
		// Two packages with no dependency, so the one the popup adds is the only one in the file.
		final String file = save("newdesign\nnewpackage a\nnewpackage b\n", "d.pdm");
		open(file);
		Gui.link((JEditorPane) Gui.find(frame, JEditorPane.class, null), "View or edit");
		JTree tree = (JTree) Gui.find(frame, JTree.class, null);
		// The bounds of the row of a; the popup opens 5 pixels into it at half its height, and its
		// item b under Dependencies is chosen.
		Rectangle row = tree.getPathBounds(Gui.treePath(tree, new String[] {"a"}));
		Gui.click(Gui.item(Gui.popup(tree, row.x + 5, row.y + row.height / 2), new String[] {"Dependencies", "b"}));
		// Waits until the live model shows a depending on b before saving.
		Gui.waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(model().getElementForUniqueID("a").dependsOn(model().getElementForUniqueID("b")));
			}
		});
		// saved (the title loses its "*") and read back
		Gui.click(Gui.menu(frame, new String[] {"File", "Save"}));
		Gui.waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(!frame.getTitle().endsWith("*"));
			}
		});
		// The file is read again apart from the window; b must not depend on a, so the popup added
		// one direction only.
		Model saved = ModelDocument.read(new File(file)).getModel();
		assertTrue(saved.getElementForUniqueID("a").dependsOn(saved.getElementForUniqueID("b")));
		assertFalse(saved.getElementForUniqueID("b").dependsOn(saved.getElementForUniqueID("a")));
	}

	@Test
	public void test2NewDesignReference() throws Exception {
		Gui.click(Gui.menu(frame, new String[] {"File", "New Design Reference"}));
		Gui.waitFor(new Callable() {
			public Object call() {
				// A null file name marks the new design as not yet saved.
				return Boolean.valueOf(designed() && ((ModelDocumentOwner) frame).getModelDocument().getCurrentFileName() == null);
			}
		});
		// The new design reference holds one package, named newPackage, under its top.
		assertEquals(1, model().getTopElement().getContained().size());
		assertEquals("newPackage", ((Element) model().getTopElement().getContained().get(0)).getName());
		// one package: the design tab shows its details at once
		Gui.tab(frame, "Design Reference Details");
		// Finding a tree shows that the details tab lists the package.
		Gui.find(frame, JTree.class, null);
	}

	@Test
	public void test3CompareWithDesign() throws Exception {
		// Reopens the source model, since test2 left the new design open.
		open(source);
		String[] designs = {design("comply.pdm", true), design("forbid.pdm", false)};
		String[] results = {"Source complies to design", "Source does not comply to design model"};
		// Expected rows: none for the complying design; for the other, one row with the cells
		// app.db, app.core and 2, as the source has app.db depending on app.core and that design
		// does not.
		String[] rows = {"", "app.db app.core 2 \n"};
		for (int i = 0; i < designs.length; i++) {
			Gui.click(Gui.menu(frame, new String[] {"Tools", "Compare Model with Design"}));
			Gui.choose(new File(designs[i]));
			final Window dialog = Gui.window("Verification of");
			assertTrue(Gui.texts(dialog), Gui.texts(dialog).startsWith(results[i] + "\n"));
			// the rows of both tables: dependencies, and packages, in source but not in design
			String shown = "";
			List tables = Gui.all(dialog, JTable.class);
			for (int t = 0; t < tables.size(); t++) {
				JTable table = (JTable) tables.get(t);
				for (int r = 0; r < table.getRowCount(); r++) {
					for (int c = 0; c < table.getColumnCount(); c++)
						shown += table.getValueAt(r, c) + " ";
					shown += "\n";
				}
			}
			assertEquals(rows[i], shown);
			// Closes the dialog and waits until it is hidden before the next design opens another
			// verification dialog.
			Gui.click((JButton) Gui.find(dialog, JButton.class, "Close"));
			Gui.waitFor(new Callable() {
				public Object call() {
					return Boolean.valueOf(!dialog.isShowing());
				}
			});
		}
	}

	@Test
	public void test4ConvertToDesignInPreviewMode() throws Exception {
		open(source);
		// File > Exit clicked with Ctrl and Alt held does not exit: the test expects the message
		// that preview mode is enabled, and test5 expects the same click to disable it.
		Gui.click(Gui.menu(frame, new String[] {"File", "Exit"}), InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
		Window message = Gui.window("Preview Mode");
		assertTrue(Gui.texts(message), Gui.texts(message).indexOf("Preview mode enabled") >= 0);
		Gui.click((JButton) Gui.find(message, JButton.class, "OK"));
		Gui.click(Gui.menu(frame, new String[] {"Tools", "Convert Source Model To Design.."}));
		Window confirm = Gui.window("Converting source model to design");
		// Captures what the conversion writes to System.err; the finally block puts the old stream
		// back even when an assertion fails.
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		PrintStream err = System.err;
		System.setErr(new PrintStream(console, true));
		try {
			Gui.click((JButton) Gui.find(confirm, JButton.class, "Yes"));
			Gui.waitFor(new Callable() {
				public Object call() {
					return Boolean.valueOf(designed());
				}
			});
			// The source model has app.db depending on app.core, and the converted design keeps
			// that dependency.
			assertTrue(model().getElementForUniqueID("app.db").dependsOn(model().getElementForUniqueID("app.core")));
			// the design tab now summarizes the design reference once, with its cycle, and the console stays empty
			String summary = summary("Packages with Most Inter Package Cyclic Dependencies");
			int at = summary.indexOf("View or edit Package Design reference");
			// The link must appear exactly once, its first and last positions being the same.
			assertTrue(summary, at >= 0 && at == summary.lastIndexOf("View or edit Package Design reference"));
			assertEquals("", console.toString());
		} finally {
			System.setErr(err);
		}
	}

	@Test
	public void test5SaveDesignAsScriptInPreviewMode() throws Exception {
		// The design converted in test4 is still open and preview mode is still on.
		final File script = new File(folder.getRoot(), "s.txt");
		Gui.click(Gui.menu(frame, new String[] {"Tools", "Save Design as Script..."}));
		Gui.choose(script);
		// Waits until the file has content before reading it.
		Gui.waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(script.length() > 0);
			}
		});
		String saved = CommandLineTest.read(script.getPath());
		assertTrue(saved, saved.startsWith("newdesign\nnewpackage app\n"));
		assertTrue(saved, saved.indexOf("\nnewpackage app.db\n") > 0);
		// The script holds the dependency app.db to app.core that the conversion carried over.
		assertTrue(saved, saved.indexOf("\nadddependency app.db app.core\n") > 0);
		// Turns preview mode off again with the same Ctrl+Alt click on File > Exit as in test4.
		Gui.click(Gui.menu(frame, new String[] {"File", "Exit"}), InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
		Window message = Gui.window("Preview Mode");
		assertTrue(Gui.texts(message), Gui.texts(message).indexOf("Preview mode disabled") >= 0);
		Gui.click((JButton) Gui.find(message, JButton.class, "OK"));
	}
}
