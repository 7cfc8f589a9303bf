/*
 * Runs one named rule against one named class from a shared parsed model and checks how many
 * violations it reports. Each subclass constructor supplies the class name, the rule's simple
 * class name in this package, and expected counts for source and bytecode parsing; the JUnit
 * method run is always testRule. setUp reuses the model held by singletonModel and reparses only
 * when none is cached or it was built with another parsing type, so setParserType must be called
 * before the run. setOptions turns off buildforrefactoring and switches the parser plugin for
 * bytecode runs.
 */
package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.test.framework.JavaTest;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;
import com.elnetec.advisor.plugin.ruleValidation.configuration.JRulesConfiguration;
import com.elnetec.advisor.plugin.ruleValidation.engine.RuleEngine;
import com.elnetec.advisor.util.options.Options;

import java.util.ArrayList;

import junit.framework.Assert;

/**
 * TestJRules is a wrapper class for all JRules Unit Testing.
 *
 * Name conventions for all test fixture is
 *    TestRuleXXX where XXX is the rule id.
 */
public abstract class TestJRules extends JavaTest
{
    // base rule name stored externally, used for each junit fixture  
    private String testClassName;
    private String testRuleName; 
    // should set error count for both source code and byte code parsing
    private int testSourcecodeViolations;
    /**
     * Expected count when bytecode parsing is in effect; testRule picks this or the source count
     * from parsingType.
     */
    private int testBytecodeViolations;
    
    /**
     * When true, violations are counted from the "<br>" separators in each violation's formatted
     * notes instead of one per violation.
     */
    private boolean testErrCntCondensed;
    /**
     * Uses the same expected count for both parsers and counts one violation per reported entry.
     */
    public TestJRules( String className, String ruleName, int errCnt  )
    {
      this( className, ruleName, errCnt, errCnt, false );
    }
    
    public TestJRules( String className, String ruleName, int errCntSource, int errCntByte  )
    {
      this( className, ruleName, errCntSource, errCntByte, false );
    }
    
    public TestJRules( String className, String ruleName, 
                       int errCntSource, int errCntByte, boolean checkErrCntCondenced  )
    {
        // Names testRule as the JUnit method to run for every fixture.
        super( "testRule" );
        testClassName = className;
        testRuleName = ruleName;
        testSourcecodeViolations = errCntSource;
        testBytecodeViolations = errCntByte;	
        testErrCntCondensed = checkErrCntCondenced; 
    }
    
    protected String getModelName() 
    {
        return "jrules";
    }

    protected void setUp() throws Exception
    {
        // Reparses only when nothing is cached or the cached model came from the other parser,
        // then caches the new model for later fixtures.
        javaModel = singletonModel.getJM();
        if(javaModel==null||(singletonModel.getParsingType() != parsingType))
        {
            singletonModel.setParsingType(parsingType);
            super.setUp();
            singletonModel.setJM(javaModel);
        }
    }
    /**
     * Overrides the inherited tearDown with nothing, so no cleanup runs after each fixture.
     */
    protected void tearDown() throws Exception
    {
    }

    /**
     * Values for setParserType; BYTECODE_PARSING also selects the bytecode parser plugin in
     * setOptions.
     */
    static final int SOURCE_PARSING = 0;
    static final int BYTECODE_PARSING = 1;
    private int parsingType = SOURCE_PARSING; // default

