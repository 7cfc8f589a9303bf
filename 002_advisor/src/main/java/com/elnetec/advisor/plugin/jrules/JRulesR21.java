package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;

/**
 * Rule Description : finalize() should call super.finalize.
 */

public class JRulesR21 extends JTypeRule {

    /**
      * Rule Overview:</br> 
      * The Finalize method supplied to a class should call its parent class Finalize method.
      * 
      * Pass condition:</br>
      * The Finalize method should contain a super.finalize() call.
      * 
      * Fail condition:</br>
      * The Finalize method does not contain a super.finalize() call.
      * 
    */
    protected boolean pass( JavaType type, ArrayList violations ) {
        ruleId = 21;
        // Only a finalize with no parameters returning void is looked at. Overloads with
        // parameters are ignored.
        JavaInvokable finalizeMethod = javaModel.getInvokableForNameAndSignature( type, "finalize",
                                                                                        "()V", true );
        // A class with no such finalize passes.
        if ( finalizeMethod == null ) {
            return true;
        }
        if ( finalizeMethod.hasSuperCallToSameMethodName() ) {
            return true;
        } else {
            // The violation is reported on the finalize method, not on the class.
            violations.add( new JRulesRuleViolation( ruleId, finalizeMethod, null, null,
                                                finalizeMethod.getLineNumberFromFirstSourceMarker() ) );
            return false;
        }
    }

}
