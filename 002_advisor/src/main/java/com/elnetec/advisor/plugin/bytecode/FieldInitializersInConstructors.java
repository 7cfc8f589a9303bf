/*
 * Collects FieldInitializerInfo records and, in a parallel pair of lists, the constructor call pc
 * of each method. Lookups match methods by reference identity, so callers must pass the same
 * Method objects they added. cleanupFieldInits prunes non-static records using
 * numMethodsWithInits. That counter only comes out right when addFieldInit receives each method's
 * records consecutively.
 */
package com.elnetec.advisor.plugin.bytecode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;

public class FieldInitializersInConstructors {
	private List fieldInitList = new ArrayList();
	private List methodInitList = new ArrayList();
	/**
	 * Indexes line up with methodInitList, so entry i holds the pc for method i.
	 */
	private List methodConstructorPCList = new ArrayList();
	private Method priorMethod = null;
	/**
	 * Counts changes of method between consecutive addFieldInit calls, static methods included;
	 * adding A, B, A gives 3.
	 */
	private int numMethodsWithInits = 0;
	
	void addConstructor( Method _method, int _constructorPC ) {
		methodInitList.add( _method );
		methodConstructorPCList.add( new Integer( _constructorPC ) );
	}
	
	
	/**
	 * Returns the pc of the first identical method registered, or -1 if the method was never
	 * added.
	 */
	int getConstructorPC( Method _method ) {
		for( int i = 0; i < methodInitList.size(); i++ ) {
			Method meth = (Method)methodInitList.get(i);
			if( meth == _method ) {
				Integer constructorPC = (Integer)methodConstructorPCList.get(i);
				return( constructorPC.intValue() );
			}
		}
		return( -1 );
	}
	
	/**
	 * Yields the smallest start pc among this method's records, or -1 when it has none.
	 */
	int getStartOfFieldInitsPC( Method _method ) {
		int minInitPC = Integer.MAX_VALUE;
		
		for( int i = 0; i < fieldInitList.size(); i++ ) {
			FieldInitializerInfo fieldInfo = (FieldInitializerInfo)fieldInitList.get(i);
			if( fieldInfo.m_method == _method ) {
				if( minInitPC > fieldInfo.m_fieldInitPcStart ) {
				    minInitPC = fieldInfo.m_fieldInitPcStart;
				}
			}
		}
		
		if( minInitPC < Integer.MAX_VALUE ) {
		    return( minInitPC );
	    } else {
		    return( -1 );
		}
	}
	
	/**
	 * Yields the largest end pc among this method's records; -1 serves both as the start value and
	 * the "none" result.
	 */
	int getEndOfFieldInitsPC( Method _method ) {
		int maxInitPC = -1;
		
		for( int i = 0; i < fieldInitList.size(); i++ ) {
			FieldInitializerInfo fieldInfo = (FieldInitializerInfo)fieldInitList.get(i);
			
			if( fieldInfo.m_method == _method ) {
				if( maxInitPC < fieldInfo.m_fieldInitPcEnd ) {
				    maxInitPC = fieldInfo.m_fieldInitPcEnd;
				}
			}
		}
		
		return( maxInitPC );
	}
	
	void addFieldInit( FieldInitializerInfo _fieldInfo ) {
		fieldInitList.add( _fieldInfo );
		if( _fieldInfo.m_method != priorMethod ) {
			numMethodsWithInits++;
			priorMethod = _fieldInfo.m_method;
		}
		return;
	}
	
	/**
	 * Returns the first record with this name, whichever method it belongs to.
	 */
	FieldInitializerInfo findFieldInit( String _fieldName ) {
		for( int i = 0; i < fieldInitList.size(); i++ ) {
			FieldInitializerInfo fieldInfo = (FieldInitializerInfo)fieldInitList.get( i );
			if( fieldInfo.m_fieldName.equals( _fieldName ) ) {
				return( fieldInfo );
			}
		}
		return( null );
	}
	
	FieldInitializerInfo getFieldInit( Method _method, String _fieldName ) {
		for( int i = 0; i < fieldInitList.size(); i++ ) {
			FieldInitializerInfo fieldInfo = (FieldInitializerInfo)fieldInitList.get(i);
			
			if( (fieldInfo.m_method == _method) && (fieldInfo.m_fieldName.equals( _fieldName )) ) {
				return( fieldInfo );
			}
		}
		return( null );
	}
	
