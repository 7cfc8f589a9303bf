/*
 * Each test starts from two packages written in setUp, where a.A calls b.B and imports
 * java.util.List without using it, and from a model that the command interpreters build over them.
 * Edits are queued as command lines through run, or by direct calls on the Java language plug-in,
 * and only the applytosource command writes them into the files. The tests then compare whole file
 * texts and compile the tree with the system compiler.
 */
package com.elnetec.advisor.plugin.java.refactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorretro.util.FileAndCRC;
import com.elnetec.advisor.application.commandLine.JoinedPlugIns;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.plugin.java.JavaLanguagePlugIn;
import com.elnetec.advisor.plugin.java.refactor.worker.JavaRefactorWorker;
import com.elnetec.advisor.util.global.UIManager;

/**
 * The refactorings applied to code, behind the licence check: the plug-ins and command interpreters
 * are joined as CommandLine.init joins them, up to the point where it checks the licence. Each test
 * builds a source model for refactoring of a small tree, makes model edits and applies them to the
 * .java files, which must hold the change and still compile.
 */
public class RefactorJobsTest extends JoinedPlugIns {
	/**
	 * JUnit gives each test a fresh root and deletes it afterwards, so files written or moved by
	 * one test never reach another.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private File src;

	@Before
	public void setUp() throws Exception {
		// The package directories sit directly under src, which is the two-level layout that
		// assertCompiles expects.
		src = tmp.newFolder("src");
		write("a/A.java", "package a;\n\nimport b.B;\nimport java.util.List;\n\n"
				+ "public class A {\n    void use(B b) {\n        b.run();\n    }\n}\n");
		write("b/B.java", "package b;\n\npublic class B {\n    public void run() {\n    }\n}\n");
		// join must come first, since run sends each line to the command center of the plug-in
		// manager that join creates.
		join(new UIManager(null));
		build(true);
	}

	/**
	 * Both options are set before newjava because they decide how newjava builds; with
	 * forRefactoring false, applytosource later refuses the model.
	 */
	private void build(boolean forRefactoring) throws Exception {
		run("setoption usesourceparser true");
		run("setoption buildforrefactoring " + forRefactoring);
		run("newjava " + src);
	}

