/*
 * Produces an ADP report of cyclic dependencies and the reductions that would break them. Output
 * goes to the console, or to an HTML file when a file name is given. doIt takes the model from the
 * document owner and optionally opens the file with a header. It then walks packages recursively
 * from the top element, running a GraphAnalysis on each one large enough to count. For every
 * reduced bundle, it writes the bundle and, if the option allows, the underlying dependencies.
 * Finally it checks the fix count against an optional prediction. getADPFix and getADPR need the
 * model fields that doIt sets.
 */
package com.elnetec.advisor.plugin.metrics.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.LongPredictionFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.DependencyCollector;
import com.elnetec.advisor.plugin.dependency.analyzers.GraphAnalysis;
import com.elnetec.advisor.plugin.dependency.analyzers.StatisticsCollector;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;
import com.elnetec.advisor.plugin.dependency.structureData.GraphData;
import com.elnetec.advisor.plugin.dependency.structureData.GraphElementData;
import com.elnetec.advisor.plugin.metrics.metrics.quality.ADPRMetric;
import com.elnetec.advisor.util.options.BooleanOption;
import com.elnetec.advisor.util.options.Options;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * This command generates an undesirable dependency report for each node in the model.
 */
public class ADPReportCommand extends Command {

	// true once a cyclic dependency has been found
	boolean advisorFound = false;

	// Minimum number of contained elements for an element to be analyzed.
	static int MIN_SIZE_TO_COUNT = 1;

	/**
	 * Set by doIt. getADPR and getADPFix need these fields to be filled.
	 */
	ModelDocument modelDocument;
	Model model;

	// An integer that specifies what the adpfix number should be
	// when this command completes, -1 means do not check
	int prediction;

	/**
	 * Option key that turns the per-dependency detail lines on or off.
	 */
	public static final String SHOWDEPENDENCIES = "showdependencies";


	// The writer to writer writes the report to, or to System. Out if null
	private Writer fileWriter;
	private String fileName;

	/**
	 * Falls back to "\n" when the property is not set.
	 */
	public static final String lineSeparator = System.getProperty("line.separator", "\n");

	/**
	 * A null fileName sends the report to System.out. A prediction of -1 skips the final check.
	 */
	public ADPReportCommand(int prediction, String fileName) {
		this.prediction = prediction;
		this.fileName = fileName;
	}

	public static void addOptions(Options options) {
		// Dependencies are shown by default.
		options.addOption(new BooleanOption(
			SHOWDEPENDENCIES,
			true,
			"Show dependencies in ADP report"));
	}

