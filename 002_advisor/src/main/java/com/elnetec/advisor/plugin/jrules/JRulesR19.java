package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;

/**
 * Rule Description : Non-static inner classes should not be serializable.
 */

public class JRulesR19 extends JTypeRule {

    /**
      * Rule Overview:</br> 
      * Non-static inner classes should not be serializable because of the implicit
      * reference the inner classes contain to the outer class.
      * 
      * Pass condition:</br>
      * The class is an outer class, a static class, or does not implement the interface java.io.Serializable.
      * 
      * Fail condition:</br>
      * The non-static inner class implements the interface java.io.Serializable.
      */
    protected boolean pass( JavaType type, ArrayList violations ) {
        // Outer classes and static nested classes carry no reference to an enclosing instance, so
        // they pass before serializability is looked up.
        ruleId = 19;
        if ( type.isOuter() ) {
            return true;
        }
        if ( type.isStatic() ) {
            return true;
        }
        boolean isSerializable = javaModel.hasImplemented( type, "java.io.Serializable" );
        if ( !isSerializable ) {
            return true;
        }
        // The violation is reported on the inner class itself.
        violations.add( new JRulesRuleViolation( ruleId, type, type, null,
                                                     type.getLineNumberFromFirstSourceMarker() ) );
        return false;
    }

}
