/*
 * Answers the projectreport command by computing architecture metrics of a Java model and
 * publishing them as HTML. interpretParameters returns a command whose doIt runs report().
 * report() prints the package and class ADP values and the class count. It reads JUnit,
 * performance and coverage result files from builds/latest/metrics under the project directory
 * into fields. It then writes either metrics.html there or a table into a web page between
 * insertion markers, and finally two ADP reports. The shared collapsed option is switched before
 * each StatisticsCollector read and each ADP report to pick package or class level. init must run
 * first so that options and the document are set.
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
import com.dorretro.util.FileAndCRC;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * ProjectReportPlugin is the main extension point for producing 
 * a project report table with key facts showing 
 * metrics related to this project + linking to other output
 */
public class ProjectReportPlugin implements PlugIn, CommandLinePlugIn, CommandInterpreter {

    /**
     * Replaced by modelDocumentChanged, so report works on the current document.
     */
    private ModelDocument modelDocument;
    private Options options;

	// Keyword to be used when interpreting command line arguments.
    private static String PROJECT_REPORT="projectreport";
     
    /**
     * Filled by getJUnitInfo from the test result XML, and left null when that file is missing.
     */
    private String junitTime;
	private String nTests;
	private String nFailures;
	private String nErrors;
	private ModelDocumentOwner modelDocumentOwner;

	/**
	 * Cell colours: red for package ADP above 0 or failing tests, green for zero ADP or passing
	 * tests, orange for class ADP above 0 or non-numeric coverage, blue for plain values.
	 */
	private final String RED="#FB9999"; //RED
	private final String GREEN="#AAFFC6"; //GREEN
	private final String ORANJE="#FFE271"; //ORANJE
	private final String BLUE="#97E6FF";
	/**
	 * Set during report by extractPerfomanceResults and extractCoverageResults, before the table
	 * reads them.
	 */
	private String totalPerformanceTime;
	private String totalPerformanceMem;
	private String coverage;
	/**
	 * Chooses in report between updating the web page and writing metrics.html; set by the setter
	 * or by an aweb command parameter.
	 */
	private boolean updateToAWeb;
    
    public void setUpdateToAWeb(boolean updateToAWeb) {
		this.updateToAWeb = updateToAWeb;
	}
   

   public void init(ModelDocumentOwner modelDocumentOwner, PlugInBroker plugInBroker, Options options) {
        this.options = options;
        // Kept because createADPReport hands the owner to the command context.
        this.modelDocumentOwner=modelDocumentOwner;
        modelDocument = modelDocumentOwner.getModelDocument();
    }

    public void modelDocumentChanged(ModelDocument modelDocument) {
        this.modelDocument = modelDocument;
    }

   
    public void report() throws IOException {
        
        assert modelDocument.getSourceLanguage() instanceof JavaLanguage;

        // The options object is shared, so this value and the collapsed values set below stay in
        // place for anything else that uses it.
        options.setBoolean("filterDependencies",false);
                
        //Compute ADPR
        ADPRMetric adpr=new ADPRMetric();
        adpr.init(modelDocument,options);
                		
     
        options.setBoolean("collapsed", true);
        Element cc=this.modelDocument.getModel().getTopElement();
        

        
       
        StatisticsCollector stat=new StatisticsCollector(modelDocument,cc,options);
        // Printed as the package value with collapsed on; the same collector is read again below
        // with collapsed off and printed as the class value.
        System.out.println("ADP Package "+stat.getFixValue());
         
         options.setBoolean("collapsed",false);  
         System.out.println("ADP Class   "+stat.getFixValue());  
        
         
         NumberOf rule = new NumberOf(JavaType.class,"classes","Nc",true,true,false, false );
         System.out.println("Classes     "+rule.getValue(cc));
         
         // extract data from test reports
         getJUnitInfo();
         extractPerfomanceResults();
         extractCoverageResults();
         
         if(updateToAWeb){
         	updateAWeb();
         }else
         	createMetricsFile();
         
         // Each report is written with the collapsed value that matches its file name, and these
         // names are the targets of the table's anchors.
         options.setBoolean("collapsed",false);
         createADPReport("adpClass.html");
         options.setBoolean("collapsed",true);
         createADPReport("adpPackage.html");
  
       
        
    }
    
    private void createMetricsFile() throws IOException{
    	 // Written into the metrics directory next to the files its relative links point to.
    	 File file = new File(getMetricsDir().getAbsolutePath()+File.separatorChar+"metrics.html") ;
    	 String table=getResultsAsTable(false);
    	 FileAndCRC.writeStringToFile(table,file);
     }


	private void createADPReport(String outputName) {
		File outputDir=getMetricsDir();
		File file = new File(outputDir.getAbsolutePath()+File.separatorChar+outputName) ;
		ADPReportCommand command = new ADPReportCommand(-1,file.getAbsolutePath());
		// The command gets the same options object, so the collapsed value set just before decides
		// its level.
		command.setContext( new ArrayList(),modelDocumentOwner , options , null, null, null);
		try {
			// PredictionFailedException is ignored and CommandFailedException is only printed, so
			// a failure does not stop the second report.
			command.doIt();
		} catch (PredictionFailedException e) {
			// ignored
		} catch (CommandFailedException e) {
			e.printStackTrace();
		}
	}

