/*
 * Drives the running Swing GUI through the Gui helpers over the model that ModelEditJobsTest
 * writes into a class-wide temporary folder. One frame is started once for all tests and disposed
 * after them, so the tests share its state. Because the tests run in name order, test2 relies on
 * the package size of 1 that test1 set, and expects that setting in the exported HTML. The summary
 * helper reads the first editor pane until its text holds both the wanted part and the final
 * cyclic-dependency section.
 */
package com.elnetec.advisor.plugin.view.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import com.elnetec.advisor.application.commandLine.CommandLineTest;
import com.elnetec.advisor.application.gui.Gui;
import com.elnetec.advisor.plugin.view.ModelEditJobsTest;

/**
 * The validation summaries of the GUI (free edition) on the Java source model of ModelEditJobsTest
 * (app.core <-> app.db), in job order: the design summary, its size setting, its export, and the code summary.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ValidationJobsTest {
	/**
	 * A class rule, so the folder holding the model outlives start() and every test, not just one
	 * method.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set once in start() and read by every test and by summary(); tests act on whatever state
	 * earlier tests left.
	 */
	private static JFrame frame;

	@BeforeClass
	public static void start() throws Exception {
		Gui.assumeDisplay();
		frame = Gui.start(new String[] {ModelEditJobsTest.model(folder)});
	}

	@AfterClass
	public static void stop() throws Exception {
		// Closes the windows opened for the tests after the last one has run.
		Gui.disposeAll();
	}

	/** The text of the shown summary (white space runs as one space) once it holds the part. */
	private static String summary(final String part) throws Exception {
		// The callable gives null until the pane's text is ready; the text it finally gives is
		// what summary returns.
		return (String) Gui.waitFor(new Callable() {
			public Object call() throws Exception {
				// The first editor pane of the frame is taken as the summary being shown.
				List panes = Gui.all(frame, JEditorPane.class);
				JEditorPane pane = (JEditorPane) panes.get(0);
				String text = pane.getDocument().getText(0, pane.getDocument().getLength());
				text = text.replaceAll("[\\s\\u00a0]+", " ");
				// the summary is complete with its last section, the cyclic dependencies in app
				return text.indexOf(part) >= 0 && text.endsWith("Inter and Intra Package Cyclic Dependencies 20% app | | 0 100 ") ? text : null;
			}
		});
	}

	@Test
	public void test1DesignSummaryFindsTheCycleAndFollowsThePackageSizeSetting() throws Exception {
		Gui.tab(frame, "Design Validation Summary");
		// Waiting for "Explore" together with the last section makes sure the design summary has
		// been fully rendered before it is read.
		String text = summary("Explore");
		// At the default size of 10, no package is listed as too large.
		assertTrue(text, text.indexOf("Maximum Size of 10 Elements (change size setting) None.") >= 0);
		assertTrue(text, text.indexOf("Packages with Most Inter Package Cyclic Dependencies 20% app |") >= 0);
		// Follows the hyperlink inside the summary, which opens the size dialog.
		Gui.link((JEditorPane) Gui.find(frame, JEditorPane.class, null), "change size setting");
		Window dialog = Gui.window("Recommended Package Size Setting");
		Gui.type((JTextField) Gui.find(dialog, JTextField.class, null), "1");
		Gui.click((JButton) Gui.find(dialog, JButton.class, "Change"));
		// Waits for the summary to be rendered again with the new limit before its sections are
		// checked.
		text = summary("Maximum Size of 1 Elements");
		// app holds 8 packages; app.core, app.db and app.misc 2 classes each, in any order
		assertTrue(text, text.indexOf("(change size setting) 8 app 2 app.") >= 0);
		// Each entry must appear after the start of the text and before the next section's
		// heading; for example, " 2 app.db " only counts when it falls inside the oversize list.
		String[] big = {" 2 app.core ", " 2 app.db ", " 2 app.misc "};
		for (int i = 0; i < big.length; i++)
			assertTrue(text, text.indexOf(big[i]) > 0 && text.indexOf(big[i]) < text.indexOf("| | 0 8 Packages with Most"));
	}

	@Test
	public void test2DesignSummaryExportWritesTheHtml() throws Exception {
		Gui.tab(frame, "Design Validation Summary");
		summary("Explore");
		// Found by its label; it may still be disabled while the summary is loading, hence the
		// wait below.
		final JButton export = (JButton) Gui.find(frame, JButton.class, "Export...");
		Gui.waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(export.isEnabled());
			}
		});
		Gui.click(export);
		Window dialog = Gui.window("Export");
		// a file in a missing folder: the user is told that the export failed
		Gui.type((JTextField) Gui.find(dialog, JTextField.class, null), new File(folder.getRoot(), "missing/summary.html").getPath());
		// The save into a missing folder must raise the "Export failed" window, which is dismissed
		// before the second export is tried.
		Gui.click((JButton) Gui.find(dialog, JButton.class, "Save"));
		Gui.click((JButton) Gui.find(Gui.window("Export failed"), JButton.class, "OK"));

		Gui.click(export);
		dialog = Gui.window("Export");
		final File html = new File(folder.getRoot(), "summary.html");
		Gui.type((JTextField) Gui.find(dialog, JTextField.class, null), html.getPath());
		Gui.click((JButton) Gui.find(dialog, JButton.class, "Save"));
		// The file is written after Save returns, so the test polls until it has content;
		// File.length gives 0 while the file is still missing.
		Gui.waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(html.length() > 0);
			}
		});
		String written = CommandLineTest.read(html.getPath());
		// The size of 1 here comes from test1, since the frame and its settings are shared.
		assertTrue(written, written.indexOf("Packages Exceeding the Recommended Maximum Size of 1 Elements") >= 0);
		// The written HTML keeps &nbsp; entities, unlike the collapsed pane text that summary()
		// returns.
		assertTrue(written, written.indexOf("&nbsp;app.misc</td>") >= 0);
		assertTrue(written, written.indexOf("Packages with Most Inter Package Cyclic Dependencies") >= 0);
	}

	@Test
	public void test3CodeSummaryOfTheFreeEditionRunsNoRules() throws Exception {
		// In the free edition, this tab only shows a notice and runs no rules.
		Gui.tab(frame, "Code Validation Summary");
		Gui.waitFor(new Callable() {
			public Object call() throws Exception {
				JEditorPane pane = (JEditorPane) Gui.all(frame, JEditorPane.class).get(0);
				return Boolean.valueOf(pane.getDocument().getText(0, pane.getDocument().getLength())
					.indexOf("This feature is not available in the free version") >= 0);
			}
		});
		// Rule selection is disabled as well, so no code rules can be chosen.
		assertFalse(((JButton) Gui.find(frame, JButton.class, "Select Rules...")).isEnabled());
	}
}
