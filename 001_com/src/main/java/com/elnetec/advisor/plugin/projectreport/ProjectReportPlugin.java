/*
 * Builds a project summary for a Java model and writes it as HTML. It counts the classes, reads
 * ADP fix values from a StatisticsCollector with the "collapsed" option set and cleared, and
 * parses a JUnit result file and a performance results page from the metrics directory into
 * fields. It renders all of this as a one-row table, written either to metrics.html or between two
 * marker comments in the AWeb page, and then writes two ADP reports beside it. The command
 * returned by interpretParameters runs report(), which must fill the JUnit and performance fields
 * before the table is built. The shared Options object is changed in place throughout.
 */
package com.elnetec.advisor.plugin.projectreport;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandLinePlugIn;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.StatisticsCollector;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.language.JavaLanguage;
import com.elnetec.advisor.plugin.java.metrics.NumberOf;
import com.elnetec.advisor.plugin.java.test.framework.JavaTestFramework;
import com.elnetec.advisor.plugin.metrics.commandLine.ADPReportCommand;
import com.elnetec.advisor.plugin.metrics.metrics.quality.ADPRMetric;
import com.elnetec.advisor.util.io.FileUtils;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * PlugIn which provides PlugIn-ability to the ProjectReport command.<br/>
 * <pre>
 * {@code
 * projectreport: create the metric report 
 * } 
 * </pre>
 */
public class ProjectReportPlugin implements PlugIn, CommandLinePlugIn, CommandInterpreter {
	private ModelDocument modelDocument;
	private Options options;
	private static String PROJECT_REPORT = "projectreport";
	/**
	 * Raw attribute strings from the JUnit file, kept as text. They stay null when the file or its
	 * key is missing, and the table then shows "null".
	 */
	private String junitTime;
	private String nTests;
	private String nFailures;
	private String nErrors;
    /**
     * Passed as context to each ADPReportCommand so that it works on the current model.
     */
    private ModelDocumentOwner modelDocumentOwner;
    /**
     * Cell background colours: red or orange flag a nonzero ADP count or failing tests, green
     * marks a clean result, and blue is used for the performance columns.
     */
    private final String RED = "#FB9999";
    private final String GREEN = "#AAFFC6";
    private final String ORANJE = "#FFE271";
    private final String BLUE = "#97E6FF";
    /**
     * Cell texts cut out of the "total" row of PerformanceResults.html; null when that file or row
     * is absent.
     */
    private String totalPerformanceTime;
    private String totalPerformanceMem;
    /**
     * Chooses between updateAWeb and createMetricsFile in report(). It is set by setUpdateToAWeb
     * or by the "aweb" parameter and is never cleared afterwards.
     */
    private boolean updateToAWeb;
    /**
     * Writes the results into the AWeb page instead of creating metrics.html.
     * @param updateToAWeb true to write the results into the AWeb page
     */
    public void setUpdateToAWeb(boolean updateToAWeb) {
        this.updateToAWeb = updateToAWeb;
    }
	
    public void init(ModelDocumentOwner modelDocumentOwner, PlugIn.PlugInBroker plugInBroker, Options options) {
        this.options = options;
        this.modelDocumentOwner = modelDocumentOwner;
        this.modelDocument = modelDocumentOwner.getModelDocument();
    }

    /**
     * Later reports use the replaced document, while init's options and owner are kept.
     */
    public void modelDocumentChanged(ModelDocument modelDocument) {
        this.modelDocument = modelDocument;  
    }
    