	/**
	 * Matches on the accessed field's class flatName, so each record needs a non-null
	 * m_accessedField.
	 */
	FieldInitializerInfo getFieldInit( JavaClass _clazz, String _fieldName ) {
		for( int i = 0; i < fieldInitList.size(); i++ ) {
			FieldInitializerInfo fieldInfo = (FieldInitializerInfo)fieldInitList.get(i);
			
			if( fieldInfo.m_accessedField.accessMR.classRef.flatName.equals( _clazz.getClassName() ) ) {
				if( fieldInfo.m_fieldName.equals( _fieldName ) ) {
				    return( fieldInfo );
				}
			}
		}
		return( null );
	}
	
	
	boolean hasInitsInConstructor( Method _method ) {
		for( int i = 0; i < fieldInitList.size(); i++ ) {
			FieldInitializerInfo fieldInfo = (FieldInitializerInfo)fieldInitList.get(i); 
			if( fieldInfo.m_method == _method ) {
				return( true );
			}
		}
		return false;
	}

	boolean hasField( Method _method, String _fieldName ) {
		for( int i = 0; i < fieldInitList.size(); i++ ) {
			FieldInitializerInfo fieldInfo = (FieldInitializerInfo)fieldInitList.get(i);
			if( (fieldInfo.m_method == _method) && (fieldInfo.m_fieldName.equals( _fieldName ) ) ){
				return( true );
			}
		}
		return( false );
	}
	
	int fieldSize() {
		return( fieldInitList.size() );			
	}
	
	// removes non-static field inits that do not appear identically in every constructor with inits
	void cleanupFieldInits() {
		Iterator outer = fieldInitList.iterator();
		
		while( outer.hasNext() ) {
			FieldInitializerInfo outerFieldInfo = (FieldInitializerInfo)outer.next();
			if( outerFieldInfo.m_method.isStatic() ) {
				continue;
			}
			
			int numInitsFound = 0;
			boolean removeOuter = false;
			// Offsets are relative to invokespecial so that the same initializer compares equal at
			// different absolute pcs. For example, invokespecial at 4 with an init at 5..12, and
			// invokespecial at 9 with an init at 10..17, both give offset 1 and size 7.
			int outerPcOffset = outerFieldInfo.m_fieldInitPcStart - outerFieldInfo.m_invokeSpecialPC;
			int outerPcSize = outerFieldInfo.m_fieldInitPcEnd - outerFieldInfo.m_fieldInitPcStart;
			
			Iterator inner = fieldInitList.iterator();
			while( inner.hasNext() ) {
				FieldInitializerInfo innerFieldInfo = (FieldInitializerInfo)inner.next();
				// The record itself counts as one occurrence.
				if( innerFieldInfo == outerFieldInfo ) {
					numInitsFound++;
					continue;
				}
				
				if( outerFieldInfo.m_fieldName.equals( innerFieldInfo.m_fieldName ) == false ) {
					continue;
				}

				// A same-named record at a different line, offset or size disqualifies the outer
				// record at once.
				if( innerFieldInfo.m_fieldInitLineNum != outerFieldInfo.m_fieldInitLineNum ) {
					removeOuter = true;
					break;
				}
				
				if( (innerFieldInfo.m_fieldInitPcStart - innerFieldInfo.m_invokeSpecialPC) != outerPcOffset ) {
					removeOuter = true;
					break;
				} 
				
				if( (innerFieldInfo.m_fieldInitPcEnd - innerFieldInfo.m_fieldInitPcStart) != outerPcSize ) {
					removeOuter = true;
					break;
				}
				
				numInitsFound++;
			}
			
			// A record survives only if a matching copy exists in as many methods as
			// numMethodsWithInits. With two constructors having inits, a field found in only one
			// gives 1 != 2 and is removed.
			if( removeOuter ||
			    (numInitsFound != numMethodsWithInits) ) {
				// The inner iterator is finished or abandoned before this point, so removing
				// through the outer iterator leaves no stale iterator in use.
				outer.remove();
			}
		}
	
	}
	
}
