/*
 * Models a Java method: it adds abstract, static, final and synchronized flags and a return type
 * to what JavaInvokable holds. getCode builds a declaration string in the order flags, return
 * type, name, parameter list. When an IndexInfo is passed, each piece advances its index by its
 * own length, so the SourceMarker for the name starts at the name's column. The flags are written
 * and read in the same order (static, abstract, final, synchronized) by writeExternal/readExternal
 * and by the list form, so each pair must change together.
 */
package com.elnetec.advisor.plugin.java.javamodel;

import com.elnetec.advisor.model.core.Element;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

public class JavaMethod extends JavaInvokable {
	static final long serialVersionUID = 6496290568203638585L;
	
	// Attributes
	private boolean isAbstract, isStatic, isFinal, isSynchronized;
	
	// Constructors
	public JavaMethod() {
		super();
	}
	public JavaMethod(String name) {
		super(name);
	}
	public JavaMethod(String name, String sigID, int access, boolean isStatic, boolean isAbstract,boolean isFinal,
		boolean synchronize, JavaTypeUse returnTypeUse) {
		super(name, sigID, access);
		this.isStatic=isStatic;
		this.isAbstract=isAbstract;
		this.isFinal=isFinal;
		isSynchronized=synchronize;
		// The return type goes into a field inherited from JavaInvokable; the one-argument and
		// no-argument constructors leave it unset.
		this.returnTypeUse=returnTypeUse;
	}
	
	// Get/Set operations
	public boolean isSynchronized() {
		return isSynchronized;
	}
	public void setSynchronized(boolean synchronize) {
		isSynchronized=synchronize;
	}
	public String getRelativeID() {
	    return getMethodID(name, signatureID);
	}
	/**
	 * The ID is a plain concatenation with no separator, for example name "run" and signature
	 * "(I)" give "run(I)".
	 */
	public static String getMethodID(String name, String signatureID) {
	    StringBuffer buf = new StringBuffer();
	    buf.append(name);
	    buf.append(signatureID);
	    return buf.toString();	    
	}
    public boolean isAbstract() {
        return isAbstract;
    }
    public void setAbstract(boolean isAbstract) {
        this.isAbstract=isAbstract;
    }
 	public boolean isStatic() {
        return isStatic;
    }
    public void setStatic(boolean isStatic) {
        this.isStatic=isStatic;
    }
	public boolean isFinal() {
        return isFinal;
    }
    public void setFinal(boolean isFinal) {
        this.isFinal=isFinal;
    }
    // Other operations
	public String getIconName() {
		// External methods get one icon whatever their access; an access value outside the four
		// known ones yields null.
		if (isExternal())
			return "methodPublicExt.gif";
		switch (access) {
			case JavaAccessTypes.PACKAGE: // package access
				return "methodPackage.gif";
			case JavaAccessTypes.PUBLIC: // public
				return "methodPublic.gif";
			case JavaAccessTypes.PRIVATE: // private
				return "methodPrivate.gif";
			case JavaAccessTypes.PROTECTED: // protected
				return "methodProtected.gif";
			default: // shouldn't get here.
				return null;
		}
	}
	public boolean equalFields(Element otherElement) {
		// The cast throws ClassCastException if the other element is not a JavaMethod.
		JavaMethod other = (JavaMethod)otherElement;
		return (super.equalFields(other) &&
			getReturnTypeUse().equalFields(other.getReturnTypeUse()) &&
			isAbstract() == other.isAbstract() &&
			isFinal() == other.isFinal() &&
			isStatic() == other.isStatic() &&
			isSynchronized() == other.isSynchronized());
	}
	public String getDescription() {
		return getCode(null, null);
	}
    public String getCode(List markers, SourceMarker.IndexInfo indexInfo) {
    	String code = getFlagCode(markers, indexInfo) + getReturnTypeCode(markers, indexInfo) + " ";
    	// The extra 1 counts the space appended after the return type, so the index then points at
    	// the first character of the name.
    	if (indexInfo != null) {
    		indexInfo.setIndex(indexInfo.getIndex() + 1);
    	}
        // A marker is added only when both a list and an index are given; it records the name's
        // start index and length.
        if (markers != null && indexInfo != null) {
             markers.add(new SourceMarker(SourceMarker.METHOD, indexInfo.getLineNumber(),
                 indexInfo.getIndex(), getName().length(), getName()));
        }
    	code = code + getNameCode(indexInfo) + getParameterListCode(markers, indexInfo);
    	return code;
	}
	private String getNameCode(SourceMarker.IndexInfo indexInfo) {
	        
	    if (indexInfo != null)
	        indexInfo.setIndex(indexInfo.getIndex() + name.length());
	    return name;
	}

    public String getFlagCode(List markers, SourceMarker.IndexInfo indexInfo) {
        // Modifiers come in this fixed order, each with a trailing space, followed by the access
        // keyword; the whole string's length advances the index.
        String code = (isAbstract()? "abstract " : "") +
            (isStatic()? "static " : "") +
            (isFinal()? "final " : "") +
            (isSynchronized()? "synchronized " : "") +
            JavaAccessTypes.getKeyword(access);
        if (indexInfo != null)
    		indexInfo.setIndex(indexInfo.getIndex() + code.length());
        return code;
    }
	// Streaming stuff.
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeBoolean(isStatic);
		out.writeBoolean(isAbstract);
		out.writeBoolean(isFinal);
		out.writeBoolean(isSynchronized);		
	}
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		isStatic = in.readBoolean();
		isAbstract = in.readBoolean();
		isFinal = in.readBoolean();
		isSynchronized = in.readBoolean();
	}
	public String getTypeDisplayName() {
		return "method";
	}
	public List getFieldDataAsList() {
		// Entries are appended after the superclass's own. The class name goes last and
		// setFieldDataFromList does not read it.
		List list = super.getFieldDataAsList();
		list.add(new Boolean(isStatic).toString());
		list.add(new Boolean(isAbstract).toString());
		list.add(new Boolean(isFinal).toString());
		list.add(new Boolean(isSynchronized).toString());
		list.add(new Integer(returnTypeUse.getPrimitiveType()).toString());
		list.add(new Integer(returnTypeUse.getArrayDimensions()).toString());
		list.add(getClass().getName());
		return list;
	}
	public void setFieldDataFromList(List params) {
		super.setFieldDataFromList(params);
		// This relies on the superclass call having removed its own entries, so index 0 is now the
		// first flag; each read is followed by remove(0).
		isStatic = new Boolean((String)params.get(0)).booleanValue();
		params.remove(0);
		isAbstract = new Boolean((String)params.get(0)).booleanValue();
		params.remove(0);
		isFinal = new Boolean((String)params.get(0)).booleanValue();
		params.remove(0);
		isSynchronized = new Boolean((String)params.get(0)).booleanValue();
		params.remove(0);
		// The return type is rebuilt only from its primitive type and array dimensions, read at
		// indexes 0 and 1 before both are removed.
		returnTypeUse = new JavaTypeUse(new Integer((String)params.get(0)).intValue(),
				new Integer((String)params.get(1)).intValue());
		params.remove(0);
		params.remove(0);
	}
}
