/*
 * Models one parameter of a Java method: its final and synthetic flags, and a JavaTypeUse that
 * holds the primitive kind and array dimensions. A non-primitive type is not stored here; it is
 * found through the element's dependencies. getCode rebuilds the declaration text. When it is
 * given a marker list and an IndexInfo, it also moves the index across that text and records a
 * marker at the dependency's type name. State travels two ways that each keep their own order:
 * writeExternal/readExternal, and the string list built by getFieldDataAsList and read back by
 * setFieldDataFromList.
 */
package com.elnetec.advisor.plugin.java.javamodel;

import com.elnetec.advisor.model.core.Element;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

public class JavaParameter extends JavaElement {

    static final long serialVersionUID = 1284629976361940738L;
    private boolean isFinal;
    /**
     * Holds the primitive kind and array dimensions. The no-arg and name-only constructors leave
     * it null, so it must be set before isPrimitive, getArrayDimensions, equalType or getCode run.
     */
    private JavaTypeUse javaTypeUse;
    private boolean isSynthetic;

    public JavaParameter() {
        super();
    }

    public JavaParameter(String name) {
        super(name);
    }

    public JavaParameter(String name, boolean aFinal, JavaTypeUse javaTypeUse, boolean isSynthetic) {
        super(name);
        this.isFinal = aFinal;
        this.javaTypeUse = javaTypeUse;
        this.isSynthetic = isSynthetic;
    }

    /**
     * Passes only the name to the superclass constructor, and shares the same JavaTypeUse instance
     * with the original.
     */
    public JavaParameter(JavaParameter original) {
        super(original.name);
        this.isFinal = original.isFinal;
        this.javaTypeUse = original.javaTypeUse;
        this.isSynthetic = original.isSynthetic;
    }


    public JavaTypeUse getJavaTypeUse() {
        return javaTypeUse;
    }

    public boolean isPackage() {
        return false;
    }

