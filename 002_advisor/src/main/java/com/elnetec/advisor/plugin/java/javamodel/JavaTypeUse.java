package com.elnetec.advisor.plugin.java.javamodel;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Represents the usage of a type in a declaration, return
 * type, throws type list, etc.
 * The type is specified as a generic primitive element plus
 * a number of array dimensions. 
 */
public class JavaTypeUse implements Externalizable {
    /**
     * Changing this value breaks reading of previously serialized JavaTypeUse data.
     */
    static final long serialVersionUID = 4382529753905638361L;
    private int primitiveFactor;
    private int arrayDimensions;
    
    /**
     * Externalizable requires a public no-arg constructor for deserialization.
     */
    public JavaTypeUse() {}
    
    public JavaTypeUse(int primitiveFactor, int arrayDimensions) {
        this.primitiveFactor = primitiveFactor;
        this.arrayDimensions = arrayDimensions;
    }
    
    /**
     * Get the primitive type factor. If this is not a primitive or
     * array of primitive type usage then -1 is returned.
     * @return the primitive type factor or -1
     */
    public int getPrimitiveType() {
        return primitiveFactor;
    }
    
    public int getArrayDimensions() {
        return arrayDimensions;
    } 
       
    public boolean isArray() {
        return arrayDimensions > 0;
    } 
    
    public boolean isPrimitiveOrArrayOfPrimitive() {
        return primitiveFactor != JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE;
    } 

    public boolean isPrimitive() {
        // An array of a primitive is not itself primitive: a factor other than -1 with 2
        // dimensions gives false here, but true from isPrimitiveOrArrayOfPrimitive.
        return primitiveFactor != JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE && !isArray();
    } 
    
    public String getArrayCode() {
        String arrayCode = "";
        // One "[]" per dimension, for example 2 dimensions give "[][]" and 0 gives "".
        for (int i = 0; i < arrayDimensions; i++) {
            arrayCode += "[]";
        }
        return arrayCode;
    }
    
    public void writeExternal(ObjectOutput out) throws IOException {
        // Must stay in the same order as readExternal.
        out.writeInt(primitiveFactor);
        out.writeInt(arrayDimensions);
    }
    
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        primitiveFactor = in.readInt();
        arrayDimensions = in.readInt();
    }
    
    public boolean equalFields(JavaTypeUse other) {
        return primitiveFactor == other.primitiveFactor && 
               arrayDimensions == other.arrayDimensions;
    }
    
    public JavaTypeUse copy() {
        return new JavaTypeUse(primitiveFactor, arrayDimensions);
    }
    
    public String toString() {
    	return JavaPrimitiveTypes.description(primitiveFactor) + getArrayCode();
    }
}
