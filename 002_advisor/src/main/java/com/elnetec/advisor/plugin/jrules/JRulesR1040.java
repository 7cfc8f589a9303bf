package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rule 1040: Synchronization Pitfalls
 * 
 * Non-thread safe data accessed by multiple threads should not be accessed
 * unsynchronized. Therefore also, synchronized access to non-thread safe
 * data should be synchronized on the same object throughout the
 * application. It is not valid to use several different objects to
 * synchronize on according to different blocks of code. The result will
 * be a synchronized block that is not synchronized. Further, multiple
 * synchronized blocks must use the same synchronization object if the
 * synchronized blocks can be accessed by multiple threads
 * simultaneously. Regardless if a synchronized block is accessed by
 * only one thread (or only one thread at a time) the data which the
 * synchronized block is accessing should only be accessed through
 * synchronized blocks on the same object throughout the application.
 * Recommendation: Use only one synchronization object for the data
 * protected by synchronized blocks. This may include the ‘synchronized’
 * method modifier.
 * 
 * Note, if a field is accessed within a synchronized block and is also accessed outside of a synchronized
 * block in another method, only a single Part B violation shall be reported, even if there are more than one
 * field access within one or more synchronized blocks. Likewise, if a field is accessed within a 
 * synchronized method and is also accessed outside of a synchronized block in another method, only a
 * single Part B violation shall be reported.
 */
public class JRulesR1040 extends JTypeRule
{
    /**
     * Both lookups are repeated on every pass and are read by the part A check.
     */
    private JavaType collectionType;
    private JavaType mapType;

    /**
     * Part A reports collection fields accessed outside any synchronized block inside
     * non-synchronized methods. Part B reports fields reached under mixed kinds of
     * synchronization.
     */
    protected boolean pass( JavaType _type, ArrayList _violations )
	{
		ruleId = 1040;

		this.collectionType = javaModel.getTypeForName( "java.util.Collection" );
		this.mapType = javaModel.getTypeForName( "java.util.Map" );
		this.fieldSyncDataArray.clear();
        boolean extendsThread = false;
        boolean isRunnable = javaModel.hasImplemented( _type, "java.lang.Runnable" );
        
        // Only the types returned by getExtended are compared, by qualified name, with
        // java.lang.Thread. A type that is neither one of these nor Runnable returns false without
        // adding violations.
        Iterator i = _type.getExtended().iterator();
        while( i.hasNext() )
        {
            JavaType extendedType = (JavaType)i.next();
            if ( JavaModel.getQualifiedName( extendedType ).equals("java.lang.Thread") )
            {
                extendsThread = true;
                break;
            }
        }
        
        // if the current type does not have 'Thread' in it's extended types list and
        // has not implemented runnable types, then return immediately
		if ( extendsThread == false && isRunnable == false )
			return false;

		// remember the current violation count
		final int violationCnt = _violations.size();
		
		// process each method in turn, recording all synchronized and non-synchronized field usages
        i = _type.getMethods().iterator();
        // Part A violations are added while methods are scanned. Part B violations are added only
        // after every method has been recorded.
        while( i.hasNext() )
        {
            JavaInvokable method = (JavaInvokable)i.next();
			
            // report part A violations
            if ( method.isSynchronized() == false )
                reportNonSynchedCollectionsAndMaps( method, _violations );

            // Every method is recorded, synchronized or not, because part B compares the two
            // kinds.
            collectSyncDataForAllFields( method );
        }

        // at this point, the fieldSyncDataArray field has been built and initialized.
        // we will use this data to report violations on fields that are accessed in both
        // synched and non synched blocks/methods.
        
        reportOutOfSyncDataForAllFields( _violations );
		
		// determine whether any violations were reported
		return violationCnt == _violations.size();
	}

