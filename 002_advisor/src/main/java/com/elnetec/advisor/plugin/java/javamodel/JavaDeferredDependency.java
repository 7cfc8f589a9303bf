/*
 * Holds a dependency whose two ends are known only by unique IDs, with a line number, an optional
 * SourceMarker, and a typeID whose low 12 bits are the base type and whose higher bits are context
 * flags. resolve(Model) looks both IDs up and builds a JavaDependency once, returning that cached
 * object afterwards. State travels in two formats: object streams through
 * writeExternal/readExternal, and a flat string list through
 * getFieldDataAsList/setFieldDataFromList, where the line number follows the superclass fields and
 * any marker fields come last.
 */
package com.elnetec.advisor.plugin.java.javamodel;

import com.elnetec.advisor.model.core.DeferredDependency;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
 * A dependency between two java elements which are referenced by ID's at import time.  
 */
public class JavaDeferredDependency extends DeferredDependency {
	//line number of where in code dependency occurs
	private int lineNumber; 
	// pointer to line & position of where in code, where referred-to element mentioned.
	private SourceMarker sourceMarker; 
	
	
	// set to the last-created java proxy. This is used to guarantee that 
	// multiple calls to resolve() return the same proxy.
	private JavaDependency resolvedDependency;  
	
	public JavaDeferredDependency() {
		super();
	}

	public JavaDeferredDependency(
		String uniqueIdFrom,
		String uniqueIdTo,
		int typeID,
		int lineNumber) {
		super( uniqueIdFrom, uniqueIdTo, typeID );
		this.lineNumber = lineNumber;
	}

	public JavaDeferredDependency(
		String uniqueIdFrom,
		String uniqueIdTo,
		List fields) {
		super(uniqueIdFrom, uniqueIdTo, fields );
		// Removes the line-number entry from the caller's list, so the list is consumed.
		setFieldDataFromList( fields );
	}



	public boolean hasLineInfo() {
		return true;
	}

	/**
	 * A marker, when present, overrides the stored number, and its line is copied into lineNumber
	 * before returning.
	 */
	public int getLineNumber() {
		if ( sourceMarker != null ) // sourceMarker may be trimmed
			lineNumber = sourceMarker.getLineNumber();
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public com.elnetec.advisor.model.core.Dependency resolve(Model model) {

		// Only the first call builds the dependency; later calls return the same object even when
		// given another model.
		if ( resolvedDependency == null ) {
			resolvedDependency =
				new JavaDependency(
					model.getElementForUniqueID(getFrom()),
					model.getElementForUniqueID(getTo()),
					getTypeID(),
					getLineNumber());
			resolvedDependency.setSourceMarker(getSourceMarker());
		} 
		
		return resolvedDependency;
	}

	public SourceMarker getSourceMarker() {
		return sourceMarker;
	}

	public void setSourceMarker(SourceMarker sourceMarker) {
		this.sourceMarker = sourceMarker;
	}

	public String getDependencyTypePresentation() {
		return JavaDependencyTypes.description( getTypeID() );
	}

	/**
	 * Layout after superclass data: the int line, a boolean saying whether a marker follows, then
	 * the marker; readExternal must read in exactly this order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeInt(lineNumber);
		out.writeBoolean(sourceMarker != null);
		if (sourceMarker != null)
			out.writeObject(sourceMarker);
	}

	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException {
		super.readExternal(in);
		lineNumber = in.readInt();
		boolean hasMarking = in.readBoolean();
		if (hasMarking) {
			sourceMarker = (SourceMarker) in.readObject();
		}
	}


	/**
	 * @see JavaDependencyTypes TYPE_MASK 
	 */
	public int getTypeID() { 
		// Strips context flags: METHOD_CALL (0x204) inside a loop (0x2000) is stored as 0x2204 and
		// returned as 0x204.
		return typeID & JavaDependencyTypes.TYPE_MASK;
	}

	/**
	 * @see JavaDependencyTypes#isInSyncBlock( int )
	 */
	public boolean isInSyncBlock() {
		// These queries test the raw typeID, since getTypeID removes exactly the bits they look
		// for.
		return JavaDependencyTypes.isInSyncBlock( typeID );
	}

	/**
	 * @see JavaDependencyTypes#isInLoopBlock( int )
	 */
	public boolean isInLoopBlock( ) {
		return JavaDependencyTypes.isInLoopBlock( typeID );
	}

	/**
	 * @see JavaDependencyTypes#isProtectedByCatch( int )
	 */
	public boolean isProtectedByCatch( ) {
		return JavaDependencyTypes.isProtectedByCatch( typeID );
	}

	/**
	 * @see JavaDependencyTypes#isProtectedByFinally( int )
	 */
	public boolean isProtectedByFinally( ) {
		return JavaDependencyTypes.isProtectedByFinally( typeID );
	}

	/**
	 * @see JavaDependencyTypes#isInCatchBlock( int )
	 */
	public boolean isInCatchBlock( ) {
		return JavaDependencyTypes.isInCatchBlock( typeID );
	}

	/**
	 * @see JavaDependencyTypes#isInFinallyBlock( int )
	 */
	public boolean isInFinallyBlock( ) {
		return JavaDependencyTypes.isInFinallyBlock( typeID );
	}

	public boolean equalFields( DeferredDependency other, boolean ignoreLine ) {
		// Markers must be both null or equal by SourceMarker.equals.
		return super.equalFields( other, ignoreLine ) && (other instanceof JavaDeferredDependency) &&
			( ( sourceMarker == null && ((JavaDeferredDependency)other).getSourceMarker( ) == null ) ||
			  ( sourceMarker != null && sourceMarker.equals( ((JavaDeferredDependency)other).getSourceMarker( ) ) ));
	}
	
	public List getFieldDataAsList() {
		List list = super.getFieldDataAsList( );
		list.add( new Integer( lineNumber ).toString( ) );
		if ( sourceMarker != null ) 
			sourceMarker.addFieldsToList( list );
		return list;
	}
	
	/**
	 * @see com.elnetec.advisor.model.core.Dependency#setFieldDataFromList()
	 */
	public final void setFieldDataFromList(List list) {
		// Expects the line number as a decimal string at index 0, and a non-decimal value throws
		// NumberFormatException; whatever remains is read as marker fields, and an empty remainder
		// leaves sourceMarker unchanged.
		lineNumber = Integer.valueOf((String)list.get(0)).intValue( );
		list.remove( 0 );
		if ( list.size( ) > 0 ) {
			sourceMarker = new SourceMarker();
			sourceMarker.setFieldDataFromList( list );
		}
	}
	
	
	
	public String toString() {
		String typeCodeDescription = JavaDependencyTypes.description( getTypeID( ) ) ;
		// Trimmed because description pads each type name to a fixed width.
		return typeCodeDescription.trim( ) + " " + getTo( ).toString() +
			" @line:" + getLineNumber( );
	}



	public String toStringWithDetails() {
		return "Dependency from " + getFrom( ) + " to " + getTo( ) +
			" , ID " + JavaDependencyTypes.description( getTypeID( ) ) +
			" , line-info " + hasLineInfo( ) + " , line " + getLineNumber( ) + " " +
			( sourceMarker == null ? "()" : sourceMarker.toString( ) );
	}

}
