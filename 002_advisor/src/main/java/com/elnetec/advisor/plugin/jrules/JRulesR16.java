package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;

/**
 * Rule Description : Classes should not extend the Throwable class.
 */

public class JRulesR16 extends JTypeRule {

    /**
      * Rule Overview:</br> 
      * All discrete Throwable classes should extend the Exception class, not the Throwable or Error class.
      * 
      * Pass condition:</br>
      * The class does not directly extend the java.lang.Throwable or java.lang.Error class.
      * 
      * Fail condition:</br>
      * The class directly extends either the java.lang.Throwable or java.lang.Error class.
      *
    */
    protected boolean pass( JavaType type, ArrayList violations ) {
        // Only the direct superclass is checked. A class extending Exception, or a subclass of
        // Error, passes.
        ruleId = 16;
        boolean ok = true;
        JavaType superClass = type.getSuper();
        // A type with no resolved superclass passes.
        if ( superClass == null ) {
            return true;
        }

        ok = !( JavaModel.getQualifiedName( superClass ).equals( "java.lang.Throwable" ) ||
                 JavaModel.getQualifiedName( superClass ).equals( "java.lang.Error" ));
        if ( !ok ) {
            // The violation is reported on the class, at its first source line.
            violations.add( new JRulesRuleViolation( ruleId, type, type,
                                                     null, type.getLineNumberFromFirstSourceMarker() ) );
        }
        return ok;
    }

}