	private void initFileWriter() throws IOException {
		File file = new File(fileName);
		// Written as ISO-8859-1 to match the charset declared in the meta tag.
		fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1"));
		// The summary comment needs a full StatisticsCollector pass before any body text is
		// written.
		fileWriter.write("<!-- Summary A:" + getADPFix() + "  -->" + lineSeparator);
		fileWriter.write("<html> <head> <title>ADP Report </title>");
		fileWriter.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\"> </head>" + lineSeparator);
		fileWriter.write("<body>");
	}


	public void doIt() throws PredictionFailedException, CommandFailedException {
		modelDocument = modelDocumentOwner.getModelDocument();
		if (modelDocument == null) {
			System.out.println("No model to report on");
			return;
		}
		model = modelDocument.getModel();

		// Records whether the body finished, so the finally block knows whether a close failure
		// may be reported.
		boolean completed = false;
		try {
			if (fileName != null)
				initFileWriter();
			// The "collapsed" option picks the heading. report also reads it when counting
			// contained elements.
			String level = options.getBoolean("collapsed") ? "Package" : "Class";
			write(level + " Level Analysis", fileWriter, true, Color.BLUE);
			report(model.getTopElement());
			write("Total number of dependencies to fix: " + getADPFix(), fileWriter, true, Color.RED);
			if (!advisorFound) {
				write("Congratulations...", fileWriter, true, Color.GREEN);
				write("No cyclic dependencies found in packages of size " + MIN_SIZE_TO_COUNT + " or more", fileWriter, false, Color.GREEN);
			}
			completed = true;
		}
		catch (IOException e) {
			throw new CommandFailedException(e.getMessage());
		}
		catch (IllegalStateException e) {
			// StatisticsCollector reports a canceled count this way.
			throw new CommandFailedException(e.getMessage());
		}
		finally {
			// The footer is written and the file closed even after a failure, so the HTML stays
			// closed off.
			try {
				if (fileWriter != null) {
					write("</body></html>", fileWriter, false, null);
					fileWriter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// An error already in flight is not replaced.
				if (completed)
					throw new CommandFailedException(e.getMessage());
			}
		}


		// The check runs only after the writer is closed. Each getADPFix call runs the statistics
		// collection again.
		if (prediction != -1) {
			if (prediction != getADPFix()) {
				throw new LongPredictionFailedException(prediction, getADPFix());
			}
		}
	}

	/**
	 * Uses a fresh metric initialized with the current document and options. doIt must have run
	 * first so that model is set.
	 */
	public double getADPR() {
		ADPRMetric metric = new ADPRMetric();
		metric.init(modelDocument, options);
		return metric.getValue(model.getTopElement(), false);
	}

	/**
	 * A new collector is built on each call, so the count is recomputed every time.
	 */
	public int getADPFix() {
		StatisticsCollector statisticsCollector = new StatisticsCollector(modelDocument, modelDocument.getModel().getTopElement(), options);
		return statisticsCollector.getFixValue();
	}

	/**
	 * Analyzes the element, then recurses into contained packages. An element too small to count
	 * is skipped, but its package children are still visited.
	 */
	private void report(Element element) throws IOException {
		AnalysisOptions analysisOptions = new AnalysisOptions(options);

		boolean collapsed = options.getBoolean("collapsed");
		// With MIN_SIZE_TO_COUNT at 1, only elements with no contained elements skip analysis.
		if (element.getContained(collapsed, false).size() < MIN_SIZE_TO_COUNT) {
			// check children of this element
			List contained = analysisOptions.getElementContained(element);
			for (int i = 0; i < contained.size(); i++) {
				Element next = (Element)contained.get(i);
				if (next.isPackage()) {
					report(next);
				}
			}
			return;
		}

		try {

			GraphAnalysis packageAnalyzer = new GraphAnalysis(
				element,
				modelDocument,
				analysisOptions,
				false);

			GraphData data = packageAnalyzer.getAnalysisData();
			int nReduced = data.getNReducedDependencies();

			// A positive count of reduced dependencies marks a cycle. It sets advisorFound, which
			// stops the closing congratulations message.
			if (nReduced > 0) {
				advisorFound = true;
				write(
					"Cyclic dependencies found in "
						+ modelDocument.getSourceLanguage().getDisplayName(element),
					fileWriter,
					true,
					Color.RED);

				List children = packageAnalyzer.getGraphElements();
				for (int i = 0; i < children.size(); i++) {
					Element child = (Element) children.get(i);
					GraphElementData childData = packageAnalyzer.getGraphElementData(child);

					List outs = childData.getOutBundles();
					for (int j = 0; j < outs.size(); j++) {
						GraphAnalysisBundle bundle = (GraphAnalysisBundle)outs.get(j);
						// Only reduced bundles are reported as suggested fixes. Other bundles in
						// the cycle are left out.
						if (bundle.isReduced()) {
							write(
								"Suggested fix: dependency from "
									+ bundle.getFromElement().getUniqueID()
									+ " to "
									+ bundle.getToElement().getUniqueID()
									+ ", weight "
									+ bundle.getWeight(),
								fileWriter,
								true, null
							);

							// A collector is built per bundle to list the individual dependencies
							// behind that bundle.
							DependencyCollector dependencyCollector = new DependencyCollector(
								modelDocument,
								new AnalysisOptions(options));

							List deps = dependencyCollector.collectDependencies(
								bundle.getFromElement(),
								bundle.getToElement());

							if (options.getBoolean(SHOWDEPENDENCIES)) {
								for (int d = 0; d < deps.size(); d++) {
									Dependency dep = (Dependency) deps.get(d);

									write(
										"From "
											+ modelDocument.getSourceLanguage().getDisplayName(dep.getFrom())
											+ " to "
											+ modelDocument.getSourceLanguage().getDisplayName(dep.getTo())
											+ " (Type: "
											+ modelDocument.getSourceLanguage().getDependencyTypeDisplayName(dep)
											+ " ,Line "
											+ dep.getLineNumber()
											+ ")"
											,
										fileWriter, false, null);
								}
							}
						}
					}			   
				}
			}
		}
		catch (AnalysisCanceledException e) {
			// A canceled analysis stops the report and fails the command.
			System.out.println("Analysis canceled");
			// Rethrown as IOException so that doIt turns it into a CommandFailedException.
			throw new IOException("Analysis canceled");
		}

		// Recursively handle children as well
		List contained = analysisOptions.getElementContained(element);
		for (int i = 0; i < contained.size(); i++) {
			Element next = (Element)contained.get(i);
			if (next.isPackage()) {
				report(next);
			}
		}
	}

	/**
	 * Color becomes a six-digit hex value. For example, Color.RED gives getRGB 0xFFFF0000, which
	 * masked to 0xFF0000 becomes "#ff0000". Bold wraps outside the font tag. Console output gets
	 * no BR tag.
	 */
	private void write(String text, Writer writer, boolean bold, Color color) throws IOException {
		String out = text;
		if (color != null)
			out = "<font color=\"" + String.format("#%06x", color.getRGB() & 0xFFFFFF) + "\">" + text + "</font>";
		if (bold)
			out = "<B>" + out + "</B>";

		if (writer == null)
			System.out.println(out);
		else
			writer.write(out + "<BR>" + lineSeparator);
	}
}
