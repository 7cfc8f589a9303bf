/*
 * Represents a typed dependency from a source element to a target, with line info left to
 * subclasses. The target field holds an Element, or the target's unique-ID string after reading
 * from a stream, so getTo and getToUniqueID cast the same field differently. The source is
 * transient and never written. redirectFrom and redirectTo move the dependency between elements
 * and keep both sides' dependency and usage lists in step.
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

public abstract class Dependency implements Externalizable
{
	private Object to;
	private transient Element from;
	protected int typeID;

public Dependency(){}

	public Dependency(Element from, Element to, int typeID) {
		this.from = from;
		this.to = to;
		this.typeID = typeID;
	}

	public Dependency(Element from, Element to, List fields) {
		this.from = from;
		this.to = to;
		// Parses the first string as the type ID and removes it from the caller's list, leaving
		// the remaining entries for later fields.
		this.typeID = Integer.valueOf((String)fields.get(0)).intValue();
		fields.remove(0);
	}

	public abstract boolean hasLineInfo();
	public abstract int getLineNumber();
	public abstract void setLineNumber(int number);

	public Element getTo() {
		return (Element)to;
	}
	public int getTypeID() {
		return typeID;
	}
	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}
	public int getContextModifiers() {
		// Subtracts getTypeID from the raw field, which gives 0 unless a subclass overrides
		// getTypeID.
		return typeID-getTypeID();
	}

	public Element getFrom() {
		return from;
	}
	public void setFrom(Element from) {
		this.from = from;
	}

	public void setTo(Element to) {
		this.to = to;
	}
	// before resolution the target is held as its unique ID
	public String getToUniqueID() {
		return (String)this.to;
	}

	public boolean equalFields(Dependency other, boolean ignoreDependencyLineNumber) {
		// Unlike DeferredDependency, this also compares target unique IDs, so both targets must
		// already be Elements or the cast in getTo throws ClassCastException.
		return (this.hasLineInfo() == other.hasLineInfo())
			&& (ignoreDependencyLineNumber || !this.hasLineInfo() ||
				(getLineNumber() == other.getLineNumber()))
				&& (getTypeID() == other.getTypeID())
				&& (getTo().getUniqueID().equals(other.getTo().getUniqueID()));
	}

	public String toString() {
		// Copes with a null source and with a target still held as an ID string.
		return "Dependency from " + (from == null ? null : from.getUniqueID()) + " to " + (to instanceof Element ? ((Element)to).getUniqueID() : to) + " , " + "ID " + getTypeID() + " , " + "line-info " + hasLineInfo() + " , " + "line " + getLineNumber();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(typeID);
		// Writes the target's unique ID rather than the element, so the field must hold an Element
		// at write time. readExternal puts that ID string back into the same field.
		out.writeObject(((Element)to).getUniqueID());
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		 typeID = in.readInt();
		 to = in.readObject();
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
        // Joins the field strings with StringUtil.concat and a space separator, in list order.
        for (Iterator iterator = getFieldDataAsList().iterator(); iterator.hasNext();) {
            String s = (String) iterator.next();
            result = StringUtil.concat(result,s,' ');
        }
        return result;
    }

    public void redirectFrom(Element newFrom) {
        // The old source is read through getFrom before setFrom replaces it, so it must be
        // unlinked first.
        getFrom().removeDependency(this);
        newFrom.addDependency(this);
        setFrom(newFrom);
    }

    public void redirectTo(Element newTo) {
        // The old target must be an Element here, since getTo casts the field, and it is unlinked
        // before setTo replaces it.
        getTo().removeUsage(this);
        newTo.addUsage(this);
        setTo(newTo);
    }

    public String toStringWithDetails() {
        return toString();
    }
}
