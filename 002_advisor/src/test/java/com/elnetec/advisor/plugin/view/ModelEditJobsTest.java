package com.elnetec.advisor.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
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
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.DependencyCollector;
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
			file.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(file);
			writer.write("package app." + files[i].substring(0, files[i].indexOf('/')) + ";\n" + files[i + 1] + "\n");
			writer.close();
		}
		String model = new File(folder.getRoot(), "m.psm").getPath();
		CommandLineTest.script(folder, "setoption usesourceparser true\nnewjava " + src + "\nsave " + model + "\n");
		return model;
	}

	@BeforeClass
	public static void start() throws Exception {
		Gui.assumeDisplay();
		frame = Gui.start(new String[] {model(folder)});
		Gui.tab(frame, "Design Validation Summary");
		Gui.link((JEditorPane) Gui.find(frame, JEditorPane.class, null), "Explore");
		Gui.find(frame, DesignValidationDetails.class, null);
	}

	@AfterClass
	public static void stop() throws Exception {
		Gui.disposeAll();
	}

	private static ModelDocument document() {
		return ((ModelDocumentOwner) frame).getModelDocument();
	}

	private static Model model() {
		return document().getModel();
	}

	private static boolean dependsOn(String from, String to) {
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
				row[0] = tree.getPathBounds(paths[0]);
			}
		});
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
				return Boolean.valueOf((model().getElementForUniqueID(id) != null) == exists);
			}
		});
	}

	@Test
	public void d16MoveOfSeveralElements() throws Exception {
		answer("Move", new String[] {"misc/Tool", "misc/Text"}, "app.nowhere");
		java.awt.Window message = Gui.window("Could not do move");
		assertTrue(Gui.texts(message), Gui.texts(message).indexOf("Package doesn't exist") >= 0);
		Gui.click((JButton) Gui.find(message, JButton.class, "OK"));

		answer("Move", new String[] {"misc/Tool", "misc/Text"}, "app.old");
		waitFor("app.old.Tool", true);
		assertNotNull(model().getElementForUniqueID("app.old.Text"));
		assertNull(model().getElementForUniqueID("app.misc.Tool"));
	}
}
