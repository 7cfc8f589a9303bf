/*
 * Holds what invokable elements share: an access code, a JNI-style signature string and a return
 * type use. Parameters come from the contained JavaParameter children. Calls, super calls,
 * instantiations and field accesses come from the element's dependencies, selected by dependency
 * type or by target class. Descriptions and parameter-list code are rebuilt from this state,
 * optionally advancing a source index and collecting SourceMarker entries for the caller.
 * Subclasses supply the relative ID, the display name and the static, abstract and synchronized
 * flags.
 */
package com.elnetec.advisor.plugin.java.javamodel;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.util.io.TodoReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  Something that can be invoked.
 */
public abstract class JavaInvokable extends JavaElement {
    static final long serialVersionUID = 5946901511168318434L;
    
	/**
	 * Stays at package access for elements built with the no-argument or name-only constructor.
	 */
	protected int access = JavaAccessTypes.PACKAGE;
    // Mangled JNI-style type signature, e.g. "()V".
    protected String signatureID = "()V";
    
    /**
     * Defaults to void with no array dimensions.
     */
    protected JavaTypeUse returnTypeUse = new JavaTypeUse(JavaPrimitiveTypes.VOID, 0);
        
    public void setSignatureID(String signatureID) {
        this.signatureID = signatureID;
    }

    public JavaInvokable() {
    }

    public JavaInvokable(String name) {
        super(name);
    }

    public JavaInvokable(String name, String signatureID, int access) {
        super(name);
        this.signatureID = signatureID;
        this.access = access;
    }

    abstract public String getRelativeID();

    public String getSignatureID() {
        return signatureID;
    }
    
    /**
     * Keeps everything up to and including the first ')', e.g. "(ILjava/lang/String;)V" becomes
     * "(ILjava/lang/String;)". Without a ')', indexOf gives -1 and the result is the empty string.
     */
    public String getSignatureIDWithoutReturnType() {
        return signatureID.substring(0, signatureID.indexOf(')') + 1);    
    }

    public boolean isPackage() {
        return false;
    }

    abstract public String getTypeDisplayName();

    abstract public boolean isStatic();

    abstract public boolean isAbstract();

    abstract public boolean isSynchronized();

    public int getAccess() {
        return access;
    }

    public void setAccess(int access) {
        this.access = access;
    }

    /**
     * Gets the list of non-synthetic parameters of this invokable element.
     */
    public List getParameters() 
    {
            List params = new ArrayList();
            Iterator i = getContained().iterator();
            
            while (i.hasNext()) {
                    JavaElement child = (JavaElement) i.next();
                    
                    // Synthetic parameters are left out here but still count for hasParameters,
                    // which accepts any JavaParameter child.
                    if (child instanceof JavaParameter && !((JavaParameter)child).isSynthetic()) {
                        params.add(child);
                        // Only checked with assertions enabled: a parameter that is not primitive
                        // must already resolve to a type through TypeResolver.
                        assert ((JavaParameter)child).getJavaTypeUse().isPrimitiveOrArrayOfPrimitive() || TypeResolver.getType((JavaParameter)child) != null : "Bad Parameter! or we're still in pass 1";
                    }
            }
            
            return params;
    }

    private static void TODOInSourceParser(String classFile, String reason) {
        TodoReporter.TODOFeedBack(new Throwable(), "SourceParser", "(" + classFile + ") " + reason); 
    } 

    /**
     * Returns true if this invokable element has at least one parameter.
     */
    public boolean hasParameters() {
        // Counts synthetic parameters too, so this can return true while getParameters returns an
        // empty list.
        Iterator i = getContained().iterator();
        
        while (i.hasNext()) {
            if ((JavaElement) i.next() instanceof JavaParameter)
                return true;
        }
        
        return false;
    }

    /**
     * Returns true if this is a method and there is a super call to a method
     * with the same name.
     */
    public boolean hasSuperCallToSameMethodName() {
        Iterator i = getDependencies().iterator();
        
        while (i.hasNext()) {
            JavaDependency dep = (JavaDependency)i.next();
            
            // 517: super invocation
            if (dep.getTypeID() == JavaDependencyTypes.METHOD_SUPER) {
                // Compares names only, so a super call to an overload with a different signature
                // also counts.
                if (name.equals(dep.getTo().getName()))
                    return true;
            }
        }
        
        return false;
    }
    
    /**
     * Filled on the first call of getCalledInvokables and reused afterwards.
     */
    static Class javaInvokableClass;
    /**
     * Returns the list of invokables called by this invokable.
     */
    public List getCalledInvokables() {
        // Looks up the JavaInvokable class by name once and passes it to
        // getDependendElementsOfType to select the dependency targets.
        return getDependendElementsOfType(javaInvokableClass != null ? javaInvokableClass : (javaInvokableClass = classForName("com.elnetec.advisor.plugin.java.javamodel.JavaInvokable")));
    }

   /**
    * Returns true if this invokable invokes other.
    */
    public boolean invokes(JavaInvokable other) {
        return dependsOn(other);
    }