    public boolean isSynthetic() {
        return isSynthetic;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public void setFinal(boolean aFinal) {
        isFinal = aFinal;
    }

    public boolean isPrimitive() {
        return javaTypeUse.isPrimitiveOrArrayOfPrimitive();
    }

    /**
     * Returns the primitive type of this parameter's type use.
     */
    public int getPrimitiveType() {
        return javaTypeUse.getPrimitiveType();
    }

    public int getArrayDimensions() {
        return javaTypeUse.getArrayDimensions();
    }

    public boolean isArray() {
        return javaTypeUse.isArray();
    }

    public String getIconName() {
        return "methodPublic.gif";
    }

    public String getDescription() {
        return getCode(null, null);
    }

    /**
     * Casts without a check, so any element that is not a JavaParameter raises ClassCastException.
     */
    public boolean equalFields(Element o) {
        JavaParameter otherElement = (JavaParameter) o;
        return super.equalFields(otherElement) &&
                getJavaTypeUse().equalFields(otherElement.getJavaTypeUse()) &&
                isFinal() == otherElement.isFinal() &&
                isSynthetic() == otherElement.isSynthetic();
    }

    /**
     * Picks one of three sources: the primitive keyword, the name of the first dependency's
     * target, or a placeholder when there is no dependency. In every case the index moves forward
     * by the length of the chosen text.
     */
    private String getTypeCode(List markers, SourceMarker.IndexInfo indexInfo) {
        String type;
        if (javaTypeUse.isPrimitiveOrArrayOfPrimitive()) {
            type = JavaPrimitiveTypes.getKeyword(javaTypeUse.getPrimitiveType());
        } else {
            if (getDependencies().size() > 0) {
                JavaDependency dep = (JavaDependency) getDependencies().get(0);
                type = dep.getTo().getName();
                if (markers != null && indexInfo != null) {
                    // The marker starts at the current index, which the caller has already moved
                    // past any "final " prefix. It spans exactly the target name.
                    markers.add(new SourceMarker(SourceMarker.DEPENDENCY, indexInfo.getLineNumber(), indexInfo.getIndex(), dep.getTo().getName().length(), dep.getTo().getName()));
                }
            } else {
                // No type link: we don't know which class this refers to.
                type = "<Type?>";
            }
        }
        if (indexInfo != null) {
            indexInfo.setIndex(indexInfo.getIndex() + type.length());
        }
        return type;
    }

    /**
     * For example, a final int with one dimension named x gives "final " (+6), "int" (+3) and "
     * x[]" (+4), so the result is "final int x[]" and the index has moved 13.
     */
    public String getCode(List markers, SourceMarker.IndexInfo indexInfo) {
        String finalString;
        finalString = isFinal ? "final " : "";

        if (indexInfo != null) {
            indexInfo.setIndex(indexInfo.getIndex() + finalString.length());
        }

        String declarationCode = getTypeCode(markers, indexInfo);
        String arrayString = "";
        // Adds one "[]" per dimension after the name, so two dimensions give "x[][]".
        for (int i = 0; i < getArrayDimensions(); i++) {
            arrayString += "[]";
        }
        String nameCode = " " + name + arrayString;

        if (indexInfo != null) {
            indexInfo.setIndex(indexInfo.getIndex() + nameCode.length());
        }

        return finalString + declarationCode + nameCode;
    }

    /**
     * Checks cheapest first. A difference in primitive-ness or dimensions gives false, and
     * primitives compare only their codes. Reference types need a METHOD_ARG dependency on both
     * sides.
     */
    public boolean equalType(JavaParameter other) {
        if (isPrimitive() != other.isPrimitive()
                || getArrayDimensions() != other.getArrayDimensions()) {
           return false;
        }

        if (isPrimitive()) {
            return getPrimitiveType() == other.getPrimitiveType();
        }

        // 514: kind of the dependency pointing at the parameter's type
        JavaDependency t1 = getSingleDependency(JavaDependencyTypes.METHOD_ARG);
        JavaDependency t2 = other.getSingleDependency(JavaDependencyTypes.METHOD_ARG);
        if (t1 == null || t2 == null) {
            return false;
        }
        // Two dependencies also count as equal when they are different objects that point to the
        // same target element, compared by identity.
        if (t1 == t2) {
            return true;
        }
        return (t1.getTo() == t2.getTo());
    }


    /**
     * readExternal reads the fields back in exactly this order, so both methods must change
     * together.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);

        out.writeBoolean(isFinal);
        out.writeBoolean(isSynthetic);
        out.writeObject(javaTypeUse);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        isFinal = in.readBoolean();
        isSynthetic = in.readBoolean();
        javaTypeUse = (JavaTypeUse) in.readObject();
    }

    public String getTypeDisplayName() {
        return "parameter";
    }

    /**
     * Reads from the front of the list after the superclass has removed its own entries, and
     * removes four more.
     */
    public void setFieldDataFromList(List params) {
        super.setFieldDataFromList(params);
        // Yields true only for the text "true" in any case; any other string gives false.
        isFinal = (new Boolean((String)params.get(0))).booleanValue();
        params.remove(0);
        isSynthetic = (new Boolean((String)params.get(0))).booleanValue();
        params.remove(0);
        // Reads both integers before removing them. A non-numeric entry throws
        // NumberFormatException.
        javaTypeUse = new JavaTypeUse((new Integer((String)params.get(0))).intValue(), (new Integer((String)params.get(1))).intValue());
        params.remove(0);
        params.remove(0);
    }

    public List getFieldDataAsList() {
        List list = super.getFieldDataAsList();
        list.add((new Boolean(isFinal)).toString());
        list.add((new Boolean(isSynthetic)).toString());
        list.add((new Integer(javaTypeUse.getPrimitiveType())).toString());
        list.add((new Integer(javaTypeUse.getArrayDimensions())).toString());
        // The class name goes after the four values that setFieldDataFromList reads.
        list.add(this.getClass().getName());
        return list;
    }

    public String toString() {
        // Adds " syn" for synthetic parameters and a single space otherwise.
        return getCode(null, null) + (isSynthetic? " syn" : " ") + super.toString();
    }

}