	private File getMetricsDir() {
		// mkdirs also creates builds/latest when it does not exist yet.
		File dir=new File(JavaTestFramework.getProjectDir().getAbsolutePath()+File.separatorChar+"builds"+File.separatorChar+"latest"+File.separatorChar+"metrics") ;
    	// Created on the first call; later calls reuse the existing directory.
    	if(!dir.exists()){
    	    dir.mkdirs();
    	    System.out.println("Created "+dir.getAbsolutePath());
    	}
	
		return dir;
	}


	//Writes the results table between the metrics insertion markers of the architecture web page
	private void updateAWeb(){
		File awebPage=new File("\\\\aweb.example\\architecture\\pasta\\development\\index.html");
		// When the page cannot be reached, the method only prints a message and returns.
		if(!awebPage.exists()){
			System.out.println("Aweb not accessible at "+awebPage);
			return;
		}
		
		String awebAsString=FileAndCRC.readStringFromFile(awebPage);

		String key="<!-- METRICS INSERTION POINT -->";
		
		// Start of the region to replace: just past the start marker plus one more character, e.g.
		// a marker at index 100 with length 32 gives 133.
		int i0=awebAsString.indexOf(key)+key.length()+1;
      
		String endKey=" <!-- METRICS INSERTION POINT END -->";
		int i1=awebAsString.indexOf(endKey);
		
		// Checked with a fresh indexOf because i0, after the additions, is not -1 even when the
		// marker is absent.
		if(awebAsString.indexOf(key)==-1 || i1==-1){
			System.out.println("Metrics insertion markers not found in "+awebPage);
			return;
		}
		// Keeps the page up to the start region and from the end marker onward, so both markers
		// survive and the next run replaces the same region.
		String newPage=awebAsString.substring(0,i0)+getResultsAsTable(true)+awebAsString.substring(i1,awebAsString.length());
		
		try {
			// An IOException here is only reported, unlike in createMetricsFile, where it
			// propagates.
			FileAndCRC.writeStringToFile(newPage,awebPage);
			System.out.println("Writing to "+awebPage);
		} catch (IOException e) {
			System.out.println("Could not save to Aweb");
		}
	}


	private String getResultsAsTable(boolean addTime) {
		String result="<table width=\"100%\" border=\"1\">\n";
	
	
		//Titles
		result+="<tr> \n";
		
		// The date column is added only for the web page version.
		if(addTime)
			result+=getColumn("Time");
		result+=getColumn("Size");
	
		result+=getColumn("ADP pkg.");
		result+=getColumn("ADP class.");
		result+=getColumn("JUnit tests");
		result+=getColumn("Performance [Sec]");
		result+=getColumn("Memory [Mb]");
		result+=getColumn("Coverage");
		result+="</tr> \n";
		
		
		//Values
		result+="<tr> \n";
		
		if(addTime)
			result+=getColumn(new Date().toString());
		
		Element cc=this.modelDocument.getModel().getTopElement();
        NumberOf rule = new NumberOf(JavaType.class,"classes","Nc",true,true,false, false );
		result+=getColumn(String.valueOf(rule.getValue(cc)));
		  // With collapsed on, the value is the package ADP (red above 0); with it off below, it
		  // is the class ADP (orange above 0). The option is left off.
		  options.setBoolean("collapsed",true);  
        StatisticsCollector stat=new StatisticsCollector(modelDocument,cc,options);
        int value=stat.getFixValue();
        result+=getColumn(getAnchor("adpPackage.html",String.valueOf(value)),(value>0? RED:GREEN));
		  options.setBoolean("collapsed",false);  
		value=stat.getFixValue();
		result+=getColumn(getAnchor("adpClass.html",String.valueOf(value)),(value>0? ORANJE:GREEN));
		
		// The last two characters of junitTime are dropped, e.g. 12.345 becomes 12.3. The cell is
		// green only when failures and errors both read 0.
		result+=getColumn(getAnchor("junit-output/index.html",nTests)+ " in "+ junitTime.substring(0,junitTime.length()-2)+" sec.",(TestsOkay()?GREEN:RED));
		result+=getColumn(getAnchor("PerformanceResults.html",totalPerformanceTime),BLUE);
		result+=getColumn(getAnchor("PerformanceResults.html",totalPerformanceMem),BLUE);
		// Blue when coverage holds only digits, dots and percent signs, such as 87.5%; the
		// fallback messages from extractCoverageResults turn it orange.
		result+=getColumn(getAnchor("CoverageResults.txt",coverage),coverage.matches("[0-9.%]*")?BLUE:ORANJE);
		
		result+="</tr> \n </table>";
		return result;
	}


	private boolean TestsOkay() {
		// Counts that are missing because no JUnit file was found count as not okay.
		return nFailures !=null && nErrors !=null && nFailures.equals("0") && nErrors.equals("0");
	}


	private String getAnchor(String adress, String string) {
		return "<a href=\""+adress+"\">"+string+"</a>";
	}


