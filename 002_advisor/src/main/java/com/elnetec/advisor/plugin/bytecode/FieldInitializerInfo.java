/*
 * Records one field initializer found in a method: the method, the pc of its invokespecial, the
 * field name, the initializer's source line, its pc range and the accessed field.
 * FieldInitializersInConstructors compares these pc values relative to the invokespecial pc.
 */
package com.elnetec.advisor.plugin.bytecode;

import org.apache.bcel.classfile.Method;

public class FieldInitializerInfo {
	Method m_method = null;
	/**
	 * Start pc minus this value gives the initializer's offset, which cleanupFieldInits compares
	 * across methods.
	 */
	int m_invokeSpecialPC = -1;
	String m_fieldName = null;
	int m_fieldInitLineNum;
	int m_fieldInitPcStart;
	int m_fieldInitPcEnd;
	AccessedField m_accessedField = null;
	
	
	public FieldInitializerInfo(Method _method, 
								int _invokeSpecialPC, 
								String _fieldName,
								AccessedField _accessedField,
								int _fieldInitLineNum,
								int _fieldInitPcStart,
								int _fieldInitPcEnd) {
		m_method = _method;
		m_invokeSpecialPC = _invokeSpecialPC;
		m_fieldName = _fieldName;
		m_fieldInitLineNum = _fieldInitLineNum;
		m_fieldInitPcStart = _fieldInitPcStart;
		m_fieldInitPcEnd = _fieldInitPcEnd;
		m_accessedField = _accessedField;
	}
	
	/**
	 * m_method must be non-null here, since its name is read.
	 */
	public String toString() {
		String dbgStr = "";
		dbgStr += "method=" + m_method.getName() +
		                    " iPC=" + m_invokeSpecialPC +
		                    " FIELD=" + m_fieldName +
		                    "(" + 
		                    m_fieldInitLineNum + "," +
		                    m_fieldInitPcStart + "," +
		                    m_fieldInitPcEnd + 
		                    ')';
		return( dbgStr );
	}
}
