package com.elnetec.advisor.plugin.java.javamodel;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.plugin.java.util.JavaBuildConfiguration;
import com.elnetec.advisor.util.basic.StringUtil;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A Java Model.
 * 
 */
public class JavaModel extends Model implements Externalizable {

	/**
	 * Fixed so that models written to a stream stay readable; changing it makes previously stored
	 * models fail to deserialize.
	 */
	static final long serialVersionUID = 1887580404914532712L;

	private JavaBuildConfiguration javaBuildConfiguration;
	/**
	 * Lazy cache for getObjectRef(). writeExternal does not store it, so after readExternal it is
	 * null and is looked up again on first use.
	 */
	private JavaType javaLangObject;
	
	/**
	 * Construct a new Java Model.
	 * 
	 * @param javaBuildConfiguration
	 *                the build configuration of this model.
	 */
	public JavaModel(JavaBuildConfiguration javaBuildConfiguration) {
		this.javaBuildConfiguration = javaBuildConfiguration;
	}

	/**
	 * Needed after the no-argument constructor, because getJavaBuildConfiguration() asserts that a
	 * configuration was set.
	 */
	public void setJavaBuildConfiguration(JavaBuildConfiguration javaBuildConfiguration) {
		this.javaBuildConfiguration = javaBuildConfiguration;
	}
	
	/**
	 * external constructor
	 */
	public JavaModel() {
		// Externalizable needs a public no-argument constructor; readExternal then fills the
		// state, including the build configuration.
		super();
	}

	/**
	 * This method returns the java.lang.Object type.
	 * 
	 * @return the java.lang.Object type.
	 */
	public JavaType getObjectRef() {
		// A failed lookup leaves the cache null, so the search by name is repeated on every call
		// until java.lang.Object is in the model.
		if (javaLangObject == null)
			javaLangObject = getTypeForName("java.lang.Object");
		return javaLangObject;
	}

	/**
	 * equals, but doesn't compare self. Compares the build configurations
	 * and the fields of the models.
	 * 
	 * @param other
	 *                the model to compare with
	 * @return true if the models "equal"
	 */
	public boolean equalFields(Model other) {
		if (!(other instanceof JavaModel))
			return false;

		// Both models must have a build configuration, because the getter asserts it is non-null.
		return getJavaBuildConfiguration().equalsFields(((JavaModel) other).getJavaBuildConfiguration()) &&
				super.equalFields(other);
	}

	/**
	 * This method collects the methods in the subtypes of the method's type
	 * that have the same name and parameters as <code>method</code>.
	 * 
	 * @param method
	 *                the method to look for.
	 * @param list
	 *                a collection to add the results to.
	 * @return list
	 */
	public ArrayList findOverridingMethods(JavaMethod method, ArrayList list) {
		JavaType type = (JavaType) method.getParent();

		return findOverridingMethods(method, type, list);
	}

	/**
	 * Collects overriders for every method of type into one list, so a subtype method that
	 * overrides several of them is added once per match.
	 */
	public ArrayList findOverridingMethods(JavaType type, ArrayList list) {
		Iterator i = type.getMethods().iterator();

		while (i.hasNext()) {
			JavaMethod method = (JavaMethod) i.next();
	
			findOverridingMethods(method, list);
		}

		return list;
	}

	/**
	 * This method recursively finds all the methods in the subtypes of
	 * fromType that have the same name and parameters as the method.
	 * 
	 * @param method
	 *                the method to look for.
	 * @param fromType
	 *                the type whose subtypes are searched.
	 * @param list
	 *                a collection to use.
	 * @return the Collection given
	 */
	private ArrayList findOverridingMethods(JavaMethod method,
			JavaType fromType, ArrayList list) {

		// Depth-first: matches in a direct subtype are added before those of its own subtypes.
		// Only name and parameters are compared, not return types.
		Iterator i = fromType.getSubTypes().iterator();

		while (i.hasNext()) {

			JavaType subType = (JavaType) i.next();
			Iterator j = subType.getContained().iterator();

			while (j.hasNext()) {
				JavaElement javaElement = (JavaElement) j.next();

				if (javaElement instanceof JavaMethod) {
					if (method.getName().equals(javaElement.getName())) {
						if (method.equalParameters((JavaMethod) javaElement)) {
							list.add(javaElement);
						}
					}
				}
			}
			
			findOverridingMethods(method, subType, list);
		}

		return list;
	}

	/**
	 * Finds the first super method that is overridden by method
	 * 
	 * @param method
	 *                the method that might override
	 * @param list
	 *                a collection to add the result to.
	 * @return list with the method added if found
	 */
	public ArrayList findFirstOverriddenSuperMethod(JavaMethod method,
			ArrayList list) {

		JavaType type = (JavaType) method.getParent();

		return findFirstOverriddenSuperMethod(method, type, list);
	}

	/**
	 * find the first method up the super-class hierarchy starting above
	 * fromType that the <code>method</code> overrides.
	 * 
	 * @param method
	 *                the method we are looking for.
	 * @param fromType
	 *                the type to start looking from.
	 * @param list
	 *                collection in which to store the super method.
	 * @return the <code>list</code> collection with the first method
	 *         found above <code>method</code> in the hierarchy with the same
	 *         name and parameters.
	 */
	private ArrayList findFirstOverriddenSuperMethod(JavaMethod method,
			JavaType fromType, ArrayList list) {
		// The loop steps to the superclass before testing, so fromType's own methods are never
		// matched. Only getSuper() is followed, never interfaces.
		for (JavaType superType = fromType; superType != null;) {
			superType = superType.getSuper();
			if (superType == null)
				break;
			for (Iterator j = superType.getContained().iterator(); j.hasNext();) {
				JavaElement javaElement = (JavaElement) j.next();
				if (javaElement instanceof JavaMethod) {
					if (method.getName().equals(javaElement.getName())) {
						if (method.equalParameters((JavaMethod) javaElement)) {
							list.add(javaElement);
							// The nearest superclass match wins, and the list gets at most one
							// element from this call.
							return list;
						}
					}
				}
			}
		}

		return list;
	}
	
