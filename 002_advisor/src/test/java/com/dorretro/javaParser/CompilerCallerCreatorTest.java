package com.dorretro.javaParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Test;

import com.dorretro.javaParser.example.ExampleExaminer;

/**
 * The 1.4.0 flavour's compile-only supplement stays off the run-time class path (as in target/lib), so
 * the 1.4.1 flavour is detected and runs against the javac v8 stand-in.
 */
public class CompilerCallerCreatorTest {

	@Test
	public void detectsAndRunsThe141Flavour() throws Exception {
		// "141" needs the supplement's util.Names to be absent
		assertEquals("141", CompilerCallerCreator.getAvailableCompilerMarker());
		assertTrue(CompilerCallerCreator.getCompilerCaller() instanceof com.dorretro.javaParser.compiler141.CompilerCaller);

		// the 1.4.1 classes were compiled with the supplement ahead of the stand-in; they must link with the stand-in
		File source = new File("FlavourCheck.java");
		FileWriter writer = new FileWriter(source);
		writer.write("class FlavourCheck extends java.util.ArrayList { int f(int a) { return -a + 1; } }\n");
		writer.close();
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(bytes, true);
		System.setOut(capture);
		System.setErr(capture);
		try {
			new Analyzer(new String[0]).analyzeFiles(new File[] {source}, new ExampleExaminer());
		}
		finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertTrue(bytes.toString(), bytes.toString().indexOf("FlavourCheck extends java.util.ArrayList") >= 0);
	}
}
