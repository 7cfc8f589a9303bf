package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rules 1014, 1015 and 1016
 * 
 *  Objects with unused definitions results in code bloat and obfuscates the
 * design of the application. Therefore definitions of Object fields
 * and methods should be removed from source code when the fields and methods
 * are no longer needed. This rule will not identify unused class fields or
 * methods. Recommendation: Remove the unused field or method definition from
 * the source code.
 */
public class JRulesR1014 extends JTypeRule
{
   /**
    * Rule numbers double as the id stored on each violation: 1014 selects private members (access
    * 2) and 1015 selects package-private members (access 0).
    */
   private final int UNUSED_PRIVATE_FIELD_METHOD  = 1014;
   private final int UNUSED_PACKAGE_FIELD_METHOD  = 1015;      
   private final int UNUSED_METHOD_PARAMETER      = 1016;     
   /**
    * This is set by pass for the current type and read by reportUnusedPrivateMethods, so that
    * method is only valid after pass has set it for the same type.
    */
   private List methodList;
   
	/**
	 * Override of base: Invoke the rule over the method list.
	 */
	protected boolean pass( JavaType _type, ArrayList _violations )
	{
	    // The rule id stays 1014 here, while each violation carries its own id of 1014 or 1015.
	    ruleId = UNUSED_PRIVATE_FIELD_METHOD;
		final int numViolations = _violations.size();
		
		// grab the methods
		methodList = _type.getMethods();
		
        // Private members are reported before package members. A member has one access value, so
        // it can be reported under one of the two ids at most.
        reportUnusedPrivateMethods( UNUSED_PRIVATE_FIELD_METHOD, _type, _violations );
        reportUnusedPrivateFields( UNUSED_PRIVATE_FIELD_METHOD, _type, _violations );
        
        reportUnusedPrivateMethods( UNUSED_PACKAGE_FIELD_METHOD, _type, _violations );
        reportUnusedPrivateFields( UNUSED_PACKAGE_FIELD_METHOD, _type, _violations );
		
		// done, return result
		return numViolations == _violations.size();
	}
	
	private void reportUnusedPrivateMethods( int _ruleID, JavaType _type, ArrayList _violations )
	{  
	    Iterator i = methodList.iterator();
        while ( i.hasNext() )
        {
            JavaInvokable method = (JavaInvokable)i.next();

            // access 2 is private, access 0 is package
            switch ( _ruleID )
            {
                case UNUSED_PRIVATE_FIELD_METHOD:
                    if ( method.getAccess() != JavaAccessTypes.PRIVATE )
                        continue;
                    break;
                case UNUSED_PACKAGE_FIELD_METHOD:
                    if ( method.getAccess() != JavaAccessTypes.PACKAGE )
                        continue;
                    break;
                // Any other id, 1016 included, skips every method, so nothing is reported for it.
                default:
                    continue;
            }
            
            // if the current method has not method usages associated with it at all, it is
            // technically not referenced. we will add it to the violations list.
            
            if ( method.getUsages().isEmpty() )
            {
                // A member is reported only when its usage list is empty. A single recorded usage
                // keeps it out.
                _violations.add( new JRulesRuleViolation( _ruleID, method, null, null, 
                                        method.getLineNumberFromFirstSourceMarker() ) );
            }
        }

	}
  
	private void reportUnusedPrivateFields( int _ruleID, JavaType _type, ArrayList _violations )
	{  
	    Iterator i = _type.getFields().iterator();
        while ( i.hasNext() )
        {
            JavaField field = (JavaField)i.next();

            // access 2 is private, access 0 is package
            switch ( _ruleID )
            {
                case UNUSED_PRIVATE_FIELD_METHOD:
                    if ( field.getAccess() != JavaAccessTypes.PRIVATE )
                        continue;
                    break;
                case UNUSED_PACKAGE_FIELD_METHOD:
                    if ( field.getAccess() != JavaAccessTypes.PACKAGE )
                        continue;
                    break;
                default:
                    continue;
            }

            if ( field.getUsages().isEmpty() )
            {
                _violations.add( new JRulesRuleViolation( _ruleID, field, null, null, 
                                       field.getLineNumberFromFirstSourceMarker() ) );
            }
        }
	}
	
    private void reportUnusedMethodParams( int _ruleID, JavaType _type, ArrayList _violations )
    {
        // TODO: Implement
    }
}
