/*
 * Maps Java primitive type keywords to integer codes, from BOOLEAN 0 to VOID 8, with -1 for
 * anything that is not primitive. It also turns those codes back into keywords, JVM descriptor
 * letters and operand-stack sizes. The map from name to code is filled once, in the static
 * initializer. Every other lookup is a switch over the same constants, so adding a type means
 * updating the map and each switch.
 */
package com.elnetec.advisor.plugin.java.javamodel;

import java.util.HashMap;

public class JavaPrimitiveTypes {

    /**
     * Keys are lowercase keywords and values are the boxed codes below.
     */
    private static HashMap primitiveTypes = new HashMap(9);

    /**
     * Given a name, returns the primitive type constant associated with it, or NOT_A_PRIMITIVE_TYPE if not a primitive name.
     */
    public static int primitiveType(String primitiveTypeName) {
        int result;
        try {
            result = ((Integer) primitiveTypes.get(primitiveTypeName.toLowerCase())).intValue();
        } catch (Exception e) {
            result = NOT_A_PRIMITIVE_TYPE;
        }
        return result;
    }

    /**
     * PRIMITIVE STACK SIZES ***************************************************
     */
    public static int stackItems(int _primitiveType) {
        switch (_primitiveType) {
            case JavaPrimitiveTypes.BOOLEAN:
                return 1;
            case JavaPrimitiveTypes.BYTE:
                return 1;
            case JavaPrimitiveTypes.CHAR:
                return 1;
            case JavaPrimitiveTypes.DOUBLE:
                return 2;
            case JavaPrimitiveTypes.FLOAT:
                return 1;
            case JavaPrimitiveTypes.INT:
                return 1;
            case JavaPrimitiveTypes.LONG:
                return 2;
            case JavaPrimitiveTypes.SHORT:
                return 1;
            case JavaPrimitiveTypes.VOID:
                return 0;
            case JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE:
                return 1;
            default:
                throw new RuntimeException("Unknown type: " + _primitiveType);
        }
    }

    public final static int NOT_A_PRIMITIVE_TYPE = -1;
    public final static int BOOLEAN = 0;
    public final static int BYTE = 1;
    public final static int CHAR = 2;
    public final static int DOUBLE = 3;
    public final static int FLOAT = 4;
    public final static int INT = 5;
    public final static int LONG = 6;
    public final static int SHORT = 7;
    public final static int VOID = 8;
    /**
     * The highest valid code, equal to VOID (8).
     */
    public final static int MAX = VOID;

    static {
        primitiveTypes.put("boolean", new Integer(BOOLEAN));
        primitiveTypes.put("byte", new Integer(BYTE));
        primitiveTypes.put("char", new Integer(CHAR));
        primitiveTypes.put("double", new Integer(DOUBLE));
        primitiveTypes.put("float", new Integer(FLOAT));
        primitiveTypes.put("int", new Integer(INT));
        primitiveTypes.put("long", new Integer(LONG));
        primitiveTypes.put("short", new Integer(SHORT));
        primitiveTypes.put("void", new Integer(VOID));
    }

    // Returns a human-readable description of the type.
    public static String description(int type) {
        switch (type) {
            case BOOLEAN:
                return "boolean";
            case BYTE:
                return "byte";
            case CHAR:
                return "char";
            case DOUBLE:
                return "double";
            case FLOAT:
                return "float";
            case INT:
                return "int";
            case LONG:
                return "long";
            case SHORT:
                return "short";
            case VOID:
                return "void";
            case NOT_A_PRIMITIVE_TYPE:
                return "not primitive";

            default:
                return "?? UNKNOWN TYPE " + type + " ??";
        }
    }

    /**
     * Returns the JVM descriptor letter, for example LONG gives 'J' and BOOLEAN gives 'Z'.
     * NOT_A_PRIMITIVE_TYPE has no letter, so it throws like any unknown code.
     */
    public static char getInternalType(int type) {
        switch (type) {
            case BOOLEAN:
                return 'Z';
            case BYTE:
                return 'B';
            case CHAR:
                return 'C';
            case DOUBLE:
                return 'D';
            case FLOAT:
                return 'F';
            case INT:
                return 'I';
            case LONG:
                return 'J';
            case SHORT:
                return 'S';
            case VOID:
                return 'V';

            default:
                throw new RuntimeException("INTERNAL ERROR: UNEXPECTED TYPE CODE: " + type);
        }
    }


    /**
     * Uses the same text as description, so the non-primitive code yields "not primitive" rather
     * than a keyword.
     */
    public static String getKeyword(int type) {
        return description(type);
    }
}
