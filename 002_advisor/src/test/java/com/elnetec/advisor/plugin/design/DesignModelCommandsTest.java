package com.elnetec.advisor.plugin.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.elnetec.advisor.application.commandLine.CommandLineTest;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;

/**
 * The model jobs of the command line on a design model, which needs no parser:
 * scripts, edits, save and open, compare, metrics, reports and diagrams.
 */
public class DesignModelCommandsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** app.ui -> app.core <-> app.db: one cycle */
	private static final String DESIGN =
		"newdesign\nnewpackage app\nnewpackage app.ui\nnewpackage app.core\nnewpackage app.db\n"
		+ "adddependency app.ui app.core\nadddependency app.core app.db\nadddependency app.db app.core\n";

	private String path(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	/** Runs the lines as a script through the command line. */

	@Test
	public void editsAreSavedWithTheirHistoryAndOpenedAgain() throws IOException {
		String out = CommandLineTest.script(folder, DESIGN + "save " + path("d.pdm") + "\n"
			+ "open " + path("d.pdm") + "\nrename app.db store\nmove app.store app.ui\n"
			+ "delete app.ui.store\nsave " + path("d2.pdm") + "\n"
			+ "open " + path("d2.pdm") + "\ncompare " + path("d2.pdm") + "\ncompare " + path("d.pdm") + "\n");
		assertTrue(out, out.indexOf("The two models are equal") >= 0);
		assertTrue(out, out.indexOf("Command failed: Models not equal") >= 0);

		// the history came back with the model: undo brings the deleted package back, redo deletes it again
		ModelDocument edited = ModelDocument.read(new File(path("d2.pdm")));
		Model model = edited.getModel();
		assertEquals(null, model.getElementForUniqueID("app.ui.store"));
		edited.getModelEditor().undo();
		assertTrue(model.getElementForUniqueID("app.ui.store") != null);
		edited.getModelEditor().redo();
		assertEquals(null, model.getElementForUniqueID("app.ui.store"));
	}

	@Test
	public void dependenciesAreResolvedToTheElementsAfterOpen() throws IOException {
		CommandLineTest.script(folder, DESIGN + "save " + path("d.pdm") + "\n");
		Model model = ModelDocument.read(new File(path("d.pdm"))).getModel();
		Element ui = model.getElementForUniqueID("app.ui");
		assertEquals(1, ui.getDependencies().size());
		assertTrue(((Dependency) ui.getDependencies().get(0)).getTo() == model.getElementForUniqueID("app.core"));
	}

	@Test
	public void metricsAndTheADPReportFindTheCycle() throws IOException {
		String out = CommandLineTest.script(folder, DESIGN + "metric app ADP\nmetric app.core Ca\nadpreport 1\n"
			+ "adpreporthtml " + path("adp.html") + "\n");
		assertTrue(out, out.indexOf("The ADP for app : 66.67%") >= 0);
		assertTrue(out, out.indexOf("The Ca for app.core : 2") >= 0);
		assertTrue(out, out.indexOf("Cyclic dependencies found in app") >= 0);
		assertTrue(out, out.indexOf("Total number of dependencies to fix: 1") >= 0);
		assertTrue(CommandLineTest.read(path("adp.html")).startsWith("<!-- Summary A:1 "));
	}

	@Test
	public void verifyDesignReportsTheForbiddenDependency() throws IOException {
		String out = CommandLineTest.script(folder, "newdesign\nnewpackage a\nnewpackage b\nadddependency a b\nsave " + path("ab.pdm") + "\n"
			+ "verifydesign " + path("ab.pdm") + " 0\nadddependency b a\nverifydesign " + path("ab.pdm") + "\n");
		assertTrue(out, out.indexOf("Verification complete: implementation does not violate design") >= 0);
		assertTrue(out, out.indexOf("1 forbidden dependencies") >= 0);
	}

	@Test
	public void diagramsAndTheDesignReportAreWritten() throws IOException {
		CommandLineTest.script(folder, DESIGN + "creatediagram " + path("out/app.png") + " app 300 200\n"
			+ "creatediagrams " + path("all") + "\ndesignreport " + path("design.html") + "\nflattenall\n");
		assertEquals(300, ImageIO.read(new File(path("out/app.png"))).getWidth());
		assertTrue(new File(path("all/app/ModelDiagram.png")).exists());
		assertTrue(CommandLineTest.read(path("all/DiagramsLeft.html")).indexOf("app") >= 0);
		assertTrue(CommandLineTest.read(path("design.html")).indexOf("app") >= 0);
	}

	@Test
	public void aDesignSavedAsScriptRebuildsTheDesign() throws IOException {
		CommandLineTest.script(folder, DESIGN + "setoption preview true\ndesigntoscript " + path("s.txt") + "\nsave " + path("d.pdm") + "\n"
			+ "setoption preview false\n");
		String out = CommandLineTest.script(folder, "script " + path("s.txt") + "\nverifydesign " + path("d.pdm") + " 0\nmetric app ADP\n");
		assertTrue(out, out.indexOf("Verification complete: implementation does not violate design") >= 0);
		assertTrue(out, out.indexOf("The ADP for app : 66.67%") >= 0);
	}
}
