package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;

import java.util.HashMap;
import java.util.List;

public final class JRuleUtils {

	/**
	 * Method to determine if a given method has already been called by the list of methods.
	 * If already been called, the method returns true, otherwise false 
	 * @param calledMethod	The method to find
	 * @param methodsChecked	List of previous methods
	 * @return True if an identical method is in the list, false otherwise
	 */
	public static boolean methodAlreadyCalled (JavaInvokable calledMethod, List methodsChecked) {
		// Records the method as a side effect: the first call for a method returns false and later
		// calls return true. Membership uses the list's equals test.
		if (methodsChecked.contains(calledMethod)) {
			return true;
		} else {
			methodsChecked.add(calledMethod);
			return false;
		}
	}

	/**
	 * Same as above, with the previous methods kept as keys of a map.
	 * @param calledMethod	The method to find
	 * @param methodsChecked	Map whose keys are the previous methods
	 * @return True if the method is already a key, false otherwise
	 */
	public static boolean methodAlreadyCalled (JavaInvokable calledMethod, HashMap methodsChecked) {
		if (methodsChecked.containsKey(calledMethod)) {
			return true;
		} else {
			// Only the keys matter; the value is always null.
			methodsChecked.put(calledMethod, null);
			return false;
		}
	}

	/**
	 * Method to determine if a field is contained in the given list of fields.
	 * @param javaField
	 * @param fields
	 */
	public static boolean isFieldDefinedInTypeFields(JavaField javaField, List fields) {
		// Membership uses the list's equals test.
		return fields.contains(javaField);
	}
	
	/**
	 * Method to determine if a method's parent is not the given type.
	 * @param javaMethod
	 * @param type
	 */
	public static boolean methodNotInClass(JavaInvokable javaMethod, JavaType type) {
		// Parents are compared by identity, not by equals.
		boolean notInClass = javaMethod.getParent() != type;
		return (javaMethod.getParent() != type);
	}

}