	/**
	 * This method finds the original method definition for a miranda method.
	 * The definition must be in a superclass. Return types are not compared.
	 *  
	 * @param method a miranda method
	 * @return a method from a super class, or null if none is found
	 */
	public static JavaMethod findMirandaMethodDefinition(JavaMethod method) {
		JavaMethod overriddenMethod = null;

		JavaType type = (JavaType) method.getParent();

		// found is tested only after a whole supertype has been scanned, so a supertype holding
		// several matches yields the last one scanned. Matching ignores return types, unlike
		// equalParameters above.
		for (boolean found = false; !found && type != null;) {
			type = type.getSuper();

			if (type != null) {
				Iterator i = type.getContained().iterator();

				while (i.hasNext()) {
					JavaElement javaElement = (JavaElement) i.next();
					if (javaElement instanceof JavaMethod) {
						if (method.getName().equals(javaElement.getName())
								&& method
									.getSignatureIDWithoutReturnType()
									.equals(
											((JavaMethod) javaElement)
													.getSignatureIDWithoutReturnType())) {
							found = true;
							overriddenMethod = (JavaMethod) javaElement;
						}
					}
				}
			}
		}

		return overriddenMethod;
	}

	/**
	 * This method finds the original field definition for a miranda field.
	 * The definition is looked for in the superclasses first, then in the
	 * interfaces of the field's type.
	 * 
	 * @param field a miranda field
	 * @return a field from a super class or super interface, or null
	 */
	public static JavaField findMirandaFieldDefinition(JavaField field) {
		JavaField overriddenField = null;

		JavaType type = (JavaType) field.getParent();

		// Superclasses are matched by field name alone; the first name match returns at once.
		for (boolean found = false; !found && type != null;) {
			type = type.getSuper();

			if (type != null) {
				Iterator i = type.getContained().iterator();

				while (i.hasNext()) {
					JavaElement javaElement = (JavaElement) i.next();
					if (javaElement instanceof JavaField) {
						if (field.getName().equals(javaElement.getName())) {
							found = true;
							overriddenField = (JavaField) javaElement;
							return overriddenField;
						}
					}
				}
			}
		}
		
		String fieldName = field.getName();
		// Restarts from the field's own type, so only its interfaces, and theirs, are searched,
		// not the interfaces of its superclasses.
		type = (JavaType) field.getParent();
		overriddenField = findMirandaFieldInInterfaces(type, fieldName);
		
		return overriddenField;
	}
	
	/**
	 * Depth-first over type's interfaces: an interface's own fields are checked before its
	 * super-interfaces, and its whole subtree before the next sibling interface. Returns null when
	 * nothing matches.
	 */
	private static JavaField findMirandaFieldInInterfaces(JavaType type, String fieldName) {
		JavaField overriddenField = null;
		
        List interfaces = type.getInterfaces();
        Iterator interfaceIter = interfaces.iterator();
        while (interfaceIter.hasNext()) {
    		JavaType intface = (JavaType)interfaceIter.next();
    		overriddenField = intface.getFieldForName(fieldName);
    		if (overriddenField != null) {
    			break;
    		}
    		overriddenField = findMirandaFieldInInterfaces(intface, fieldName);
    		if (overriddenField != null) {
    			break;
    		}
        }
		
		return overriddenField;
	}

	/**
	 * This method returns list of methods that have the same name as the
	 * method, but are not overridden by it.
	 * 
	 * @param method
	 *                the method to look for.
	 * @param methodList
	 *                the list to use. It will be used to store the result.
	 * @return methodList (filled).
	 */
	public ArrayList findOverloadedMethods(JavaMethod method, ArrayList methodList)  {

		return findOverloadedMethods(method, (JavaType) method.getParent(),
				methodList);
	}

	/**
	 * find all the methods with the same name that are not overridden by
	 * method, in inType, its super classes and its enclosing types.
	 * 
	 * @param method
	 *                method wanted.
	 * @param inType
	 *                The type to start looking from.
	 * @param methodList
	 *                A collection to use.
	 */
	private ArrayList findOverloadedMethods(JavaMethod method,
			JavaType inType, ArrayList methodList) {
		Iterator i = inType.getContained().iterator();

		while (i.hasNext()) {
			JavaElement javaElement = (JavaElement) i.next();

			if (javaElement instanceof JavaMethod) {
				// Identity check, so the method itself is never reported as its own overload.
				if (javaElement != method) {
					if (method.getName().equals(javaElement.getName())) {
						// Drops methods that method itself overrides, i.e. same signature in
						// method's type or a supertype.
						if (!isOverriddenBy((JavaMethod) javaElement, method)) {
							// Skips a method already overridden by one in the list. Because inType
							// is scanned before its superclasses, the most derived version is
							// kept. Example: with A.f(int), its subclass B.f(int) and method
							// B.f(String), B.f(int) is added and A.f(int) is skipped.
							if (!isOverriddenBy((JavaMethod) javaElement,
									methodList)) {
								methodList.add(javaElement);
							}
						}
					}
				}
			}
		}

		// After inType come its superclass chain and then, for a nested type, the enclosing type,
		// which in turn searches its own superclasses.
		JavaType superType = inType.getSuper();
		if (superType != null) {
			findOverloadedMethods(method, superType, methodList);
		}

		// Note that this does not handle super interfaces.

		if (!inType.isOuter())
			findOverloadedMethods(method, inType.getEnclosingType(),
					methodList);

		return methodList;
	}

