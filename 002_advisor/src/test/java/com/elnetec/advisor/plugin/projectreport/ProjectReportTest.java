package com.elnetec.advisor.plugin.projectreport;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorretro.javaParser.DeveloperMainsTest;
import com.dorretro.util.FileAndCRC;

/**
 * The projectreport command as its framework runs it: the command line with the test classes on the class path, in a
 * child JVM whose system property projectdir names a project folder that holds builds/latest/metrics
 * with the JUnit report. The folder is also the working folder, so advisor.cfg is written there.
 */
public class ProjectReportTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void projectreportWritesTheModelsAdpAndClassCounts() throws Exception {
		File project = tmp.getRoot();
		// packages a and b depend on each other, and so do classes C and D of a
		DeveloperMainsTest.write(project, "src/a/C.java", "package a;\n\npublic class C {\n    D d;\n    b.B b;\n}\n");
		DeveloperMainsTest.write(project, "src/a/D.java", "package a;\n\npublic class D {\n    C c;\n}\n");
		DeveloperMainsTest.write(project, "src/b/B.java", "package b;\n\npublic class B {\n    a.D d;\n}\n");
		DeveloperMainsTest.write(project, "builds/latest/metrics/TEST-com.elnetec.advisor.test.TestAll.xml",
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<testsuite name=\"com.elnetec.advisor.test.TestAll\" tests=\"12\" "
			+ "failures=\"0\" errors=\"0\" time=\"3.456\">\n</testsuite>\n");
		File script = DeveloperMainsTest.write(project, "report.txt", "setoption usesourceparser true\nnewjava src\nprojectreport\n");
		String out = DeveloperMainsTest.java(project, new String[] {"-Dprojectdir=" + project, "-cp",
			System.getProperty("java.class.path"), "com.elnetec.advisor.application.commandLine.CommandLine", "script", script.getPath()});
		String metrics = FileAndCRC.readStringFromFile(new File(project, "builds/latest/metrics/metrics.html"));
		// classes, ADP fixes at package and class level, and the JUnit report's count and time
		assertTrue(out + metrics, metrics.indexOf("<td>3</td><td bgcolor=#FB9999><a href=\"adpPackage.html\">1</a></td>"
			+ "<td bgcolor=#FFE271><a href=\"adpClass.html\">2</a></td>") >= 0);
		assertTrue(metrics, metrics.indexOf("<a href=\"junit-output/index.html\">12</a> in 3.4 sec.") >= 0);
		assertTrue(new File(project, "builds/latest/metrics/adpPackage.html").isFile());
	}
}
