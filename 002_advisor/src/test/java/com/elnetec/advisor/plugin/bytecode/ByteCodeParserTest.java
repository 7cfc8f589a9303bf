package com.elnetec.advisor.plugin.bytecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.elnetec.advisor.application.commandLine.CommandLineTest;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;

/**
 * The bytecode parser plug-in on class files the test compiles (release 8, which BCEL 5.2 reads):
 * a model built through newjava, with the dependencies that MethodByteCodeScanner finds in the code.
 */
public class ByteCodeParserTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Compiles the sources (name, text, ...) into a new folder and returns it. */
	private File compile(String[] sources) throws IOException {
		File src = folder.newFolder();
		File classes = folder.newFolder();
		List args = new ArrayList();
		args.add("--release");
		args.add("8");
		args.add("-d");
		args.add(classes.getPath());
		for (int i = 0; i < sources.length; i += 2) {
			File file = new File(src, sources[i]);
			file.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(file);
			writer.write(sources[i + 1]);
			writer.close();
			args.add(file.getPath());
		}
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, (String[]) args.toArray(new String[0])));
		return classes;
	}

	@Test
	public void newjavaBuildsTheModelFromAClassFolderAndAJar() throws IOException {
		File classes = compile(new String[] {
			"p/A.java", "package p;\npublic class A {\n"
				+ "\tprivate final Object lock = new Object();\n\tprivate int count;\n"
				+ "\tpublic int use(q.B b) {\n"
				+ "\t\tsynchronized (lock) { count++; }\n"
				+ "\t\ttry { b.go(); } catch (IllegalStateException e) { count = 0; }\n"
				+ "\t\treturn count;\n\t}\n}\n",
			"q/B.java", "package q;\npublic class B {\n\tpublic void go() {}\n}\n",
			"p/C.java", "package p;\npublic class C {\n\tstatic int s = count();\n\tObject f = new Object(), g;\n\tC() { count(); }\n"
				+ "\tstatic int count() { return 0; }\n"
				+ "\tvoid uses() { f.hashCode(); g.equals(f); synchronized (f) { } g = null; g = f; }\n"
				+ "\tvoid wide(Object o) { int v0 = 0" + locals(270) + "; v269 += 4400; count(); Object w = o; w.hashCode(); f.toString(); }\n}\n",
			"p/D.java", "package p;\npublic class D {\n\tRunnable r = new Runnable() { Object o = new java.util.Vector(); public void run() {} };\n"
				+ "\tObject f = new StringBuffer();\n\tD() {}\n}\n"});
		// q.B goes into a jar, p.A and p.C stay in the class folder
		File jar = new File(folder.getRoot(), "q.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new ZipEntry("q/B.class"));
		out.write(Files.readAllBytes(new File(classes, "q/B.class").toPath()));
		out.close();
		assertTrue(new File(classes, "q/B.class").delete());

		String model = new File(folder.getRoot(), "m.psm").getPath();
		String printed = CommandLineTest.script(folder, "setoption usesourceparser false\nnewjava " + classes
			+ File.pathSeparator + jar + "\n" + "save " + model + "\ncompare " + model + "\nopen " + model + "\n");
		assertTrue(printed, printed.indexOf("The two models are equal") >= 0);
		assertTrue(printed, printed.indexOf("failed") < 0);

		Model read = ModelDocument.read(new File(model)).getModel();
		assertFalse(((JavaElement) read.getElementForUniqueID("q.B.B")).isExternal());
		String deps = dependencies(read.getElementForUniqueID("p.A.A.use(Lq/B;)I"));
		assertTrue(deps, deps.indexOf("p.A.count field written sync line 6") >= 0);
		assertTrue(deps, deps.indexOf("q.B.go method call try-catch line 7") >= 0);
		assertTrue(deps, deps.indexOf("java.lang.IllegalStateException catch line 7") >= 0);
		assertTrue(deps, deps.indexOf("p.A.count field written in-catch line 7") >= 0);

		// a field initializer's code range: s's call is its first instruction, the constructor's call follows f's
		assertEquals("p.C.count method call line 3\np.C.s field written line 3\n", dependencies(read.getElementForUniqueID("p.C.C.<F>s")));
		assertEquals("", dependencies(read.getElementForUniqueID("p.C.C.<static initializer>static")));
		deps = dependencies(read.getElementForUniqueID("p.C.C.<F>f"));
		assertTrue(deps, deps.indexOf("java.lang.Object.Object new line 4") >= 0 && deps.indexOf("count") < 0);
		deps = dependencies(read.getElementForUniqueID("p.C.C.<init>()V"));
		assertTrue(deps, deps.indexOf("p.C.count method call line 5") >= 0);
		// the anonymous class's field initializer does not take the place of D's
		deps = dependencies(read.getElementForUniqueID("p.D.D.<F>f"));
		assertTrue(deps, deps.indexOf("java.lang.StringBuffer.StringBuffer new line 4") >= 0);
		deps = dependencies(read.getElementForUniqueID("p.D.D.<init>()V"));
		assertTrue(deps, deps.indexOf("StringBuffer") < 0);
		// a loaded field is dereferenced as the object of a call or monitor, else read; null is set
		assertEquals("java.lang.Object.hashCode method call line 7\njava.lang.Object.equals method call line 7\n"
			+ "p.C.f field deref line 7\np.C.g field deref line 7\np.C.f field ref read line 7\n"
			+ "p.C.f field ref read line 7\np.C.f field deref line 7\np.C.g field set null line 7\n"
			+ "p.C.f field ref read line 7\np.C.g field written line 7\n", dependencies(read.getElementForUniqueID("p.C.C.uses()V")));
		// the calls right after a wide iinc (4400 is sipush's opcode and a byte) and a wide aload of slot 272 (bipush's opcode)
		assertEquals("p.C.count method call line 8\njava.lang.Object.hashCode method call line 8\n"
			+ "java.lang.Object.toString method call line 8\np.C.f field deref line 8\n",
			dependencies(read.getElementForUniqueID("p.C.C.wide(Ljava/lang/Object;)V")));
	}

	/** ", v1 = 0", ... up to the count: locals enough for wide instructions. */
	private static String locals(int _count) {
		StringBuffer text = new StringBuffer();
		for (int i = 1; i < _count; i++) text.append(", v" + i + " = 0");
		return text.toString();
	}

	/** The element's dependencies, one a line: target, type, contexts and line. */
	private static String dependencies(Element _from) {
		StringBuffer text = new StringBuffer();
		for (Iterator i = _from.getDependencies().iterator(); i.hasNext();) {
			JavaDependency d = (JavaDependency) i.next();
			text.append(JavaModel.getQualifiedName((JavaElement) d.getTo()) + " "
				+ d.getDependencyTypePresentation().trim() + (d.isInSyncBlock() ? " sync" : "") + (d.isInLoopBlock() ? " loop" : "")
				+ (d.isProtectedByCatch() ? " try-catch" : "") + (d.isProtectedByFinally() ? " try-finally" : "")
				+ (d.isInCatchBlock() ? " in-catch" : "") + (d.isInFinallyBlock() ? " in-finally" : "")
				+ " line " + d.getLineNumber() + "\n");
		}
		return text.toString();
	}
}