	/**
	 * Determine if <code>candidate</code> overrides <code>method</code>.
	 * 
	 * The signatures must be equal and method's type must be
	 * assignable from candidate's type (for example, a class is assignable from
	 * any subclass).
	 * 
	 * @param method
	 *                The method to check.
	 * @param candidate
	 *                The method that might override method.
	 * @return true if candiate overrides method, or if candidate is really
	 *         method.
	 * 
	 */
	public boolean isOverriddenBy(JavaMethod method, JavaMethod candidate) {
		// Also true when candidate is method, since a type is assignable from itself.
		return equalSignature(method, candidate)
				&& getJavaType(method).isAssignableFrom(
						getJavaType(candidate));
	}

	/**
	 * Determines if candidate has the name and signature of invocable,
	 * including the return type. Doesn't call Element.equals.
	 * 
	 * @param invocable
	 *                An invokable to look for.
	 * @param candidate
	 *                An invokable who might have the same signature.
	 * @return true if candidate has the same name and signature as
	 *         invocable; false if either is null.
	 */
	public boolean equalSignature(JavaInvokable invocable,
			JavaInvokable candidate) {

		if (invocable == null || candidate == null)
			return false;
		else {
			// Names are compared first; the signature IDs compared next include the return type.
			if (!invocable.getName().equals(candidate.getName()))
				return false;
		}

		String methodSig = invocable.getSignatureID();
		String candidateSig = candidate.getSignatureID();

		return methodSig.equals(candidateSig);
	}

	/**
	 * Determines if a candidate with name <code>candidateName</code> and
	 * signature <code>candidateSig</code> has the name and signature of
	 * <code>invocable</code>. If includeReturnType is true, then the return
	 * types are also checked. Doesn't call Element.equals.
	 * 
	 * @param invocable
	 *                An invokable to look for.
	 * @param candidateName
	 *                name of a possible candidate.
	 * @param candidateSig
	 *                signature of possible candidate.
	 * @param includeReturnType
	 * 				  flag that indicates if return types of both methods should be checked.
	 * @return true if the candidate has the same name and signature as
	 *         invocable.
	 */
  public static boolean equalSignature(JavaInvokable invocable,
      String candidateName, String candidateSig, boolean includeReturnType) {

        // A null invocable never matches.
        if (invocable == null)
            return false;
        if (!invocable.getName().equals(candidateName))
            return false;

        String methodSig;
        if (includeReturnType) {
            methodSig = invocable.getSignatureID();
        } else {
            methodSig = invocable.getSignatureIDWithoutReturnType();
        }

        // Without return types, the candidate signature is cut after
        // the parameter list.
        if (!includeReturnType
            && !candidateSig.endsWith(")")) {
            // Example: candidate "(Ljava/lang/String;)V" is cut to "(Ljava/lang/String;)". A
            // candidate already ending in ')' is compared unchanged.
            return methodSig
                .equals(candidateSig.substring(0, candidateSig.indexOf(')') + 1));
        } else {
            return methodSig.equals(candidateSig);
        }
  }
  
    /**
     * Determines if <code>method</code> is overriden by a method in <code>list</code>.
     * @param method a method to look for.
     * @param list a list of methods.
     * @return true iff list contains a method that overrides method.
     */
    public boolean isOverriddenBy(JavaMethod method, List list) {
  
        // Every overrider in the whole subtype tree is gathered first, then the loop stops at the
        // first one found in list.
        ArrayList overriding = new ArrayList();
  
        findOverridingMethods(method, overriding);
  
        boolean overridden = false;
        for (Iterator i = overriding.iterator(); i.hasNext() && !overridden;) {
            JavaMethod overridingMethod = (JavaMethod) i.next();
    
            overridden = list.contains(overridingMethod);
    
        }
    
        return overridden;
    }
  

	/**
	 * returns the first file whose file name equals fileName, searching
	 * through the packages from the top element.
	 * 
	 * @param fileName
	 *                filename to get the file for.
	 * @return the file with that name, or null if it isn't found.
	 * 
	 * @see #getTypeForName(String)
	 * @see #getPackageOrClassForQualifiedName(String)
	 */
	public JavaFile getJavaFileForFileName(String fileName) {
		return getJavaFileForFileName(fileName, (JavaElement) getTopElement());
	}

	/**
	 * Recursively looks for the given fileName.
	 * 
	 * @param fileName
	 *                the fileName to look for.
	 * @param from
	 *                the JavaElement supposed to be the parent of a file with
	 *                that name.
	 * @return the JavaFile with fileName, or null if it isn't found.
	 */
	private JavaFile getJavaFileForFileName(String fileName,
			JavaElement from) {
		JavaFile theOne = null;

		// Only packages are descended into, and the first match in pre-order wins. File names must
		// match as exact strings.
		for (int i = 0; i < from.getContained().size() && theOne == null; ++i) {
			JavaElement child = ((JavaElement) from.getContained().get(i));
			if (child instanceof JavaFile) {
				if (((JavaFile) child).getFileName().equals(fileName))
					theOne = (JavaFile) child;
			} else if (child instanceof JavaPackage) {
				theOne = getJavaFileForFileName(fileName, child);
			}
		}

		return theOne;
	}

