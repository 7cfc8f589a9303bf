package com.dorretro.javaParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.elnetec.advisor.plugin.jrules.ImmutableJDKCollector;

/**
 * The developer mains of the README, each run as its command there runs it: in a child JVM (they
 * print to stderr, and some exit or set headless mode) whose working folder is the test's folder,
 * on a small input the test makes there.
 */
public class DeveloperMainsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs java with the four flags and the arguments in the folder; returns what it printed (it must exit with 0). */
	public static String java(File folder, String[] args) throws Exception {
		String api = "--add-exports=jdk.compiler/com.sun.tools.javac.";
		ProcessBuilder builder = new ProcessBuilder(new String[] {
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				api + "api=ALL-UNNAMED", api + "code=ALL-UNNAMED", api + "tree=ALL-UNNAMED", api + "util=ALL-UNNAMED"});
		builder.command().addAll(Arrays.asList(args));
		Process process = builder.directory(folder).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes(), "ISO-8859-1");
		assertEquals(out, 0, process.waitFor());
		return out;
	}

	private String run(String classPath, String main, String arg) throws Exception {
		return java(tmp.getRoot(), arg == null ? new String[] {"-cp", classPath, main} : new String[] {"-cp", classPath, main, arg});
	}

	private String run(String main, String arg) throws Exception {
		return run(System.getProperty("java.class.path"), main, arg);
	}

	private File write(String name, String text) throws IOException {
		return write(tmp.getRoot(), name, text);
	}

	/** Writes the text to the file of that name in the folder, making its parent folders. */
	public static File write(File folder, String name, String text) throws IOException {
		File file = new File(folder, name);
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
		return file;
	}

	/** a.A imports and extends b.B, and has a field of it. */
	private String tree() throws IOException {
		write("src/a/A.java", "package a;\n\nimport b.B;\n\npublic class A extends B {\n    B b;\n}\n");
		write("src/b/B.java", "package b;\n\npublic class B {\n}\n");
		return new File(tmp.getRoot(), "src").getPath();
	}

	@Test
	public void dependerTesterPrintsTheParserEvents() throws Exception {
		String out = run("com.elnetec.advisor.plugin.sourceparser.DependerTester", tree());
		assertTrue(out, out.indexOf("###### CLASS          a.A") >= 0 && out.indexOf("###### CLASS          b.B") >= 0);
		assertTrue(out, out.indexOf("###### IMPORT CLASS   3/1 b.B") >= 0);
		assertTrue(out, out.indexOf("###### CL uses CL     5/24 [A uses B]") >= 0);
	}

	@Test
	public void exampleTesterPrintsTheVisitedTree() throws Exception {
		String out = run("com.dorretro.javaParser.example.ExampleTester", tree());
		String a = "==== " + new File(tmp.getRoot(), "src/a/A.java").getPath() + "\n    import b.B;\n    A extends B";
		assertTrue(out, out.indexOf(a) >= 0);
	}

	@Test
	public void visitorUtilsPrintsTheFlagNames() throws Exception {
		String out = run("com.dorretro.javaParser.compiler141.VisitorUtils", null);
		assertTrue(out, out.indexOf("flags[0]=public \n") >= 0 && out.indexOf("flags[9]=interface \n") >= 0);
		assertTrue(out, out.indexOf("flags[31]=") >= 0);
	}

	/** Both read their fixed paths, relative to the working folder here. */
	@Test
	public void tokenizerAndSpanDoctorReadTheirFixedFiles() throws Exception {
		write("D:/Projects/Advisor-dev/Advisor/testsource/testModel/nonorg/FieldInitTest.java",
			"class FieldInitTest {\n    int f = 42;\n}\n");
		String out = run("com.dorretro.javaParser.SimpleStreamTokenizer", null);
		// forwards, then backwards
		String[] walks = out.split("={58}\n");
		assertEquals(out, 3, walks.length);
		assertTrue(out, walks[1].indexOf("[Token.IDENT   :\"42\" at 2/13 to 2/15]") < walks[1].indexOf(" - }\n"));
		assertTrue(out, walks[2].indexOf(" - }\n") >= 0 && walks[2].indexOf(" - }\n") < walks[2].indexOf(" - 42\n"));
		write("D:/Projects/Advisor-devHome/Advisor/testenv/source/NorthPole.java",
			"package p;\n\nimport java.util.List;\n\nclass NorthPole {\n}\n");
		out = run("com.dorretro.javaParser.SpanDoctor", null);
		assertTrue(out, out.indexOf("TEST +++ [Token.IDENT   :\"NorthPole\" at 5/7 to 5/16]") >= 0);
		assertTrue(out, out.indexOf("TEST *** importspan=[D:/Projects/Advisor-devHome/Advisor/testenv/source/NorthPole.java|") >= 0
			&& out.indexOf(":4,1...1=<35...35>]") >= 0);
	}

	/**
	 * On a JDK folder whose lib holds one jar: the .imm lands beside the collector's class, which
	 * is taken from a copy of its package in the test's folder, not from the build's classes.
	 */
	@Test
	public void immutabilityBootStrapWritesTheImmutableClassesOfAJar() throws Exception {
		write("src/p/Point.java", "package p;\n\npublic final class Point {\n    private final int x;\n\n"
			+ "    public Point(int x) {\n        this.x = x;\n    }\n}\n");
		write("src/p/Box.java", "package p;\n\npublic class Box {\n    public int x;\n}\n");
		File classes = tmp.newFolder("classes");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, new String[] {"--release", "8", "-d",
			classes.getPath(), tmp.getRoot() + "/src/p/Point.java", tmp.getRoot() + "/src/p/Box.java"}));
		File jdk = tmp.newFolder("jdk", "lib").getParentFile();
		assertEquals(0, java.util.spi.ToolProvider.findFirst("jar").get().run(System.out, System.err,
			new String[] {"cf", jdk + "/lib/small.jar", "-C", classes.getPath(), "."}));
		File built = new File(ImmutableJDKCollector.class.getResource("ImmutableJDKCollector.class").toURI()).getParentFile();
		File copy = tmp.newFolder("collector", "com", "elnetec", "advisor", "plugin", "jrules");
		File[] files = built.listFiles();
		for (int i = 0; i < files.length; i++)
			if (files[i].getName().endsWith(".class"))
				Files.copy(files[i].toPath(), new File(copy, files[i].getName()).toPath());
		run(tmp.getRoot() + "/collector" + File.pathSeparator + System.getProperty("java.class.path"),
			"com.elnetec.advisor.plugin.jrules.ImmutabilityBootStrap", jdk.getPath());
		File imm = new File(copy, System.getProperty("java.vm.version").replace('-', '_') + ".imm");
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(imm));
		Map immutable = (Map) in.readObject();
		in.close();
		assertTrue(immutable.toString(), immutable.containsKey("p.Point.Point"));
		assertFalse(immutable.toString(), immutable.toString().indexOf("Box") >= 0);
	}
}