    /**
     * Shared by getAccessedFields and getFieldAccesses; whichever runs first fills it.
     */
    static Class javaFieldClass;
    /**
     * Returns the list of fields that this invokable accesses.
     */
    public List getAccessedFields() {    	
        return getDependendElementsOfType(javaFieldClass != null ? javaFieldClass : (javaFieldClass = classForName("com.elnetec.advisor.plugin.java.javamodel.JavaField")));
    }
    
    /**
     * Returns the list of fields that this invokable accesses with the given access type.
     */
    public List getAccessedFields(int accessType) {    	
        // accessType is passed straight to getDependendElements as a dependency type code; nothing
        // here restricts it to field access types.
        return getDependendElements(accessType);
    }

    /**
     * Returns the list of dependencies to methods called by this invokable.
     */
    public List getMethodCalls() {
		// The list returned for METHOD_CALL is extended in place, so plain calls come before super
		// calls.
		List list = getDependenciesOfType(JavaDependencyTypes.METHOD_CALL);
		list.addAll(getDependenciesOfType(JavaDependencyTypes.METHOD_SUPER));
    	return list;
    }

    /**
     * Returns the list of dependencies to methods and constructors called by this invokable.
     */
    public List getEveryMethodCallDependency() {
		// Result order: method calls, super calls, constructor redirects, super constructor calls,
		// then instantiations.
		List list = getDependenciesOfType(JavaDependencyTypes.METHOD_CALL);
		list.addAll(getDependenciesOfType(JavaDependencyTypes.METHOD_SUPER));
		list.addAll(getDependenciesOfType(JavaDependencyTypes.CONST_REDIRECT));
		list.addAll(getDependenciesOfType(JavaDependencyTypes.CONST_SUPER));
		list.addAll(getDependenciesOfType(JavaDependencyTypes.EXPR_NEW_CLASS));
    	return list;
    }
    
    /**
     * Returns the list of dependencies to super calls requested by this invokable.
     */
    public List getSuperCalls() {
    	return getDependenciesOfType(JavaDependencyTypes.METHOD_SUPER);
    }
    
    /**
     * Returns the list of dependencies to classes instantiated by this invokable.
     */
    public List getNewClassCalls() {
    	return getDependenciesOfType(JavaDependencyTypes.EXPR_NEW_CLASS);
    }

    /**
     * Returns the list of dependencies to fields accessed by this invokable.
     */
    public List getFieldAccesses() {
        return getDependenciesToType(javaFieldClass != null ? javaFieldClass : (javaFieldClass = classForName("com.elnetec.advisor.plugin.java.javamodel.JavaField")));
    }       
    
    /**
     * Returns the list of dependencies of the given access type.
     */
    public List getFieldAccessesOfType(int accessType) {
        return getDependenciesOfType(accessType);
    }
    
    /**
     * Returns true if this invokable has the same parameter list as other.
     */
    public boolean equalParameters(JavaInvokable other) {
        // A null other counts as unequal rather than raising an error.
        return other != null && equalParameters(other.getParameters());
    }

    /**
     * Returns true if this invokable has the same parameter list as otherParameters.
     */
    private boolean equalParameters(List otherParameters)
    {
            List ourParameters = getParameters();
            
            // Because sizes are checked first, the loop below walks two lists of equal length and
            // compares them position by position with equalType.
            if (otherParameters.size() != ourParameters.size()) {
                return false;
            }
            
            Iterator ourIterator = ourParameters.iterator();
            Iterator otherIterator = otherParameters.iterator();
            
            // Remains true for two empty parameter lists.
            boolean equal = true;
            
            while (equal && ourIterator.hasNext() && otherIterator.hasNext()) {
                JavaParameter ourParam = (JavaParameter) ourIterator.next();			
                JavaParameter otherParam = (JavaParameter) otherIterator.next();
                equal = ourParam.equalType(otherParam);
            }
            
            return equal;
    }

    /**
     * Exact match on name and full signature, return type included.
     */
    public boolean equalID(String name, String signatureID) {
        return getName().equals(name) && getSignatureID().equals(signatureID);
    }
    
    public boolean equalIDWithoutReturnType(String name, String signatureIDWIthoutReturnType) {
        return getName().equals(name) && getSignatureIDWithoutReturnType().equals(signatureIDWIthoutReturnType);
    }

    /**
     * Casts without checking, so otherElement must be a JavaInvokable; signature and return type
     * are not compared at this level.
     */
    public boolean equalFields(Element otherElement) {
        JavaInvokable other = (JavaInvokable)otherElement;
        
        return super.equalFields(other) &&
               access == other.access &&
               isStatic() == other.isStatic() &&
               isAbstract() == other.isAbstract() &&
               isSynchronized() == other.isSynchronized();
    }
    
    /**
     * Flags come in the fixed order abstract, static, synchronized, then the access keyword; each
     * flag keyword carries its own trailing space.
     */
    public String getFlagCode() {
        return (isAbstract() ? "abstract " : "") +
               (isStatic() ? "static " : "") + 
               (isSynchronized() ? "synchronized " : "") + 
               JavaAccessTypes.getKeyword(access);
    }