	private String getColumn(String string) {
		return getColumn(string,null);
	}

	
	
	/**
	 * The colour is inserted unquoted as the bgcolor attribute.
	 */
	private String getColumn(String str,String color) {
		if(color==null)
			return "<td>"+str+ "</td>";
		else
			return "<td bgcolor="+color+">"+str+ "</td>";
		
	}


	private void extractPerfomanceResults(){
		File file=new File(getMetricsDir().getAbsolutePath()+File.separatorChar+"PerformanceResults.html");
		if(file.exists()){
			String content=FileAndCRC.readStringFromFile(file);
			// Takes the text after the first "<tr><td>total" up to the last "</tr>". The time is
			// then the part between the first <td> and the last run of four cells, and the memory
			// is the part after the last <td>.
			String totalResults=extractWith2Keys(content,"<tr><td>total","</tr>");
			this.totalPerformanceTime=extractWith2Keys(totalResults,"<td>","<td>&nbsp;<td>&nbsp;<td>&nbsp;<td>");
			this.totalPerformanceMem=extractWithLastKey(totalResults,"<td>");
		}else
			System.out.println("No performance results found in "+file.getAbsolutePath());
	}
	
	private void extractCoverageResults(){
		// Overwritten on both paths below; a missing property yields a message instead of null.
		coverage="Weird";	
		Properties props = new Properties();
	
			try{
				String inFile = 
					getMetricsDir().getAbsolutePath()+File.separatorChar+"CoverageResults.txt";
				
				FileInputStream in = new FileInputStream(inFile);
				props.load( in );
				in.close();
				coverage =
						props.getProperty("com.elnetec.dpj.antCoverage.results.percentCovered", "CoverageResults -property- not available");
			}
			catch(Exception ex){
				coverage="CoverageResults not available";	
			}
	}
	

	private String extractWith2Keys(String from,String key1,String key2){
		
		// Start is just after the first key1 and end is the last key2, so any further key1
		// occurrences stay inside the result.
		int ix1=from.indexOf(key1)+key1.length();
		int ix2=from.lastIndexOf(key2);
		  
		if(ix1==-1 || ix2==-1)
			return null;
		return from.substring(ix1,ix2);
	}
	private String extractWithLastKey(String from,String key1){
		
		// Returns the text after the last key1, e.g. "a<td>b<td>42" with key1 "<td>" gives "42".
		int ix1=from.lastIndexOf(key1)+key1.length();
	
		if(ix1==-1)
			return null;
		return from.substring(ix1);
	}
	private void getJUnitInfo(){
		// Attributes are pulled from the suite report as plain text, not by XML parsing; the first
		// match of each key wins.
		File file=new File(getMetricsDir().getAbsolutePath()+File.separatorChar+"TEST-com.elnetec.advisor.test.TestAll.xml");
		if(file.exists()){
			String content=FileAndCRC.readStringFromFile(file);
			this.nTests=extractWithKey(content,"tests=");
			System.out.println("Tests     "+nTests);
			this.junitTime=extractWithKey(content,"time=");
			System.out.println("Time      "+junitTime+"seconds");
			this.nFailures=extractWithKey(content,"failures=");
			System.out.println("F##lures  "+nFailures);
			this.nErrors=extractWithKey(content,"errors=");
			System.out.println("E##ors    "+nErrors);
		}else
			System.out.println("No JUnit test results found in "+file.getAbsolutePath());
	}

	private String extractWithKey(String junitResults, String key) {
		// Skips the key and its opening quote, e.g. in tests="57" the value runs from after the
		// quote to the next quote, giving 57.
		int i0=junitResults.indexOf(key)+key.length()+1;
		int i1=junitResults.indexOf('"',i0);
		  
		if(i0==-1 || i1==-1)
			return null;
		return junitResults.substring(i0,i1);
	}

    // region 'Lifecycle' ------------------------------------------------------

    public CommandInterpreter getCommandInterpeter() {
        return this;
    }

   


    // region 'CommandInterpreter' ---------------------------------------------

  

    public Command interpretParameters(String keyword, List parameters) throws CommandSyntaxException {
        	
        	Command result = null;
       
        	// Any other keyword gives a null command.
        	if (keyword.equals(PROJECT_REPORT)) {
            result = new Command() {

                public void doIt() throws PredictionFailedException, CommandFailedException {
                    try {
						report();
					} catch (IOException e) {
						// An IOException is turned into a CommandFailedException that carries only
						// its message.
						throw new CommandFailedException(e.getMessage());
					}
                }
            };
            
            // The second parameter is cast to a Set. If its first element in iteration order is
            // aweb, report updates the web page instead of writing metrics.html.
            if(parameters.size()>1){
            		Set urlSet=(Set) parameters.get(1);
            		String[] urlArray=(String[]) urlSet.toArray(new String[]{});
            		if(urlArray.length>0 && urlArray[0].equals("aweb"))
            			updateToAWeb=true;
            	
	            }
        }
           
        
             
        

        return result;
    }

   

    

	public String[] getHelpInfo() {
        // No help lines are provided.
        return new String[0];
    }

	
   
}
