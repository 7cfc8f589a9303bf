/*
 * Writes small Java source trees into a temporary folder and runs command-line scripts on them
 * with the source parser turned on. The scripts merge two models, convert a source model to a
 * design and a script, draw diagrams with collapsed classes and add UML diagrams to a JavaDoc
 * tree. The checks read the printed output, the saved models and the written files.
 */
package com.elnetec.advisor.plugin.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorretro.javaParser.DeveloperMainsTest;
import com.elnetec.advisor.application.commandLine.CommandLineTest;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.design.language.DesignLanguage;

/**
 * The command-line jobs on Java source models: merge, source to design, design to script,
 * diagrams of collapsed classes and the JavaDoc diagrams.
 */
public class JavaModelJobsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String path(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	/**
	 * Writes a file under the test's folder through the parser tests' helper; the name carries its
	 * subfolders.
	 */
	private void write(String name, String text) throws IOException {
		DeveloperMainsTest.write(folder.getRoot(), name, text);
	}

	/**
	 * Tree a has shop.model.Item and shop.ui.View referring to each other, a package cycle; tree b
	 * adds shop.extra.Extra, which refers to Item.
	 */
	private void sources() throws IOException {
		write("a/shop/model/Item.java", "package shop.model;\npublic class Item {\n\tshop.ui.View view;\n}\n");
		write("a/shop/ui/View.java", "package shop.ui;\npublic class View {\n\tshop.model.Item item;\n}\n");
		write("b/shop/extra/Extra.java", "package shop.extra;\npublic class Extra {\n\tshop.model.Item item;\n}\n");
	}

	@Test
	public void mergeAddsThePackagesOfTheOtherModel() throws IOException {
		sources();
		// a class that both models hold: its members are merged, not added a second time
		String helper = "package shop.util;\npublic class Helper {\n\tpublic String upper(String s) {\n\t\treturn s.toUpperCase();\n\t}\n}\n";
		write("a/shop/util/Helper.java", helper);
		write("b/shop/util/Helper.java", helper);
		// Model b is saved, model a is built and merged with it, and the result is saved as m.psm,
		// reopened and compared with its own file.
		String out = CommandLineTest.script(folder, "setoption usesourceparser true\nnewjava " + path("b") + "\nsave " + path("b.psm") + "\n"
			+ "newjava " + path("a") + "\nmerge " + path("b.psm") + "\nsave " + path("m.psm") + "\n"
			+ "open " + path("m.psm") + "\ncompare " + path("m.psm") + "\n");
		assertTrue(out, out.indexOf("The two models are equal") >= 0);
		Model merged = ModelDocument.read(new File(path("m.psm"))).getModel();
		assertTrue(merged.getElementForUniqueID("shop.extra") != null);
		assertTrue(merged.getElementForUniqueID("shop.ui") != null);
		Element type = merged.getElementForUniqueID("shop.util.Helper.Helper");
		int methods = 0;
		// Counts the contained elements whose names start with upper; the method upper is in both
		// trees and must appear only once.
		for (Iterator i = type.getContained().iterator(); i.hasNext(); )
			if (((Element) i.next()).getName().startsWith("upper"))
				methods++;
		assertEquals(1, methods);
	}

	@Test
	public void aSourceModelTurnsIntoADesignAndAScript() throws IOException {
		sources();
		// Preview mode is on for sourcetodesign and designtoscript, and off again before the
		// script runs.
		String out = CommandLineTest.script(folder, "setoption usesourceparser true\nnewjava " + path("a") + "\nsetoption preview true\n"
			+ "sourcetodesign\nsave " + path("d.pdm") + "\ndesigntoscript " + path("s.txt") + "\nsetoption preview false\n"
			+ "script " + path("s.txt") + "\nmetric shop.ui Ce\nmetric shop ADP\n");
		String saved = CommandLineTest.read(path("s.txt"));
		assertTrue(out + saved, saved.startsWith("newdesign"));
		assertTrue(saved, saved.indexOf("adddependency shop.ui shop.model") >= 0);
		// Both directions of the cycle between shop.ui and shop.model reach the script.
		assertTrue(saved, saved.indexOf("adddependency shop.model shop.ui") >= 0);
		// the script rebuilds the design, with its cycle
		assertTrue(out, out.indexOf("The Ce for shop.ui : 1") >= 0);
		assertTrue(out, out.indexOf("The ADP for shop : 50.00%") >= 0);
		// the converted model opens as a design, focused on its top
		ModelDocument design = ModelDocument.read(new File(path("d.pdm")));
		assertTrue(design.getSourceLanguage() instanceof DesignLanguage);
		// The design's default focus element is its top element.
		assertEquals(design.getModel().getTopElement(), design.getSourceLanguage().getDefaultFocusElement());
	}

	@Test
	public void collapsedClassesGetTheEdgesIntoThemWhateverRanBefore() throws IOException {
		write("a/app/ui/View.java", "package app.ui;\npublic class View {\n}\n");
		write("a/app/ui/Panel.java", "package app.ui;\npublic class Panel {\n}\n");
		write("a/app/ui/widgets/Button.java", "package app.ui.widgets;\npublic class Button {\n\tapp.ui.View view;\n\tapp.ui.Panel panel;\n}\n");
		// Every run builds the model anew with collapsed classes on; the diagram template sets the
		// option off after drawing.
		String model = "setoption usesourceparser true\nsetoption collapsed true\nnewjava " + path("a") + "\n";
		String diagram = "creatediagram " + path("%s") + " app.ui 600 400\nsetoption collapsed false\n";
		CommandLineTest.script(folder, model + diagram.replace("%s", "plain.png"));
		// The second run computes a metric before it draws.
		CommandLineTest.script(folder, model + "metric app.ui ADP\n" + diagram.replace("%s", "metric.png"));
		// Button now refers to View only, so the edge into the collapsed node has a weight of 1.
		write("a/app/ui/widgets/Button.java", "package app.ui.widgets;\npublic class Button {\n\tapp.ui.View view;\n}\n");
		CommandLineTest.script(folder, model + diagram.replace("%s", "one.png"));
		byte[] plain = Files.readAllBytes(new File(path("plain.png")).toPath());
		// the same picture after a metric; the edge from widgets to <collapsed> is drawn with its weight, 2, not 1
		assertTrue(Arrays.equals(plain, Files.readAllBytes(new File(path("metric.png")).toPath())));
		// With that weight the picture must differ.
		assertFalse(Arrays.equals(plain, Files.readAllBytes(new File(path("one.png")).toPath())));
	}

	@Test
	public void umlDiagramsAreAddedToAJavaDocTree() throws IOException {
		sources();
		// A minimal JavaDoc tree with the two pages of package shop.model.
		write("doc/shop/model/package-summary.html", "<html><body><H2>Package shop.model</H2></body></html>");
		write("doc/shop/model/package-frame.html", "<html><body>frame</body></html>");
		CommandLineTest.script(folder, "setoption usesourceparser true\nnewjava " + path("a") + "\numl2javadoc " + path("doc") + " 200 100\n");
		assertTrue(new File(path("doc/shop/model/UMLdiagram.png")).exists());
		assertTrue(CommandLineTest.read(path("doc/overview-summary.html")).indexOf("shop") >= 0);
		// The package summary page of shop.model must now link the new diagram image.
		assertTrue(CommandLineTest.read(path("doc/shop/model/package-summary.html")).indexOf("UMLdiagram.png") >= 0);
	}
}