	/**
	 * Replaces any earlier file of that name and makes its package directory when it is missing.
	 */
	private void write(String name, String text) throws IOException {
		File file = new File(src, name);
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	private String read(String name) {
		return FileAndCRC.readStringFromFile(new File(src, name));
	}

	/** The rewritten tree compiles. */
	private void assertCompiles() throws IOException {
		// Class files go to a separate new folder, so none land in src, where the listing below
		// would pass them to the compiler.
		List args = new ArrayList(Arrays.asList(new String[] {"-d", tmp.newFolder().getPath()}));
		// Every entry of src is taken as a package directory whose entries are all source files;
		// nested packages are not searched.
		File[] packages = src.listFiles();
		for (int p = 0; p < packages.length; p++) {
			File[] files = packages[p].listFiles();
			for (int f = 0; f < files.length; f++) {
				args.add(files[f].getPath());
			}
		}
		// The compiler's run returns 0 only when every listed file compiled; the null streams
		// leave its output on the standard streams.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, (String[]) args.toArray(new String[0])));
	}

	@Test
	public void moveRewritesThePackageAndTheImports() throws Exception {
		run("move b.B a");
		// the files that the refactoring dialog lists: both files, and both directories, as the file moves from one to the other
		JavaRefactorWorker refactorer = (JavaRefactorWorker) plugIns.getCurrentLanguagePlugIn().getRefactorer();
		refactorer.calculateAffectedAndNewFiles();
		assertEquals(4, refactorer.getAffectedFileElements().size());
		run("applytosource");
		assertFalse(new File(src, "b/B.java").exists());
		// Once B and A share package a, the import of b.B is dropped, while the import of
		// java.util.List stays.
		assertEquals("package a;\n\npublic class B {\n    public void run() {\n    }\n}\n", read("a/B.java"));
		assertEquals("package a;\n\nimport java.util.List;\n\n"
				+ "public class A {\n    void use(B b) {\n        b.run();\n    }\n}\n", read("a/A.java"));
		assertCompiles();
	}

	@Test
	public void renameOfATypeAndItsPackageRewritesTheFilesAndTheirUsers() throws Exception {
		// Both renames are queued before one apply; the second renames the package holding the
		// renamed type, so C ends up in bb/C.java.
		run("rename b.B C");
		run("rename b bb");
		run("applytosource");
		assertFalse(new File(src, "b").exists());
		assertEquals("package bb;\n\npublic class C {\n    public void run() {\n    }\n}\n", read("bb/C.java"));
		assertEquals("package a;\n\nimport bb.C;\nimport java.util.List;\n\n"
				+ "public class A {\n    void use(C b) {\n        b.run();\n    }\n}\n", read("a/A.java"));
		assertCompiles();
	}

	@Test
	public void newPackageMakesTheDirectoryAndDeletePackageRemovesIt() throws Exception {
		run("newpackage c");
		run("applytosource");
		assertTrue(new File(src, "c").isDirectory());
		run("delete c");
		run("applytosource");
		assertFalse(new File(src, "c").exists());
		assertCompiles();
	}

	@Test
	public void invertDependencyInsertsAnInterfaceInTheUser() throws Exception {
		JavaLanguagePlugIn java = (JavaLanguagePlugIn) plugIns.getCurrentLanguagePlugIn();
		Model model = doc.getModel();
		// After the inversion, A declares a nested BListener holding the run method it calls, and
		// B implements A.BListener, so A drops its import of b.B.
		assertTrue(java.canInvert(model.getElementForUniqueID("a.A"), model.getElementForUniqueID("b.B"), false));
		java.invertDependency(model.getElementForUniqueID("a.A"), model.getElementForUniqueID("b.B"));
		run("applytosource");
		assertEquals("package a;\n\nimport java.util.List;\n\npublic class A {\n"
				+ "    public interface BListener{\n        abstract public void run();\n    }\n\n"
				+ "    void use(BListener b) {\n        b.run();\n    }\n}\n", read("a/A.java"));
		assertTrue(read("b/B.java"), read("b/B.java").indexOf("public class B implements A.BListener {") >= 0);
		assertCompiles();
	}

	@Test
	public void cleanImportsRemovesOnlyTheUnusedImport() throws Exception {
		// Only java.util.List goes, because it is used nowhere, while b.B stays for the parameter
		// of use.
		run("cleanimports");
		run("applytosource");
		assertEquals("package a;\n\nimport b.B;\n\n"
				+ "public class A {\n    void use(B b) {\n        b.run();\n    }\n}\n", read("a/A.java"));
		assertCompiles();
	}

	/** A character of more than one byte leaves fewer chars than bytes, and the file's CRC is still taken. */
	@Test
	public void cleanImportsRewritesAFileWithACharacterOfSeveralBytes() throws Exception {
		write("a/A.java", "package a;\n\nimport b.B;\nimport java.util.List;\n\n// Gr\u00fc\u00dfe\n"
				+ "public class A {\n    void use(B b) {\n        b.run();\n    }\n}\n");
		// A new build is needed here because the model from setUp was parsed from the earlier text
		// of A.java.
		build(true);
		run("cleanimports");
		run("applytosource");
		assertEquals("package a;\n\nimport b.B;\n\n// Gr\u00fc\u00dfe\n"
				+ "public class A {\n    void use(B b) {\n        b.run();\n    }\n}\n", read("a/A.java"));
	}

	@Test
	public void applyToSourceRefusesAModelNotBuiltForRefactoring() throws Exception {
		// This replaces the model from setUp with one built without refactoring information.
		build(false);
		run("move b.B a");
		try {
			run("applytosource");
			fail();
		}
		catch (CommandFailedException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("model was not build for refactoring") >= 0);
		}
		// The refused apply has left the source tree untouched, so B is still in b.
		assertTrue(new File(src, "b/B.java").exists());
	}
}
