package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;

/**
 * Rule Description : clone() should call super.clone.
 */

public class JRulesR25 extends JTypeRule {

    private JavaType type;
    static final ArrayList cloneParameters = new ArrayList();

    /**
      * Rule Overview:</br> 
      * All clone methods should call super.clone().
      * 
      * Pass condition:</br>
      * The class is an interface, an abstract class or a nonsubclassable class; or it does not
      * implement java.lang.Cloneable; or it has no clone method; or its clone method
      * contains a super.clone() call.
      * 
      * Fail condition:</br>
      * The Class implements java.lang.Cloneable interface and its clone method does not contain a super.clone() call.
      * 
    */
    protected boolean pass( JavaType type, ArrayList violations ) {
        ruleId = 25;
        this.type = type;
        // Classes that are abstract, interfaces or not subclassable are exempt before Cloneable is
        // looked up.
        if ( type.isAbstract() || type.isInterface() || !type.isSubclassable() ) {
            return true;
        }
        if ( javaModel.hasImplemented( type, "java.lang.Cloneable" )	) {
            JavaInvokable cloneMethod = javaModel.getInvokableForNameAndSignature( type, "clone",
                                                                          "()Ljava/lang/Object;", false );
            // A Cloneable class with no clone() returning Object passes.
            if ( cloneMethod == null ) {
                return true;
            }
            if ( cloneMethod.hasSuperCallToSameMethodName() ) {
                return true;
            } else {
                // The violation is reported on the clone method, not on the class.
                violations.add( new JRulesRuleViolation( ruleId, cloneMethod, null,
                                        null, cloneMethod.getLineNumberFromFirstSourceMarker() ) );
                return false;
            }
        }
        return true;
    }

}
