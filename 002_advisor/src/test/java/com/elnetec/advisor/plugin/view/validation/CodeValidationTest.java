package com.elnetec.advisor.plugin.view.validation;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.zip.Inflater;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.fop.apps.Driver;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.elnetec.advisor.application.commandLine.CommandLine;
import com.elnetec.advisor.application.commandLine.CommandLineTest;
import com.elnetec.advisor.plugin.view.validation.codeValidation.summary.CodeValidationExporter;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.options.Options;

/**
 * Code validation of a small source model with the JRules rules: the checkrules and codereport
 * commands, and the export of the violations to XML and, through the print stylesheet and FOP, to PDF.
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

	@Test
	public void violationsAreExportedToXmlAndPdf() throws Exception {
		CommandLine commandLine = new CommandLine();
		commandLine.init(new Options(new UIManager(null)), false);
		commandLine.getPlugInManager().getCommandCenter().interpretCommand(
			new ArrayList(Arrays.asList(new String[] {"newjava", source().getPath()})), System.err, System.err);
		CodeValidationExporter exporter = new CodeValidationExporter(commandLine.getPlugInManager(),
			ResourceBundle.getBundle("com.elnetec.advisor.plugin.view.validation.codeValidation.Resources", Locale.ENGLISH));
		// the summary view runs the rules before its export dialog is opened
		exporter.generateHTMLSummary(false);
		String xml = exporter.generateXMLRuleValidation();
		assertTrue(xml, xml.indexOf("<totalViolations nbr='3'>") >= 0);
		assertTrue(xml, xml.indexOf("<violation class='p.A' file='") >= 0 && xml.indexOf(" ruleid='1' ") >= 0);

		// the print format export of the export dialog, to PDF
		File pdf = new File(folder.getRoot(), "PrintableRuleViolation.pdf");
		Driver driver = new Driver();
		driver.setLogger(new ConsoleLogger(ConsoleLogger.LEVEL_WARN));
		driver.setRenderer(Driver.RENDER_PDF);
		FileOutputStream out = new FileOutputStream(pdf);
		driver.setOutputStream(out);
		String styleSheet = System.getProperty("ADVISOR_HOME") + "/stylesheets/PrintReports/Violations.xsl";
		TransformerFactory.newInstance().newTransformer(new StreamSource(styleSheet)).transform(
			new StreamSource(new StringReader(xml)), new SAXResult(driver.getContentHandler()));
		out.close();
		String text = pageText(Files.readAllBytes(pdf.toPath()));
		assertTrue(text, text.indexOf("[(High) -278.0 (R1:) -278.0 (R0001:) -278.0 (Class) -278.0 (overrides)") >= 0);
		assertTrue(text, text.indexOf("[(p.A,) -278.0 (line) -278.0 (5) ] TJ") >= 0);
	}

	/** The text operators of the PDF's first page, whose content stream FOP writes deflated. */
	private static String pageText(byte[] pdf) throws Exception {
		String raw = new String(pdf, "ISO-8859-1");
		int start = raw.indexOf('\n', raw.indexOf("stream", raw.indexOf("/FlateDecode"))) + 1;
		Inflater inflater = new Inflater();
		inflater.setInput(pdf, start, raw.indexOf("endstream", start) - start);
		byte[] text = new byte[1 << 16];
		return new String(text, 0, inflater.inflate(text), "ISO-8859-1");
	}
}
