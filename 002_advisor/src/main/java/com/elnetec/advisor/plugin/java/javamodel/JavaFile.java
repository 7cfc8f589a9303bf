/*
 * Models one source file of a package, recording its file name, a CRC of its content and a
 * compile-error flag on top of the common element state. Like the other model elements, it can be
 * streamed with writeExternal and readExternal or flattened to a string list with
 * getFieldDataAsList and setFieldDataFromList. Both pairs keep the same field order. getMainType
 * scans the contained elements for the type whose name equals this element's name.
 */
package com.elnetec.advisor.plugin.java.javamodel;

import com.elnetec.advisor.model.core.Element;

import java.util.List;

/**
 * A file in a package.
 */
public class JavaFile extends JavaElement {
    static final long serialVersionUID = 4476358968254929290L;

    private long crc;                //CRC of the content of the file
    private String fileName;
    private boolean compileErrors;

    public JavaFile() {
    }

    public JavaFile(String name) {
        super(name);
    }

    public boolean isPackage() {
        return false;
    }

    public long getCrc() {
        return crc;
    }

    public void setCrc(long crc) {
        this.crc = crc;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Casts without checking and calls equals on this file name, so otherElement must be a
     * JavaFile and this fileName must be non-null.
     */
    public boolean equalFields(Element otherElement) {
        JavaFile other = (JavaFile)otherElement;
        
        return super.equalFields(other) &&
               getFileName().equals(other.getFileName()) &&
               getCrc() == other.getCrc() &&
               isCompileErrors() == other.isCompileErrors();
    }

    public void writeExternal(java.io.ObjectOutput out)
            throws java.io.IOException {
        super.writeExternal(out);
        out.writeObject(fileName);
        out.writeLong(crc);
        out.writeBoolean(compileErrors);
    }

    /**
     * Reads in the order writeExternal wrote: file name, CRC, error flag.
     */
    public void readExternal(java.io.ObjectInput in)
            throws java.io.IOException, ClassNotFoundException {
        super.readExternal(in);
        fileName = (String) in.readObject();
        // Interning lets many deserialized files with equal names share one String instance; a
        // null name is kept as null.
        if (fileName != null) {
			fileName = fileName.intern();
		}
		crc = in.readLong();
        compileErrors = in.readBoolean(); 
    }

    public String getTypeDisplayName() {
        return "file";
    }
    
    public String getIconName() {
        return  "javafile.gif";
    }
    
    public boolean isCompileErrors() {
        return compileErrors;
    }
    
    public void setCompileErrors(boolean compileErrors) {
        this.compileErrors = compileErrors;
    }
    
    /**
    * Gets the main type (class or interface) within this file: the contained type whose name matches the name of this file.
    * @return Returns a JavaType; null if not found
    */
    public JavaType getMainType() {
        JavaType type = null;
        
        // The type == null condition stops the scan at the first match; contained elements that
        // are not JavaType are skipped.
        for (int i = 0; i < getContained().size() && (type == null); i++) {
            if (getContained().get(i) instanceof JavaType) {
                JavaType current = (JavaType) getContained().get(i);
                
                // Exact name equality: a file element named Foo yields a contained type named Foo,
                // and if no type matches, the result stays null.
                if (current.getName().equals(getName()))
                    type = current;
            }
        }
        
        return type;
    }
    
	/**
	 * Appends the file name, CRC and error flag as strings, then the class name;
	 * setFieldDataFromList reads back only the first three.
	 */
	public List getFieldDataAsList() {
    	List list = super.getFieldDataAsList();
    	list.add(fileName);
        list.add((new Long(crc)).toString());
        list.add((new Boolean(compileErrors)).toString());

        list.add(getClass().getName());

        return list;
    }

    /**
     * Reads the three entries from the front of params in order and removes each; unlike
     * readExternal, this path does not intern the file name.
     */
    public void setFieldDataFromList(List params) {
        super.setFieldDataFromList(params);    
    	fileName = (String)params.get(0);
    	params.remove(0);
    	crc = (new Long((String)params.get(0))).longValue();
    	params.remove(0);
        compileErrors = (new Boolean((String)params.get(0))).booleanValue();
        params.remove(0); 
    }
}
