package com.elnetec.advisor.model.core;

import com.elnetec.advisor.util.basic.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Dependency implements Externalizable {
    static final long serialVersionUID=8403302262561162673L;
	
	/**
	 * Holds an Element normally, but the target's unique ID String after readExternal until setTo
	 * is called. Before that getTo throws ClassCastException. getToUniqueID works only while it
	 * holds a String.
	 */
	private Object to; //the target element, or its unique ID right after deserialization
	/**
	 * Not serialized. The element that reads the dependency has to set it.
	 */
	private transient Element from;
	protected int typeID;
	
	public Dependency() {
		//needed for serialization
	}

	public Dependency(Element el_from, Element el_to, int id) {
		from = el_from;
		to = el_to;
		typeID = id;
	}
	
	public Dependency(Element el_from, Element el_to, List fields) {
		from = el_from;
		to = el_to;
		typeID = Integer.valueOf((String)fields.get(0)).intValue();
		fields.remove(0);
	}
	
	//---------- field access --------------------------
	
	/**
	 * Returns true if this dependency has line number information.
	 */
	abstract public boolean hasLineInfo();
	
	/**
	 * If hasLineInfo()==true, then this returns the line associated with this
	 * dependency, otherwise -1.
	 */
	abstract public int getLineNumber();
	
	abstract public void setLineNumber(int number);
	
	public Element getTo() {
		return (Element)to;
	}
	
	/**
	 * Returns the type id of this dependency. Use the inteface
	 * DependencyTypeConstants to compare with.
	 */
	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int aTypeID) {
		typeID = aTypeID;
	}
	
	/**
	 * Returns all modifiers stored in this dependency. You need
	 * to use the bitmasks in DeendencyTypeConstants to interpret them.
	 */
	public int getContextModifiers() {
		return (typeID) - (getTypeID());
	}
	
	public Element getFrom() {
		return from;
	}
	
	public void setFrom(Element newFrom) {
		from = newFrom;
	}
	
	public void setTo(Element newTo) {
		to = newTo;
	}
	
	public String getToUniqueID() {
		return (String)to;
	}

	public boolean equalFields(Dependency other, boolean ignoreLineNumber) {
		// Also compares target unique IDs, so both targets must be resolved Elements.
		return this.hasLineInfo()==other.hasLineInfo()
			&&(ignoreLineNumber||!hasLineInfo() || this.getLineNumber()==other.getLineNumber())
			&&this.getTypeID()==other.getTypeID()
			&&getTo().getUniqueID().equals(other.getTo().getUniqueID());
	}

	public String toString() {
		// An unset from prints null and an unresolved to prints its unique ID.
		return "Dependency from "+(from == null ? null : from.getUniqueID())+" to "+(to instanceof Element ? ((Element)to).getUniqueID() : to)+" , ID "+getTypeID()+" , line-info "+hasLineInfo()+" , line "+getLineNumber() ;
	}
	
	//---------- serialization helpers ---------------------
	
	public void writeExternal(ObjectOutput out) throws IOException {
		//dependencies know msot about their target, their source is determined by the
		//element that serializes them
		out.writeInt(typeID);
		// Only the target's unique ID is written, not the element.
		out.writeObject(((Element)to).getUniqueID());
	}

	public void readExternal(ObjectInput in) 
	  throws IOException, ClassNotFoundException
	{
		typeID = in.readInt();
		to = in.readObject();
	}
	
	//---------- stuff useful for LiquidML ----------------
	
	public List getFieldDataAsList() {
		List retVal = new ArrayList();
		retVal.add(new Integer(typeID).toString());
		return retVal;
	}
	
	public void setFieldDataFromList(List data) {
		typeID = Integer.valueOf((String)data.get(0)).intValue();
		data.remove(0);
	}
	
	public String getFieldDataAsString() {
		String result = "";
		Iterator it = getFieldDataAsList().iterator();
		while (it.hasNext()) {
			String s = (String)it.next();
			
			result = StringUtil.concat(result, s, ' ');
		}
		return result;
	}
	
	public void redirectFrom(Element newFrom) {
		// The dependency leaves the old source's list before joining the new one. getFrom() must
		// be non-null.
		getFrom().removeDependency(this);
		newFrom.addDependency(this);
		setFrom(newFrom);
	}
	
	public void redirectTo(Element newTo) {
		// The usage lists of the old and new targets are kept in step. getTo() must be a resolved
		// Element.
		getTo().removeUsage(this);
		newTo.addUsage(this);
		setTo(newTo);
	}
	
	public String toStringWithDetails() {
	    return toString();
	}

}
