package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;

/**
 * Rule Description : A non-final Serializable class should not declare a private readResolve or writeReplace method.
 */

public class JRulesR26 extends JTypeRule {

    /**
      * Rule Overview:</br> 
      * In Java serialization readResolve() and writeReplace () allow a class to specify its true 
      * representation in the serialized stream. 
      * The valid signatures of these methods are:
      *     ANY-ACCESS-MODIFIER Object readResolve() throws ObjectStreamException;
      *     ANY-ACCESS-MODIFIER Object writeReplace() throws ObjectStreamException;
      * In a class that is not final, private versions of these methods do not apply to subclasses. 
      * 
      * Pass condition:</br>
      * The class is final, does not implement java.io.Serializable, or declares neither
      * method as private.
      * 
      * Fail condition:</br>
      * The class is not final, implements java.io.Serializable and declares one of the
      * two methods as private.
      * 
    */
    protected boolean pass( JavaType type, ArrayList violations ) {
        ruleId = 26;
        if ( type.isFinal() ) {
            return true;
        }
        // Final classes and non-serializable classes pass before either method is looked up.
        if ( !javaModel.hasImplemented( type, "java.io.Serializable" ) ) {
            return true;
        }
        // Both lookups always run, with no short-circuit, so a class with both methods private
        // gets two violations.
        boolean resolveMethodFound = reportIfMethodFound( "readResolve()Ljava/lang/Object;", violations, type );
        boolean writeReplaceFound = reportIfMethodFound( "writeReplace()Ljava/lang/Object;", violations, type );
        return !resolveMethodFound && !writeReplaceFound;
    }

    /**
     * Looks up the method by name plus descriptor. Reports it, and returns true, only if it exists
     * and has access 2 (private). A non-private or missing method adds nothing.
     */
    private boolean reportIfMethodFound( String methodSig, ArrayList violations, JavaType type ) {
        JavaMethod method = type.getMethodForID( methodSig );
        // access 2 is private
        if ( ( method != null ) && ( method.getAccess() == JavaAccessTypes.PRIVATE ) ) {
            // The violation names both the class and the offending method, at the method's line.
            violations.add( new JRulesRuleViolation( ruleId, type, method, null,
                                        method.getLineNumberFromFirstSourceMarker() ) );
            return true;
        } else {
            return false;
        }
    }

}