    /**
     * Collects all metrics and puts them in $Project_dir/builds/latest/metrics/metrics.html (or the AWeb page) and
     * creates an ADP report (classes and packages).
     * Classes = the number of classes in the model without inner and anonymous classes
     * ADP  (circles) = the amount of dependencies in the next graph using the ADP analyzer
     * JUnit results  = The numbers of tests and time taken then the success of all test
     **/
    public void report() throws IOException {
        assert modelDocument.getSourceLanguage() instanceof JavaLanguage;
        // These option changes go into the shared Options object, so they persist after the
        // report.
        options.setBoolean("filterDependencies", false);
        
        
        ADPRMetric adpr = new ADPRMetric();
        adpr.init(modelDocument, options);

        // create a tabel with ADP warnings for packages
        options.setBoolean("collapsed", true);
        Element topElement = modelDocument.getModel().getTopElement();
        // The same collector is queried again after "collapsed" is cleared, so the two printed
        // values are for packages and then for classes.
        StatisticsCollector statisticsCollector = new 
		StatisticsCollector(modelDocument, topElement , options);
        System.out.println("ADP Package " + statisticsCollector.getFixValue());

        // create a tabel with ADP warnings for classes
        options.setBoolean("collapsed", false);
        System.out.println("ADP Class   " + statisticsCollector.getFixValue());
        
        NumberOf numberOf = new NumberOf(JavaType.class, "classes", "Nc", true, true, false,false);
        System.out.println("Classes     " + numberOf.getValue(topElement));
        // find JUnit results
        getJUnitInfo();
        
        extractPerfomanceResutls();

        if(updateToAWeb){
            updateAWeb();
        }else{
        	createMetricsFile();
        }
        
        // The "collapsed" value at each call decides the granularity of that report: cleared for
        // the class report, set for the package report.
        options.setBoolean("collapsed", false);
        createADPReport("adpClass.html");
        options.setBoolean("collapsed", true);
        createADPReport("adpPackage.html");
	}
	
  
    private void createMetricsFile() throws IOException {
    	File metricsFile = new File(getMetricsDir().getAbsolutePath() + 
    	  	  File.separatorChar + "metrics.html");
        String table = getResultsAsTable(false);
        FileUtils.writeStringToFile(table, metricsFile);
	}