	/**
	 * Constructs a path using the directory structure above element. If the
	 * nearest file or package ancestor of element is a file, its file name is
	 * returned. Otherwise the ancestors are walked up until a directory is
	 * found from a contained file, and the names of the ancestors passed are
	 * appended to it using separatorChar.
	 * 
	 * @param element
	 *                element to get the path for.
	 * @return the path of the element's directory or file.
	 */
	public String getDirectoryOrFile(Element element) {

		// element or one of its ancestors must be a file or package; otherwise the walk reaches
		// null and getParent() throws NullPointerException.
		for (; !(element instanceof JavaFile)
				&& !(element instanceof JavaPackage); element = element.getParent())
			;

		if (element instanceof JavaFile) {
			return ((JavaFile) element).getFileName();
		}
		else {
			// This is a package.
			String directory = null;
			String lastPart = "";

			// Packages without any file below them are climbed, and their names are collected.
			// Example: package "empty" under p, where p resolves to /src/p, gives /src/p plus
			// "empty" joined by the separator.
			while (directory == null && element != null) {

				directory = findPackageDir(element);
				if (directory == null)
					lastPart = StringUtil.concat(element.getName(), lastPart,
							File.separatorChar);
				element = element.getParent();
			}

			directory = StringUtil.concat(directory, lastPart,
					File.separatorChar);

			return directory;
		}

	}

	/**
	 * findPackageDir recursively through the element to find the the package
	 * directory.
	 * 
	 * @param element
	 *                a JavaPackage or a JavaFile
	 * @return the directory path of that element if found, or null if not
	 *         found.
	 * @see #getDirectoryOrFile(Element)
	 */
	private String findPackageDir(Element element) {

		JavaFile fileElement = findChildFile(element);
		Element currentElement = fileElement;

		if (currentElement != null) {
			// Walk up the file path and the element tree together.
			File file = new File(fileElement.getFileName());
			// The file path and the element chain are climbed one step at a time until element is
			// reached. Example: package q holding file /src/p/q/A.java gives /src/p/q. If q only
			// holds subpackage r with /src/p/q/r/B.java, two steps give /src/p/q.
			for (; currentElement != element && file.getParent() != null
					&& currentElement != null; currentElement = currentElement
					.getParent(), file = file.getParentFile())
				;

			if (file == null)
				return null;
			else
				return file.getPath();
		} else
			return null;
	}

	/**
	 * Looks recursively (pre-order) for a child that is a JavaFile.
	 * 
	 * @return a child that is a file, or null if not found.
	 */
	private JavaFile findChildFile(Element element) {

		JavaFile theOne = null;
		// Pre-order over every kind of child, so a file inside a subpackage or deeper can be the
		// one returned.
		for (int i = 0; i < element.getContained().size() && theOne == null; ++i) {

			Element child = ((Element) element.getContained().get(i));
			if (child instanceof JavaFile) {
				theOne = (JavaFile) child;
			} else {
				theOne = findChildFile(child);
			}
		}
		return theOne;
	}

	/**
	 * Returns the JavaPackage element for <code>someElement</code>: the
	 * element itself or its nearest ancestor that is a package.
	 * 
	 * @param someElement element to find it's package
	 * @return JavaPackage element for someElement.
	 */
	public JavaPackage getPackageElement(Element someElement) {

		Element element = someElement;
		// someElement must be a package or have a package ancestor; otherwise getParent() is
		// reached on null.
		for (; !(element instanceof JavaPackage); element = element.getParent())
			;

		return (JavaPackage) element;
	}

	/**
	 * Returns all the files in the model that use element.
	 * 
	 * @param element
	 *                element to find references to
	 * @return an <code>ArrayList</code> of <code>JavaFile</code> elements
	 *         using <code>element</code>.
	 */
	public ArrayList findReferringJavaFiles(Element element) {

		ArrayList usingFileElements = new ArrayList();
		ArrayList usages = new ArrayList();
		// Usages whose nearest file-or-package ancestor is a package are dropped. Each file
		// appears once, in order of first usage.
		element.collectUsages(usages);

		for (int i = 0; i < usages.size(); ++i) {
			Element usingElement = ((Dependency) usages.get(i)).getFrom();
			Element usingFileElement = getPackageOrFile(usingElement);

			if (!usingFileElements.contains(usingFileElement)
					&& usingFileElement instanceof JavaFile)
				usingFileElements.add(usingFileElement);

		}

		return usingFileElements;
	}

	/**
	 * return element or one of it ancestor that is a JavaFile or JavaPackage.
	 * 
	 * @param element
	 *                element to start from
	 * @return the first ancestor or element that is a JavaFile or JavaPackage.
	 */
	public Element getPackageOrFile(Element element) {

		// Same precondition as getDirectoryOrFile: a file or package must lie on the ancestor
		// chain.
		for (; !(element instanceof JavaFile)
				&& !(element instanceof JavaPackage); element = element.getParent())
			;

		return element;
	}

	/**
	 * Get the type with the qualifiedName in the model.
	 * 
	 * @param qualifiedName
	 *                fully qualified name of the type.
	 * @return the JavaType associated with the name, or null if none found.
	 * @see #getQualifiedName(JavaElement)
	 */
	public JavaType getTypeForName(String qualifiedName) {

        JavaElement element = getPackageOrClassForQualifiedName(qualifiedName);
        // Null also when the name resolves to a package instead of a type.
        if (element instanceof JavaType)
		    return (JavaType) element;
        else
            return null;
	}

