package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaConstructor;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;
import com.elnetec.advisor.plugin.jrulesresources.JRulesResourceClass;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rule 1017 Objects should not start threads from a constructor
 * 
 * As written, this rule currently only reports on threads created in the
 * constructor.
 */
public class JRulesR1017 extends JTypeRule
{
	/**
	 * This is matched against the declaring type's full name, a dot, and the method name. Any
	 * method named start declared in java.lang.Thread matches, whatever its parameters.
	 */
	private static final String threadStartSignature = "java.lang.Thread.start";
		
	/**
	 * Override of base: Invoke the rule over the method list.
	 */
	protected boolean pass( JavaType _type, ArrayList _violations )
	{
		ruleId = 1017;
		final int violationCnt = _violations.size();
		
		// This list is shared by every constructor of the type. Entries are keyed as the full type
		// name, a dot, and the relative id, and JRuleUtils.methodAlreadyCalled consults the list
		// to stop revisiting.
		List methodsChecked = new ArrayList();
		
		// start the call chain with each constructor
		Iterator i = _type.getConstructors().iterator();
		while( i.hasNext() )
		{
		    JavaConstructor constructor = (JavaConstructor)i.next();
		    methodsChecked.add( constructor.getParent().getFullName() + "." + constructor.getRelativeID() );
		    
		    // check constructor for thread.start method calls
		    checkForThreadStartMethod( constructor, "", constructor, _violations, methodsChecked, -1, _type );
		}

		// done, return result
		return violationCnt == _violations.size();
	}
	
	/**
	 *  Recursive method to find all indirect calls to thread.start.
	 * 
	 * Always checks the constructor for direct calls to thread.start.
     * 
	 * @param constructorContext - Constructor we are checking.
	 * @param callChain - Contains the call chain for the method. A non-empty string implies
	 * and indirect call.
	 * @param method - Method being checked for thread.starts.
	 */
    private void checkForThreadStartMethod( 
                                     JavaConstructor constructorContext, String callChain, JavaInvokable method,
                                     ArrayList _violations, List methodsChecked, int methodErrLineNum,
                                     JavaType _type)

    {
        // check constructor (+ all of its called methods) for thread.start calls.
        List methodCallDeps = method.getMethodCalls();
        // This is a depth-first walk from one constructor. Each violation is filed against the
        // constructor, at the line of the constructor call that began the chain.
        Iterator j = methodCallDeps.iterator();
        while ( j.hasNext() )
        {
            // loop through each method called by the current method.
            JavaDependency methodDep = (JavaDependency)j.next();
            JavaInvokable calledMethod = (JavaInvokable)methodDep.getTo();
            // Calls into other types are skipped, except Thread.start itself, so the walk never
            // leaves this type.
            String calledMethodName =
                      calledMethod.getParent().getFullName() + "." + calledMethod.getName();

            // if the called method was not in this class's method list...
            if ( JRuleUtils.methodNotInClass(calledMethod, _type) &&
                 !calledMethodName.equals( threadStartSignature ) )
                continue;

            // calls made directly from the constructor start a new call chain
            if ( constructorContext == method )
            {
                // Only calls made by the constructor reset the line and chain. Deeper calls
                // inherit both, so an indirect start() is reported at the constructor's call site.
                methodErrLineNum = methodDep.getLineNumber();
                callChain = JRulesResourceClass.formatMessage_1P( 
                                        "NOTE_1017_CONST_BEGIN_LIST_1P",
                                        constructorContext.getName() );
            }

            // if the constructor calls Thread.start
            if ( calledMethodName.equals( threadStartSignature ) )
            {
            	String fullNote;
            	
				if  ( constructorContext == method )
				{
					// direct violation
	            	fullNote = JRulesResourceClass.formatMessage_0P ( "NOTE_1017_CALL_0P" );
				}
				else
				{
					// indirect violation
	            	fullNote = JRulesResourceClass.formatMessage_0P ( "NOTE_1017_INDIRECT_CALL_0P" );
					fullNote +=
							JRulesResourceClass.formatMessage_0P( "NOTE_1017_HEADER_0P" );
					fullNote += callChain;
					
					// A line of -1 means the line is unknown, so the closing note is written
					// without a line number.
					if ( methodDep.getLineNumber() == -1 )
						fullNote += JRulesResourceClass.formatMessage_0P ( "NOTE_1017_END_LIST_0P" );
					else
						fullNote += JRulesResourceClass.formatMessage_1P( 
									"NOTE_1017_END_LIST_1P", new Integer( methodDep.getLineNumber() ).toString() );
				}
					
				// The violation names the constructor, not the method that actually calls start().
				_violations.add( new JRulesRuleViolation(
						ruleId, constructorContext, null, fullNote, methodErrLineNum) );
            }
            else
            {
	            // avoid infinite recursion...
	            boolean alreadyCalled = JRuleUtils.methodAlreadyCalled( calledMethod, methodsChecked );

	            // if the called method has method calls and 
	            // has not been called yet...
	            if ( !alreadyCalled &&
	                 !calledMethod.getMethodCalls().isEmpty() )
	            {
	            	String newCallChain;
	            	
	            	// Each hop adds the called method's name to the chain, along with its call
	            	// line when the line is not -1. Methods that make no calls are not entered,
	            	// because they cannot reach start().
	            	if ( methodDep.getLineNumber() == -1 )
	            		newCallChain = callChain +
	            		JRulesResourceClass.formatMessage_1P( 
	            				"NOTE_7_METHOD_NO_LINE_1P", calledMethod.getName() );
	            	else
	            		newCallChain = callChain +
	            		JRulesResourceClass.formatMessage_2P( 
	            				"NOTE_7_METHOD_LINE_2P", calledMethod.getName(),
	            				 "" + methodDep.getLineNumber() );

	            	// recursive call to check the method for thread.start calls
	            	checkForThreadStartMethod( constructorContext, newCallChain, calledMethod,
	            			_violations, methodsChecked, methodErrLineNum, _type );
	            }
            }
        }
    }
}
