/*
 * Represents an initializer block, instance or static, as an invokable with signature "()V" and
 * private access. Its only own state is the static flag, which selects its relative ID, display
 * name and description. The flag is appended after the inherited data in both the stream form and
 * the string-list form.
 */
package com.elnetec.advisor.plugin.java.javamodel;

import java.util.List;

/**
 *	Initializer
 */
public class JavaInitializer extends JavaInvokable
{
    static final long serialVersionUID = -2196117447239409979L;

    /**
     * True for a static initializer; both isStatic and isStaticInitializer return it.
     */
    private boolean isStatic;

    public JavaInitializer() {
    }

    // Initializers always have private access (2).
    public JavaInitializer( String id, boolean isStatic ) {
        super(id, "()V", JavaAccessTypes.PRIVATE);
        this.isStatic = isStatic;
    }
    
    public JavaInitializer( String name ) {
        super(name);
    }

    /**
     * getInitializerID builds the ID only from the display name and the element name, e.g. a
     * static initializer named 1 gets "<static initializer>1".
     */
    public String getRelativeID() {
        return getInitializerID( name, signatureID, isStatic );
    }

    public static String getInitializerID( String name, String signatureID, boolean isStatic ) {
        return "<" + getTypeDisplayName(isStatic) + ">" + name;
    }
    
    public String getIconName() {
        return  "methodPrivate.gif";
    }

    public boolean isStatic() {
        return isStatic;
    }

    public boolean isAbstract() {
        return false;
    }

    public boolean isSynchronized() {
        return false;
    }

    public boolean isStaticInitializer() {
        return isStatic;
    }

    /**
     * Returns private regardless of what the inherited access field holds.
     */
    public int getAccess() {
        return JavaAccessTypes.PRIVATE;
    }

    public void writeExternal(java.io.ObjectOutput out)
            throws java.io.IOException {
        super.writeExternal(out);
        out.writeBoolean(isStatic());
    }

    public void readExternal(java.io.ObjectInput in)
            throws java.io.IOException, ClassNotFoundException {
        super.readExternal(in);
        isStatic = in.readBoolean();
    }

	/**
	 * Returns the description; a static initializer is shown as a block.
	 * @return String
	 */
	public String getDescription() {
        // Instance initializers fall back to JavaInvokable's flag code, name and parameter list.
        if (isStatic())
    		return "static {...}";
        else
    		return super.getDescription();
	}

    public String getTypeDisplayName() {
        return getTypeDisplayName(isStatic());
    }

    private static String getTypeDisplayName(boolean isStatic) {
        return (isStatic ? "static " : "") + "initializer";
    }

    public List getFieldDataAsList() {
    	List list = super.getFieldDataAsList();
    	list.add((new Boolean(isStatic)).toString());

        list.add(getClass().getName());

    	return list;
    }

    /**
     * Reads the single static-flag entry once the superclass has consumed its own entries.
     */
    public void setFieldDataFromList(List params) {
        super.setFieldDataFromList(params);
    	isStatic = (new Boolean((String)params.get(0))).booleanValue();
        params.remove(0);
    }
}
