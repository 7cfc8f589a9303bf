package com.elnetec.advisor.plugin.javaview.newModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorretro.util.FileAndCRC;
import com.elnetec.advisor.application.commandLine.JoinedPlugIns;
import com.elnetec.advisor.application.gui.Gui;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.javaview.JavaViewPlugin;
import com.elnetec.advisor.util.global.UIManager;

/**
 * File > New Code Model in the pro edition, behind the licence check: the plug-ins are joined as
 * CommandLine.init joins them, with the test as the model's owner, and JavaViewPlugin's menu item
 * opens the dialog as in the main window. The dialog is driven through its components; it offers
 * building for refactoring and from bytecode (the free edition disables both).
 */
public class NewCodeModelProTest extends JoinedPlugIns {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		try {
			// the test framework would turn the licence check off
			Class.forName("com.elnetec.advisor.plugin.java.test.framework.JavaTestFramework");
			fail("the test framework is on the class path");
		}
		catch (ClassNotFoundException expected) {
		}
		Gui.assumeDisplay();
		// the main window's frame, which the dialog and the build's task use
		join(new UIManager(new JFrame()));
	}

	@After
	public void dispose() throws Exception {
		Gui.disposeAll();
	}

	private File write(File root, String name, String text) throws IOException {
		File file = new File(root, name);
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	/** Opens File > New Code Model as JavaViewPlugin adds it to the main window's menu bar. */
	private Window openDialog() throws Exception {
		final JMenuBar bar = new JMenuBar();
		bar.add(new JMenu("File"));
		Gui.edt(new Runnable() {
			public void run() {
				((JavaViewPlugin) plugIns.getPlugIn(JavaViewPlugin.class)).addMenuItems(bar);
			}
		});
		Gui.click(bar.getMenu(0).getItem(0));
		return Gui.window("New Code Model");
	}

	/** Clicks Build Model and waits for the owner's next model. */
	private Model build(Window dialog) throws Exception {
		final ModelDocument before = doc;
		Gui.click((JButton) Gui.find(dialog, JButton.class, "Build Model"));
		return ((ModelDocument) Gui.waitFor(new Callable() {
			public Object call() {
				return doc != before ? doc : null;
			}
		})).getModel();
	}

	/**
	 * An open model built for refactoring shows the Allow Refactoring box ticked, and the build
	 * follows the box, not an option left off: the new model can be refactored.
	 */
	@Test
	public void sourceBuildKeepsRefactoringOfTheOpenModel() throws Exception {
		write(tmp.getRoot(), "old/o/Old.java", "package o;\n\npublic class Old {\n}\n");
		run("setoption usesourceparser true");
		run("setoption buildforrefactoring true");
		run("newjava " + new File(tmp.getRoot(), "old"));
		File saved = new File(tmp.getRoot(), "old.psm");
		run("save " + saved);
		run("open " + saved);
		run("setoption buildforrefactoring false");
		File src = tmp.newFolder("src");
		write(src, "a/A.java", "package a;\n\nimport b.B;\n\npublic class A {\n    B b;\n}\n");
		write(src, "b/B.java", "package b;\n\npublic class B {\n}\n");

		Window dialog = openDialog();
		JCheckBox refactoring = (JCheckBox) Gui.find(dialog, JCheckBox.class, NewCodeModelDialog.ID_BUILDFORREFACTOR_CHECKBOX);
		assertTrue(refactoring.isEnabled() && refactoring.isSelected());
		Gui.type((JTextField) Gui.find(dialog, JTextField.class, NewCodeModelDialog.ID_SOURCETOPARSS_TEXTFIELD), src.getPath());
		JavaModel model = (JavaModel) build(dialog);
		assertNotNull(model.getElementForUniqueID("a.A"));
		assertNull(model.getElementForUniqueID("o.Old"));
		assertTrue(model.getJavaBuildConfiguration().isContainsRefactorInfo());

		run("move b.B a");
		run("applytosource");
		assertFalse(new File(src, "b/B.java").exists());
		assertEquals("package a;\n\npublic class B {\n}\n", FileAndCRC.readStringFromFile(new File(src, "a/B.java")));
	}

	/** Bytecode, from a class folder and a jar: the model holds their packages and classes. */
	@Test
	public void bytecodeBuildReadsAClassFolderAndAJar() throws Exception {
		setModelDocument(plugIns.createDefaultModelDocument(options.getUiManager()));
		File src = tmp.newFolder("src");
		File qSource = write(src, "q/Q.java", "package q;\n\npublic class Q {\n}\n");
		File rSource = write(src, "r/R.java", "package r;\n\npublic class R {\n    public q.Q make() {\n        return new q.Q();\n    }\n}\n");
		File classes = tmp.newFolder("classes");
		File jarred = tmp.newFolder("jarred");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
			new String[] {"--release", "8", "-d", classes.getPath(), qSource.getPath()}));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
			new String[] {"--release", "8", "-cp", classes.getPath(), "-d", jarred.getPath(), rSource.getPath()}));
		File jar = new File(tmp.getRoot(), "r.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new JarEntry("r/R.class"));
		out.write(Files.readAllBytes(new File(jarred, "r/R.class").toPath()));
		out.close();

		Window dialog = openDialog();
		JRadioButton bytecode = (JRadioButton) Gui.find(dialog, JRadioButton.class, NewCodeModelDialog.ID_BYTECODE_RADIO);
		assertTrue(bytecode.isEnabled());
		Gui.click(bytecode);
		JTextField path = (JTextField) Gui.find(dialog, JTextField.class, NewCodeModelDialog.ID_BYTECODETOPARSE_TEXTFIELD);
		Gui.type(path, classes.getPath() + File.pathSeparator + jar.getPath());
		JavaModel model = (JavaModel) build(dialog);
		Element q = model.getElementForUniqueID("q.Q");
		Element r = model.getElementForUniqueID("r.R");
		assertFalse(q.isExternal() || r.isExternal());
		assertTrue(model.getElementForUniqueID("q").isPackage() && model.getElementForUniqueID("r").isPackage());
		// R's method makes a Q
		List uses = new ArrayList();
		q.collectUsages(uses);
		assertTrue(uses.size() > 0 && ((Dependency) uses.get(0)).getFrom().isChildOf(r));
		assertFalse(model.getJavaBuildConfiguration().isFromSource());
		assertFalse(model.getJavaBuildConfiguration().isContainsRefactorInfo());
	}
}
