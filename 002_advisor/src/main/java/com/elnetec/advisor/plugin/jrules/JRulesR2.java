package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaParameter;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.javamodel.TypeResolver;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;
import com.elnetec.advisor.plugin.jrulesresources.JRulesResourceClass;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Rule Description : equals() should take a parameter of type Object.
 */

public class JRulesR2 extends JTypeRule {

    /**
      * Rule Overview:</br> 
      * A one-parameter equals method whose parameter is not of type Object overloads
      * rather than overrides Object.equals(Object).
      * 
      * Pass condition:</br>
      * The class has no one-parameter equals method, or has public boolean equals(Object obj). 
      * 
      * Fail condition:</br>
      * The class has a one-parameter equals method, but none with the signature boolean equals(Object).
      * 
    */
    protected boolean pass( JavaType type, ArrayList violations ) {
        ruleId = 2;
        if ( !type.hasMethods() ) {
            return true;
        }
        JavaMethod foundMethod = null;      
        // One equals(Object) anywhere among the methods passes the class, even if one-parameter
        // overloads with other types also exist.
        for ( Iterator i = type.getMethods().iterator(); i.hasNext(); ) {
            JavaMethod method = ( JavaMethod ) i.next();
            if ( method.getName().equals( "equals" ) ) {        
                if ( method.getParameters().size() == 1 ) {
                    if ( JavaModel.equalSignature( method, "equals", "(Ljava/lang/Object;)Z", true ) ) {
                        return true;
                    } 
                    // Only the first one-parameter equals with another parameter type is kept and
                    // reported. Others with different types add no further violations.
                    if ( foundMethod == null ) {
                        foundMethod = method;
                    }
                }
            }
        }
        if ( foundMethod == null ) {
            // no one-parameter equals method
            return true;
        } else {
            // The note names the parameter and its type, as taken from the first offending equals
            // method.
            JavaParameter param = ( JavaParameter ) foundMethod.getParameters().get( 0 );
            String paramName = param.getName();
            String paramTypeName = TypeResolver.getTypeName( param );
            String note = JRulesResourceClass.formatMessage_2P("NOTE_2_2P", paramName, paramTypeName);
            violations.add( new JRulesRuleViolation( ruleId, foundMethod, null, note,
                                                     foundMethod.getLineNumberFromFirstSourceMarker() ) );
            return false;
        }
    }

}
