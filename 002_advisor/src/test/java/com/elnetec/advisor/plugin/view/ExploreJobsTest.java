/*
 * Drives the main window through Swing with the Gui helper. start builds a model from
 * FileJobsTest's sources with the command line, saves it, and opens the one program window that
 * every test shares. The tests run in name order and depend on that order: test1 opens the saved
 * model, and later tests open the Explore view, read the diagram engine's nodes and edges, open
 * the dependency, usage and metrics viewers, and export tables as CSV. Swing state is read and
 * changed inside Gui.edt runnables. Anything built in the background is polled with Gui.waitFor,
 * whose Callable returns false or null until it is ready. Tests that change a view option set it
 * back before they end.
 */
package com.elnetec.advisor.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import com.dorretro.javaParser.DeveloperMainsTest;
import com.elnetec.advisor.application.commandLine.CommandLineTest;
import com.elnetec.advisor.application.gui.Application;
import com.elnetec.advisor.application.gui.FileJobsTest;
import com.elnetec.advisor.application.gui.Gui;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.metrics.MetricsPlugin;
import com.elnetec.advisor.plugin.view.diagram.DiagramManager;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEdge;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;

/**
 * The Explore view of the main window: the model tree, the diagram and its options, and the
 * viewers of dependencies, usages and metrics.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExploreJobsTest {
	/**
	 * One folder for the whole class; it holds the sources, m.psm, the exported files and the
	 * editor script.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set once in start and read by the later tests.
	 */
	static File src, model;
	static Application frame;

	@BeforeClass
	public static void start() throws Exception {
		Gui.assumeDisplay();
		src = FileJobsTest.sources(tmp.newFolder("src"));
		model = new File(tmp.getRoot(), "m.psm");
		// The model is built and saved by its own script before the window starts; test1 opens it.
		CommandLineTest.script(tmp, "setoption usesourceparser true\nnewjava " + src + "\nsave " + model + "\n");
		frame = (Application) Gui.start(new String[0]);
	}

	@AfterClass
	public static void close() throws Exception {
		Gui.disposeAll();
	}

	/** Opens the Design Validation tab's Explore view of the main window and returns its model tree. */
	public static JTree explore(final Application frame) throws Exception {
		// The tab pane is found by its ID, and the tab is selected on the event thread.
		final JTabbedPane tabs = (JTabbedPane) Gui.find(frame.getContentPane(), JTabbedPane.class, ViewPlugin.ID_TOPLEVELTABS);
		Gui.edt(new Runnable() {
			public void run() {
				tabs.setSelectedIndex(ViewPlugin.kDesignTabIndex);
			}
		});
		Container tab = (Container) tabs.getComponentAt(ViewPlugin.kDesignTabIndex);
		// Only the first call creates the Explore view, through the link in the tab's page; later
		// calls find its tree and skip the click.
		if (Gui.all(tab, JTree.class).isEmpty())
			Gui.link((JEditorPane) Gui.all(tab, JEditorPane.class).get(0), "Explore Package Design, dependencies and usages");
		return (JTree) Gui.find(tab, JTree.class, null);
	}

	static DiagramManager diagram() {
		// Looked up through the ViewPlugin on every call, so each call returns the manager of the
		// current design validation view.
		return ((ViewPlugin) frame.getItsPlugInManager().getPlugIn(ViewPlugin.class)).getItsDesignValidationView()
			.getItsDiagramManager();
	}

	/** Waits until the diagram shows its nodes. */
	static void shown() throws Exception {
		Gui.waitFor(new Callable() {
			public Object call() {
				// The node list stays empty until the diagram has been built.
				return Boolean.valueOf(!diagram().getDiagramEngine().getNodes().isEmpty());
			}
		});
	}

	/** The diagram's arrows, as "from->to" in a sorted set. */
	static Set arrows() throws Exception {
		// The TreeSet sorts the "from->to" strings, so toString gives a stable order such as
		// [a->b, a->java, b->c, c->a].
		final Set arrows = new TreeSet();
		Gui.edt(new Runnable() {
			public void run() {
				List nodes = diagram().getDiagramEngine().getNodes();
				for (int i = 0; i < nodes.size(); i++)
					for (int j = 0; j < ((DiagramNode) nodes.get(i)).getOutEdges().size(); j++) {
						DiagramEdge edge = (DiagramEdge) ((DiagramNode) nodes.get(i)).getOutEdges().get(j);
						arrows.add(edge.getFromNode().getText() + "->" + edge.getToNode().getText());
					}
			}
		});
		return arrows;
	}

	/** The colours of the diagram's nodes of packages a, b and c. */
	static Set colours() throws Exception {
		final Set colours = new HashSet();
		Gui.edt(new Runnable() {
			public void run() {
				List nodes = diagram().getDiagramEngine().getNodes();
				for (int i = 0; i < nodes.size(); i++)
					if (((DiagramNode) nodes.get(i)).getText().length() == 1)
						colours.add(((DiagramNode) nodes.get(i)).getColor());
			}
		});
		return colours;
	}

	static Element element(String id) {
		return frame.getModelDocument().getModel().getElementForUniqueID(id);
	}

	/** Waits until the HTML pane (it loads its page in the background) shows the text. */
	static void shows(final JEditorPane pane, final String text) throws Exception {
		Gui.waitFor(new Callable() {
			public Object call() throws Exception {
				// The whole document text is checked, so the match can fall anywhere on the page.
				return Boolean.valueOf(pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf(text) >= 0);
			}
		});
	}

	/** The table's rows, once it has n of them. */
	static List rows(final JTable table, final int n) throws Exception {
		Gui.waitFor(new Callable() {
			public Object call() {
				// Waits for exactly n rows, so a table that is still filling is not read early.
				return Boolean.valueOf(table.getRowCount() == n);
			}
		});
		return rows(table);
	}

	/** Waits until a row of the table starts with the text. */
	static void showsRow(final JTable table, final String start) throws Exception {
		Gui.waitFor(new Callable() {
			public Object call() throws Exception {
				// The rows are read again on every poll.
				List rows = rows(table);
				for (int r = 0; r < rows.size(); r++)
					if (((String) rows.get(r)).startsWith(start))
						return Boolean.TRUE;
				return Boolean.FALSE;
			}
		});
	}

	/** The rows of the table, each as its cells joined by "|". */
	static List rows(final JTable table) throws Exception {
		final List rows = new ArrayList();
		Gui.edt(new Runnable() {
			public void run() {
				for (int r = 0; r < table.getRowCount(); r++) {
					String row = "";
					for (int c = 0; c < table.getColumnCount(); c++)
						row += (c > 0 ? "|" : "") + String.valueOf(table.getValueAt(r, c)).trim();
					rows.add(row);
				}
			}
		});
		return rows;
	}

	/** Clicks the label of the diagram's arrow from a to b and opens the dependency viewer (View > Dependency). */
	static Window dependencyView() throws Exception {
		// Polls until the diagram gives a location for the a-to-b label; waitFor then returns that
		// point.
		Point2D label = (Point2D) Gui.waitFor(new Callable() {
			public Object call() {
				return diagram().findEdgeLabelLocationForElements(element("a"), element("b"));
			}
		});
		// A left click on the label, then View > Dependency opens the viewer for it.
		Gui.mouse(diagram().getPanel(), 1, (int) label.getX(), (int) label.getY());
		Gui.click(Gui.menu(frame, new String[] {"View", "Dependency"}));
		Window viewer = Gui.window("Dependency View");
		final JTable table = (JTable) Gui.find(viewer, JTable.class, null);
		// The viewer's table can still be empty when its window appears, and callers read rows
		// right after this returns.
		Gui.waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(table.getRowCount() > 0);
			}
		});
		return viewer;
	}

	@Test
	public void test1WelcomeAndIntroductionPagesShowTheirText() throws Exception {
		// Before any model is opened, the first HTML pane is the welcome page.
		shows((JEditorPane) Gui.find(frame.getContentPane(), JEditorPane.class, null),
			"New Code Model: build a model from Java source code.");

		// Opens the saved model in the shared window; every later test works on it.
		Gui.open(frame, model);
		final JTabbedPane tabs = (JTabbedPane) Gui.find(frame.getContentPane(), JTabbedPane.class, ViewPlugin.ID_TOPLEVELTABS);
		Gui.edt(new Runnable() {
			public void run() {
				tabs.setSelectedIndex(ViewPlugin.kIntroTabIndex);
			}
		});
		shows((JEditorPane) Gui.find(tabs, JEditorPane.class, null), "Design Validation shows the package structure");
	}

	/** The names of the element's children in the model's own order, each followed by its children in brackets. */
	static String order(Element element) {
		// For example, package a holding type A, whose children are A and b, gives "a(A(A()b()))".
		String text = element.getName() + "(";
		for (int i = 0; i < element.getContained().size(); i++)
			text += order((Element) element.getContained().get(i));
		return text + ")";
	}

	@Test
	public void test2ExploreShowsTheModelTreeAndDiagram() throws Exception {
		JTree tree = explore(frame);
		// the tree sorts its own copy: the model's lists, which tasks walk at the same time, keep the order they were read in
		assertEquals(order(ModelDocument.read(model).getModel().getTopElement()), order(frame.getModelDocument().getModel().getTopElement()));
		assertEquals(FileJobsTest.TREE, Gui.labels(tree.getModel(), tree.getModel().getRoot()));
		shown();
		// c->a closes the cycle a->b->c->a.
		assertEquals("[a->b, a->java, b->c, c->a]", arrows().toString());

		JMenuItem external = Gui.menu(frame, new String[] {"View", "External elements"});
		Gui.click(external);
		try {
			Gui.idle(frame);
			// With external elements ticked, this is the expected tree in place of
			// FileJobsTest.TREE.
			assertEquals("[default package](a(A(A()b()))b(B(B()c()))c(C(C()a()n())))",
				Gui.labels(tree.getModel(), tree.getModel().getRoot()));
		}
		finally {
			// Unticks the item even if the check fails, so the following tests see the default
			// tree.
			Gui.click(external);
		}
	}

	@Test
	public void test3ViewMenuQualityPrincipleRecoloursTheDiagram() throws Exception {
		explore(frame);
		shown();
		// the cycle's packages are highlighted
		assertEquals(2, colours().size());
		Gui.click(Gui.menu(frame, new String[] {"View", "Quality Principle", "No Highlighting"}));
		// With No Highlighting all three nodes share one colour; the recolouring is polled for.
		Gui.waitFor(new Callable() {
			public Object call() throws Exception {
				return Boolean.valueOf(colours().size() == 1);
			}
		});
		MetricsPlugin metrics = (MetricsPlugin) frame.getItsPlugInManager().getPlugIn(MetricsPlugin.class);
		// The choice is stored in MetricsPlugin's colormetric option as "NONE".
		assertEquals("NONE", metrics.getOptions().getString("colormetric"));
		// Restores the Acyclic Dependencies highlighting for the later tests; the menu label has a
		// trailing space.
		Gui.click(Gui.menu(frame, new String[] {"View", "Quality Principle", "Acyclic Dependencies "}));
	}

	@Test
	public void test4SaveAsPngWritesTheDiagram() throws Exception {
		explore(frame);
		JPanel panel = diagram().getPanel();
		// The popup is opened 5 pixels inside the panel's bottom-right corner.
		Gui.click(Gui.item(Gui.popup(panel, panel.getWidth() - 5, panel.getHeight() - 5), new String[] {"Save as PNG..."}));
		final File png = new File(tmp.getRoot(), "diagram.png");
		Gui.choose(png);
		BufferedImage image = (BufferedImage) Gui.waitFor(new Callable() {
			public Object call() throws Exception {
				// Reads the image only once the file has bytes; null keeps the poll going.
				return png.length() > 0 ? ImageIO.read(png) : null;
			}
		});
		// The PNG has exactly the panel's size.
		assertEquals(panel.getWidth(), image.getWidth());
		assertEquals(panel.getHeight(), image.getHeight());
	}

	/** Exports the table with its popup menu to the file of that name and returns what was written. */
	private static String export(JTable table, String name) throws Exception {
		// The popup is opened 5 pixels inside the table's top-left corner.
		Gui.click(Gui.item(Gui.popup(table, 5, 5), new String[] {"Export data as comma separated file (CSV).."}));
		final File csv = new File(tmp.getRoot(), name);
		Gui.choose(csv);
		Gui.waitFor(new Callable() {
			public Object call() {
				// Polls until the export has written bytes.
				return Boolean.valueOf(csv.length() > 0);
			}
		});
		return CommandLineTest.read(csv.getPath());
	}

	@Test
	public void test5DependencyViewerListsTheDependenciesFromAToBAndExportsThem() throws Exception {
		explore(frame);
		Window viewer = dependencyView();
		JTable table = (JTable) Gui.find(viewer, JTable.class, null);
		assertEquals("[a.A.b|b.B|field type|3]", rows(table).toString());
		Gui.find(viewer, JLabel.class, "a");
		Gui.find(viewer, JLabel.class, "b");

		String text = export(table, "dependencies.csv");
		assertTrue(text, text.indexOf("From,To,Dependency Type,Line") >= 0);
		assertTrue(text, text.indexOf("a.A.b,b.B,") >= 0);

		// a value holding a comma or a quote is quoted, its quotes doubled
		final JTable exported = table;
		Gui.edt(new Runnable() {
			public void run() {
				// Replaces the viewer's table model with one row to test CSV quoting: m(int, int)
				// is written as "m(int, int)", and say "hi" is written as "say ""hi""".
				exported.setModel(new DefaultTableModel(new Object[][] {{"m(int, int)", "say \"hi\""}}, new Object[] {"From", "To"}));
			}
		});
		text = export(table, "quoted.csv");
		assertTrue(text, text.indexOf("\"m(int, int)\",\"say \"\"hi\"\"\"") >= 0);
		// Closes the viewer so the next test opens its own.
		Gui.click((AbstractButton) Gui.find(viewer, AbstractButton.class, "Close"));
	}

	@Test
	public void test6UsageViewerListsWhatUsesTheFocusedPackage() throws Exception {
		explore(frame);
		Point2D b = diagram().findNodeCenterForElement(element("b"), false);
		Gui.mouse(diagram().getPanel(), 1, (int) b.getX(), (int) b.getY());
		Gui.waitFor(new Callable() {
			public Object call() {
				// The focus changes after the click is handled, so it is polled for.
				return Boolean.valueOf(frame.getModelDocument().getFocusManager().getFocus() == element("b"));
			}
		});
		Gui.click(Gui.menu(frame, new String[] {"View", "Usage"}));
		final Window viewer = Gui.window("Usage View for b");
		JTabbedPane tabs = (JTabbedPane) Gui.find(viewer, JTabbedPane.class, null);
		// The usage view opens on its Used by tab.
		assertEquals("Used by", tabs.getTitleAt(tabs.getSelectedIndex()));
		final JTable usedBy = (JTable) Gui.find(viewer, JTable.class, null);
		Gui.waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(usedBy.getRowCount() > 0);
			}
		});
		// The same dependency as in test5, seen from b's side.
		assertEquals("[a.A.b|b.B|field type|3]", rows(usedBy).toString());
		Gui.click((AbstractButton) Gui.find(viewer, AbstractButton.class, "Close"));
		// Waits until the viewer is gone before the next test runs.
		Gui.waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(!viewer.isShowing());
			}
		});
	}

	@Test
	public void test7MetricsTableShowsTheValuesOfEachPackage() throws Exception {
		explore(frame);
		Gui.click(Gui.menu(frame, new String[] {"View", "Metrics"}));
		Window viewer = Gui.window("Metrics View for Complete Model");
		JTable basic = (JTable) Gui.find(viewer, JTable.class, null);
		// Four rows: the default package plus a, b and c.
		List rows = rows(basic, 4);
		// Name, Nde, Nt, Nc, Na, Ni, Nf
		assertTrue(rows.toString(), rows.contains("[default package]|4|3|3|0|0|3"));
		assertTrue(rows.toString(), rows.contains("a|1|1|1|0|0|1"));
		// a click on the Nde header sorts the rows by it, a second one the other way round
		final JTableHeader header = basic.getTableHeader();
		// The header box of column 1, Nde; the click is sent to the header on the event thread, 2
		// pixels inside it.
		final Rectangle nde = header.getHeaderRect(1);
		Runnable click = new Runnable() {
			public void run() {
				header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, nde.x + 2, nde.y + 2, 1, false, MouseEvent.BUTTON1));
			}
		};
		Gui.edt(click);
		// After the first click the row with the largest Nde, 4, is last of the four, at index 3;
		// after the second click it is first.
		assertTrue(rows(basic).get(3).toString().startsWith("[default package]|4|"));
		Gui.edt(click);
		assertTrue(rows(basic).get(0).toString().startsWith("[default package]|4|"));
		// Stability Metrics: a uses b, once, as the command line's metric counts it
		Gui.tab(viewer, "Stability Metrics");
		JTable stability = (JTable) Gui.find(viewer, JTable.class, null);
		rows = rows(stability, 4);
		// Name, Ca, Ce, I, Nc, Na, A, D'
		assertTrue(rows.toString(), rows.contains("b|1|1|0.5|1|0|0.0|0.5"));
		// External Elements unticked: a's use of java.util no longer counts, ticked again it does
		AbstractButton external = (AbstractButton) Gui.find(viewer, AbstractButton.class, "External Elements");
		Gui.click(external);
		// a's Ce falls from 2 to 1 while the box is unticked and returns to 2; the table is
		// recomputed, so each state is polled for.
		showsRow(stability, "a|1|1|");
		Gui.click(external);
		showsRow(stability, "a|1|2|");
		Gui.click((AbstractButton) Gui.find(viewer, AbstractButton.class, "Close"));
	}

	@Test
	public void test8TheSourceLinkStartsTheExternalEditorOnFileAndLine() throws Exception {
		File editor = new File(tmp.getRoot(), "editor.sh");
		final File called = new File(tmp.getRoot(), "called.txt");
		// The script writes the arguments it is called with to called.txt, which shows the command
		// line the program builds.
		DeveloperMainsTest.write(tmp.getRoot(), "editor.sh", "#!/bin/sh\necho \"$@\" > " + called + "\n");
		editor.setExecutable(true);
		Gui.click(Gui.menu(frame, new String[] {"Options", "External Editor..."}));
		Window dialog = Gui.window("Set External Editor");
		// The placeholders are typed as they stand; the program replaces them with the line number
		// and the file.
		Gui.type((JTextComponent) Gui.find(dialog, JTextField.class, null), editor + " <startline> < file>");
		Gui.click((AbstractButton) Gui.find(dialog, AbstractButton.class, "OK"));

		explore(frame);
		Window viewer = dependencyView();
		final JTable table = (JTable) Gui.find(viewer, JTable.class, null);
		Gui.edt(new Runnable() {
			public void run() {
				// Selects the first row so its source fragment, with the link to A.java, is shown.
				table.setRowSelectionInterval(0, 0);
			}
		});
		// the source fragment's link to its file
		Gui.click((AbstractButton) Gui.find(viewer, AbstractButton.class, "<html><u>.../A.java</u></html>"));
		Gui.waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(called.length() > 0);
			}
		});
		// The editor got the line, 3, followed by the absolute path of a/A.java.
		assertEquals("3 " + new File(src, "a/A.java").getAbsolutePath(), CommandLineTest.read(called.getPath()).trim());
		Gui.click((AbstractButton) Gui.find(viewer, AbstractButton.class, "Close"));
	}
}