    public String getDescription() {    

        // Null markers and index info build the plain text without tracking any positions.
        return getFlagCode() + name + getParameterListCode(null, null);
    }

    public String getParameterListCode(List markers, SourceMarker.IndexInfo indexInfo) {
        // startIndex is the caller's position where "(" begins; each parameter starts at
        // startIndex plus the length of the code built so far.
        int startIndex = 0;
        
        if (indexInfo != null)
            startIndex = indexInfo.getIndex();

        boolean first = true;
        String code = "(";
        Iterator i = getParameters().iterator();
        
        while (i.hasNext()) {        
            JavaParameter parameter = (JavaParameter)i.next();
            
            code += first ? "" : ", ";

            // Points the index at the start of this parameter so getCode can place markers there.
            // getCode may move it, but it is recomputed from code.length() before the next
            // parameter. E.g. startIndex 10 gives 11 for the first parameter and 18 after "(int a,
            // ".
            if (indexInfo != null)
                indexInfo.setIndex(startIndex + code.length());
                
            code += parameter.getCode(markers, indexInfo);

            first = false;
        }

        code += ")";
        
        // Leaves the index just past ')', e.g. startIndex 10 and code "(int a)" give 17.
        if (indexInfo != null)
            indexInfo.setIndex(startIndex + code.length());
        
        return code;
    }

    /**
     * Writes signature, access, then return type after the superclass data; readExternal reads the
     * same order, and subclass data follows.
     */
    public void writeExternal(java.io.ObjectOutput out)
            throws java.io.IOException {
        super.writeExternal(out);
        out.writeObject(signatureID);
        out.writeInt(access);
        out.writeObject(returnTypeUse);
    }

    public void readExternal(java.io.ObjectInput in)
            throws java.io.IOException, ClassNotFoundException {
        super.readExternal(in);
        signatureID = (String) in.readObject();
        access = in.readInt();
        returnTypeUse = (JavaTypeUse) in.readObject();
    }
    
    /**
     * Gets the returnTypeUse.
     * @return Returns a JavaTypeUse
     */
    public JavaTypeUse getReturnTypeUse() {
        return returnTypeUse;
    }

    /**
     * Sets the returnTypeUse.
     * @param returnTypeUse The returnTypeUse to set
     */
    public void setReturnTypeUse(JavaTypeUse returnTypeUse) {
        this.returnTypeUse = returnTypeUse;
    }
    
    /**
    * Gets the returnTypePrimitive.
    * @return Returns a int
    */
    public int getReturnJavaPrimitive() {
        return getReturnTypeUse().getPrimitiveType();
    }
    
    /**
     * Gets the code for the return type (returnTypeUse).
     */
    public String getReturnTypeCode(List markers, SourceMarker.IndexInfo indexInfo) {
        
        String code;
        
        // Primitive and primitive-array return types use the keyword and add no marker. Only a
        // resolved METHOD_TYPE dependency records a DEPENDENCY marker at the current index,
        // spanning the type name.
        if (returnTypeUse.isPrimitiveOrArrayOfPrimitive())
            code = JavaPrimitiveTypes.getKeyword(returnTypeUse.getPrimitiveType());
        else {
            // Dependency to the return type.
            JavaDependency dep = getSingleDependency(JavaDependencyTypes.METHOD_TYPE);
            
            if (dep != null) {
                code = dep.getTo().getName();
                
                if (markers != null && indexInfo != null) {
                    SourceMarker marker = new SourceMarker(
                        SourceMarker.DEPENDENCY, 
                        indexInfo.getLineNumber(),
                        indexInfo.getIndex(), 
                        dep.getTo().getName().length(),
                        dep.getTo().getName());                

                    markers.add(marker);
                }
                
            } else
                code = "<Type?>";
        }
        
        // The array suffix is appended after the marker is made, so the marker covers only the
        // name.
        code = code + returnTypeUse.getArrayCode();           
               
        // Advances the index past the whole type code, e.g. an 8-character code at index 4 moves
        // it to 12.
        if (indexInfo != null)
            indexInfo.setIndex(indexInfo.getIndex() + code.length());
        
        return code;
    }

    /**
     * Appends the quoted signature and the access code after the superclass entries; no class name
     * is added here, and subclasses append their own entries and class name.
     */
    public List getFieldDataAsList() {
    	List list = super.getFieldDataAsList();
    	list.add("\"" + signatureID + "\"");
    	list.add((new Integer(access)).toString());
    	return list;
    }

    /**
     * Reads the signature string as given and the access code, removing both from the front of
     * params.
     */
    public void setFieldDataFromList(List params) {
        super.setFieldDataFromList(params);
    	signatureID = (String)params.get(0);
        params.remove(0);
    	access = (new Integer((String)params.get(0))).intValue();
        params.remove(0);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the lazy
     * class lookups above need no throws clause.
     */
    static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException notFound) {
			throw new NoClassDefFoundError(notFound.getMessage());
		}
    }

}
