/*
 * Builds one small model from the sources written by model(), opens it in a single program window
 * and runs the edit jobs on it in name order. Each test starts from the model the earlier tests
 * left behind. Tests pick elements through the tree's popup or through the diagram's arrow labels
 * and light bulb. They then poll unique IDs or dependencies until the window's model shows the
 * edit. test8 finds only one unused import because test5 already removed the one of app.log, and
 * test9 expects rows for the rename, the import removal and the inversion made before it.
 */
package com.elnetec.advisor.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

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
import com.elnetec.advisor.plugin.dependency.analyzers.DependencyCollector;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;
import com.elnetec.advisor.plugin.view.diagram.graphicsEngine.LightEdge;
import com.elnetec.advisor.plugin.view.diagram.graphicsEngine.LightNode;
import com.elnetec.advisor.plugin.view.validation.designValidation.DesignValidationDetails;

/**
 * The model edit jobs of the GUI (free edition), on one Java source model in one program window:
 * the tree's and the diagram's popups, the light bulb, Clean Imports and the refactor dialog.
 * The tests run in job order on the same model.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModelEditJobsTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static JFrame frame;

	/** Writes a small source tree (app.core <-> app.db, unused imports in app.ui) and builds its model; returns the model file. */
	public static String model(TemporaryFolder folder) throws IOException {
		// View imports Log and java.util.List without using them, core and db import each other,
		// and Client calls Server.
		String[] files = {
			"ui/View", "import app.core.Service;\nimport app.log.Log;\nimport java.util.List;\npublic class View {\n\tService service;\n}",
			"log/Log", "public class Log {\n}",
			"core/Service", "import app.db.Store;\npublic class Service {\n\tStore store;\n\tStore store() {\n\t\treturn store;\n\t}\n}",
			"core/Config", "public class Config {\n}",
			"db/Store", "import app.core.Service;\npublic class Store {\n\tService service;\n}",
			"db/Table", "public class Table {\n}",
			"misc/Tool", "public class Tool {\n}",
			"misc/Text", "public class Text {\n}",
			"old/Old", "public class Old {\n}",
			"client/Client", "public class Client {\n\tvoid run(app.server.Server server) {\n\t\tserver.serve();\n\t}\n}",
			"server/Server", "public class Server {\n\tpublic void serve() {\n\t}\n}"};
		File src = folder.newFolder("src");
		for (int i = 0; i < files.length; i += 2) {
			File file = new File(src, "app/" + files[i] + ".java");
			// Creates the package folder below src/app.
			file.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(file);
			// The package is the part of the path before the slash: "ui/View" becomes
			// src/app/ui/View.java, starting with "package app.ui;".
			writer.write("package app." + files[i].substring(0, files[i].indexOf('/')) + ";\n" + files[i + 1] + "\n");
			writer.close();
		}
		String model = new File(folder.getRoot(), "m.psm").getPath();
		// The model is built and saved by the command line; its path is what start passes to the
		// window.
		CommandLineTest.script(folder, "setoption usesourceparser true\nnewjava " + src + "\nsave " + model + "\n");
		return model;
	}

	@BeforeClass
	public static void start() throws Exception {
		Gui.assumeDisplay();
		// Passing the model file as the argument opens it at start.
		frame = Gui.start(new String[] {model(folder)});
		Gui.tab(frame, "Design Validation Summary");
		Gui.link((JEditorPane) Gui.find(frame, JEditorPane.class, null), "Explore");
		// Finding DesignValidationDetails makes sure the Explore view exists before any test runs.
		Gui.find(frame, DesignValidationDetails.class, null);
	}

	@AfterClass
	public static void stop() throws Exception {
		Gui.disposeAll();
	}

	private static ModelDocument document() {
		// Looked up on each call, so the polls see the window's current model.
		return ((ModelDocumentOwner) frame).getModelDocument();
	}

	private static Model model() {
		return document().getModel();
	}

	private static boolean dependsOn(String from, String to) {
		// Unlike SourceModelCommandsTest, all three collector flags are false; both IDs are looked
		// up again on each call.
		return new DependencyCollector(document(), false, false, false).depends(model().getElementForUniqueID(from),
			model().getElementForUniqueID(to));
	}

	private static JTree tree() throws Exception {
		return (JTree) Gui.find(frame, JTree.class, null);
	}

	/** Selects the tree's nodes (labels from "app" down, "/" between) and opens the popup on the first. */
	private static javax.swing.JPopupMenu treePopup(String[] nodes) throws Exception {
		final JTree tree = tree();
		final TreePath[] paths = new TreePath[nodes.length];
		for (int i = 0; i < nodes.length; i++)
			paths[i] = Gui.treePath(tree, ("app/" + nodes[i]).split("/"));
		final Rectangle[] row = new Rectangle[1];
		Gui.edt(new Runnable() {
			public void run() {
				tree.setSelectionPaths(paths);
				// The bounds are read on the event thread together with the selection; the
				// one-element array carries them out of the runnable.
				row[0] = tree.getPathBounds(paths[0]);
			}
		});
		// The popup opens on the first selected row, 5 pixels in from its left edge and halfway
		// down.
		return Gui.popup(tree, row[0].x + 5, row[0].y + row[0].height / 2);
	}

	/** Answers the input dialog that the popup item opens. */
	private static void answer(String popupItem, String[] nodes, String text) throws Exception {
		Gui.click(Gui.item(treePopup(nodes), new String[] {popupItem}));
		java.awt.Window input = Gui.window("Input");
		Gui.type((JTextField) Gui.find(input, JTextField.class, null), text);
		Gui.click((JButton) Gui.find(input, JButton.class, "OK"));
	}

	private static void waitFor(final String id, final boolean exists) throws Exception {
		Gui.waitFor(new Callable() {
			public Object call() {
				// Polls until the ID's presence matches exists, so false waits for the element to
				// be removed.
				return Boolean.valueOf((model().getElementForUniqueID(id) != null) == exists);
			}
		});
	}

	/** Focuses the package in the tree (a left click) and ticks the View menu's boxes (dependency weights show the arrows' labels). */
	private static void showDiagram(String pkg, String[] boxes) throws Exception {
		JTree tree = tree();
		Rectangle row = tree.getPathBounds(Gui.treePath(tree, pkg.split("/")));
		// A left click in the middle of the package's row focuses it.
		Gui.mouse(tree, 1, row.x + 5, row.y + row.height / 2);
		for (int i = 0; i < boxes.length; i++) {
			final JCheckBoxMenuItem item = (JCheckBoxMenuItem) Gui.menu(frame, new String[] {"View", boxes[i]});
			// Clicked only when unticked, since a click toggles the box; repeated calls from tests
			// 5 to 7 therefore leave it ticked.
			if (!item.isSelected())
				Gui.click(item);
			Gui.waitFor(new Callable() {
				public Object call() {
					return Boolean.valueOf(item.isSelected());
				}
			});
		}
	}

	/** The label box of the diagram's arrow between the two packages (by name, either way), once painted. */
	private static Rectangle2D arrow(final String from, final String to) throws Exception {
		final DiagramEngine engine = ((DesignValidationDetails) Gui.find(frame, DesignValidationDetails.class, null))
			.getDiagramManager().getDiagramEngine();
		return (Rectangle2D) Gui.waitFor(new Callable() {
			public Object call() {
				// Every poll searches the out edges of all nodes again.
				for (int i = 0; i < engine.getNodes().size(); i++) {
					List edges = ((LightNode) engine.getNodes().get(i)).getOutEdges();
					for (int j = 0; j < edges.size(); j++) {
						LightEdge edge = (LightEdge) edges.get(j);
						String names = name(edge.getFromNode()) + " " + name(edge.getToNode());
						if (names.equals(from + " " + to) || names.equals(to + " " + from))
							return edge.getLabelBox() == null ? null : edge.getLabelBox().getBounds2D();
					}
				}
				return null;
			}
		});
	}

	private static String name(DiagramNode node) {
		// Returns null for nodes whose logic is not an Element.
		return node.getLogic() instanceof Element ? ((Element) node.getLogic()).getName() : null;
	}

	private static Component diagram() throws Exception {
		return ((DesignValidationDetails) Gui.find(frame, DesignValidationDetails.class, null)).getDiagramManager().getPanel();
	}

	@Test
	public void test1MoveOfSeveralElements() throws Exception {
		// to a package that does not exist: one element, and several selected together
		String[][] selections = {{"misc/Tool"}, {"misc/Tool", "misc/Text"}};
		for (int i = 0; i < selections.length; i++) {
			// app.nowhere does not exist, so both moves fail with a message.
			answer("Move", selections[i], "app.nowhere");
			final java.awt.Window message = Gui.window("Could not do move");
			assertTrue(Gui.texts(message), Gui.texts(message).indexOf("Package doesn't exist") >= 0);
			Gui.click((JButton) Gui.find(message, JButton.class, "OK"));
			// Waits until the message closes before the next round.
			Gui.waitFor(new Callable() {
				public Object call() {
					return Boolean.valueOf(!message.isShowing());
				}
			});
		}
		// The failed moves leave Tool in misc.
		assertNotNull(model().getElementForUniqueID("app.misc.Tool"));

		// Both classes move together into app.old, which already holds Old.
		answer("Move", new String[] {"misc/Tool", "misc/Text"}, "app.old");
		waitFor("app.old.Tool", true);
		assertNotNull(model().getElementForUniqueID("app.old.Text"));
		assertNull(model().getElementForUniqueID("app.misc.Tool"));
	}

	@Test
	public void test2Rename() throws Exception {
		// By now old holds Old, Tool and Text from test1.
		answer("Rename", new String[] {"old"}, "fresh");
		waitFor("app.fresh", true);
		assertNotNull(model().getElementForUniqueID("app.fresh.Old"));
		assertNull(model().getElementForUniqueID("app.old"));
	}

	@Test
	public void test3NewPackage() throws Exception {
		// The empty label selects app itself, so the new package is made directly under app.
		answer("New Package", new String[] {""}, "made");
		waitFor("app.made", true);
		assertEquals(0, model().getElementForUniqueID("app.made").getContained().size());
	}

	@Test
	public void test4DeleteAnEmptyPackage() throws Exception {
		Gui.edt(new Runnable() {
			public void run() {
				// The package is created through the model editor on the event thread, then
				// deleted through the tree's popup.
				document().getModelEditor().editNew(model().getElementForUniqueID("app"), "empty");
			}
		});
		Gui.click(Gui.item(treePopup(new String[] {"empty"}), new String[] {"Delete"}));
		waitFor("app.empty", false);
		// Deleting the empty package leaves its siblings in place.
		assertNotNull(model().getElementForUniqueID("app.ui"));
	}

	@Test
	public void test5DeleteAnUnusedImportFromTheArrowPopup() throws Exception {
		showDiagram("app", new String[] {"Dependency Weights"});
		// The unused import of Log still counts as a dependency until it is removed.
		assertTrue(dependsOn("app.ui", "app.log"));
		Rectangle2D label = arrow("ui", "log");
		// The popup opens at the centre of the label on the ui-log arrow.
		Gui.click(Gui.item(Gui.popup(diagram(), (int) label.getCenterX(), (int) label.getCenterY()), new String[] {"Remove Unused Import"}));
		Gui.waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(!dependsOn("app.ui", "app.log"));
			}
		});
		// View's used field of type Service keeps the ui-to-core dependency.
		assertTrue(dependsOn("app.ui", "app.core"));
	}

	@Test
	public void test6InvertFromTheArrowPopup() throws Exception {
		showDiagram("app", new String[] {"Dependency Weights"});
		// Client calls server.serve(), so client depends on server.
		Rectangle2D label = arrow("client", "server");
		Gui.click(Gui.item(Gui.popup(diagram(), (int) label.getCenterX(), (int) label.getCenterY()), new String[] {"Invert"}));
		Gui.waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(!dependsOn("app.client", "app.server"));
			}
		});
		// After the inversion the dependency runs from server to client.
		assertTrue(dependsOn("app.server", "app.client"));
	}

	@Test
	public void test7ASuggestedFixFromTheLightBulb() throws Exception {
		showDiagram("app", new String[] {"Dependency Weights", "Show Suggested Fixes"});
		// the bulb sits left of the label's baseline
		Rectangle2D label = arrow("db", "core");
		// The bulb is hit 7 pixels left of the label's left edge and 6 pixels above its bottom.
		javax.swing.JPopupMenu fixes = Gui.popup(diagram(), 1, (int) label.getX() - 7, (int) label.getMaxY() - 6);
		// The fixes offered for the core-db cycle, in this order.
		assertEquals("Invert\nMove Store to core\nMove Service to db\n", Gui.texts(fixes));
		Gui.click(Gui.item(fixes, new String[] {"Move Store to core"}));
		// After the move, Store sits in core and no longer in db.
		waitFor("app.core.Store", true);
		assertNull(model().getElementForUniqueID("app.db.Store"));
	}

	@Test
	public void test8CleanImports() throws Exception {
		// List is imported by View but never used.
		assertTrue(dependsOn("app.ui.View", "java.util.List"));
		Gui.click(Gui.menu(frame, new String[] {"Tools", "Clean Imports"}));
		java.awt.Window done = Gui.window("Imports clean-up done");
		// Only 1 is removed because test5 already removed the import of Log.
		assertTrue(Gui.texts(done), Gui.texts(done).indexOf("Removed 1 imports") >= 0);
		Gui.click((JButton) Gui.find(done, JButton.class, "OK"));
		assertFalse(dependsOn("app.ui.View", "java.util.List"));
		assertTrue(dependsOn("app.ui.View", "app.core.Service"));
	}

	@Test
	public void test9TheRefactorDialogListsTheEditsAndTheFreeEditionCannotApplyThem() throws Exception {
		Gui.click(Gui.menu(frame, new String[] {"Tools", "Refactor Code With Model Edits"}));
		java.awt.Window dialog = Gui.window("Refactor Code With Model Edits");
		JTable table = (JTable) Gui.find(dialog, JTable.class, null);
		// one row an edit of the jobs before, none applied to the source
		assertEquals(document().getModelEditor().getEditCursor(), table.getRowCount());
		String rows = "";
		for (int r = 0; r < table.getRowCount(); r++)
			rows += table.getValueAt(r, 0) + " " + table.getValueAt(r, 2) + " " + table.getValueAt(r, 3) + " " + table.getValueAt(r, 4) + "\n";
		assertTrue(rows, rows.indexOf("Rename package old fresh false\n") >= 0);
		assertTrue(rows, rows.indexOf("Remove Unused Import app.ui app.log false\n") >= 0);
		assertTrue(rows, rows.indexOf("Invert Dependency app.client app.server false\n") >= 0);
		JButton apply = (JButton) Gui.find(dialog, JButton.class, "Apply Edits...");
		// In the free edition the edits cannot be applied, so the button stays disabled.
		assertFalse(apply.isEnabled());
		assertEquals("Applying edits to source is not supported in the free edition", apply.getToolTipText());
		Gui.click((JButton) Gui.find(dialog, JButton.class, "Close"));
	}
}