    private void createADPReport(String fileName) {
        File metricsDir = getMetricsDir();
        File adpClass = new File(metricsDir.getAbsolutePath() + File.separatorChar + fileName);
        // The report path is absolute, so the file lands in the metrics directory whatever the
        // working directory is.
        ADPReportCommand adpReportCommand = new ADPReportCommand(-1, adpClass.getAbsolutePath());
        adpReportCommand.setContext(new ArrayList(), modelDocumentOwner, options, null, null, null);
        try {
            adpReportCommand.doIt();
        } catch (PredictionFailedException e) {
        } catch (CommandFailedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves <projectDir>/builds/latest/metrics and creates any missing levels, so each caller
     * can write into the directory straight away.
     */
    private File getMetricsDir() {
    	File metricsDir = 
    		new File(JavaTestFramework.getProjectDir().getAbsolutePath() + 
    		          File.separatorChar + "builds" + 
    		          File.separatorChar + "latest" + 
    		          File.separatorChar + "metrics");
        
        if(!metricsDir.exists()) {
        	// mkdirs also creates builds/latest when it does not exist yet.
        	metricsDir.mkdirs();
        	System.out.println("Created " + metricsDir.getAbsolutePath());
        }
		return metricsDir;
	}

	private void updateAWeb() { 
        File page = new File("\\\\intranet.example\\architecture\\pasta\\development\\index.html");
        
        if(!page.exists()) {
            System.out.println("Aweb not accessible at " + page);
        	return;
        }
        
        String awebAsString = FileUtils.readStringFromFile(page);
        
        String key = "<!-- METRICS INSERTION POINT -->";
        // The +1 skips one character after the start marker, for example the line break, before
        // the new table is inserted.
        int i0     = awebAsString.indexOf(key) + key.length() + 1;
        
        String endKey = " <!-- METRICS INSERTION POINT END -->";
        int i1 = awebAsString.indexOf(endKey);
        // This check runs before i0 is used, so a missing start marker never produces a wrong
        // offset. The text from the end marker onward, including its leading space, is kept
        // unchanged.
        if(awebAsString.indexOf(key) == -1 || i1 == -1) {
            System.out.println("Metrics insertion markers not found in " + page);
            return;
        }
        
        String newPage = awebAsString.substring(0, i0) + 
                         getResultsAsTable(true) + 
                         awebAsString.substring(i1, awebAsString.length());
        
        try {
        FileUtils.writeStringToFile(newPage, page);
        System.out.println("Writing to " + page);
        } catch (IOException e) {
        	System.out.println("Could not save to Aweb");
        }    
 	}    

	/**
	 * Builds a header row and a data row with matching columns; the Time column appears only when
	 * showDate is true, which is the AWeb case. This leaves "collapsed" cleared in the shared
	 * options.
	 */
	private String getResultsAsTable(boolean showDate) {
		String result = "<table width=\"100%\" border=\"1\">\n";
		result += "<tr> \n";
		if(showDate) result += getColumn("Time");
	    result += getColumn("Size");
	  	result += getColumn("ADP pkg.");
	  	result += getColumn("ADP class.");
	  	result += getColumn("JUnit tests");
	  	result += getColumn("Performance [Sec]");
	  	result += getColumn("Memory [Mb]");
	  	result += "</tr> \n";
	  	result += "<tr> \n";
	  	if(showDate) result += getColumn(new Date().toString());
        Element topElement = modelDocument.getModel().getTopElement();
	  	NumberOf numberOf = new NumberOf(JavaType.class, "classes", "Nc", true, true, false,false);
	    result += getColumn(String.valueOf(numberOf.getValue(topElement)));
	    
	    int fixValue;
	    options.setBoolean("collapsed", true);
	    StatisticsCollector statisticsCollector = new 
		StatisticsCollector(modelDocument, topElement , options);
	    fixValue = statisticsCollector.getFixValue();
	    // Links point to files relative to the page: adpPackage.html and adpClass.html, which
	    // report() writes afterwards.
	    result += getColumn(
	    		     getAnchor("adpPackage.html",String.valueOf(fixValue)),
	    		        fixValue > 0 ? RED : GREEN);
	    
	    options.setBoolean("collapsed", false);
	    fixValue = statisticsCollector.getFixValue();
	    result += getColumn(
	    		     getAnchor("adpClass.html",String.valueOf(fixValue)),
	    		        fixValue > 0 ? ORANJE : GREEN);
	    
	    
	    result += getColumn(
	    		     getAnchor("junit-output/index.html", nTests) + " in " + 
	    		     (junitTime == null ? null : junitTime.substring(0, junitTime.length()-2))
	    		     + " sec.", TestsOkay() ? GREEN : RED);
	    
	    result += getColumn(getAnchor("PerformanceResults.html", 
	    		 totalPerformanceTime), BLUE);
	    result += getColumn(getAnchor("PerformanceResults.html", 
	    		 totalPerformanceMem)    , BLUE);	    
	  	result += "</tr> \n </table>";
		return result;
	}
	
	/**
	 * Both counts must be present and exactly "0"; a missing JUnit file therefore colours the
	 * tests cell red.
	 */
	private boolean TestsOkay() {
	   return nFailures != null && nErrors != null &&
	   nFailures.equals("0") && nErrors.equals("0");
	}
	
    private String getAnchor(String url, String nTests) {
    	return "<a href=\"" + url + "\">" + nTests + "</a>";
    }
	
    private String getColumn(String s) {
    	return getColumn(s, null);
    }    
    
	private String getColumn(String s, String color) {
		if (color == null) 
		   return "<td>" + s + "</td>";
		else
    	   return "<td bgcolor=" + color + ">" + s + "</td>";
	}

    private void extractPerfomanceResutls() {
        File performanceResultFile = new File(getMetricsDir().getAbsolutePath() + 
        		File.separatorChar + "PerformanceResults.html");
        
        if(performanceResultFile.exists()) {
            String performanceResults = FileUtils.readStringFromFile(performanceResultFile);
            // The row runs to the last "</tr>" in the whole file, not the first one after the key.
            // For a row "<tr><td>total<td>12.5<td>&nbsp;<td>&nbsp;<td>&nbsp;<td>64</tr>" the time
            // is "12.5" and the memory is "64".
            String totalRow = extractWith2Keys(performanceResults, "<tr><td>total", "</tr>");
            if(totalRow != null) {
                totalPerformanceTime = extractWith2Keys(totalRow, 
                		    "<td>", "<td>&nbsp;<td>&nbsp;<td>&nbsp;<td>");
                totalPerformanceMem     = extractWithLastKey(totalRow,"<td>");
            }
        }
        else {
    		   System.out.println("No performance results found in " + 
    				   performanceResultFile.getAbsolutePath());
        }
	}

	/**
	 * Returns the text between the first key1 and the last key2, or null if either key is absent.
	 */
	private String extractWith2Keys(String from, String key1, String key2) {
		int ix1 = from.indexOf(key1);
        int ix2 = from.lastIndexOf(key2);
        
        if(ix1 != -1 && ix2 != -1) return from.substring(ix1 + key1.length(), ix2);
        else                       return null;           
    }

	/**
	 * Returns everything after the last key1, or null if it does not occur.
	 */
	private String extractWithLastKey(String from, String key1) {
		int ix1 = from.lastIndexOf(key1);
        
        if(ix1 != -1) return from.substring(ix1 + key1.length());
        else                       return null;           
    }
	
	private void getJUnitInfo() {
        File jUnitFile = new File(getMetricsDir().getAbsolutePath() + 
        		File.separatorChar + "TEST-com.elnetec.advisor.test.TestAll.xml");
        if(jUnitFile.exists()) {
            String junitResults = FileUtils.readStringFromFile(jUnitFile);
            nTests   = extractWithKey(junitResults, "tests=");
            System.out.println("Tests     " + nTests);
            junitTime = extractWithKey(junitResults, "time=");
            System.out.println("Time      " + junitTime + "seconds");         
            nFailures = extractWithKey(junitResults, "failures=");
            System.out.println("F##lures  " + nFailures); 
            nErrors = extractWithKey(junitResults, "errors=");
            System.out.println("E##ors    " + nErrors); 
        }
        else {
    		   System.out.println("No JUnit test results found in " + 
    				   jUnitFile.getAbsolutePath());
        }
	}

	// Returns the quoted attribute value following the key, skipping the opening quote.
	private String extractWithKey(String junitResults, String key) {
		// Only the first occurrence in the file is used. For tests="42", i0 points just past the
		// opening quote and i1 at the closing quote, giving "42".
		int keyIndex = junitResults.indexOf(key);
		if(keyIndex == -1) return null;
		int i0 =  keyIndex + key.length() + 1;
        int i1 =  junitResults.indexOf('\"', i0);
        
        if(i1 != -1) return junitResults.substring(i0, i1);
        else                       return null;           
    }

    public Command interpretParameters(String keyword, ArrayList parameters) throws CommandSyntaxException {
        if (keyword.equals(PROJECT_REPORT)) {
            // The flag is set while the command is being parsed, not when it runs, and it stays
            // set for later commands on this plug-in.
            if(parameters.size() > 1 && ((String) parameters.get(1)).equals("aweb")) {
            	updateToAWeb = true;
            }
            
            return new Command(){
                public void doIt() throws PredictionFailedException, CommandFailedException {
                    try {
                        report();
                    } catch (IOException e) {
                        // The IOException is wrapped so that callers only see
                        // CommandFailedException, carrying the same message.
                        throw new CommandFailedException(e.getMessage());
                    }
                }
            };
        }
        // Other keywords return null and are left to other interpreters.
        return null;
    }

    public String[] getHelpInfo() {
        return new String[0];
    }

    public CommandInterpreter getCommandInterpeter() {
        return this;
    }
}
