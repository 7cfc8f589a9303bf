package com.elnetec.advisor.model.core;

import com.elnetec.advisor.util.basic.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Dependency whose ends are unique ID strings. resolve() turns it into a Dependency against a
 * model.
 */
public abstract class DeferredDependency implements Externalizable {
    static final long serialVersionUID=-6553651165584667763L;
	
	private String to;
	/**
	 * Not serialized. The owner has to set it again after reading.
	 */
	private transient String from;
	protected int typeID;
	
	public DeferredDependency() {
		//needed for serialization
	}

	public DeferredDependency(String id_from, String id_to, int id) {
		from = id_from;
		to = id_to;
		typeID = id;
	}
	
	public DeferredDependency(String id_from, String id_to, List fields) {
		from = id_from;
		to = id_to;
		// The first field is the type ID as a decimal string. It is removed so the rest of the
		// list can be read in turn. The list must be non-empty and modifiable, and a non-numeric
		// entry throws NumberFormatException.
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
	
	abstract public Dependency resolve(Model model);
	
	public String getTo() {
		return to;
	}
	
	/**
	 * Returns the type id of this dependency. Use the inteface
	 * DependencyTypeConstants to compare with.
	 */
	public int getTypeID() {
		return typeID;
	}
	
	/**
	 * Returns all modifiers stored in this dependency. You need
	 * to use the bitmasks in DeendencyTypeConstants to interpret them.
	 */
	public int getContextModifiers() {
		return (typeID) - (getTypeID());
	}
	
	public String getFrom() {
		return from;
	}
	
	public void setFrom(String newFromID) {
		from = newFromID;
	}
	
	public void setTo(String newToID) {
		to = newToID;
	}
	
	public String getToUniqueID() {
		return to; //TODO rename
	}

	public boolean equalFields(DeferredDependency other, boolean ignoreLineNumber) {
		// Line numbers count only when both have line info and ignoreLineNumber is false. Unlike
		// Dependency.equalFields, the target is not compared.
		return this.hasLineInfo()==other.hasLineInfo()
			&&(ignoreLineNumber||!hasLineInfo() || this.getLineNumber()==other.getLineNumber())
			&&this.getTypeID()==other.getTypeID();
	}

	public String toString() {
		return "Dependency from "+from+" to "+to+" , ID "+getTypeID()+" , line-info "+hasLineInfo()+" , line "+getLineNumber() ;
	}
	
	//---------- serialization helpers ---------------------
	
	public void writeExternal(ObjectOutput out) throws IOException {
		//dependencies know msot about their target, their source is determined by the
		//element that serializes them
		out.writeInt(typeID);
		// Written as type ID then target ID. readExternal must read in this order.
		out.writeObject(to);
	}

	public void readExternal(ObjectInput in) 
	  throws IOException, ClassNotFoundException
	{
		typeID = in.readInt();
		to = (String)in.readObject();
	}
	
	//---------- stuff useful for LiquidML ----------------
	
	public List getFieldDataAsList() {
		List retVal = new ArrayList();
		// The first entry is the type ID, matching what setFieldDataFromList consumes.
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
			
			// Entries are joined with a space separator.
			result = StringUtil.concat(result, s, ' ');
		}
		return result;
	}
	
	public String toStringWithDetails() {
	    return toString();
	}

}
