package com.elnetec.advisor.plugin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.elnetec.advisor.application.commandLine.CommandLineTest;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.design.DesignLanguagePlugIn;
import com.elnetec.advisor.plugin.view.dependencyPanel.DependencyPanel;
import com.elnetec.advisor.plugin.view.tree.Core;
import com.elnetec.advisor.plugin.view.tree.Node;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.options.Options;

/**
 * The model tree and the dependency table of the GUI, built from models the command line made;
 * no window is opened.
 */
public class ModelViewsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();


	private static Options options() {
		Options options = new Options(new UIManager(null));
		AnalysisOptions.addOptions(options);
		return options;
	}

	private static String labels(Node node) {
		String text = node.getUserObject() + "(";
		for (int i = 0; i < node.getChildCount(); i++) {
			text += labels((Node) node.getChildAt(i));
		}
		return text + ")";
	}

	@Test
	public void theTreeShowsTheModelAndHidesExternalElementsOnRequest() throws IOException {
		File src = folder.newFolder("src", "p");
		FileWriter writer = new FileWriter(new File(src, "A.java"));
		writer.write("package p;\npublic class A { java.util.List l; int n() { return 1; } }\n");
		writer.close();
		String model = new File(folder.getRoot(), "m.psm").getPath();
		CommandLineTest.script(folder, "newjava " + src.getParent() + "\nsave " + model + "\n");

		ModelDocument document = ModelDocument.read(new File(model));
		Options options = options();
		Core tree = new Core(document, options);
		Node top = (Node) tree.getTreeModel().getRoot();
		assertEquals(document.getModel().getTopElement(), top.getElement());
		assertEquals("[default package](java(lang(Object(Object()equals()hashCode()))util(List(List())))p(A(A()l()n())))",
			labels(top));

		options.setBoolean(AnalysisOptions.FILTEREXTERNAL, true);
		assertEquals("[default package](p(A(A()l()n())))", labels((Node) tree.getTreeModel().getRoot()));
		Node p = tree.findNodeInTree((Node) tree.getTreeModel().getRoot(),
			document.getModel().getElementForUniqueID("p"), false);
		assertEquals("p", p.getUserObject());
	}

	@Test
	public void theDependencyTableListsTheDependenciesAndExportsThemAfterEveryInit() throws IOException {
		String model = new File(folder.getRoot(), "d.pdm").getPath();
		CommandLineTest.script(folder, "newdesign\nnewpackage a\nnewpackage b\nadddependency a b\nsave " + model + "\n");
		ModelDocument document = ModelDocument.read(new File(model));
		Element a = document.getModel().getElementForUniqueID("a");
		Element b = document.getModel().getElementForUniqueID("b");

		DependencyPanel panel = new DependencyPanel(Locale.ENGLISH, true);
		// the dependency viewer inits its panel twice: when it is made and when it is shown
		panel.init(document, options(), new DesignLanguagePlugIn(), "1820-15-16-52-48");
		panel.init(document, options(), new DesignLanguagePlugIn(), "1820-15-16-52-48");
		panel.setData(a, b, a.getDependencies());

		JTable table = table(panel);
		assertEquals(1, table.getRowCount());
		assertEquals("a.*", table.getValueAt(0, 0));
		assertEquals("b.*", table.getValueAt(0, 1));
		boolean exportMenu = false;
		MouseListener[] listeners = table.getMouseListeners();
		for (int i = 0; i < listeners.length; i++) {
			exportMenu |= listeners[i].getClass().getName().startsWith("com.elnetec.advisor.util.gui.tables.TableExportMenu");
		}
		assertTrue("the table offers the CSV export", exportMenu);
	}

	private static JTable table(Container container) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JTable) {
				return (JTable) components[i];
			}
			if (components[i] instanceof Container && table((Container) components[i]) != null) {
				return table((Container) components[i]);
			}
		}
		return null;
	}
}