	/**
	 * returns the qualified name of the element: the names of its ancestors
	 * below the top element joined with '.', skipping files.
	 * 
	 * @param javaElement
	 *			The element to find the qualified name of.
	 * @return the qualified name of <code>javaElement</code>
	 */
	public static String getQualifiedName(JavaElement javaElement) {

		String name;

		JavaElement parent = (JavaElement) javaElement.getParent();
		// Files are skipped by joining the name of the file's parent with this element's name. An
		// element directly under the top element gets only its own name, so the top element's name
		// never appears.
		if (parent != null && parent instanceof JavaFile
				&& parent.getParent() != null) {
			name = StringUtil.concat(getQualifiedName((JavaElement) parent
					.getParent()), javaElement.getName());
		} else if (parent != null && parent.getParent() != null) {
			// Example: package lang under package java under the top element gives "java.lang".
			StringBuffer b = new StringBuffer();
			b.append(getQualifiedName(parent));
			b.append('.');
			b.append(javaElement.getName());
			name = b.toString();
		} else {
			name = javaElement.getName();
		}

		return name;
	}

	/**
	 * Finds a JavaPackage or the JavaType with <code>qualifiedName</code>.
	 * If the input string is empty or names the top element, the topElement
	 * of the model is returned. If <code>qualifiedName</code> isn't defined in
	 * the model, null is returned.
	 * 
	 * @param qualifiedName
	 *                fully qualified name of the package or type.
	 * @return the JavaPackage or JavaType associated with the name. Returns
	 *         null if none found.
	 * 
	 * @see #getQualifiedName(JavaElement)
	 */
	public JavaElement getPackageOrClassForQualifiedName(
			String qualifiedName) {
		// qualifiedName must not be null.
		if (qualifiedName.equals("") || nameEqualsTop(qualifiedName))
			return (JavaElement) getTopElement();
		else
			return getChildForQualifiedName(qualifiedName,
					getTopElement());
	}

	/**
	 * getChildForPackageOrClassName.
	 * 
	 * @param name
	 *                qualified package or class name
	 * @param parent
	 *                a parent to find this package in.
	 * @return the package or JavaType, belonging to parent, with the given
	 *         qualifiedName.
	 * 
	 * @see #getTypeForName(String)
	 * @see #getQualifiedName(JavaElement)
	 */
	private static JavaElement getChildForQualifiedName(
			String name, Element parent) {

		boolean found = false;
		JavaElement theOne = null;

		// The root segment is matched among parent's children, and the remainder is resolved
		// beneath the match by recursion.
		String root = StringUtil.getQualifiedRoot(name);
		String remainder = StringUtil.getQualifiedWithoutRoot(name);

		for (Iterator i = parent.getContained().iterator(); i
				.hasNext()
				&& !found;) {
			JavaElement element = (JavaElement) i.next();

			// Types sit inside files, so a file's children are matched in the file's place. When a
			// package and a type share a name at one level, the earlier one in contained order
			// wins.
			if (element instanceof JavaFile) {
				int max = element.getContained().size();
				for (int j = 0; j < max && !found; ++j) {
					JavaElement fileChild = (JavaElement) element
							.getContained().get(j);
					found = isPackageOrTypeWithName(fileChild, root);
					if (found)
						theOne = fileChild;
				}
			} else {
				found = isPackageOrTypeWithName(element, root);
				if (found)
					theOne = element;
			}
		}

		if (found) {
			if (remainder.equals("")) {
				if (theOne instanceof JavaPackage
						|| theOne instanceof JavaType)
					return theOne;
				else
					return null;
			} else {
				return getChildForQualifiedName(remainder, theOne);
			}
		} else {
			return null;
		}
	}

	/**
	 * collects file children of parent recursively. This is done in preorder
	 * (each child is added, then the recursion continues into that child).
	 * 
	 * @param parent
	 *                parent to find all files of
	 * @param childFileElements
	 *                collection to put the files into. It isn't cleared.
	 */
	public void collectChildFiles(Element parent,
			ArrayList childFileElements) {

		// Recursion continues into every child, files and types included, not only packages.
		for (int i = 0; i < parent.getContained().size(); ++i) {
			Element child = ((Element) parent.getContained().get(i));
			if (child instanceof JavaFile)
				childFileElements.add(child);
			collectChildFiles(child, childFileElements);
		}

	}

	/**
	 * Collects the method dependencies from <code>from</code> and its nested
	 * elements that go to <code>to</code> or one of its children.
	 * 
	 * @param from
	 *                This and all nested elements' dependencies are checked.
	 * @param to
	 *                the dependencies must go to this element or its children.
	 * @return a list of the method dependencies found.
	 * 
	 * @see #collectActualMethodDependencies(Element, JavaType, List)
	 */
	public List collectActualMethodDependencies(Element from, JavaType to) {
		return collectActualMethodDependencies(from, to, new ArrayList());
	}

	/**
	 * Collects the method dependencies from <code>from</code> and its nested
	 * elements that go to <code>to</code> or one of its children.
	 * 
	 * @param from
	 *                This and all nested elements' dependencies are checked.
	 * @param to
	 *                the dependencies must go to this element or its children.
	 * @param list
	 *                a collection to use. The collection will be filed with the
	 *                results.
	 * @return list (now filled in with results if any is found)
	 */
	public List collectActualMethodDependencies(Element from, JavaType to,
			List list) {

		for (Iterator iterator = from.getDependencies().iterator(); iterator
				.hasNext();) {

			Dependency dependency = (Dependency)iterator.next();
			// A target below to also counts, through isChildOrEquals.
			if (dependency.getTypeID() == JavaDependencyTypes.METHOD_CALL) {

				if (dependency.getTo().isChildOrEquals(to)) {
					list.add(dependency);
				}
			}
		}

		// Unlike collectDependenciesOfType, this recursion also enters nested types.
		for (int i = 0; i < from.getContained().size(); ++i) {
			collectActualMethodDependencies((Element) from.getContained().get(
					i), to, list);
		}

		return list;
	}

