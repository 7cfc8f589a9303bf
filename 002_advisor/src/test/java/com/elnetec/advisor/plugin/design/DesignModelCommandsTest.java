/*
 * Runs command-line scripts through CommandLineTest.script on small design models, which need no
 * parser, and checks the printed output, the saved models, the HTML reports and the PNG diagrams.
 * Most tests start from DESIGN, three packages under app in which app.core and app.db depend on
 * each other. Each test gets its own temporary folder, so no file carries over from one test to
 * the next.
 */
package com.elnetec.advisor.plugin.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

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
	/**
	 * A rule, not a class rule: every test gets a new empty folder.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** app.ui -> app.core <-> app.db: one cycle */
	private static final String DESIGN =
		"newdesign\nnewpackage app\nnewpackage app.ui\nnewpackage app.core\nnewpackage app.db\n"
		+ "adddependency app.ui app.core\nadddependency app.core app.db\nadddependency app.db app.core\n";

	/**
	 * A path in this test's folder, for the save, open, report and diagram commands.
	 */
	private String path(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	@Test
	public void editsAreSavedWithTheirHistoryAndOpenedAgain() throws IOException {
		// The script saves d.pdm and reopens it, adds x, renames app.db to store so its id becomes
		// app.store, moves it under app.ui, deletes it, moves x into app and saves d2.pdm;
		// comparing with d2.pdm must then succeed and comparing with d.pdm must fail.
		String out = CommandLineTest.script(folder, DESIGN + "save " + path("d.pdm") + "\n"
			+ "open " + path("d.pdm") + "\nnewpackage x\n# edits of app.db, then a move out of the top\nrename app.db store\n"
			+ "move app.store app.ui\ndelete app.ui.store\nmove x app\nsave " + path("d2.pdm") + "\n"
			+ "open " + path("d2.pdm") + "\ncompare " + path("d2.pdm") + "\ncompare " + path("d.pdm") + "\n");
		assertTrue(out, out.indexOf("The two models are equal") >= 0);
		assertTrue(out, out.indexOf("Command failed: Models not equal") >= 0);
		// the comment line is no command
		assertTrue(out, out.indexOf("Command: #") < 0);

		// the history came back with the model: undo moves x back out of app to the top (its command names
		// the nameless top package), undo brings the deleted package back, redo deletes it again
		ModelDocument edited = ModelDocument.read(new File(path("d2.pdm")));
		Model model = edited.getModel();
		edited.getModelEditor().undo();
		// After the first undo x is back at the top, while app.ui.store is still deleted.
		assertTrue(model.getElementForUniqueID("x") != null);
		assertEquals(null, model.getElementForUniqueID("app.ui.store"));
		edited.getModelEditor().undo();
		assertTrue(model.getElementForUniqueID("app.ui.store") != null);
		edited.getModelEditor().redo();
		assertEquals(null, model.getElementForUniqueID("app.ui.store"));
		// the dependencies were resolved to the elements
		Element ui = model.getElementForUniqueID("app.ui");
		assertEquals(1, ui.getDependencies().size());
		// An identity check: the dependency points to the very element app.core of the model read
		// back, not to another object.
		assertTrue(((Dependency) ui.getDependencies().get(0)).getTo() == model.getElementForUniqueID("app.core"));
	}

	@Test
	public void metricsAndTheADPReportFindTheCycle() throws IOException {
		String out = CommandLineTest.script(folder, DESIGN + "metric app ADP\nmetric app.core Ca\nmetric app.core I\nadpreport 1\n"
			+ "adpreporthtml " + path("adp.html") + "\nmetric app SAP\nmetric app DIP\n");
		assertTrue(out, out.indexOf("The ADP for app : 66.67%") >= 0);
		// Two packages depend on app.core: app.ui and app.db.
		assertTrue(out, out.indexOf("The Ca for app.core : 2") >= 0);
		// I = Ce / (Ca + Ce) = 1 / 3
		assertTrue(out, out.indexOf("The I for app.core : 0.33") >= 0);
		assertTrue(out, out.indexOf("Cyclic dependencies found in app") >= 0);
		// the one reduced bundle of the cycle is the only fix
		assertEquals(out, 1, out.split("Suggested fix: ").length - 1);
		assertTrue(out, out.indexOf("Suggested fix: dependency from app.core to app.db, weight 1") >= 0);
		assertTrue(out, out.indexOf("Total number of dependencies to fix: 1") >= 0);
		// The HTML report begins with a summary comment.
		assertTrue(CommandLineTest.read(path("adp.html")).startsWith("<!-- Summary A:1 "));
		assertTrue(CommandLineTest.read(path("adp.html")).indexOf("<font color=\"#ff0000\">Cyclic dependencies found in app") >= 0);
		// SAP's quality is 1 - D, best on the main sequence; no dependency is on an abstraction, the worst DIP
		assertTrue(out, out.indexOf("The SAP for app : 61.11%") >= 0);
		assertTrue(out, out.indexOf("The DIP for app : 0.00%") >= 0);
	}

	@Test
	public void verifyDesignReportsTheForbiddenDependency() throws IOException {
		// The first verifydesign checks the model against its own saved design; the dependency
		// from b to a added afterwards is the one the design does not allow.
		String out = CommandLineTest.script(folder, "newdesign\nnewpackage a\nnewpackage b\nadddependency a b\nsave " + path("ab.pdm") + "\n"
			+ "verifydesign " + path("ab.pdm") + " 0\nadddependency b a\nverifydesign " + path("ab.pdm") + "\n");
		assertTrue(out, out.indexOf("Verification complete: implementation does not violate design") >= 0);
		assertTrue(out, out.indexOf("1 forbidden dependencies") >= 0);
	}

	@Test
	public void metricsAskedBeforeADependencyEditFollowIt() throws IOException {
		String out = CommandLineTest.script(folder, "newdesign\nnewpackage app\nnewpackage app.ui\nnewpackage app.core\n"
			+ "metric app.ui Ce\nmetric app.core Ca\nadddependency app.ui app.core\nmetric app.ui Ce\nmetric app.core Ca\n"
			+ "deletedependency app.ui app.core\nmetric app.ui Ce\n"
			+ "newpackage app.x\nnewpackage app.y\nnewpackage app.z\nadddependency app.z app.x\nadddependency app.z app.y\n"
			+ "metric app.z Ce\nmove app.x app.y\nmetric app.z Ce\n");
		assertTrue(out, out.indexOf("The Ce for app.ui : 1") >= 0);
		assertTrue(out, out.indexOf("The Ca for app.core : 1") >= 0);
		// lastIndexOf is needed because the first metric, run before adddependency, also printed a
		// Ce of 0 for app.ui; the last 0, printed after the delete, must follow the 1.
		assertTrue(out, out.lastIndexOf("The Ce for app.ui : 0") > out.indexOf("The Ce for app.ui : 1"));
		// app.z depends on app.x and app.y, so Ce is 2; after app.x moves into app.y the test
		// expects Ce 1, printed after the 2.
		assertTrue(out, out.indexOf("The Ce for app.z : 1") > out.indexOf("The Ce for app.z : 2") && out.indexOf("The Ce for app.z : 2") >= 0);
	}

	/** The pixels of a PNG file, its width first. */
	private int[] pixels(String name) throws IOException {
		BufferedImage image = ImageIO.read(new File(path(name)));
		// The pixels in row order, with the image width as the scan width.
		int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		// Putting the width first makes two images with the same pixels but another shape differ;
		// for example, 2 by 3 and 3 by 2 both hold 6 pixels.
		int[] withWidth = new int[pixels.length + 1];
		withWidth[0] = image.getWidth();
		System.arraycopy(pixels, 0, withWidth, 1, pixels.length);
		return withWidth;
	}

	@Test
	public void diagramsAndTheDesignReportAreWritten() throws IOException {
		CommandLineTest.script(folder, DESIGN + "newpackage app.ui.x\nnewpackage app.ui.y\ncreatediagram " + path("out/ui.png") + " app.ui 600 400\n"
			+ "creatediagrams " + path("all") + "\ndesignreport " + path("design.html") + "\n");
		// app.ui's diagram, drawn after app's in one run, is the picture that creatediagram draws of it alone
		assertTrue(Arrays.equals(pixels("out/ui.png"), pixels("all/app/ui/ModelDiagram.png")));
		assertTrue(CommandLineTest.read(path("all/DiagramsLeft.html")).indexOf("app") >= 0);
		assertTrue(CommandLineTest.read(path("design.html")).indexOf("app") >= 0);
	}

	@Test
	public void flattenedPackagesShowTheirChildrenInTheDiagram() throws IOException {
		String diagram = "creatediagram " + path("%s") + " app 600 400\n";
		// A diagram of app is drawn before any flatten and after each flatten step; %s in the
		// template becomes the file name.
		CommandLineTest.script(folder, DESIGN + "newpackage app.ui.x\nnewpackage app.ui.y\n" + diagram.replace("%s", "plain.png")
			+ "flatten app.ui\n" + diagram.replace("%s", "flat.png") + "flatten app.ui false\n" + diagram.replace("%s", "back.png")
			+ "flattenall\n" + diagram.replace("%s", "all.png") + "flattenall false\n" + diagram.replace("%s", "allback.png"));
		assertFalse(Arrays.equals(pixels("plain.png"), pixels("flat.png")));
		// Flattening app.ui with false must restore the exact picture.
		assertTrue(Arrays.equals(pixels("plain.png"), pixels("back.png")));
		// Flattening every package draws another picture than flattening app.ui alone.
		assertFalse(Arrays.equals(pixels("flat.png"), pixels("all.png")));
		assertTrue(Arrays.equals(pixels("plain.png"), pixels("allback.png")));
	}
}
