package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.test.framework.JavaTestFramework;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/** 
 * This class does the compiling of the TestFiles
 * - and returns a test suite
 */
public abstract class TestJRulesSuite extends TestCase
{
    
    // packageRoot where all the Test Files are
    private static String packageRoot = "org";
    
      /**
       * Constructor for TestJRulesSuite
       */
    public TestJRulesSuite(String name)
    {
        super(name);
    }
    
    /**
     * Both fields are static, so suites built in one JVM share the same test list and the same
     * exclusion list, and each createSuite call adds to them.
     */
    private static TestSuite result = new TestSuite();
    protected static ArrayList excludedFiles = new ArrayList(); // list of files to ignore 
    
    /**
       * 1) compiles the test sources
       * 2) Adds a test for each Test*.class file that is not excluded.
       */
    public static Test createSuite(int parser)
            throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
      
       JavaTestFramework javaTestFramework = new JavaTestFramework("jrules",true);
       
       // Compile test Source
       File sp = javaTestFramework.getModelSourcePath().getParentFile().getParentFile();
       ArrayList list = new ArrayList();
       list.add(sp.getAbsolutePath() + "/output");
       list.add(sp.getAbsolutePath() + "/3rdparty/junit.jar"); 
       javaTestFramework.compileSources(list,true);
        
       URL url = null;
       String className = null,testDirPath = null;
       File testDir = null;
     
       url = TestJRulesSuite.class.getResource("TestJRulesSuite.class");
       testDirPath = new File( url.getFile() ).getAbsolutePath();
       // The last "com" folder in the path is the package root. Example:
       // /x/build/classes/com/... gives /x/build, and fixtures are read from
       // /x/build/testsource/jrules/org.
       testDirPath = new File(testDirPath.substring(0,testDirPath.lastIndexOf(File.separator+"com"+File.separator))).getParentFile().getAbsolutePath();

       //Fills up array, with files
       testDir = new File(testDirPath+"/testsource/jrules/"+packageRoot);
       // list() returns null when the directory does not exist, so it must be present.
       String[] fileNameList = testDir.list(); // List of testfiles in directory
       
       //Set Classpath
       String classPath = System.getProperty("java.class.path");
       classPath = testDirPath+"/testsource/jrules" + File.pathSeparator + classPath;

       //Process directory
       for (int i=0; i < fileNameList.length; i++) 
       {
         // add all Class files that start with Test
         if ( fileNameList[i].endsWith(".class") && fileNameList[i].startsWith("Test") ) 
         {
            boolean skipFile = false;
            for( int j = 0; j< excludedFiles.size(); j++) 
           	if( excludedFiles.get(j).equals(fileNameList[i]) )
		{
	    	   skipFile = true;
	    	   break;
		}
            if(!skipFile)
            {
                // Example: "TestRule1040Fail.class" becomes "org.TestRule1040Fail". That class
                // must extend TestJRules and have a no-arg constructor.
                className = packageRoot + "." + fileNameList[i].substring(0,fileNameList[i].lastIndexOf('.'));   
                TestJRules ruleTest =  (TestJRules)Class.forName(className).newInstance();
                ruleTest.setParserType(parser);
                result.addTest(ruleTest);
            }
         }
       }
       return result;
   }
   
}
