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

import org.apache.bcel.Constants;
import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.ConstantCP;
import org.apache.bcel.classfile.ConstantNameAndType;
import org.apache.bcel.classfile.ConstantPool;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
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
 * a model built through newjava, and the rules of MethodByteCodeScanner its callers rest on.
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
			"q/B.java", "package q;\npublic class B {\n\tpublic void go() {}\n}\n"});
		// q.B goes into a jar, p.A stays in the class folder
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

	/** A class whose methods hold the instructions the scanner tests look at. */
	private static final String SCANNED = "class S {\n"
		+ "\tObject f, g;\n"
		+ "\tvoid uses() { f.hashCode(); g.equals(f); synchronized (f) { } g = null; g = f; }\n"
		+ "\tvoid calls(Object o) { o.hashCode(); o.toString(); o.getClass(); }\n"
		+ "\tvoid wide(Object o) { int v0 = 0" + locals(300) + "; v299 += 1000; Object w = o; w.hashCode(); }\n}\n";

	private static String locals(int _count) {
		StringBuffer text = new StringBuffer();
		for (int i = 1; i < _count; i++) text.append(", v" + i + " = 0");
		return text.toString();
	}

	/** S compiled and read with BCEL */
	private JavaClass scanned() throws IOException {
		return new ClassParser(new File(compile(new String[] {"S.java", SCANNED}), "S.class").getPath()).parse();
	}

	private static Method method(JavaClass _clazz, String _name) {
		Method[] methods = _clazz.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(_name)) return methods[i];
		}
		throw new AssertionError(_name);
	}

	private static final int[] INVOKES = {Constants.INVOKEVIRTUAL, Constants.INVOKEINTERFACE};

	/** The name of the method the found call calls. */
	private static String calledName(Method _method, MethodByteCodeScanner _scan) {
		ConstantPool pool = _method.getConstantPool();
		ConstantCP ref = (ConstantCP) pool.getConstant(_scan.get2ByteIndex());
		return ((ConstantNameAndType) pool.getConstant(ref.getNameAndTypeIndex())).getName(pool);
	}

	/** The calls the scanner finds in the range, by name. */
	private static String calls(Method _method, int _start, int _end, boolean _inclusive) {
		StringBuffer text = new StringBuffer();
		MethodByteCodeScanner scan = new MethodByteCodeScanner(_method);
		while (scan.scanMethod(INVOKES, _start, _end, _inclusive)) text.append(calledName(_method, scan) + " ");
		return text.toString().trim();
	}

	@Test
	public void scanningKeepsToThePcRangeAndReadsWideInstructions() throws IOException {
		JavaClass clazz = scanned();
		Method calls = method(clazz, "calls");
		MethodByteCodeScanner scan = new MethodByteCodeScanner(calls);
		int[] pcs = new int[3];
		for (int i = 0; i < 3; i++) {
			assertTrue(scan.scanMethod(INVOKES));
			pcs[i] = scan.getFoundPc();
		}
		assertFalse(scan.scanMethod(INVOKES));
		assertEquals("toString", calls(calls, pcs[1], pcs[2], true));
		assertEquals("hashCode getClass", calls(calls, pcs[1], pcs[2], false));
		assertEquals("toString getClass", calls(calls, pcs[1], -1, true));
		assertEquals("hashCode toString getClass", calls(calls, -1, -1, false));

		// this, o and v0..v299 take slots 0..301, so w is in slot 302; wide stores and a wide iinc come first
		Method wide = method(clazz, "wide");
		scan = new MethodByteCodeScanner(wide);
		assertTrue(scan.scanMethod(new int[] {Constants.IINC}));
		assertEquals(scan.getFoundPc() + 6, scan.getNextPc());
		assertTrue(scan.scanMethod(new int[] {Constants.ALOAD}));
		assertTrue(scan.getFoundIsWide());
		assertEquals(Constants.ALOAD, scan.getFoundInstruction());
		assertEquals(302, scan.get2ByteIndex());
		assertEquals(scan.getFoundPc() + 4, scan.getNextPc());
		assertTrue(scan.scanMethod(INVOKES));
		assertEquals("hashCode", calledName(wide, scan));
	}

	@Test
	public void aLoadedFieldIsDereferencedOnlyAsTheObjectOfAnAccess() throws IOException {
		JavaClass clazz = scanned();
		Method uses = method(clazz, "uses");
		// f.hashCode(); g.equals(f); synchronized (f) { } g = null; g = f;
		MethodByteCodeScanner scan = new MethodByteCodeScanner(uses);
		String found = "";
		while (scan.scanMethod(new int[] {Constants.GETFIELD})) found += scan.isObjectDereferenced(clazz) + " ";
		assertEquals("[true] [true] [false] [false, true] [false]", found.trim());
		scan = new MethodByteCodeScanner(uses);
		found = "";
		while (scan.scanMethod(new int[] {Constants.PUTFIELD})) found += scan.isTopOfStackANull() + " ";
		assertEquals("true false", found.trim());
	}
}
