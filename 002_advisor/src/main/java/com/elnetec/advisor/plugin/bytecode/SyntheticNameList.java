/*
 * Keeps two sets of qualified names, for synthetic methods and for synthetic fields, and answers
 * membership queries. A method key joins class name, ".", method name and signature with '/'
 * turned into '.'. For example, ("a.B", "m", "(La/C;)V") becomes "a.B.m(La.C;)V". The ClassRef
 * overloads build the same key from flatName.
 */
package com.elnetec.advisor.plugin.bytecode;

import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;

import java.util.HashSet;

public class SyntheticNameList  {
	private HashSet syntheticMethods = new HashSet();
	private HashSet syntheticFields  = new HashSet();
	 
	public void addSyntheticMethodName(String fullyQualifiedClassName, String methodName ,String signatureID ) {
		syntheticMethods.add( fullyQualifiedClassName + "." + methodName + signatureID.replace('/','.') );
	}
	 
	public void addSyntheticFieldName(String fullyQualifiedClassName, String fieldName ) {
		syntheticFields.add( fullyQualifiedClassName + "." + fieldName);
	}
	 
	public boolean isSyntheticMethodName(final ParserEventHandler.ClassRef classRef, final String methodName ,final String signatureID ) {
		final String fullyQualifiedName= classRef.flatName + "." + methodName +  signatureID.replace('/','.');
		return isSyntheticMethodName(fullyQualifiedName);
	}
	
	/**
	 * Expects the key already in its combined, dotted form; the result is plain set membership.
	 */
	public boolean isSyntheticMethodName(final String _fullyQualifiedName) {
		boolean itIs= syntheticMethods.contains ( _fullyQualifiedName );
		if (itIs!= (_fullyQualifiedName.indexOf('$')>=0) ){
		  int debug=1;
		}
		return itIs;
	}
	 
	public boolean isSyntheticFieldName(ParserEventHandler.ClassRef classRef, String fieldName) {
		String fullyQualifiedName= classRef.flatName + "." + fieldName;
		return isSyntheticFieldName(fullyQualifiedName);
	}
	 
	/**
	 * Expects "class.field"; the result is plain set membership.
	 */
	public boolean isSyntheticFieldName(String _fullyQualifiedName) {
		boolean itIs= syntheticFields.contains ( _fullyQualifiedName );
		if (itIs!= (_fullyQualifiedName.indexOf('$')>=0) ){
		  int debug=1;
		}
		return itIs;
	}
}
