/*
 * Describes a type either as a primitive type code or as a class reference, plus a count of array
 * dimensions. toString renders it, so a primitive with two dimensions prints its description
 * followed by "[][]".
 */
package com.elnetec.advisor.plugin.bytecode;

import com.elnetec.advisor.plugin.java.javamodel.JavaPrimitiveTypes;
import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;

public class FieldInfo{

	int             arrayDimensions   = 0;
	int             basicType         = JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE;
	// if -1, then there is a complexType:
	ParserEventHandler.ClassRef complexType;
	int             location          = 0;
	
    public String toString(){
		String arrayDims = "";
		for( int dim=0; dim < arrayDimensions; dim++ ){
			 arrayDims += "[]";
		}

		// complexType must be set whenever basicType is NOT_A_PRIMITIVE_TYPE, because it is
		// dereferenced here.
		if( basicType == JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE ) {
			return( complexType.toString() + arrayDims );
		} else {
			return( JavaPrimitiveTypes.description( basicType )  + arrayDims );
		}
	}
}