	/**
	 *  For the passed non-synchronized method, report each access to a
	 * collection field that is not within a synchronized block.
	 * 
	 * @param method
	 * @param _violations
	 */
	private void reportNonSynchedCollectionsAndMaps( JavaInvokable method, ArrayList _violations )
	{               
	    Iterator j = method.getFieldAccesses().iterator();
		while( j.hasNext() )
		{
		    // get to the field dep. if the type of the field is
		    // a collection and the field is not within a synchronized
		    // block within the current method, report a violation.
			JavaDependency fieldDep = (JavaDependency)j.next();
            JavaField field = (JavaField)fieldDep.getTo();
            JavaType fieldType;

            // Primitive fields and arrays of primitives can never be collection fields.
            if ( field.getJavaTypeUse().isPrimitiveOrArrayOfPrimitive() )
                continue;
            
            // This assumes every remaining field has a dependency of kind 769, and the first one
            // is taken as the field's type.
            List fieldUsages = field.getDependenciesOfType( JavaDependencyTypes.FIELD_TYPE );
            fieldType = (JavaType)((JavaDependency)fieldUsages.get(0)).getTo();
            
            // A type is reported only if it passes the Collection check and fails the Map check.
            // A model without java.util.Collection has no collection fields.
            if ( this.collectionType != null &&
                 this.collectionType.isAssignableFrom( fieldType ) == true &&
            	 ( this.mapType == null || this.mapType.isAssignableFrom( fieldType ) == false ) )
            {
                // if current field access is not synchronized, then report
                // the violation.
                if ( fieldDep.isInSyncBlock() == false )
    			{
                    // report the violation
                    _violations.add( 
                           new JRulesRuleViolation( ruleId, method, field,
                                    "Rule 1040 part A",
                                    field.getLineNumberFromFirstSourceMarker() ) );
    			}
            }
		}
	}
	          	
	private void collectSyncDataForAllFields( JavaInvokable method )
	{               
	    Iterator j = method.getFieldAccesses().iterator();

		while( j.hasNext() )
		{
			JavaDependency fieldDep = (JavaDependency)j.next();
            JavaField field = (JavaField)fieldDep.getTo();
            
            // A synchronized method takes precedence over any synchronized block inside it. Static
            // and instance methods are kept apart because they lock different monitors, the class
            // versus the instance.
            if ( method.isSynchronized() )
            {
                if ( method.isStatic() )
                    setStaticMethodSynchFlag( field );
                else
                    setMethodSynchFlag( field );
            }
            else if ( fieldDep.isInSyncBlock() ) 
            {
                // current dep is inside a method synch block
                setMethodBlockSynchFlag( field );
            }
            else
            {
                // current dep is not in synch'd method or in a synch'd block
                setMethodNoSyncFlag( field );
            }
		}
	}

    private void reportOutOfSyncDataForAllFields( ArrayList _violations )
    {
        // Each field appears once in the list, so part B reports each field at most once, however
        // many accesses it has.
        for ( int i = 0; i < this.fieldSyncDataArray.size(); i++ )
        {
            // retr the data for the current field in our list
            fieldSyncData data = (fieldSyncData)this.fieldSyncDataArray.get( i );
            
            // determine if we have a multiple sync type violation as follows:
            // 
            //   If the field is accessed unsynchronized, we have a multi-synch
            // violation if it is also accessed in a synch'd method or block.
            //
            //   If the field is accessed in a synch'd block, then we have
            // a multi-synch violation if it is also accessed in a synch'd method
            // (static or not).
            //
            //   Otherwise we have a multi-synch violation if the field is
            // accessed in both a synch'd method and a synch'd static method.

            boolean hasMultipleSyncTypes;

            // For example, an unsynchronized access plus a synchronized-block access gives a
            // violation. A field reached only in instance synchronized methods gives none.
            // Instance plus static synchronized methods give a violation.
            if ( data.inNonSynchedMethod )
                hasMultipleSyncTypes = ( data.inSynchedBlock == true || 
                                         data.inSynchedMethod == true ||
                                         data.inSynchedStaticMethod == true );
            else if ( data.inSynchedBlock )
                hasMultipleSyncTypes = ( data.inSynchedMethod == true ||
                                         data.inSynchedStaticMethod == true );
            else
                hasMultipleSyncTypes = ( data.inSynchedMethod == true &&
                                         data.inSynchedStaticMethod == true );

            // if we have a multi sync condition, then report.
            // otherwise, just loop back to check next field in list
            if ( hasMultipleSyncTypes )
            {
                _violations.add( 
                        new JRulesRuleViolation( ruleId, data.mField, null,
                                 "Rule 1040 part B",
                                 data.mField.getLineNumberFromFirstSourceMarker() ) );
            }
        }
    }
    
