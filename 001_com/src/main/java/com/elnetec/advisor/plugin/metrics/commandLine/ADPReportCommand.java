/*
 * Builds a report of the dependencies that bundle analysis marks as reduced, meaning suggested
 * fixes for cycles. It starts at the model's top element and visits every package below it. doIt
 * opens the optional HTML file, writes a level heading, and runs the recursive report. It then
 * writes the total fix count, closes the page, and finally checks that count against the optional
 * prediction. The advisorFound flag and the shared fileWriter carry state between report, write
 * and doIt. A null fileName sends every line to standard output instead of a file.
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
import com.elnetec.advisor.plugin.dependency.analyzers.BundleAnalyzer;
import com.elnetec.advisor.plugin.dependency.analyzers.DependencyCollector;
import com.elnetec.advisor.plugin.dependency.analyzers.StatisticsCollector;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.BundleChildData;
import com.elnetec.advisor.plugin.dependency.structureData.BundleData;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;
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
import java.util.ArrayList;
import java.util.List;

public class ADPReportCommand extends Command {
	
	/**
	 * Set by report as soon as any package has reduced dependencies; doIt reads it afterwards to
	 * choose the congratulations message.
	 */
	boolean advisorFound = false;
	/**
	 * Packages with fewer contained elements than this are not analysed, but their subpackages are
	 * still visited; with 1, only empty packages are skipped.
	 */
	static int MIN_SIZE_TO_COUNT =1;

	ModelDocument modelDocument;
	Model model;
	/**
	 * A value of -1 disables the final check; any other value is the expected total number of
	 * dependencies to fix.
	 */
	int prediction;
	public static final String SHOWDEPENDENCIES = "showdependencies";
	private Writer fileWriter;
	private String fileName;
	public static final String lineSeparator = System.getProperty("line.separator", "\n");

	/**
	 * A null fileName makes write print to standard output.
	 */
	public ADPReportCommand(int prediction,String fileName) {
		this.prediction = prediction;
		this.fileName = fileName;
	}

	/**
	 * Registers the flag that report reads to decide whether the individual dependencies behind
	 * each suggested fix are listed; it defaults to true.
	 */
	public static void addOptions(Options options) {
		options.addOption(new BooleanOption(SHOWDEPENDENCIES, true, "Show dependencies in ADP report"));
	}
	
	/**
	 * The ISO-8859-1 encoding matches the charset declared in the meta tag. The summary comment
	 * needs the fix total before report runs, so a separate StatisticsCollector pass computes it
	 * here.
	 */
	private void initFileWriter() throws IOException {
		File file = new File(fileName);
		fileWriter= new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1"));
		fileWriter.write("<!-- Summary A:"+ getADPFix() +"  -->" + lineSeparator);
		fileWriter.write("<html> <head> <title>ADP Report </title>");
		fileWriter.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\"> </head>" + lineSeparator);
		fileWriter.write("<body>");
	}

	public void doIt() throws PredictionFailedException, CommandFailedException
	{
		// modelDocumentOwner and options are inherited from Command; modelDocument must be set
		// before getADPFix or report can run.
		modelDocument = modelDocumentOwner.getModelDocument();
		if (modelDocument == null) {
			System.out.println("No model to report on");
			return;
		}
		model = modelDocument.getModel();

		// Tells the finally block whether the body finished, so a close failure is thrown only
		// when no other exception is already propagating.
		boolean completed = false;
		try {
			if(fileName != null) {
				initFileWriter();
			}
			// The same collapsed option also decides which contained elements report counts
			// against MIN_SIZE_TO_COUNT.
			String level = (options.getBoolean("collapsed") ? "Package" : "Class");
			write(level + " Level Analysis", fileWriter, true, Color.BLUE);
			report(model.getTopElement());
		    write("Total number of dependencies to fix: " + getADPFix(), fileWriter, true, Color.RED);
		    if (!advisorFound) {
		    	write("Congratulations...",fileWriter, true,Color.GREEN);
		    	write("No cyclic dependencies found in packages of size " + MIN_SIZE_TO_COUNT + " or more", fileWriter,false,Color.GREEN);
		    }
		    completed = true;
		} catch (IOException e) {
			throw new CommandFailedException(e.getMessage());
		} finally {
			// The closing tags are written in finally, so the page is closed even when report
			// throws. When the body completed, an IOException here fails the command; otherwise it
			// is only printed and never replaces the exception already in flight.
			try {
				if(fileWriter != null) {
					//after processing is complete, close the file we created
					write("</body></html>", fileWriter, false, null);
					fileWriter.close();
				}
			} catch (IOException e) {
				if (completed) {
					throw new CommandFailedException(e.getMessage());
				}
				e.printStackTrace();
			}
		}
		// The check runs after the file is closed. For example, a prediction of 3 with a computed
		// total of 5 throws LongPredictionFailedException(3, 5).
		if (prediction != -1 && (prediction != getADPFix())) 
			throw new LongPredictionFailedException(prediction, getADPFix());

	}
	/**
	 * Builds a fresh ADPRMetric bound to the current document and options and evaluates it at the
	 * top element; doIt must have set modelDocument and model first.
	 */
	public double getADPR() {
		ADPRMetric metric = new ADPRMetric();
		metric.init(modelDocument, options);
		return metric.getValue(model.getTopElement());
	}

	/**
	 * Recomputes the statistics from scratch on every call, so one doIt run with a file and a
	 * prediction builds the collector up to four times.
	 */
	public int getADPFix() {
		StatisticsCollector stats = new StatisticsCollector(modelDocument,modelDocument.getModel().getTopElement(),options);
        return stats.getFixValue();
	}

	/**
	 * Depth-first walk: it analyses this element if it is large enough, then recurses into each
	 * contained package, so the output lists packages in pre-order.
	 */
	private void report(Element element) throws IOException {
		
		AnalysisOptions analysisOptions = new AnalysisOptions(options);
		boolean collapsed = options.getBoolean("collapsed");
	
		if (element.getContained(collapsed, false).size() >= MIN_SIZE_TO_COUNT) {
			try {
				BundleAnalyzer packageAnalyzer = new BundleAnalyzer(modelDocument,analysisOptions);
				BundleData packageData = packageAnalyzer.getPackageData(element);
				// A positive count means at least one outgoing bundle of a child in this package
				// was marked reduced by the analyzer.
				int reduced = packageData.getNReducedDependencies();
				if(reduced > 0) {
					advisorFound = true;
					write("Cyclic dependencies found in " + modelDocument.getSourceLanguage().getDisplayName(element),
							fileWriter, true, Color.RED);
					// Every child's outgoing bundles are scanned, and only the reduced ones are
					// printed as suggested fixes together with their weight.
					List contained = analysisOptions.getElementContained(element);
					for(int i=0; i<contained.size(); i++) {
						Element child = (Element) contained.get(i);
						BundleChildData childData = packageAnalyzer.getPackageChildData(child);
						ArrayList out = childData.getOutBundles();
						for(int j=0; j < out.size(); j++) {
							DependencyBundle bundle = (DependencyBundle) out.get(j);
							if(bundle.isReduced()) {
								write("Suggested fix: dependency from " + bundle.getFromElement().getUniqueID() + " to "
								        + bundle.getToElement().getUniqueID() + ", weight " + bundle.getWeight(),fileWriter,true,null);
								// A new collector is built for each reduced bundle. It gathers the
								// dependencies between the bundle's two elements even when
								// showdependencies is off.
								DependencyCollector dependencyCollector = new DependencyCollector(modelDocument,
										new AnalysisOptions(options));
								ArrayList dep = dependencyCollector.collectDependencies(bundle.getFromElement(),bundle.getToElement());
								if (options.getBoolean(SHOWDEPENDENCIES)) {
									for(int k=0; k<dep.size(); k++) {
										Dependency dependency = (Dependency) dep.get(k);
										write("From "
					                            + modelDocument.getSourceLanguage().getDisplayName(dependency.getFrom())
					                            + " to "
					                            + modelDocument.getSourceLanguage().getDisplayName(dependency.getTo())
					                            + " (Type: "
					                            + modelDocument.getSourceLanguage().getDependencyTypeDisplayName(dependency)
					                            + " ," 
					                            + "Line " + dependency.getLineNumber()
					                            + ")",
					                            fileWriter, false, null);
									}	
								}
							}
						}
					}
				}

			} catch (AnalysisCanceledException e) {
				// Cancellation stops the report and fails the command.
				System.out.println("Analysis canceled");
				// Rethrown as IOException so that doIt's handler turns the cancellation into a
				// CommandFailedException.
				throw new IOException("Analysis canceled");
			}	
		}
		// Recursion runs whether or not the size threshold was met. Only package children are
		// followed, so class elements are never reported on their own.
		List contained = analysisOptions.getElementContained(element);
		for(int i=0; i<contained.size(); i++) {
			Element subelement = (Element) contained.get(i);
			if(subelement.isPackage()) {
				report(subelement);
			}
		}
	}

	/**
	 * The colour is rendered as six hex digits: Color.RED has getRGB 0xFFFF0000, which is masked
	 * to 0xFF0000 and gives "#ff0000". Bold wraps outside the font tag. Console output keeps these
	 * tags but gets no <BR> line break.
	 */
	private void write(String string, Writer f, boolean bold, Color color) throws IOException {
		if (color != null) {
			string = "<font color=\"" + String.format("#%06x", color.getRGB() & 0xFFFFFF) + "\">" + string +"</font>";
		}
		if (bold) {
			string = "<B>" + string + "</B>";
		}
		if (f == null) {
			System.out.println(string);
		} else {
			f.write(string + "<BR>" + lineSeparator);
		}
	}
	
}