	/**
	 * @param element
	 *                element to check for packageness or typeness
	 * @param name
	 *                of package or type.
	 * @return true if element is (package or type) and has name.
	 */
	private static boolean isPackageOrTypeWithName(JavaElement element,
			String name) {

		return element.getName().equals(name)
				&& (element instanceof JavaPackage || element instanceof JavaType);
	}

	/**
	 * @param element
	 *                element to get package of.
	 * @return the unique ID of the package that element is in.
	 */
	public static String getFullyQualifiedPackageName(Element element) {
		return element.getPackage().getUniqueID();
	}

	/**
	 * Returns the element itself if it is a JavaType, otherwise its nearest
	 * ancestor that is a JavaType.
	 * 
	 * @param element
	 *                the element to find the type of.
	 * @return the JavaType of element, or null if there is none.
	 */
	public static JavaType getJavaType(Element element) {

		// Stops at null, so an element without a type ancestor, or a null element, gives null.
		for (; !(element instanceof JavaType) && element != null; element = element
				.getParent())
			;

		return (JavaType) element;
	}

	/**
	 * Tells whether the JavaType type implements the interface whose
	 * qualified name is fullyQualifiedName.
	 * 
	 * @param type
	 *                a <code>JavaType</code> value to look in
	 * @param fullyQualifiedName
	 *                qualified name of the interface.
	 * @return true if the JavaType implements the interface
	 */
	public boolean hasImplemented(JavaType type,
			String fullyQualifiedName) {
		// Only the types returned by type.getImplemented() are compared; supertypes and
		// super-interfaces are not climbed here.
		for (Iterator i = type.getImplemented().iterator(); i
				.hasNext();) {
			if (getQualifiedName((JavaElement) i.next())
					.equals(fullyQualifiedName))
				return true;
		}

		return false;
	}

	/**
	 * Gets the qualified name of the type that element is in.
	 * 
	 * @param element
	 *                the element get the type of.
	 * @return the type's qualified name, or null if there is no type
	 * @see #getJavaType(Element)
	 * @see #getQualifiedName(JavaElement)
	 */
	public static String getQualifiedTypeName(Element element) {
		JavaType type = getJavaType(element);
		if (type != null)
			return getQualifiedName(type);
		else
			return null;
	}

	/**
	 * This is just a useful accessor for generating messages.
	 * 
	 * @param invokable
	 *                the invokable to describe.
	 * @param qualified
	 *                true to prefix the name with the qualified name of the
	 *                invokable's type.
	 * @return the description of a method, or the name and parameter list
	 *         of any other invokable.
	 */
	public String getInvokableDescription(JavaInvokable invokable, boolean qualified) {

		// For a qualified description the parent must be a JavaType, as the casts require.
		// Non-methods get no flags or return type.
		if (invokable instanceof JavaMethod)
            return getMethodDescription((JavaMethod)invokable, qualified);
       else
            return new StringBuffer().append(
				qualified ? 
						new StringBuffer().append(getQualifiedName(
							(JavaType) invokable.getParent())
								).append('.').append(
								invokable.getName()
								).toString()
						: invokable.getName())
				.append(invokable.getParameterListCode(null, null))
				.toString();
	}

	/**
	 * This is just a useful accessor for generating messages.
	 * 
	 * @param method
	 *                the method to describe.
	 * @param qualified
	 *                true to prefix the name with the qualified name of the
	 *                method's type.
	 * @return the flags, return type, name and parameter list of the method.
	 * 
	 * @see #getInvokableDescription(JavaInvokable, boolean)
	 */
	public String getMethodDescription(JavaMethod method, boolean qualified) {
		return new StringBuffer().append(method.getFlagCode(null, null))
			.append(method.getReturnTypeCode(null, null)).append(" ").append(
				qualified ? 
					new StringBuffer().append(getQualifiedName(
						(JavaType) method.getParent()
						)).append('.').append(method.getName()).toString()
						: method.getName()
			).append(method.getParameterListCode(null, null)).toString();
	}

	/**
	 * Gets an invokable of <code>javaType</code> with the given name and
	 * signature.
	 * 
	 * @param javaType
	 *                type to look for invokables in.
	 * @param invocableName
	 *                name of the invocable of interest.
     * @param invocableSig
	 *                JVM signature of the invocable;
	 * @param includeReturnType
	 * 				  if true return types of candidates are checked.
     * @return candidate <code>JavaInvokable</code>, or null for no candidate
     *     of that name and signature found.  
	 */
	public JavaInvokable getInvokableForNameAndSignature(JavaType javaType,
	  String invocableName, String invocableSig, boolean includeReturnType) {

    	JavaInvokable theOne = null;

        // The first matching invokable in contained order wins; other children are skipped.
        for (Iterator i = javaType.getContained().iterator(); i.hasNext() && theOne == null;) {
    
            Element child = (Element)i.next();
            if(!(child instanceof JavaInvokable))
                continue;
    
            if (equalSignature((JavaInvokable)child, invocableName, invocableSig, includeReturnType))
                theOne = (JavaInvokable)child;
        }

		return theOne;
	}

