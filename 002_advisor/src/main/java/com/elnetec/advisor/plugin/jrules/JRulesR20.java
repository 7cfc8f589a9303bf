package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaPrimitiveTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;

/**
 * Rule Description : A serializable class should declare a private static final long serialVersionUID.
 */

public class JRulesR20 extends JTypeRule {

    /**
      * Rule Overview:</br> 
      * A class implementing java.io.Serializable should declare a serialVersionUID
      * that is private, static, final, not transient and of primitive type long.
      * 
      * Pass condition:</br>
      * The class is not serializable, or its serialVersionUID meets these criteria.
      * 
      * Fail condition:</br>
      * The class is serializable and has no serialVersionUID, or it does not meet these criteria.
      *
    */
    protected boolean pass( JavaType type, ArrayList violations ) {
        ruleId = 20;
        boolean ok = true;
        if ( type.getName().equals( "Rule20" ) ) {
            int x = 0;
        }
        // Non-serializable classes pass regardless of any serialVersionUID field.
        if ( !javaModel.hasImplemented( type, "java.io.Serializable" ) ) {
            return true;
        } 
        JavaField field = type.getFieldForName( "serialVersionUID" );
        // A serializable class with no serialVersionUID field fails.
        if ( field == null ) {
            ok = false;
        } else {
            // access 2 is private, primitive type 6 is long
            ok = !field.isTransient()
                    && ( field.getAccess() == JavaAccessTypes.PRIVATE ) &&  field.isStatic() && field.isFinal() &&
                         field.getJavaTypeUse().isPrimitiveOrArrayOfPrimitive() &&
                         field.getJavaTypeUse().getPrimitiveType() == JavaPrimitiveTypes.LONG;
                   
        }
        // Every way of failing gives the same single violation on the class, with no note saying
        // which criterion was missed.
        if ( !ok ) {
            violations.add( new JRulesRuleViolation( ruleId, type, null, null,
                                         type.getLineNumberFromFirstSourceMarker() ) );
        }
        return ok;
    }

}
