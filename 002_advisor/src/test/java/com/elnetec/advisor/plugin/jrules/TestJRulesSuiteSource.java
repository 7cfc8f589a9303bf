/*
 * Builds the JUnit suite of rule fixtures for the source code parser. suite first adds fixture
 * class file names to the static excludedFiles list inherited from TestJRulesSuite, then calls
 * createSuite with SOURCE_PARSING, which skips every Test*.class file whose name appears in that
 * list.
 */
package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.util.io.TodoReporter;

import junit.framework.Test;

/**
 * Test suite for the source code parser; lists the test fixtures to exclude.
 */
public class TestJRulesSuiteSource extends TestJRulesSuite
{
   /**
    * Constructor for TestJRulesSuiteSource
    */
    public TestJRulesSuiteSource( String name )
    {
        super(name);
    }
    
    /**
     * Exclusions must be registered before createSuite, which reads excludedFiles while scanning
     * the fixture directory; names must match the compiled file names exactly, including ".class".
     */
    public static Test suite() 
               throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        // Not fully implemented 
        
        // CONTEXT_IS_SYNC_LOCK not implemented
        FUTUREInSourceCodeParser("TestRule1040Fail.class"/*Test Fixture*/,"Need CONTEXT_IS_SYNC_LOCK implemented");
        FUTUREInSourceCodeParser("TestRule1040Fail2.class"/*Test Fixture*/,"Need CONTEXT_IS_SYNC_LOCK implemented");
        FUTUREInSourceCodeParser("TestRule1040Pass.class"/*Test Fixture*/,"Need CONTEXT_IS_SYNC_LOCK implemented");
        
        //DEFERRED
        FUTUREInSourceCodeParser("TestRule1014Fail.class"/*Test Fixture*/,"Rule Deferred to post 1.0, due to schedule");
        
        FUTUREInSourceCodeParser("TestRule1037Fail.class"/*Test Fixture*/,
            "requires knowledge in model of what field is assigned to what (or used a parameter)");
        
        FUTUREInSourceCodeParser("TestRule1001Fail.class"/*Test Fixture*/,"Rule Deferred to post 1.0, due to schedule");
        FUTUREInSourceCodeParser("TestRule1001Fail2.class"/*Test Fixture*/,"Rule Deferred to post 1.0, due to schedule");
        FUTUREInSourceCodeParser("TestRule1001Fail3.class"/*Test Fixture*/,"Rule Deferred to post 1.0, due to schedule");
        FUTUREInSourceCodeParser("TestRule1001Fail4.class"/*Test Fixture*/,"Rule Deferred to post 1.0, due to schedule");
        FUTUREInSourceCodeParser("TestRule1001Fail5.class"/*Test Fixture*/,"Rule Deferred to post 1.0, due to schedule");
        FUTUREInSourceCodeParser("TestRule1001Fail6.class"/*Test Fixture*/,"Rule Deferred to post 1.0, due to schedule");
        
        
        return createSuite( TestJRules.SOURCE_PARSING );
    }
    private static void TODOInSourceParser(String classFile, String reason )
    {
      TodoReporter.TODOFeedBack(new Throwable(),
          "SourceParser",
          "(" + classFile + ") " + reason);
      excludedFiles.add( classFile);
    }
    /**
     * Adds the file name to the exclusion list without reporting it.
     */
    private static void FUTUREInSourceCodeParser(String classFile,String reason)
    {
      excludedFiles.add(classFile); 
    }
    
}
