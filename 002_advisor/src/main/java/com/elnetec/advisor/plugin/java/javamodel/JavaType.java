/*
 * Models a Java class or interface as an element of the advisor model. It holds flags for
 * interface, abstract, final and static, plus an access code. Lookups filter the contained
 * children (methods, constructors, initializers, fields, nested types) by instanceof, or through
 * getContainedOfType with Class objects loaded lazily into static fields. Hierarchy questions such
 * as isAssignableFrom and getSubTypes follow CLASS_EXTENDS and CLASS_IMPLEMENTS dependencies and
 * usages. The five flag fields come after the superclass data, in one fixed order, in
 * writeExternal/readExternal and getFieldDataAsList/setFieldDataFromList.
 */
package com.elnetec.advisor.plugin.java.javamodel;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.util.basic.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Core model class for Java type elements (classes and interfaces).
 */
public class JavaType extends JavaElement {
    static final long serialVersionUID = -6668035286142049125L;
    /**
     * Kept only in memory: unlike the flags below it is not written by writeExternal or
     * getFieldDataAsList and not compared by equalFields, so it is lost after a round trip through
     * either format.
     */
    private volatile String classFile;
    private boolean isInterface;
    /**
     * Access code compared against JavaAccessTypes constants and turned into a keyword by
     * JavaAccessTypes.getKeyword; zero until set or read back.
     */
    private int access;
    private boolean isStatic;
    private boolean isFinal;
    private boolean isAbstract;
    
    /**
     * Class filters shared by all instances, each loaded by name on first use by a getter below
     * and reused afterwards; the check and assignment are not synchronized.
     */
    static Class invokableClass, methodClass, constructorClass, initializerClass, fieldClass;
    
    public JavaType() {
        super();
    }
    
    /**
     * isClass false makes an interface; the other two constructors leave isInterface false, so
     * they always build a class.
     */
    public JavaType(String name, boolean isClass) {
        super(name);
        isInterface = !isClass;
    }
    
    public JavaType(String name) {
        super(name);
    }
    
    /**
     * @see com.elnetec.advisor.plugin.java.javamodel.JavaElement#isPackage()
     */
    public boolean isPackage() {
        return false;
    }
    
    public void setClassFile(String classFile) {
        this.classFile = classFile;
    }
    
    public String getClassFile() {
        return classFile;
    }
    
    public void setStatic(boolean aStatic) {
        isStatic = aStatic;
    }
    
    public boolean isStatic() {
        return isStatic;
    }
    
    public boolean isFinal() {
        return isFinal;
    }
    
