/*
 * Models one field of a Java type as a model element that records its access code, its static,
 * final, volatile and transient modifiers, and a JavaTypeUse for its declared type. The same state
 * travels two ways: writeExternal and readExternal stream it in a fixed order, while
 * getFieldDataAsList and setFieldDataFromList flatten it into a list of strings placed after the
 * superclass's entries. getDescription rebuilds a declaration-like string. It takes the type name
 * from the primitive keyword, or else from the field's single FIELD_TYPE dependency.
 */
package com.elnetec.advisor.plugin.java.javamodel;

import com.elnetec.advisor.model.core.Element;

import java.util.List;

/**
 * A field of a type.
 */
public class JavaField extends JavaElement {
    static final long serialVersionUID = -6897568613771672590L;

    /**
     * Holds one of the JavaAccessTypes codes; getIconName returns null for any value outside the
     * four codes it switches on.
     */
    private int access;           // Access type.
    private boolean isStatic;     // Whether the field is static.
    private boolean isVolatile;   // Whether the field is volatile.
    private boolean isTransient;  // Whether the field is transient.
    private boolean isFinal;      // Whether the field is final.
    /**
     * Describes the declared type as a primitive code plus array dimensions. The first two
     * constructors leave it null, and getTypeCode, equalFields and getFieldDataAsList dereference
     * it directly. So it must be set by the full constructor, readExternal or setFieldDataFromList
     * before those are called.
     */
    private JavaTypeUse javaTypeUse;

    /**
     * Leaves every field at its default until readExternal or setFieldDataFromList fills it.
     */
    public JavaField() {
    }

    public JavaField(String name) {
        super(name);
    }

    public JavaField(String name, int access, boolean isStatic,
                     JavaTypeUse typeUse, boolean isVolatile,
                     boolean isTransient, boolean isFinal) {
        super(name);
        this.access = access;
        this.isStatic = isStatic;
        this.javaTypeUse = typeUse;
        this.isVolatile = isVolatile;
        this.isTransient = isTransient;
        this.isFinal = isFinal;
    }

    public boolean isPackage() {
        return false;
    }

    /**
     * Prefixes the name with a field marker, e.g. a field named count gets "<F>count".
     */
    public String getRelativeID() {
        return "<F>" + name;
    }

    public int getAccess() {
        return access;
    }

    public void setAccess(int access) {
        this.access = access;
    }

    public String getIconName() {
        // External fields get one icon whatever their access; otherwise the icon follows the
        // access code.
        if (isExternal())
            return "variablePublicExt.gif";
        
        // Access codes: 1 public, 4 protected, 2 private, 0 package.
        switch (access) {
            case JavaAccessTypes.PUBLIC:
                return "variablePublic.gif";
            case JavaAccessTypes.PROTECTED:
                return "variableProtected.gif";
            case JavaAccessTypes.PRIVATE:
                return "variablePrivate.gif";
            case JavaAccessTypes.PACKAGE:
                return "variablePackage.gif";
            default:
                return null;
        }
    }

    public boolean isStatic() {
        return isStatic;
    }

    public boolean isTransient() {
        return isTransient;
    }

    public boolean isVolatile() {
        return isVolatile;
    }

    public void setStatic(boolean isStatic) {
        this.isStatic = isStatic;
    }

    /**
     * Writes after the superclass data in the order final, static, transient, volatile, access,
     * type use. readExternal reads in exactly this order, so any new field must be added at the
     * same position in both.
     */
    public void writeExternal(java.io.ObjectOutput out)
            throws java.io.IOException {
        super.writeExternal(out);
        out.writeBoolean(isFinal);
        out.writeBoolean(isStatic);
        out.writeBoolean(isTransient);
        out.writeBoolean(isVolatile);
        out.writeInt(access);
        out.writeObject(javaTypeUse);
    }

    public void readExternal(java.io.ObjectInput in)
            throws java.io.IOException, ClassNotFoundException {
        super.readExternal(in);
        isFinal = in.readBoolean();
        isStatic = in.readBoolean();
        isTransient = in.readBoolean();
        isVolatile = in.readBoolean();
        access = in.readInt();
        javaTypeUse = (JavaTypeUse) in.readObject();
    }

