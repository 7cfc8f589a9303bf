/*
 * GUI tests that drive the main window on a source tree of three packages in a cycle. start()
 * writes the sources, builds and saves the model m.psm through a command-line script, then
 * launches Application on that file. Tests run in name order and share the static frame, src and
 * model, so test3 to test6 reopen m.psm before acting. Each check waits through Gui: title() polls
 * the window title, replaced() waits for a new ModelDocument and for the wait cursor to clear, and
 * tree() renders the explorer tree as nested labels compared with TREE.
 */
package com.elnetec.advisor.application.gui;

import static com.dorretro.javaParser.DeveloperMainsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import com.elnetec.advisor.application.commandLine.CommandLineTest;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.view.ExploreJobsTest;

/**
 * The main window's model files: the start with a model file, a new code model, its update, Open,
 * Save, Save As, Undo and Redo.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FileJobsTest {
	/**
	 * A class rule, so one folder lasts across all test methods and holds the files they share.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static File src, model;
	static Application frame;

	/** Writes a source tree into dir: packages a, b and c in the cycle a -> b -> c -> a; a.A imports java.util.List unused. */
	public static File sources(File dir) throws IOException {
		// Besides the fields A->B, B->C and C->A, this unused import is the fourth dependency;
		// Clean Imports removes it, leaving 3.
		write(dir, "a/A.java", "package a;\nimport java.util.List;\npublic class A { b.B b; }\n");
		write(dir, "b/B.java", "package b;\npublic class B { c.C c; }\n");
		write(dir, "c/C.java", "package c;\npublic class C {\n  a.A a;\n  int n() { return 1; }\n}\n");
		return dir;
	}

	@BeforeClass
	public static void start() throws Exception {
		// Skips the whole class without a display, before any file is written.
		Gui.assumeDisplay();
		src = sources(tmp.newFolder("src"));
		model = new File(tmp.getRoot(), "m.psm");
		// The script turns the source parser on, builds the model and saves it, so the GUI starts
		// from a saved file.
		CommandLineTest.script(tmp, "setoption usesourceparser true\nnewjava " + src + "\nsave " + model + "\n");
		frame = (Application) Gui.start(new String[] {model.getPath()});
	}

	@AfterClass
	public static void close() throws Exception {
		Gui.disposeAll();
	}

	/** Every dependency in the tree below the element. */
	static int dependencies(Element element) {
		// Adds this element's own dependencies, then recurses into each contained element; for a
		// leaf the loop does not run.
		int n = element.getDependencies().size();
		for (int i = 0; i < element.getContained().size(); i++)
			n += dependencies((Element) element.getContained().get(i));
		return n;
	}

	static String tree() throws Exception {
		JTree tree = ExploreJobsTest.explore(frame);
		return Gui.labels(tree.getModel(), tree.getModel().getRoot());
	}

	/** Waits for the title that names the model file (and a " *" when it has unsaved edits). */
	static void title(final String end) throws Exception {
		Gui.waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(frame.getTitle().endsWith(end));
			}
		});
	}

	/** Opens the file with File > Open... (answering No to "Save model?" for unsaved edits) and waits for its document. */
	static ModelDocument open(File file) throws Exception {
		Gui.open(frame, file);
		return frame.getModelDocument();
	}

	/** Waits for a document other than before, and for the end of the task that set it. */
	static ModelDocument replaced(final ModelDocument before) throws Exception {
		Gui.waitFor(new Callable() {
			public Object call() {
				// Compares by identity, so any new document ends the wait, even one with the same
				// content.
				return Boolean.valueOf(frame.getModelDocument() != before);
			}
		});
		// The document changes before the task that set it ends, so this also waits for the wait
		// cursor to clear.
		Gui.idle(frame);
		return frame.getModelDocument();
	}

	/** The model tree of the sources, external elements included. */
	public static final String TREE = "[default package](a(A(A()b()))b(B(B()c()))c(C(C()a()n()))"
		+ "java(lang(Object(Object()equals()hashCode()))util(List(List()))))";

	@Test
	public void test1StartWithAModelFileShowsIt() throws Exception {
		// The title ends with " - " and the path only while there are no unsaved edits.
		title(" - " + model.getPath());
		Gui.idle(frame);
		assertEquals(TREE, tree());
	}

	@Test
	public void test2NewCodeModelBuildsTheSourceTreeAndListsCompileErrors() throws Exception {
		File err = tmp.newFolder("err");
		// The missing initializer makes E.java fail to compile, which gives the dialog exactly one
		// error row.
		write(err, "e/E.java", "package e;\npublic class E { int x = ; }\n");
		ModelDocument before = frame.getModelDocument();
		Gui.click(Gui.menu(frame, new String[] {"File", "New Code Model..."}));
		Window dialog = Gui.window("New Code Model");
		Gui.type((JTextComponent) Gui.find(dialog, JTextComponent.class, "ID_SOURCETOPARSS_TEXTFIELD"),
			src + File.pathSeparator + err);
		Gui.click((AbstractButton) Gui.find(dialog, AbstractButton.class, "Build Model"));
		replaced(before);
		// With null text, the first showing JTable in the dialog is used.
		final JTable errors = (JTable) Gui.find(dialog, JTable.class, null);
		Gui.waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(errors.getRowCount() == 1);
			}
		});
		assertEquals(new File(err, "e/E.java").getPath(), errors.getValueAt(0, 0));
		assertEquals(Integer.valueOf(2), errors.getValueAt(0, 2));
		Gui.click((AbstractButton) Gui.find(dialog, AbstractButton.class, "Close"));
		// The broken file still adds package e with class E, its constructor and field x, before
		// the external java package.
		assertEquals(TREE.replace("java(", "e(E(E()x()))java("), tree());
	}

	@Test
	public void test3UpdateModelFromCodeEditsReadsTheChangedSource() throws Exception {
		open(model);
		// Drops field a and adds method m, so C's children change from C() a() n() to C() m() n().
		write(src, "c/C.java", "package c;\npublic class C {\n  int n() { return 1; }\n  int m() { return 2; }\n}\n");
		try {
			ModelDocument before = frame.getModelDocument();
			Gui.click(Gui.menu(frame, new String[] {"Tools", "Update Model from Code Edits"}));
			replaced(before);
			assertEquals(TREE.replace("C()a()n()", "C()m()n()"), tree());
		}
		finally {
			// Puts the first sources back even if the test fails, for the tests that follow.
			sources(src);
		}
	}

	@Test
	public void test4OpenReadsAModelOrARecentFileAndRefusesAFileThatHoldsNone() throws Exception {
		open(model);
		title(" - " + model.getPath());
		assertEquals(TREE, tree());
		ModelDocument before = frame.getModelDocument();
		Gui.click(Gui.menu(frame, new String[] {"File", model.getPath()}));
		replaced(before);
		title(" - " + model.getPath());
		assertEquals(TREE, tree());

		// A .psm file that holds no model, which leads to the "Could not open file" error.
		write(tmp.getRoot(), "text.psm", "no model");
		Gui.click(Gui.menu(frame, new String[] {"File", "Open..."}));
		Gui.choose(new File(tmp.getRoot(), "text.psm"));
		Window error = Gui.window("Error");
		Gui.find(error, JLabel.class, "Could not open file");
		Gui.click((AbstractButton) Gui.find(error, AbstractButton.class, "OK"));
		title(" - " + model.getPath());
	}

	@Test
	public void test5SaveAsAndSaveWriteFilesThatOpenWithTheSameModel() throws Exception {
		open(model);
		File copy = new File(tmp.getRoot(), "copy");
		Gui.click(Gui.menu(frame, new String[] {"File", "Save As..."}));
		// the chooser offers model files and folders only
		FileFilter filter = ((JFileChooser) Gui.find(Gui.window("Save"), JFileChooser.class, null)).getFileFilter();
		assertTrue(filter.accept(model) && filter.accept(tmp.getRoot()) && !filter.accept(new File(tmp.getRoot(), "m.txt")));
		// Chosen without an extension; the title check shows that .psm was appended.
		Gui.choose(copy);
		title(" - " + copy + ".psm");
		Gui.click(Gui.menu(frame, new String[] {"Tools", "Clean Imports"}));
		title(" - " + copy + ".psm *");
		Gui.click(Gui.menu(frame, new String[] {"File", "Save"}));
		title(" - " + copy + ".psm");

		ModelDocument document = open(new File(copy + ".psm"));
		// Removing an import leaves the element tree unchanged, List included.
		assertEquals(TREE, tree());
		// the saved edit: the unused import is gone, and can be undone
		assertEquals(3, dependencies(document.getModel().getTopElement()));
		assertTrue(document.getModelEditor().canUndo());
	}

	@Test
	public void test6UndoAndRedoTheCleanImportsEdit() throws Exception {
		// m.psm was never saved with the edit, so its unused import is still there.
		ModelDocument document = open(model);
		// The same top element is counted after each step, so Undo and Redo change this model in
		// place.
		Element top = document.getModel().getTopElement();
		assertEquals(4, dependencies(top));
		Gui.click(Gui.menu(frame, new String[] {"Tools", "Clean Imports"}));
		title(" *");
		assertEquals(3, dependencies(top));
		Gui.click(Gui.menu(frame, new String[] {"Edit", "Undo"}));
		// Undo returns to the saved state, so the " *" goes away.
		title(model.getPath());
		assertEquals(4, dependencies(top));
		Gui.click(Gui.menu(frame, new String[] {"Edit", "Redo"}));
		title(" *");
		assertEquals(3, dependencies(top));
	}
}