	/**
	 * Writes an external form of this JavaModel model to the stream.
	 * 
	 * @param out
	 *                the destination stream.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The write order must match readExternal: superclass state first, then the build
		// configuration.
		super.writeExternal(out);
		out.writeObject(getJavaBuildConfiguration());
	}

	/**
	 * read an external disk form into this model
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);
		// Mirrors writeExternal. The cached java.lang.Object type is not restored here.
		javaBuildConfiguration = (JavaBuildConfiguration)in.readObject();
	}

	/**
	 * Gets the build configuration.
	 * 
	 * @return this model's build configuration
	 */
	public JavaBuildConfiguration getJavaBuildConfiguration() {
          // Checked only when assertions are enabled; otherwise null is returned.
          assert javaBuildConfiguration != null : "No one called setJavaBuildConfiguration() on this model";
		return javaBuildConfiguration;
	}
	
      /**
     * Get the ID for an invocable (constructor, initializer or method).
     * 
     * @param isConstructor
     *            True if the invocable is a constructor.
     * @param isInitializer
     *            True if the invocable is a initialization block.
     * @param isStatic
     *            whether the invocable is static.
     * @param name
     *            The name of the invocable.
     * @param signatureID
     *            the signatureID.
     * @return the ID of the constructor, initializer or method.
     */
    public String getInvocableID(boolean isConstructor, boolean isInitializer,
            boolean isStatic, String name, String signatureID) {
    	
    	if(isConstructor) {
    		// Constructors must never be flagged static.
    		assert !isStatic;
    		return JavaConstructor.getConstructorID(signatureID);
    	} else if(isInitializer) {
    	    return JavaInitializer.getInitializerID(name, signatureID, isStatic);
    	} else {
    		return JavaMethod.getMethodID(name, signatureID);
    	}
    }

	/**
	 * Create the JVM signature ID for the method. It includes
	 * the values for the parameters and the return type of the method.
	 * 
	 * @param method a <code>JavaInvokable</code> to get the signature of
	 * @return <code>method</code>'s signatureID.
	 * 
	 */
	public static String createSignatureID(JavaInvokable method) {
	    StringBuffer id = new StringBuffer();

	    List params = method.getParameters();
	    // Example: parameters String and List[] give "(Ljava/lang/String;[Ljava/util/List;)",
	    // followed by the return type's ID.
	    id.append("(");
	    for (int i = 0; i < params.size(); i++) {
	        JavaParameter param = (JavaParameter) params.get(i);
	        JavaType type = TypeResolver.getType(param);
	        id.append(createTypeID(param.getJavaTypeUse(), type));
	    }
	    id.append(")");
	    id.append(createTypeID(method.getReturnTypeUse(), TypeResolver
	            .getType(method)));
	    
	    return id.toString();
	}

	/**
	 * Create an internal type ID for <code>typeUse</code>.
	 * 
	 * @param typeUse a type use for which to get the ID.
	 * @param type the type for the type use
	 * @return the internal signature form of <code>typeUse</code>'s
	 * type.
	 */
	private static String createTypeID(JavaTypeUse typeUse, JavaType type) {
	    String typeID;

	    if (typeUse.isPrimitiveOrArrayOfPrimitive()) {
	    	// primitive types use their internal type character
	        typeID = String.valueOf(JavaPrimitiveTypes.getInternalType(typeUse.getPrimitiveType()));
	    } else {
	        // Non-primitive uses need a resolved type; a null type fails in the package lookup
	        // below.
	        assert type != null : "'type' parameter is null!";
	        // Package dots become '/', and nesting dots become '$'. Example: java.util.Map.Entry
	        // gives "Ljava/util/Map$Entry;".
	        String packageName = getQualifiedName((JavaPackage) type.getPackage());
	        typeID = new StringBuffer()
	        	.append("L")
				.append(packageName.replace('.', '/'))
				.append('/')
				.append(getQualifiedName(type).substring(packageName.length() + 1)
						.replace('.', '$'))
				.append(";").toString();
	    }
	    
	    // One '[' is prepended per dimension, for primitive and reference types alike; two
	    // dimensions of that type give "[[Ljava/util/Map$Entry;".
	    for (int i = 0; i < typeUse.getArrayDimensions(); i++) {
	        typeID = new StringBuffer().append("[").append(typeID).toString();
	    }

	    return typeID;
	}

    /**
 	 * Search the direct children of <code>from</code> for a type with the
 	 * given name ({@link #getTypeForName} is usually more useful).
  	 * 
     * @param from a <code>JavaElement</code> to search
     * @param name a <code>String</code> to search for. 
     * @return null for no type of that simple name found; otherwise first type found with that Name.
     * 
     * @see #getTypeForName(String)
     */
	public static JavaType getFirstTypeForName(JavaElement from, String name) {
		JavaType theOne = null;

	    // Only direct children are searched, so types held in files are seen only when from is the
	    // file.
	    for (Iterator i = from.getContained().iterator(); i.hasNext() && theOne == null;) {
	    	
	    	Element child = (Element)i.next();
	    	if(child instanceof JavaType) {
	    		if(child.getName().equals(name))
	    			theOne = (JavaType)child;
	    	}
	    }

		return theOne;
	}

    /**
     * Find the first type directly contained in <code>from</code>.
     * 
     * @param from a <code>JavaElement</code> to search in.
     * @return the first JavaType found to be contained in <code>from</code>, or null.
     */
    public static JavaType getFirstType(JavaElement from) {

        JavaType theOne = null;

        for (Iterator i = from.getContained().iterator(); i.hasNext() && theOne == null;) {
    
            Element child = (Element)i.next();
            if (child instanceof JavaType)
                theOne = (JavaType) child;
        }

        return theOne;
    }