    /*
     *  Datum structure, tracks how a field is accessed with respect
     * to synchronization.
     */
    class fieldSyncData
    {
        /**
         * These flags only ever change from false to true. Any single access of a kind is enough
         * to set one.
         */
        public boolean inNonSynchedMethod = false;
        public boolean inSynchedMethod = false;
        public boolean inSynchedStaticMethod = false;
        public boolean inSynchedBlock = false;
        public JavaField mField;
        
        public fieldSyncData( JavaField field )
        {
            this.mField = field;
        }
    }

    /*
     * List of all fields found to be accessed within the current type
     * plus booleans to track differing situations related to synch'ing.
     */
    private List fieldSyncDataArray = new ArrayList(); 

    /*
     *  If necessary, this method creates a new fieldSyncData object
     * within the fieldSyncDataArray array list, and then marks the
     * inNonSynchedMethod field as true.
     * 
     * This method should be invoked each time an access outside any
     * synchronized method or block is detected for the current field. 
     */
    private void setMethodNoSyncFlag( JavaField field )
    {
        fieldSyncData data = this.getFieldSyncDataObject( field );
        
        data.inNonSynchedMethod = true;
    }
	
    /*
     *  If necessary, this method creates a new fieldSyncData object
     * within the fieldSyncDataArray array list, and then marks the
     * inSynchedMethod field as true.
     * 
     * This method should be invoked each time a sync'd non static
     * method is detected as accessing the current field. 
     */
    private void setMethodSynchFlag( JavaField field )
    {
        fieldSyncData data = this.getFieldSyncDataObject( field );
        
        data.inSynchedMethod = true;
    }

    /*
     *  If necessary, this method creates a new fieldSyncData object
     * within the fieldSyncDataArray array list, and then marks the
     * inSynchedStaticMethod field as true.
     * 
     * This method should be invoked each time a sync'd static
     * method is detected as accessing the current field. 
     */
    private void setStaticMethodSynchFlag( JavaField field )
    {
        fieldSyncData data = this.getFieldSyncDataObject( field );
        
        data.inSynchedStaticMethod = true;
    }
    
    /*
     *  If necessary, this method creates a new fieldSyncData object
     * within the fieldSyncDataArray array list, and then marks the
     * inSynchedBlock field as true.
     * 
     * This method should be invoked each time a sync'd code block
     * is detected as accessing the current field. 
     */
    private void setMethodBlockSynchFlag( JavaField field )
    {
        fieldSyncData data = this.getFieldSyncDataObject( field );
        
        data.inSynchedBlock = true;
    }

    /**
     * This is a linear search, so each lookup costs one step per field already recorded. The first
     * access to a field appends its entry, which makes the list order follow first access.
     */
    private fieldSyncData getFieldSyncDataObject( JavaField field )
    {
        // search the data array and return the data from the array element
        // if a match for /a/ field is found...
        fieldSyncData data = null;
        int i;

        for( i = 0; i < this.fieldSyncDataArray.size(); i++ )
        {
            data = (fieldSyncData)this.fieldSyncDataArray.get( i );
            // Matching is by reference, so every access to a field must resolve to the same
            // JavaField instance.
            if ( data.mField == field )
                return data;
        }
        
        // match was not found - add new element to the array
        data = new fieldSyncData( field );
        this.fieldSyncDataArray.add( data );

        return data;
    }
}
