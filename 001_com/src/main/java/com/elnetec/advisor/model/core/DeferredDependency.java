/*
 * Describes a dependency whose ends are still unique-ID strings, to be turned into a Dependency by
 * resolve against a Model. Only the type ID and the target ID are externalized. The source ID is
 * transient and must be set again after reading. The type ID can also round-trip through a list of
 * strings, where this class consumes the leading entry and leaves the rest.
 */
package com.elnetec.advisor.model.core;

import com.elnetec.advisor.util.basic.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DeferredDependency implements Externalizable
{
	private String to;
	private transient String from;
	protected int typeID;

public DeferredDependency(){}

	public DeferredDependency(String uniqueIdFrom, String uniqueIdTo, int typeID) {
		this.from = uniqueIdFrom;
		this.to = uniqueIdTo;
		this.typeID = typeID;
	}

	public DeferredDependency(String uniqueIdFrom, String uniqueIdTo, List fields) {
		this.from = uniqueIdFrom;
		this.to = uniqueIdTo;
		// Parses the first string as the type ID and removes it from the caller's list, so the
		// list shrinks by one. A non-numeric entry throws NumberFormatException.
		this.typeID = Integer.valueOf((String)fields.get(0)).intValue();
		fields.remove(0);
	}

	public abstract boolean hasLineInfo();
	public abstract int getLineNumber();
	public abstract void setLineNumber(int number);

	public abstract Dependency resolve(Model m);

	public String getTo() {
		return to;
	}
	public int getTypeID() {
		return typeID;
	}
	public int getContextModifiers() {
		// Subtracts getTypeID from the raw field, which gives 0 unless a subclass overrides
		// getTypeID.
		return typeID-getTypeID();
	}

	public String getFrom() {
		return this.from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}
	public String getToUniqueID() {
		return this.to;
	}

	public boolean equalFields(DeferredDependency other, boolean ignoreDependencyLineNumber) {
		// Two dependencies match when both have or both lack line info, when their line numbers
		// agree if line info exists and is not ignored, and when their type IDs agree. The from
		// and to IDs are not compared.
		return (this.hasLineInfo() == other.hasLineInfo())
			&& (ignoreDependencyLineNumber || !this.hasLineInfo() ||
				(getLineNumber() == other.getLineNumber()))
			&& (getTypeID() == other.getTypeID());
	}

	public String toString() {
		return "Dependency from " + from + " to " + to + " , " + "ID " + getTypeID() + " , " + "line-info " + hasLineInfo() + " , " + "line " + getLineNumber();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		// readExternal reads the int and then the target string in this same order.
		out.writeInt(typeID);
		out.writeObject(to);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		 typeID = in.readInt();
		 to = (String)in.readObject();
	}

    public List getFieldDataAsList() {
        List list = new ArrayList();
        list.add(new Integer(typeID).toString());
        return list;
    }

    public void setFieldDataFromList(List list) {
        // Mirrors the list constructor: it consumes and removes the leading entry.
        this.typeID = Integer.valueOf((String)list.get(0)).intValue();
        list.remove(0);
    }

    public String getFieldDataAsString() {
        String result = "";
        // Folds the field strings into one string with StringUtil.concat and a space separator, in
        // list order.
        for (Iterator iterator = getFieldDataAsList().iterator(); iterator.hasNext();) {
            String s = (String) iterator.next();
            result = StringUtil.concat(result,s,' ');
        }
        return result;
    }

    public String toStringWithDetails() {
        return toString();
    }
}
