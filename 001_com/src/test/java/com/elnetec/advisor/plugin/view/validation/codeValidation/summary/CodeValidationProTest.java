package com.elnetec.advisor.plugin.view.validation.codeValidation.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.zip.Inflater;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorretro.util.FileAndCRC;
import com.elnetec.advisor.application.commandLine.JoinedPlugIns;
import com.elnetec.advisor.application.gui.Gui;
import com.elnetec.advisor.plugin.jrules.JRulesPlugIn;
import com.elnetec.advisor.plugin.ruleValidation.configuration.JRulesConfiguration;
import com.elnetec.advisor.plugin.ruleValidation.configuration.RuleInfo;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RulesPlugIn;
import com.elnetec.advisor.plugin.view.validation.codeValidation.common.CodeValidationNavigation;
import com.elnetec.advisor.plugin.view.validation.codeValidation.details.CodeValidationDetails;
import com.elnetec.advisor.plugin.view.validation.codeValidation.summary.exportDialog.ExportDialog;
import com.elnetec.advisor.plugin.view.validation.codeValidation.summary.ruleFilterDialog.RuleFilterDialog;
import com.elnetec.advisor.util.global.UIManager;

/**
 * The code validation summary's jobs in the pro edition, behind the licence check (the summary view
 * itself checks the licence whenever it gets a model or is selected): the plug-ins are joined as
 * CommandLine.init joins them, with the test as the model's owner, and the rules run in the task,
 * the export dialog and the rule filter dialog as CodeValidationSummary starts them. The test is
 * also the validation container that switches between the summary and the details view.
 */
public class CodeValidationProTest extends JoinedPlugIns implements CodeValidationSumTaskListener, CodeValidationNavigation {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private ResourceBundle resource;
	private CodeValidationExporter exporter;
	private RuleInfo[] ruleSet;
	private volatile String summary;
	private JFrame frame;
	private volatile Boolean summaryUpdated;

	public void performTaskFinished(boolean error, String html) {
		summary = error ? "error: " + html : html;
	}

	public void showSummary(boolean theUpdateSummary) {
		summaryUpdated = Boolean.valueOf(theUpdateSummary);
	}

	public void showDetails(Object theReporter, int theDisplayBy, String theDetailsDescription) {
	}

	public boolean isSummaryActive() {
		return summaryUpdated != null;
	}

	/** A model of one class that breaks rules 1 (high), 30 (medium) and 12 (low) of the default rule set. */
	@Before
	public void setUp() throws Exception {
		Gui.assumeDisplay();
		// the main window, which the task's progress window is placed on
		frame = new JFrame();
		Gui.edt(new Runnable() {
			public void run() {
				frame.setSize(600, 400);
				frame.setVisible(true);
			}
		});
		join(new UIManager(frame));
		ruleSet = JRulesConfiguration.getCurrentRuleSet();
		File src = tmp.newFolder("src");
		new File(src, "p").mkdir();
		FileWriter writer = new FileWriter(new File(src, "p/A.java"));
		writer.write("package p;\n\npublic class A implements Cloneable\n{\n"
			+ "    public boolean equals(Object o) { return o == this; }\n}\n");
		writer.close();
		run("setoption usesourceparser true");
		run("newjava " + src);
		resource = ResourceBundle.getBundle("com.elnetec.advisor.plugin.view.validation.codeValidation.Resources", plugIns.getLocale());
		exporter = new CodeValidationExporter(plugIns, resource);
	}

	@After
	public void tearDown() throws Exception {
		if (ruleSet != null)
			JRulesConfiguration.setCurrentRuleSet(ruleSet, options);
		Gui.disposeAll();
	}

