package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Rule 1046 Objects should be correctly handled by the equals() method
 * 
 * Objects that do not override the equals() method should not use
 * instance variables from its superclasses. The equals() method should
 * only use instance variables that belong to the class. Objects that
 * override the equals() method should not use instance variables of its
 * superclasses. The equals() method should only use instance variables
 * that belong to the class. Recommendation: Ensure that the equals()
 * method uses only the instance variables that belong to the class and
 * not a superclass. Note: An alternative solution could be to call the
 * superclass equals() method:
 * 
 * <pre>
 *     if(!super.equals(obj)) {
 *       return false;
 *     } else {
 *       …
 *     }
 * </pre>
 */
public class JRulesR1046 extends JTypeRule
{
	/**
	 * Override of base: Invoke the rule over the method list.
	 */
	protected boolean pass( JavaType _type, ArrayList _violations )
	{
		ruleId = 1046;
		
		// interfaces are exempt
		if ( _type.isInterface() )
			return true;

		// ditto abstract classes
		if ( _type.isAbstract() )
			return true;
		
		// no fields means not applicable
		if ( !_type.hasFields() )
			return true;
		
		// skip types directly extending java.lang.Object
		if ( ( _type.getSuper() != null ) &&
		   !JavaModel.getQualifiedTypeName(_type.getSuper()).equals("java.lang.Object") )
		{
		    // The method looks up equals with the descriptor "(Ljava/lang/Object;)Z". A type
		    // without one passes.
		    JavaInvokable equalsMethod = javaModel.getInvokableForNameAndSignature(	_type, 
		            "equals", "(Ljava/lang/Object;)Z", true );
        
		    if ( equalsMethod == null )
		        return true;
		    
		    // A type whose direct superclass is abstract passes.
		    if ( _type.getSuper() != null && _type.getSuper().isAbstract() ) 
			    return true;
		    
		    // look through the super calls made by equals
		    Iterator i = equalsMethod.getSuperCalls().iterator();
		    while( i.hasNext() )
		    {
		        JavaDependency callDependency = (JavaDependency)i.next();

		        // get the method declaration for the called method
		        JavaInvokable declaration = (JavaInvokable)callDependency.getTo();
		        
		        // determine whether the called method has the same name
		        // and signature as equals
		        boolean same = equalsMethod.equalIDWithoutReturnType(
		                declaration.getName(), declaration.getSignatureIDWithoutReturnType() );
		        
		        // A super call with the same name and parameter types as equals is reported, and
		        // the return type is ignored. Only the first such call is reported, after which
		        // the method fails immediately.
		        if ( same )
		        {
					_violations.add(
							new JRulesRuleViolation( ruleId, equalsMethod,
									null, null, callDependency.getLineNumber() ) );
					return false;
		        }
		    }
		}
		
		// done, return result
		return true;
	}
}
