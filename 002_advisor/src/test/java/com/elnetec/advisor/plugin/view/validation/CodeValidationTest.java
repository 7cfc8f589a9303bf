package com.elnetec.advisor.plugin.view.validation;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.elnetec.advisor.application.commandLine.CommandLineTest;

/**
 * Code validation of a small source model with the JRules rules: the checkrules and codereport
 * commands. The export dialog's formats are pro jobs, tested in 001_com behind the licence check.
 */
public class CodeValidationTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Breaks rules 1 (high), 30 (medium) and 12 (low) of the default rule set. */
	private File source() throws IOException {
		File dir = folder.newFolder("src", "p");
		FileWriter writer = new FileWriter(new File(dir, "A.java"));
		writer.write("package p;\n\npublic class A implements Cloneable\n{\n"
			+ "    public boolean equals(Object o) { return o == this; }\n}\n");
		writer.close();
		return dir.getParentFile();
	}

	@Test
	public void checkrulesAndCodereportReportTheViolations() throws IOException {
		String html = new File(folder.getRoot(), "code.html").getPath();
		String out = CommandLineTest.script(folder, "setoption usesourceparser true\nsetoption rulesummaryonly false\n"
			+ "newjava " + source() + "\ncheckrules p.A\ncodereport " + html + "\n");
		assertTrue(out, out.indexOf("Class: p.A\n  1. Violation: [R0001: Class overrides equals() without overriding hashCode()]") >= 0);
		assertTrue(out, out.indexOf("Rule: R0012 - LC - Occurrences: 1") >= 0);
		assertTrue(out, out.indexOf("Total Suggestions: 3") >= 0);
		String summary = CommandLineTest.read(html);
		assertTrue(summary, summary.indexOf("Total Violations: 3") >= 0 && summary.indexOf("p.A") >= 0);
	}
}
