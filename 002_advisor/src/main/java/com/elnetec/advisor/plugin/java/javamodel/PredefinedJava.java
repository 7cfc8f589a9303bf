/*
 * Holds name and signature constants for equals, hashCode, clone, finalize and compareTo; the
 * private constructor keeps instances from being made outside the class.
 */
package com.elnetec.advisor.plugin.java.javamodel;

public final class PredefinedJava {   
    public static final String EQUALS_NAME = "equals";
    /**
     * Signatures are JVM method descriptors: parameter types in parentheses, then the return type.
     */
    public static final String EQUALS_SIG = "(Ljava/lang/Object;)Z";
    public static final String HASHCODE_NAME = "hashCode";
    public static final String HASHCODE_SIG = "()I";
    public static final String CLONE_NAME = "clone";
    public static final String CLONE_SIG = "()Ljava/lang/Object;";
    public static final String FINALIZE_NAME = "finalize";
    public static final String FINALIZE_SIG = "()V";
    public static final String COMPARE_TO_NAME = "compareTo";
    public static final String COMPARE_TO_SIG = "(Ljava/lang/Object;)I";

    private PredefinedJava(JavaModel javaModel) {
    }

}
