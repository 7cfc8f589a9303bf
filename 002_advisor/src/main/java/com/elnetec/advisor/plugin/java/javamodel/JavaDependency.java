/*
 * Holds a dependency between two resolved Element objects, with a line number, an optional
 * SourceMarker, and a typeID whose low 12 bits are the base type and whose higher bits are context
 * flags. After the superclass data, it writes the same trailing fields as the ID-based deferred
 * form in both the stream and string-list formats. Its context queries mask typeID against the
 * CONTEXT_* constants directly.
 */
package com.elnetec.advisor.plugin.java.javamodel;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/**
 * A dependency between two java elements, where the referred-to element is known, not expressed by an ID alone.
 */
public class JavaDependency
	extends Dependency
{
	// line number of where in code dependency occurs
	private int lineNumber;
	// pointer to line & position of where in code, where referred-to element mentioned	
	private SourceMarker sourceMarker; 

	public JavaDependency()
	{
		super();
	}

	public JavaDependency(
		Element from,
		Element to,
		int typeID,
		int lineNumber)
	{
		super(from, to, typeID);
		this.lineNumber = lineNumber;
	}

	public JavaDependency(Element from, Element to, List fields)
	{
		super(from, to, fields);
		// Takes the line number and any marker fields from the list, removing the line entry from
		// the caller's list.
		setFieldDataFromList(fields);
	}

	public boolean hasLineInfo()
	{
		return true;
	}

	/**
	 * A marker's line wins over the stored number and is cached into lineNumber.
	 */
	public int getLineNumber()
	{
		if (sourceMarker != null) // sourceMarker may be trimmed
			lineNumber = sourceMarker.getLineNumber();
		return lineNumber;
	}

	public void setLineNumber(int lineNumber)
	{
		this.lineNumber = lineNumber;
	}

	public SourceMarker getSourceMarker()
	{
		return sourceMarker;
	}

	public void setSourceMarker(SourceMarker sourceMarker)
	{
		this.sourceMarker = sourceMarker;
	}

	public String getDependencyTypePresentation()
	{
		return JavaDependencyTypes.description( getTypeID( ) );
	}

	/**
	 * After superclass data: the int line, a marker-present flag, then the marker; readExternal
	 * reads back in this order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		super.writeExternal(out);
		out.writeInt(lineNumber);
		out.writeBoolean(sourceMarker != null);
		if (sourceMarker != null)
			out.writeObject(sourceMarker);
	}

	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		lineNumber = in.readInt();
		boolean hasMarking = in.readBoolean();
		if (hasMarking)
			sourceMarker = (SourceMarker) in.readObject();
	}

	/**
	 * @see JavaDependencyTypes TYPE_MASK 
	 */
	public int getTypeID()
	{
		// Strips context flags, so 0x2204 (METHOD_CALL in a loop) gives 0x204.
		return typeID & JavaDependencyTypes.TYPE_MASK;
	}

	public boolean isInSyncBlock()
	{
		// Each CONTEXT_* constant is a single positive bit from 0x1000 to 0x20000, so any set bit
		// makes the AND positive; the raw typeID is used because getTypeID strips these bits.
		return ((typeID & JavaDependencyTypes.CONTEXT_IN_SYNC) > 0);
	}

	public boolean isInLoopBlock()
	{
		return ((typeID & JavaDependencyTypes.CONTEXT_IN_LOOP) > 0);
	}

	public boolean isProtectedByCatch()
	{
		return (
			(typeID & JavaDependencyTypes.CONTEXT_PROTECTED_BY_CATCH) > 0);
	}

	public boolean isProtectedByFinally()
	{
		return (
			(typeID & JavaDependencyTypes.CONTEXT_PROTECTED_BY_FINALLY) > 0);
	}

	public boolean isInCatchBlock()
	{
		return ((typeID & JavaDependencyTypes.CONTEXT_IN_CATCH) > 0);
	}

	public boolean isInFinallyBlock()
	{
		return ((typeID & JavaDependencyTypes.CONTEXT_IN_FINALLY) > 0);
	}

	/**
	 * @see com.elnetec.advisor.model.core.Dependency#equalFields(com.elnetec.advisor.model.core.Dependency, boolean)
	 */
	public boolean equalFields(Dependency other, boolean ignoreLine)
	{
		// Also requires that the other is a JavaDependency and that the markers are both null or
		// equal by SourceMarker.equals.
		return super.equalFields(other, ignoreLine)
			&& (other instanceof JavaDependency)
			&& ((sourceMarker == null
				&& ((JavaDependency) other).getSourceMarker() == null)
				|| (sourceMarker != null
					&& sourceMarker.equals(
						((JavaDependency) other).getSourceMarker())));
	}

	public List getFieldDataAsList()
	{
		List list = super.getFieldDataAsList();
		list.add(new Integer(lineNumber).toString());
		if (sourceMarker != null)
			sourceMarker.addFieldsToList(list);
		return list;
	}

	/**
	 * @see com.elnetec.advisor.model.core.Dependency#setFieldDataFromList()
	 */
	public final void setFieldDataFromList(List list)
	{
		// Expects the line number as a decimal string at index 0; whatever remains is read as
		// marker fields, and an empty remainder leaves sourceMarker unchanged.
		lineNumber = Integer.valueOf((String) list.get(0)).intValue();
		list.remove(0);
		if (list.size() > 0)
		{
			sourceMarker = new SourceMarker();
			sourceMarker.setFieldDataFromList(list);
		}
	}

	public String toString()
	{
		String typeCodeDescription = JavaDependencyTypes.description( getTypeID( ) ) ;
		// Trimmed because description pads type names to a fixed width.
		return typeCodeDescription.trim( ) + " " + getTo( ).toString() +
			" @line:" + getLineNumber( );
	}

	public String toStringWithDetails()
	{
		// Both ends are printed by unique ID, with the untrimmed type text and "()" when there is
		// no marker.
		return "Dependency from " + getFrom( ).getUniqueID() + " to " + getTo( ).getUniqueID() +
			" , ID " + JavaDependencyTypes.description( getTypeID( ) ) +
			" , line-info " + hasLineInfo( ) + " , line " + getLineNumber( ) + " " +
			( sourceMarker == null ? "()" : sourceMarker.toString( ) );
	}

}