    public String getTypeDisplayName() {
        return "field";
    }
    
    /**
     * The access keyword is concatenated directly before the type code, so any space separating
     * them has to come from getKeyword; the static and final prefixes carry their own trailing
     * space.
     */
    private String getDeclarationCode() {
        return (isStatic ? "static " : "") + (isFinal ? "final " : "") +
               JavaAccessTypes.getKeyword(access) + 
               getTypeCode() + " " + name;
    }

    /**
     * Both branches append the type use's array suffix to the base name.
     */
    private String getTypeCode() {
        String code;
        
        if (javaTypeUse.isPrimitiveOrArrayOfPrimitive())
            code = JavaPrimitiveTypes.getKeyword(javaTypeUse.getPrimitiveType());
        else {
            // Dependency to the declared type of the field.
            JavaDependency dep = getSingleDependency(JavaDependencyTypes.FIELD_TYPE);

            // Without a resolved FIELD_TYPE dependency the placeholder "<Type?>" stands in for the
            // type name.
            if (dep != null)
                code = dep.getTo().getName();
            else
                code = "<Type?>";
        }
        
        return code + javaTypeUse.getArrayCode();
    }

    public String getDescription() {
        return getDeclarationCode();
    }

    public JavaTypeUse getJavaTypeUse() {
        return javaTypeUse;
    }
    
    /**
    * Gets the isFinal.
    * @return Returns a boolean
    */
    public boolean isFinal() {
        return isFinal;
    }

	/**
	 * Casts without checking, so otherElement must be a JavaField; on top of the superclass
	 * comparison it compares the access code, every modifier and the type use.
	 */
	public boolean equalFields(Element otherElement) {
        JavaField other = (JavaField)otherElement;
        
		return super.equalFields(other) &&
			   access == other.access &&
			   isStatic == other.isStatic &&
			   isVolatile == other.isVolatile &&
			   isTransient == other.isTransient &&
			   isFinal == other.isFinal &&
			   javaTypeUse.equalFields(other.javaTypeUse);
	}

    /**
     * Appends after the superclass entries: access, static, primitive type, array dimensions,
     * volatile, transient, final, then the class name. setFieldDataFromList reads back the first
     * seven of these and does not consume the class-name entry.
     */
    public List getFieldDataAsList() {
    	List list = super.getFieldDataAsList();
    	list.add((new Integer(access)).toString());
    	list.add((new Boolean(isStatic)).toString());

        // Serialize the JavaTypeUse as two ints.
    	list.add((new Integer(javaTypeUse.getPrimitiveType())).toString());
        list.add((new Integer(javaTypeUse.getArrayDimensions())).toString());
        
    	list.add((new Boolean(isVolatile)).toString());
    	list.add((new Boolean(isTransient)).toString());
    	list.add((new Boolean(isFinal)).toString());

        list.add(getClass().getName());

    	return list;
    }

    /**
     * Consumes entries from the front of params and removes each one after reading it, so the list
     * is mutated in place. The superclass call must already have removed its own entries for the
     * indexes below to line up.
     */
    public void setFieldDataFromList(List params) {
        super.setFieldDataFromList(params);
        access = (new Integer((String)params.get(0))).intValue();
        params.remove(0);
    	isStatic = (new Boolean((String)params.get(0))).booleanValue();
        params.remove(0);

        // Deserialize the JavaTypeUse from two ints.
        javaTypeUse = new JavaTypeUse(
                (new Integer((String)params.get(0))).intValue(),
                (new Integer((String)params.get(1))).intValue());
        // Both ints were read through get(0) and get(1) before any removal, so removing index 0
        // twice drops exactly those two entries.
        params.remove(0);
        params.remove(0);

    	isVolatile = (new Boolean((String)params.get(0))).booleanValue();
    	params.remove(0);
    	isTransient = (new Boolean((String)params.get(0))).booleanValue();
    	params.remove(0);
    	isFinal = (new Boolean((String)params.get(0))).booleanValue();
    	params.remove(0);
    }
}