	/** Runs the rules in the summary's task, as CodeValidationSummary starts it, and returns its HTML. */
	private String runSummary() throws Exception {
		summary = null;
		final RulesPlugIn rules = (RulesPlugIn) plugIns.getPlugIn(JRulesPlugIn.class);
		Gui.edt(new Runnable() {
			public void run() {
				new CodeValidationSummaryTask(resource.getString("msgGeneratingHtml"), rules, exporter,
					CodeValidationProTest.this, options.getUiManager()).go();
			}
		});
		return (String) Gui.waitFor(new Callable() {
			public Object call() {
				return summary;
			}
		});
	}

	/** Shows the dialog as the summary does, on the event thread; a modal one returns when closed. */
	private Window show(final JDialog dialog, final Runnable afterClose) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.setLocationRelativeTo(options.getUiManager().getApplicationFrame());
				dialog.show();
				afterClose.run();
			}
		});
		return Gui.window(dialog.getTitle());
	}

	/** Export... of the summary: the export dialog, with the choice and the output file. */
	private File export(String choice, String name) throws Exception {
		final boolean[] closed = new boolean[1];
		Window dialog = show(new ExportDialog(options.getUiManager(), resource, exporter, options), new Runnable() {
			public void run() {
				closed[0] = true;
			}
		});
		Gui.click((JRadioButton) Gui.find(dialog, JRadioButton.class, choice));
		File file = new File(tmp.getRoot(), name);
		Gui.type((JTextField) Gui.find(dialog, JTextField.class, null), file.getPath());
		Gui.click((JButton) Gui.find(dialog, JButton.class, "Save"));
		Gui.waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(closed[0]);
			}
		});
		return file;
	}

	/** The summary lists the violations by severity, class and rule, with links to the details. */
	@Test
	public void summaryListsTheViolations() throws Exception {
		String html = runSummary();
		assertTrue(html, html.indexOf("<a href='3'>Total Violations: 3</a>") >= 0);
		assertTrue(html, html.indexOf(">High: 34%<") >= 0 && html.indexOf(">Medium: 34%<") >= 0 && html.indexOf(">Low: 34%<") >= 0);
		assertTrue(html, html.indexOf("<a href='2p.A'>p.A</a>") >= 0);
		assertTrue(html, html.indexOf("<a href='11'>R0001: Class overrides equals() without overriding hashCode()</a>") >= 0);
	}

	/** Each export format holds the violations found. */
	@Test
	public void exportWritesTheViolationsInEachFormat() throws Exception {
		runSummary();
		String summary = FileAndCRC.readStringFromFile(export("Summary to HTML", "summary.html"));
		assertTrue(summary, summary.indexOf("Total Violations: 3") >= 0 && summary.indexOf("<a href") < 0);
		assertTrue(summary, summary.indexOf("&nbsp;p.A<") >= 0 && summary.indexOf("&nbsp;R0001: Class overrides equals()") >= 0);
		String xml = FileAndCRC.readStringFromFile(export("Violations to XML", "violations.xml"));
		assertTrue(xml, xml.indexOf("<totalViolations nbr='3'>") >= 0);
		assertTrue(xml, xml.indexOf("<violation class='p.A' file='") >= 0 && xml.indexOf(" ruleid='1' ") >= 0);
		String report = FileAndCRC.readStringFromFile(export("HTML Reports", "report.html"));
		assertTrue(report, report.indexOf("<td>High</td><td>1</td><td>R0001: Class overrides equals() without overriding "
			+ "hashCode()</td><td>p.A</td><td>5</td>") >= 0);
		assertTrue(report, report.indexOf("<td>Medium</td><td>30</td>") >= 0 && report.indexOf("<td>Low</td><td>12</td>") >= 0);
		byte[] pdf = Files.readAllBytes(export("Print Format Reports", "report.pdf").toPath());
		assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
		assertTrue(new String(pdf, "ISO-8859-1").indexOf("/Type /Page\n") >= 0);
		String text = pageText(pdf);
		assertTrue(text, text.indexOf("[(High) -278.0 (R1:) -278.0 (R0001:) -278.0 (Class) -278.0 (overrides)") >= 0);
		assertTrue(text, text.indexOf("[(p.A,) -278.0 (line) -278.0 (5) ] TJ") >= 0);
	}

	/** Select Rules, checking only the high severity rules: the rerun finds the high violation only. */
	@Test
	public void selectRulesRerunsWithTheChosenRules() throws Exception {
		runSummary();
		final RuleFilterDialog filter = new RuleFilterDialog(options.getUiManager(), resource,
			((RulesPlugIn) plugIns.getPlugIn(JRulesPlugIn.class)).getRuleReporter());
		filter.setModal(true);
		final Boolean[] changed = new Boolean[1];
		Window dialog = show(filter, new Runnable() {
			public void run() {
				changed[0] = Boolean.valueOf(filter.isRuleSetChanged());
			}
		});
		final JComboBox choices = (JComboBox) Gui.find(dialog, JComboBox.class, null);
		Gui.edt(new Runnable() {
			public void run() {
				choices.setSelectedItem("High Violations");
			}
		});
		Gui.click((JButton) Gui.find(dialog, JButton.class, "OK"));
		assertEquals(Boolean.TRUE, Gui.waitFor(new Callable() {
			public Object call() {
				return changed[0];
			}
		}));
		String html = runSummary();
		assertTrue(html, html.indexOf("Total Violations: 1<") >= 0 && html.indexOf(">High: 100%<") >= 0);
		assertTrue(html, html.indexOf("<a href='11'>R0001:") >= 0);
	}

	/**
	 * The details of the class link list its violations; Suppress Rule on the selected one
	 * removes it, and Summary reruns the summary, which finds one violation less.
	 */
	@Test
	public void detailsListTheViolationsAndSuppressRuleRemovesOne() throws Exception {
		runSummary();
		final RulesPlugIn rules = (RulesPlugIn) plugIns.getPlugIn(JRulesPlugIn.class);
		final CodeValidationDetails details = new CodeValidationDetails(resource, this, options, options.getUiManager());
		// the summary's link to class p.A, as the validation container shows it
		Gui.edt(new Runnable() {
			public void run() {
				frame.getContentPane().add(details);
				frame.validate();
				details.implementShowDetails(rules.getRuleReporter(), kDisplayByClassOutline, "p.A");
			}
		});
		final JTable table = (JTable) Gui.find(frame, JTable.class, null);
		assertEquals(3, table.getRowCount());
		Gui.edt(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(0, 0);
			}
		});
		Gui.click((JButton) Gui.find(frame, JButton.class, "Suppress Rule"));
		Gui.waitFor(new Callable() {
			public Object call() {
				List tables = Gui.all(frame, JTable.class);
				return Boolean.valueOf(tables.size() == 1 && ((JTable) tables.get(0)).getRowCount() == 2);
			}
		});
		int[] ids = {1, 12, 30};
		int suppressed = 0;
		for (int i = 0; i < ids.length; i++)
			suppressed += JRulesConfiguration.isActive(ids[i]) ? 0 : 1;
		assertEquals(1, suppressed);
		Gui.click((JButton) Gui.find(frame, JButton.class, resource.getString("BackButton")));
		assertEquals(Boolean.TRUE, Gui.waitFor(new Callable() {
			public Object call() {
				return summaryUpdated;
			}
		}));
		String html = runSummary();
		assertTrue(html, html.indexOf("Total Violations: 2<") >= 0);
	}

	/** The text operators of the PDF's first page, whose content stream FOP writes deflated. */
	private static String pageText(byte[] pdf) throws Exception {
		String raw = new String(pdf, "ISO-8859-1");
		int start = raw.indexOf('\n', raw.indexOf("stream", raw.indexOf("/FlateDecode"))) + 1;
		Inflater inflater = new Inflater();
		inflater.setInput(pdf, start, raw.indexOf("endstream", start) - start);
		byte[] text = new byte[1 << 16];
		return new String(text, 0, inflater.inflate(text), "ISO-8859-1");
	}
}