    public void setFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }
    
    public boolean isInterface() {
        return isInterface;
    }
    
    public void setAbstract(boolean isAbstract) {
        this.isAbstract = isAbstract;
    }
    
    public boolean isAbstract() {
        return isAbstract;
    }
    
    /**
     * @see Element#getTypeDisplayName()
     */
    public String getTypeDisplayName() {
        return isInterface ? "interface" : "class";
    }
    
    public String getIconName() {
        // Picks one of four icon names from two flags; e.g. an interface whose isExternal() is
        // true gets interfaceExt.gif, a non-external class gets class.gif.
        String iconName;
        if (!isInterface) {
            if (isExternal()) {
                iconName = "classExt.gif";
            } else {
                iconName = "class.gif";
            }
        } else {
            if (isExternal()) {
                iconName = "interfaceExt.gif";
            } else {
                iconName = "interface.gif";
            }
        }
        return iconName;
    }
    
    public int getAccess() {
        return access;
    }
    
    public void setAccess(int access) {
        this.access = access;
    }
    
    /**
     * Returns the JavaMethod contained in this
     * JavaType that has the given methodID (the last one
     * if several match). Returns <code>null</code> if none found.
     *
     * @param methodID
     */
    public JavaMethod getMethodForID(String methodID) {
        // Scans every child without stopping, so when several methods share the relative ID the
        // last one wins, unlike getInvocableForID, which stops at the first.
        JavaMethod theOne = null;
        for (Iterator i = getContained().iterator(); i.hasNext();) {
            Element child = (Element) i.next();
            boolean found = child instanceof JavaMethod &&
                    child.getRelativeID().equals(methodID);
            if (found) {
                theOne = (JavaMethod) child;
            }
        }
        return theOne;
    }
    
    public JavaInvokable getInvocableForID(String methodID) {
        JavaInvokable theOne = null;
        // Stops at the first match, and any JavaInvokable counts, so constructors and initializers
        // are found as well as methods.
        for (Iterator i = getContained().iterator(); i.hasNext() && theOne == null;) {
            Element child = (Element) i.next();
            if (child instanceof JavaInvokable && child.getRelativeID().equals(methodID)) {
                theOne = (JavaInvokable) child;
            }
        }
        return theOne;
    }
    
    public JavaConstructor getConstructorForSignature(String signatureID) {
        // Returns the first constructor whose signature ID matches, or null when none does.
        for (Iterator iterator = getConstructors().iterator(); iterator.hasNext();) {
            JavaConstructor javaConstructor = (JavaConstructor) iterator.next();
            if (javaConstructor.getSignatureID().equals(signatureID)) {
                return javaConstructor;
            }
        }
        return null;
    }
    
    /**
     * Returns the first JavaMethod contained in this
     * JavaType that has the given method name.
     * Returns <code>null</code> if none found.
     *
     * @param name
     */
    public JavaMethod getFirstMethodForName(String name) {
        JavaMethod theOne = null;
        for (Iterator i = getContained().iterator(); i.hasNext() && theOne == null;) {
            Element child = (Element) i.next();
            if (child instanceof JavaMethod && child.getName().equals(name)) {
                theOne = (JavaMethod) child;
            }
        }
        return theOne;
    }
    
    /**
     * Returns a list of JavaMethods contained in this
     * JavaType that have the given method name Returns an empty list if
     * none found.
     *
     * @param methodName
     * @return the list of possibly overloaded methods
     */
    public List getMethodsForName(String methodName) {
        List methods = new ArrayList();
        for (Iterator i = getContained().iterator(); i.hasNext();) {
            Element child = (Element) i.next();
            if (child instanceof JavaMethod &&
                    child.getName().equals(methodName)) {
                methods.add(child);
            }
        }
        return methods;
    }
    
    /**
     * Each list getter passes its cached Class to getContainedOfType; the conditional assigns the
     * static field on the first call and reuses it afterwards.
     */
    public List getInvokables() {
        return getContainedOfType(invokableClass == null ?
            (invokableClass = loadClass("com.elnetec.advisor.plugin.java.javamodel.JavaInvokable")) : invokableClass);
    }
    
    public List getMethods() {
        return getContainedOfType(methodClass == null ? 
            (methodClass = loadClass("com.elnetec.advisor.plugin.java.javamodel.JavaMethod")) : methodClass);
    }
    
    public List getConstructors() {
        return getContainedOfType(constructorClass == null ? 
            (constructorClass = loadClass("com.elnetec.advisor.plugin.java.javamodel.JavaConstructor")) : constructorClass);
    }
    
    public List getInitializers() {
        return getContainedOfType(initializerClass == null ? 
            (initializerClass = loadClass("com.elnetec.advisor.plugin.java.javamodel.JavaInitializer")) : initializerClass);
    }
    
    public List getInitializers(boolean isStatic) {
        List l = getContainedOfType(initializerClass == null ? 
                (initializerClass = loadClass("com.elnetec.advisor.plugin.java.javamodel.JavaInitializer")) : initializerClass);
        // Filters in place with the iterator's remove, so the list from getContainedOfType must
        // support removal; e.g. isStatic true keeps only static initializers.
        for (Iterator i = l.iterator(); i.hasNext();) {
            JavaInitializer javaInitializer = (JavaInitializer) i.next();
            if (javaInitializer.isStatic() != isStatic) {
                i.remove();
            }
        }
        return l;
    }
    
    public List getMethodsAndConstructors() {
        // Constructors are appended to the list from getMethods, so all methods come first, then
        // all constructors.
        List l = getMethods();
        l.addAll(getConstructors());
        return l;
        
    }
    
    public List getFields() {
        List fields = new ArrayList();
        for (Iterator i = getContained().iterator(); i.hasNext();) {
            // Expects every contained child to be a JavaElement, because the cast happens before
            // the JavaField test.
            JavaElement javaElement = (JavaElement) i.next();
            if (javaElement instanceof JavaField) {
                fields.add(javaElement);
            }
        }
        return fields;
    }
    
    public JavaField getFieldForName(String fieldName) {
        JavaField theOne = null;
        // Stops at the first field with the name; null when there is none.
        for (Iterator i = getContained().iterator(); i.hasNext() && theOne == null;) {
            Element child = (Element) i.next();
            if (child instanceof JavaField) {
                if (child.getName().equals(fieldName)) {
                    theOne = (JavaField) child;
                }
            }
        }
        return theOne;
    }
    
    public boolean hasMethods() {
        return containsElementOfType(methodClass == null ? 
            (methodClass = loadClass("com.elnetec.advisor.plugin.java.javamodel.JavaMethod")) : methodClass);
    }
    
    public boolean hasFields() {
        return containsElementOfType(fieldClass == null ? 
            (fieldClass = loadClass("com.elnetec.advisor.plugin.java.javamodel.JavaField")) : fieldClass);
    }
    
    public List getInnerClasses() {
        List inner = new ArrayList();
        List l = getContained();
        for (Iterator i = l.iterator(); i.hasNext();) {
            JavaElement element = (JavaElement) i.next();
            if (element instanceof JavaType) {
                inner.add(element);
            }
        }
        return inner;
    }
    
    public boolean isOuter() {
        // A type counts as outer when its parent is not a JavaType, JavaMethod or JavaField, which
        // includes a null parent.
        return !(getParent() instanceof JavaType) && !(getParent() instanceof JavaMethod) &&
                !(getParent() instanceof JavaField);
    }
    
    public boolean isInaccessible() {
        // True only for types declared directly inside a method or a field.
        return getParent() instanceof JavaMethod || getParent() instanceof JavaField;
    }

    public boolean isSecondary() {
        // An outer type is secondary when its parent's name differs from its own; e.g. outer type
        // Helper under a parent named Main is secondary. Needs a non-null parent.
        return isOuter() && !getParent().getName().equals(name);
    }
    
    public JavaType getEnclosingType() {
        // Climbs parents past methods, fields and any other non-type element until a JavaType is
        // reached; returns null for a type with no type above it. Every ancestor must be a
        // JavaElement.
        JavaElement current = (JavaElement) getParent();
        while (current != null && !(current instanceof JavaType)) {
            current = (JavaElement) current.getParent();
        }
        return (JavaType) current;
    }
    
    public boolean hasInnerClasses() {
        List l = getContained();
        // Returns at the first nested JavaType instead of building the list as getInnerClasses
        // does.
        for (Iterator i = l.iterator(); i.hasNext();) {
            JavaElement element = (JavaElement) i.next();
            if (element instanceof JavaType) {
                return true;
            }
        }
        return false;
    }
    
    public List getImplemented() {
        return getDependendElements(JavaDependencyTypes.CLASS_IMPLEMENTS);
    }
    
    public List getExtended() {
        return getDependendElements(JavaDependencyTypes.CLASS_EXTENDS);
    }

    public List getInterfaces() {
        // An interface's super-interfaces are stored as CLASS_EXTENDS and a class's interfaces as
        // CLASS_IMPLEMENTS; this picks the matching list.
        if (isInterface()) {
            return getExtended();
        } else {
            return getImplemented();
        }
    }
    
    public JavaType getSuper() {
        JavaType superClass = null;
        // Takes the target of the first CLASS_EXTENDS dependency: the superclass of a class, null
        // when none is recorded, and the first super-interface of an interface.
        for (Iterator i = getDependencies().iterator(); i.hasNext() && superClass == null;) {
            Dependency dep = (Dependency) i.next();
            if (dep.getTypeID() == JavaDependencyTypes.CLASS_EXTENDS) {
                superClass = (JavaType) dep.getTo();
            }
        }
        return superClass;
    }
    
    public List getSubTypes() {
        List list = new ArrayList();
        // Reads incoming usages rather than own dependencies, so each element that extends or
        // implements this type is added; only direct subtypes appear.
        for (Iterator i = getUsages().iterator(); i.hasNext();) {
            Dependency dep = (Dependency) i.next();
            // extending and implementing usages
            if (dep.getTypeID() == JavaDependencyTypes.CLASS_EXTENDS || dep.getTypeID() == JavaDependencyTypes.CLASS_IMPLEMENTS) {
                list.add(dep.getFrom());
            }
        }
        return list;
    }

     public boolean isSubclassable() {
        // Subclassable unless final, or every constructor (or, with none, the type itself) is
        // PRIVATE or PACKAGE.
        if (isFinal()) {
            return false;
        }

        return !isProtectedByPrivateConstructors();
    }

    public boolean isProtectedAgainstInstantiation() {
        // Abstract types and interfaces can't be instantiated directly; otherwise the constructor
        // rule decides.
        if (isAbstract() || isInterface()) {
            return true;
        }

        return isProtectedByPrivateConstructors();
    }

    private boolean isProtectedByPrivateConstructors() {
        // Starts true and turns false at the first constructor that is neither PRIVATE nor
        // PACKAGE; e.g. one private and one public constructor give false, two private ones give
        // true. With no constructors the type's own access is tested the same way, so a public
        // class gives false.
        boolean protectedByPrivateConstructors = true;
        List constructors = getConstructors();

        if (constructors.size() > 0) {
            for (Iterator i = constructors.iterator(); i.hasNext() && protectedByPrivateConstructors;) {
                JavaInvokable constructor = (JavaInvokable) i.next();
                if (constructor.getAccess() != JavaAccessTypes.PRIVATE && constructor.getAccess() != JavaAccessTypes.PACKAGE) {
                    protectedByPrivateConstructors = false;
                }
            }
        } else {
            // without declared constructors the type's own access decides
            if (getAccess() != JavaAccessTypes.PRIVATE && getAccess() != JavaAccessTypes.PACKAGE) {
                protectedByPrivateConstructors = false;
            }
        }

        return protectedByPrivateConstructors;
    }
    
    /**
     * Determines on the basis of the model if this interface or class is
     * assignable from the given other class or interface. Primitive types are
     * not considered here so <code>int</code> or
     * <code>char</code> is not assignable from <code>Object</code>.
     *
     * @param otherType
     * @return true if yes, false otherwise
     */
    public boolean isAssignableFrom(JavaType otherType) {
        // Matching uses object identity, not names, throughout, so two separate JavaType objects
        // for one class do not match.
        if (this == otherType) {
            return true;
        }
        if (!isInterface()) {
            // For a class, walks otherType's superclass chain through getSuper(); e.g. this=A and
            // C extends B extends A: C, then B, then A matches. When the chain ends, including a
            // null otherType, only java.lang.Object under either full name checked gives true.
            JavaType current = otherType;
            while (true) {
                if (current == null) {
                    //Yup, Object is assignable from everything.
                    if (getFullName().equals("java.lang.Object") || 
                            getFullName().equals("java.lang.Object.Object")) {
                        return true;
                    } else {
                        return false;
                    }
                }
    
                if (this == current) {
                    return true;
                }
                current = current.getSuper();
            }
        } else {
            // For an interface, only otherType's own interface list is compared; superclasses and
            // super-interfaces are not searched.
            List interfaces = otherType.getInterfaces();
            for (int i = 0; i < interfaces.size(); i++) {
                if (this == interfaces.get(i)) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean isSubclassOf(JavaType otherType) {
        // Strict: a type is not its own subclass, although isAssignableFrom gives true for it.
        if (this == otherType) {
            return false;
        }
        return otherType.isAssignableFrom(this);
    }
    
    /**
     * Collects all JavaDependencies of this type on other elements
     * that are invokations. (Dependencies to methods and constructor calls)
     *
     * @return the list of dependency elements
     */
    public List collectInvokations(boolean includeConstructorCalls) {
        // METHOD_CALL and METHOD_SUPER dependencies are gathered into one new list, with
        // EXPR_NEW_CLASS and CONST_SUPER added when constructor calls are wanted; the later calls
        // append to the same list.
        List list = JavaModel.collectDependenciesOfType(this, JavaDependencyTypes.METHOD_CALL, new ArrayList());
        JavaModel.collectDependenciesOfType(this, JavaDependencyTypes.METHOD_SUPER, list);
        if (includeConstructorCalls) {
            JavaModel.collectDependenciesOfType(this, JavaDependencyTypes.EXPR_NEW_CLASS, list);
            JavaModel.collectDependenciesOfType(this, JavaDependencyTypes.CONST_SUPER, list);
        }
        return list;
    }
    
    public String getDescription() {
        return getDeclarationCode();
    }
    
    public String getDeclarationCode() {
        // Modifiers come in the order final, static, abstract, then the access keyword, the kind,
        // the short name and the extends and implements clauses; an interface's super-interfaces
        // appear under extends.
        return (isFinal ? "final " : "") + (isStatic ? "static " : "") + (isAbstract ? "abstract " :
            "") + JavaAccessTypes.getKeyword(access) + getTypeDisplayName() + " " + name + getExtendsCode() +
                getImplementsCode();
    }
    
    private String getImplementsCode() {
        return getListCode(getImplemented(), "implements");
    }
    
    private String getExtendsCode() {
        return getListCode(getExtended(), "extends");
    }
    
    private String getListCode(List list, String keyword) {
        // An empty list gives an empty string, so no keyword is printed; otherwise each short name
        // is added through StringUtil.concat with ',' and the result follows a space and the
        // keyword.
        if (list.size() == 0) {
            return "";
        }
        String code = "";
        for (int i = 0; i < list.size(); i++) {
            code = StringUtil.concat(code, ((JavaType) list.get(i)).getName(), ',');
        }
        return " " + keyword + " " + code;
    }
    
    public boolean equalFields(Element otherElement) {
        JavaType other = (JavaType) otherElement;
        // Compares the superclass fields plus the five flags, not classFile; the argument must be
        // a JavaType, since it is cast without a check.
        return super.equalFields(other)
            && access == other.access
            && isFinal == other.isFinal
            && isStatic == other.isStatic
            && isInterface == other.isInterface
            && isAbstract == other.isAbstract();
    }
    
    public JavaInvokable getInvocableForKeyItems(String methodName, String signatureID, boolean constructor,
            boolean initializer) {
        JavaInvokable theOne = null;
        for (Iterator i = getContained().iterator(); i.hasNext() && theOne == null;) {
            Element child = (Element) i.next();
            if (child instanceof JavaInvokable) {
                JavaInvokable invokable = (JavaInvokable) child;
                // A match needs equalID on name and signature plus a kind chosen by the flags:
                // constructor selects JavaConstructor, initializer JavaInitializer, both false
                // JavaMethod, both true either of the first two. Stops at the first match.
                if (invokable.equalID(methodName, signatureID) && (constructor && invokable instanceof JavaConstructor ||
                        initializer && invokable instanceof JavaInitializer ||
                        !constructor && !initializer && invokable instanceof JavaMethod)) {
                    theOne = invokable;
                }
            }
        }
        return theOne;
    }

    /**
     * Collects all dependencies to type 'type' that are of type New.
     * Returns an empty list if none found.
     *
     * @param type
     */
    public List getNewCalls(JavaType type) {
        List result = new ArrayList();
        // Keeps only this type's EXPR_NEW_CLASS dependencies whose target's parent is the given
        // type, compared by identity.
        List list = JavaModel.collectDependenciesOfType(this, JavaDependencyTypes.EXPR_NEW_CLASS, new ArrayList());
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            JavaDependency javaDependency = (JavaDependency) iterator.next();
            if (javaDependency.getTo().getParent() == type) {
                result.add(javaDependency);
            }
        }
        return result;
    }
    
    /**
     * @see Externalizable#writeExternal(ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // The flags follow the superclass data in the order interface, abstract, final, static,
        // access; readExternal must read them back in exactly this order, or values land in the
        // wrong fields.
        super.writeExternal(out);
        out.writeBoolean(isInterface);
        out.writeBoolean(isAbstract);
        out.writeBoolean(isFinal);
        out.writeBoolean(isStatic);
        out.writeInt(access);
    }
    
    /**
     * @see Externalizable#readExternal(ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        isInterface = in.readBoolean();
        isAbstract = in.readBoolean();
        isFinal = in.readBoolean();
        isStatic = in.readBoolean();
        access = in.readInt();
    }
    
    public List getFieldDataAsList() {
        List list = super.getFieldDataAsList();
        // Appends the five values as strings in the serialization order, then the class name,
        // which setFieldDataFromList here does not read.
        list.add(new Boolean(isInterface).toString());
        list.add(new Boolean(isAbstract).toString());
        list.add(new Boolean(isFinal).toString());
        list.add(new Boolean(isStatic).toString());
        list.add(new Integer(access).toString());
        list.add(getClass().getName());
        return list;
    }
    
    public void setFieldDataFromList(List params) {
        super.setFieldDataFromList(params);
        // Each value is read from index 0 and then removed, so the caller's list shrinks as it
        // goes; super.setFieldDataFromList must already have removed its own leading entries. new
        // Boolean gives true only for "true" in any case, and new Integer throws on non-numeric
        // text.
        isInterface = new Boolean((String) params.get(0)).booleanValue();
        params.remove(0);
        isAbstract = new Boolean((String) params.get(0)).booleanValue();
        params.remove(0);
        isFinal = new Boolean((String) params.get(0)).booleanValue();
        params.remove(0);
        isStatic = new Boolean((String) params.get(0)).booleanValue();
        params.remove(0);
        access = new Integer((String) params.get(0)).intValue();
        params.remove(0);
    }
    
    static Class loadClass(String className) {
        try {
            // A ClassNotFoundException is rethrown as NoClassDefFoundError, an unchecked error, so
            // the lazy getters declare no checked exception.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
