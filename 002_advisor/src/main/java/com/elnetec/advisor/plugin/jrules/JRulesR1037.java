/*
 * Walks one type in three passes: its fields with their usages and dependencies, its methods with
 * each outgoing call's target, and the invocations gathered by collectInvokations(false) with the
 * fields each invoked member accesses. Each step only reads the model, and _violations is never
 * changed.
 */
package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.javamodel.TypeResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rule 1037 Method parameters should not exceed 6
 */
public class JRulesR1037 extends JTypeRule
{
    private List mMethodsOnly = null;
    private List mMethodsPlusCnstrs = null;
    private List mCalledMethods = null;
    private List mCalledMethodsPlusCnstrs = null;
    private JavaType mJavaType = null;
    private ArrayList mViolations = null;
    private final String myList = "java.util.List";

	/**
	 * Override of base: Invoke the rule over the method list.
	 */
	protected boolean pass( JavaType _type, ArrayList _violations )
	{
		// ruleId is the inherited field that each rule sets to its own number at the start of
		// pass.
		ruleId = 1037;
		
	    //iterate over all fields
	    Iterator i = _type.getFields().iterator(); 
	    while ( i.hasNext() )
	    {
	        //get and Process from fields
	        JavaField field = (JavaField)i.next();
	        JavaModel.getQualifiedTypeName( 
	            TypeResolver.getType( field ) );

	        field.getUsages();
	        field.getDependenciesOfType( JavaDependencyTypes.CLASS_IMPLEMENTS );
	        
	        // The field's method-call dependencies come first in this list, and its super-call
	        // dependencies are appended after them by addAll.
	        List list = field.getDependenciesOfType( JavaDependencyTypes.METHOD_CALL );
	        
	         list.addAll(
	            field.getDependenciesOfType( JavaDependencyTypes.METHOD_SUPER ) );
	        
	        int tempBreak=0;
	        
	    }
	   
	    //iterate over methods list
	    i = _type.getMethods().iterator(); 
	    while ( i.hasNext() )
	    {
	        //get and Process method calls
	        JavaInvokable method = (JavaInvokable)i.next();
	        
	        method.getRelativeID();
	        
	        // Each entry is a JavaDependency whose getTo() target is the called JavaInvokable. A
	        // target of any other type would make the cast below throw ClassCastException.
	        Iterator j = method.getMethodCalls().iterator(); //methods to
            while ( j.hasNext() )
            {
                JavaDependency methodCall = (JavaDependency)j.next();
                
                JavaInvokable lastMethodOnList = (JavaInvokable)methodCall.getTo();
                
                lastMethodOnList.getRelativeID();
                lastMethodOnList.getUsages();
                lastMethodOnList.getRelativeID();
            } 
	        
            method.getRelativeID();
	    }

	    //iterate invoked methods for fields
		i = _type.collectInvokations( false ).iterator();
		while( i.hasNext() )
		{
			JavaDependency invokeDep = (JavaDependency)i.next();
			JavaInvokable invokable = (JavaInvokable)invokeDep.getTo();

			invokable.getRelativeID();
			JavaModel.getQualifiedTypeName( invokable );
			invokable.getDependenciesOfType( JavaDependencyTypes.FIELD_TYPE );

			// Field-access dependencies point at JavaField targets. That holds for invoked members
			// declared outside this type too, since the loop does not filter by owner.
			Iterator j = invokable.getFieldAccesses().iterator();
			while ( j.hasNext() )
			{
				JavaDependency fieldDep = (JavaDependency)j.next();
				JavaField field = (JavaField)fieldDep.getTo();
				int tempBreak=0;
			}
		}
		
		// no violations are reported
		return true;
	}
}
