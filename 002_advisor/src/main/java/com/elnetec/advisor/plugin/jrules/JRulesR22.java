package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Rule Description : A class that inherits toString() should override it.
 */

public class JRulesR22 extends JTypeRule {

    /**
      * Rule Overview:</br> 
      * As default, toString method supplied to a class returns the type name:hashCode concatenated.
      * Therefore, well-behaved classes should override the toString method. Interfaces, abstract
      * classes and non-public classes are exempted from the rule.
      * 
      * Pass condition:</br>
      * The class is an interface, an abstract class or a non-public class, or it declares a toString
      * method without parameters.
      * 
      * Fail condition:</br>
      * The class is a public concrete class and does not override the toString method.
      * 
    */
    protected boolean pass( JavaType type, ArrayList violations ) {
        ruleId = 22;
        // Interfaces, abstract classes and non-public classes are exempt, so they pass before any
        // method lookup.
        if ( type.isInterface() ) { 
            return true;
        }
        if ( type.isAbstract() ) { 
            return true;
        }
        // access 1 is public
        if ( type.getAccess() != JavaAccessTypes.PUBLIC ) { 
            return true;
        }
        // Any toString without parameters passes the class. Overloads that take parameters do not
        // count as overriding.
        for ( Iterator i = type.getMethodsForName( "toString" ).iterator(); i.hasNext(); ) {
            JavaMethod method = ( JavaMethod ) i.next();
            if ( method.getParameters().isEmpty() ) {
                return true;
            }
        }
        // The violation is reported on the class, at its first source line.
        violations.add( new JRulesRuleViolation( ruleId, type, null, null,
                                                     type.getLineNumberFromFirstSourceMarker() ) );
        return false;
    }

}