	/**
	 * return true if no variable holding the instance read by
	 * <code>readDep</code> is found.
	 * 
	 * @param readDep
	 *                a dependency to a JavaField or JavaInvokable.
	 * @return true if the field is in the local object.
	 */
	public static boolean isFieldInLocalObject(JavaDependency readDep) {
		String objectName = getVariableNameForInstance(readDep);

		// An empty-string result also counts as not local.
		return objectName == null;
	}

	/**
	 * return the name of the field that holds an instance of the type
	 * that <code>readDep</code> is referencing, found through the
	 * dereference dependencies on the same line.
	 * 
	 * @param readDep
	 *                a dependency to a JavaField or JavaInvokable.
	 * @return the qualified name of the field that holds the instance, the
	 *         empty string if the dereference has no line number, or null if
	 *         none is found.
	 * @exception RuntimeException if readDep doesn't go to a JavaField or
	 *         JavaInvokable.
	 */
	public static String getVariableNameForInstance(JavaDependency readDep) {

		// The candidates are the same element's dependencies of type 774; each must go to a
		// JavaField, as the cast below requires.
		List derefDependencies = readDep.getFrom()
				.getDependenciesOfType(JavaDependencyTypes.FIELD_READ_DEREFERENCED);
		int toReadLineNumber = readDep.getLineNumber();
		Element toReadElement = readDep.getTo();

		if (!(readDep.getTo() instanceof JavaField)
				&& !(readDep.getTo() instanceof JavaInvokable))
			throw new RuntimeException("Parameter must be a dependency to "
					+ "a JavaField or JavaInvokable");

		// The read target's parent must be a JavaType, or this cast throws.
		JavaType toReadParent = (JavaType) (toReadElement.getParent());
		for (int od = 0; od < derefDependencies.size(); ++od) {
			JavaDependency derefDep = (JavaDependency) derefDependencies
					.get(od);

			int derefLineNumber = derefDep.getLineNumber();
			// A line number of -1 matches every read, whatever its line.
			if (derefLineNumber == -1
					|| toReadLineNumber == derefLineNumber) {

				JavaField toDerefElement = (JavaField) derefDep.getTo();
				if (toDerefElement.getJavaTypeUse().isPrimitive())
					continue;
				List toDerefDeps = toDerefElement.getDependencies();
				// A non-primitive field must carry its type as its first dependency; a field
				// without one is skipped when assertions are off.
				if (toDerefDeps.size() <= 0) {
					assert false : "we found a non primitive type without its type!";
					continue;
				}

				JavaType toDerefType = (JavaType) ((JavaDependency) toDerefDeps
						.get(0)).getTo();
				// Types are compared by identity.
				if (toReadParent == toDerefType) {
					String qualifiedName = getQualifiedName(toDerefElement);
					if (derefLineNumber == -1)
						return "";
					else
						return qualifiedName;
				}
			}
		}

		return null;
	}

  /**
   * Collect all dependencies of the given flavor from <code>from</code>
   * and its nested elements, not descending into nested types.
   * 
   * @param from
   *            element to start from
   * @param flavor
   *            flavor of the dependency
   * @param result
   *            list to put the found dependencies in.
   * @return result
   * 
   * @see Dependency#getTypeID()
   */
  public static List collectDependenciesOfType(Element from,
      int flavor, List result) {

    for (Iterator i = from.getDependencies().iterator(); i
        .hasNext();) {
      Dependency dep = (Dependency) i.next();
      if (dep.getTypeID() == flavor)
        result.add(dep);
    }

    for (int childIndex = 0; childIndex < from.getContained().size(); ++childIndex) {
      Element nestedElement = (Element) from.getContained().get(childIndex);
      // from itself may be a type; only the types below it are skipped, along with everything
      // inside them.
      if (nestedElement instanceof JavaType)
        continue; // nested types are skipped
      else
        collectDependenciesOfType(nestedElement, flavor, result);
    }

    return result;
  }


	/**
	 * Find the element that corresponds to the class file.
	 * 
	 * @param classFile
	 *            the class file to find the element of.
	 * @return null if not found, the <code>JavaType</code> element which
	 *         corresponds to the class file if found.
	 */
	public Element findElementForClassFile(File classFile) {
	    // The absolute path must equal getClassFile() as an exact string, so a relative or
	    // differently written path will not match.
	    return findElementForClassFile(classFile.getAbsolutePath(), getTopElement());
	}

	/**
	 * Gets a <code>JavaType</code> with a <code>classFile</code> equal to
	 * <code>filename</code>.
	 * 
	 * @param filename
	 *            file to look for.
	 * @param element
	 *            element to start looking under.
	 * @return a JavaType whose <code>getClassFile</code> equals
	 *         <code>filename</code>, or null if no such type is found.
	 *  
	 */
	private Element findElementForClassFile(String filename, Element element) {

		Element theOne = null;

		// Pre-order: a type is tested before its children, so an outer type is found before its
		// nested types. Every child must be a JavaElement.
		if (element instanceof JavaType
				&& ((JavaType) element).getClassFile() != null
				&& ((JavaType) element).getClassFile().equals(filename))
			theOne = element;

		if (theOne == null) {
			for (Iterator i = element.getContained().iterator(); i.hasNext()
					&& theOne == null;) {
				JavaElement child = (JavaElement) i.next();
				theOne = findElementForClassFile(filename, child);
			}
		}

		return theOne;
	}

    /**
     * Loads a class by name.
     * 
     * @param className
     *            the class to find.
     * @return the class with that name.
     */
    static Class classForName(String className) {
    
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Converted to an unchecked Error; only the message is kept, and the exception is not
            // attached as the cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