    /**
     * Loads the rule by reflection from testRuleName, so that name must be a JRule class in this
     * package with a public no-argument constructor.
     */
    public void testRule() 
            throws ClassNotFoundException, InstantiationException, IllegalAccessException
    {
        // my JRule, only one JRule per test fixture.
        JRule rule = (JRule)Class.forName("com.elnetec.advisor.plugin.jrules." 
                        +testRuleName).newInstance();
        
        // Fails at once if the model has no type called testClassName.
        JavaType testClass = javaModel.getTypeForName(testClassName);
        Assert.assertNotNull(testClass);

        ArrayList rules = new ArrayList();
        ArrayList testList = new ArrayList();
        RuleEngine ruleEngine = new RuleEngine();
        rule.setContext(javaModel);
        rules.add(rule);
        ruleEngine.setRules(rules);
        // Violations are appended to testList; each must have a rule ID whose severity in
        // JRulesConfiguration is above zero.
        ruleEngine.verifyRules(testClass,testList,null,null);
        int i;
        for( i=0;i<testList.size();i++)
        {
            JRulesRuleViolation violation = (JRulesRuleViolation)testList.get(i);
            int ruleID = violation.getRuleID();
            Assert.assertTrue("Rule: "+ ruleID + " is not in JRulesConfiguration.java" ,
                (JRulesConfiguration.getSeverity(ruleID) > 0 ));
        }         
        int testViolations;
        if(parsingType  == BYTECODE_PARSING )
            testViolations = testBytecodeViolations;
        else
            testViolations = testSourcecodeViolations;
        
        // validateLineNumbers
        // test to make sure only valid line numbers are generated.   
	validateLineNumbers( testList );
		
	// Each "<br>" found adds one, and notes without any add one: "a<br>b<br>" gives 2, "a" gives
	// 1.
	if ( testErrCntCondensed )
	{
	    int numViolations = 0;	
	    for( i = 0 ; i < testList.size(); i ++ )
	    {
		JRulesRuleViolation violation = (JRulesRuleViolation)testList.get(i);
		String notes = violation.getFormattedNotes();
		int index = 0;
		int notesLength = notes.length();
		boolean foundDelimiter = false;
		while ( ( index = notes.indexOf("<br>",index) ) != -1 )
		{
		    numViolations ++;
		    foundDelimiter = true;
		    // Moving one past the match makes the next search find the following separator, not
		    // the same one again.
		    index ++;
		    if ( index == notesLength ) break;
		}
		if ( !foundDelimiter ) numViolations++;
	    } 
	    checkViolationCnt( testViolations, testList, numViolations );
	}
	else
	{
	    checkViolationCnt( testViolations, testList, testList.size() ); 
	}
    }
    
    /**
     * Accepts -1 as no line number; any other value must be positive, so 0 fails.
     */
    private void validateLineNumbers( ArrayList _testList ) 
    {
	for( int tv = 0; tv < _testList.size(); tv++ )
	{
	    JRulesRuleViolation violation  = (JRulesRuleViolation) _testList.get(tv);
	    Assert.assertTrue( "Violation has illegal line number: "+violation.toString(),
		( violation.getLineNumber() == -1 ? 
		    true : violation.getLineNumber() > 0 ) );
	}
    }
    private void checkViolationCnt( int testViolations, ArrayList testList, 
				    int actualViolations )
    {
	// On a mismatch, prints a hint before the assertion fails: a dedicated message when nothing
	// was found, otherwise the whole violation list.
	if ( testViolations != actualViolations )
	{
	    // if 0 violations, and 0 is supposed to fail, then print out
	    if( actualViolations == 0 )
		System.out.println("[Failure: 0 Violations found for: "+testRuleName+
				    " of: "+testClassName+"]");
	    else
		System.out.println( testList.toString() );
	}
	Assert.assertEquals(testRuleName+"( "+testClassName+" )",
	    			testViolations,
	    			actualViolations);	
    }
    /**
     * Takes effect only if called before setUp, which reads parsingType to decide whether to
     * reparse.
     */
    public void setParserType(int type)
    {
       parsingType = type;
    }
    
    /**
     * Disables buildforrefactoring on every run; bytecode parsing also sets javaparser to the
     * bytecode parser plugin, while source parsing leaves that option as it is.
     */
    public void setOptions(Options options, PlugIn.PlugInBroker pluginBroker)
    {
        options.setBoolean("buildforrefactoring",false);
        if ( parsingType == BYTECODE_PARSING )
        {
            options.setString("javaparser","com.elnetec.advisor.plugin.bytecode.ByteCodeParserPlugIn");
        }
    }
      
}
