package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaConstructor;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaInitializer;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;
import com.elnetec.advisor.plugin.jrulesresources.JRulesResourceClass;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Checks to make sure that the constructors of non-final classes do not invoke overridable methods (or indirectly
 * call overridable methods). Overridable methods will be identified to decide whether they are final.
 * As sub-classes can override an overridable methods, if it is called by a constructor, it may run before the sub-class
 * constructor has run which may have dire consequences.
 */
public class JRulesR7 extends JTypeRule {

	/**
	 * Bundles what a recursive walk needs in order to report. The context and line are fixed at
	 * the top-level call, so a violation found deep in the chain is reported at the outermost
	 * call's line.
	 */
	private final class RuleData {
		public final JavaType mType;					// The containing class.
		public final int mErrorLineNum;					// Number of the line on which the error occured.
		public final List mViolations;					// The list of JRulesRuleViolation objects for this class.
		public final JavaElement mContextElement;		// The JavaElement for which the error is being reported.
		
		public RuleData(final JavaType type, final JavaElement context, final int errorLineNum, final List violations) {
			mType = type;
			mContextElement = context;
			mErrorLineNum = errorLineNum;
			mViolations = violations;
		}
	}
	
	/**
	 * @see com.elnetec.advisor.plugin.jrules.JTypeRule#pass(JavaType, ArrayList)
	 */
	protected boolean pass(JavaType type, ArrayList violations) {
		ruleId = 7;
		// Save current size of the violations list
		int numViolations = violations.size();
		
		// Don't check final classes (no subclasses can be created)
		if (!type.isSubclassable()) {
			return true;
		}
		
		// Get the interfaces implemented
		boolean isCloneable = javaModel.hasImplemented(type, "java.lang.Cloneable"); //$NON-NLS-1$
		boolean isSerializable = javaModel.hasImplemented(type, "java.io.Serializable"); //$NON-NLS-1$
		
		// List of JavaInvokables to check.  It will be populated shortly.
		List methodsToCheck = new ArrayList();
		
		// Find the initializers to check
		List initializers = type.getInitializers(false);
		methodsToCheck.addAll(initializers);
		
		// Find the constructors to check
		List constructors = type.getConstructors();
		methodsToCheck.addAll(constructors);
		
		// Find the "clone()" method to check
		if (isCloneable) {
			List clone = type.getMethodsForName("clone"); //$NON-NLS-1$
			methodsToCheck.addAll(clone);
		}
		
		// Find the "readObject(ObjectInputStream stream)" method to check
		if (isSerializable) {
			List readObject = type.getMethodsForName("readObject"); //$NON-NLS-1$
			methodsToCheck.addAll(readObject);
		}
					
		// Iterate over the JavaInvokables to check.
		for (Iterator i = methodsToCheck.iterator(); i.hasNext();) {
			
			// Constructors are examined unless private; instance initializers (whose access is
			// always private) are always examined; static initializers are never examined.
			JavaInvokable invocable = (JavaInvokable) i.next();
			
			// only public (1) or protected (4) methods are checked
			// methods that are static cannot be overridden
			// final methods cannot be overridden
			boolean isConstruction = invocable instanceof JavaConstructor || invocable instanceof JavaInitializer;
			if ((isConstruction ? invocable instanceof JavaConstructor && invocable.getAccess() == JavaAccessTypes.PRIVATE : (invocable.getAccess() != JavaAccessTypes.PUBLIC && invocable.getAccess() != JavaAccessTypes.PROTECTED))
					|| invocable.isStatic()
					|| (invocable instanceof JavaMethod && ((JavaMethod) invocable).isFinal())) {
				continue;
			}
			
			// Report on method calls of Constructors and Initializers
			if (invocable instanceof JavaConstructor || invocable instanceof JavaInitializer) {
				reportCalledOveridableMethods(invocable, violations, type);
			}
			
			// Report on method calls of "clone()"
			if (isCloneable && invocable instanceof JavaMethod && 
					JavaModel.equalSignature(invocable, "clone", "()Ljava/lang/Object;", true)) { //$NON-NLS-1$ //$NON-NLS-2$
				reportCalledOveridableMethods(invocable, violations, type);
			}
			
			// Report on method calls of "readObject(ObjectInputStream stream)"
			if (isSerializable && invocable instanceof JavaMethod && 
					JavaModel.equalSignature(invocable, "readObject", "(Ljava/io/ObjectInputStream;)V", true)) { //$NON-NLS-1$ //$NON-NLS-2$
				reportCalledOveridableMethods(invocable, violations, type);
			}
		}
		
		// check Field initializations - check all fields, not just static ones.
		for (int f = 0; f < type.getFields().size(); f++) {
			JavaField field = (JavaField) type.getFields().get(f);
			reportCalledOveridableMethods(field, violations, type);
		}
		
		return numViolations == violations.size();
	}
	
	
	
	// Reports the overridable methods called by this one, including a note about the
	// methods called by ones called by this one, if applicable
	private void reportCalledOveridableMethods(JavaInvokable invocable, List violations, JavaType type) {
		// List of already-checked methods to prevent infinite loops (due to recursion) while
		// searching for indirect calls to overridable methods.
		List checkedMethods = new ArrayList();

		// Initially there is no list of indirectly-called methods.
		String note = new String();
		
		// Report all overridable methods called by this constructor (or a method that it calls)
		for (Iterator i = invocable.getMethodCalls().iterator(); i.hasNext();) {		
			JavaDependency depMethodCall = (JavaDependency) i.next();
			// A fresh RuleData is built for each call, so each violation carries the line of its
			// own top-level call.
			RuleData ruleData = new RuleData(type, invocable, depMethodCall.getLineNumber(), violations);
			reportCalledOveridableMethods(depMethodCall, checkedMethods, note, ruleData);
		}
	}
	
	
	
	private void reportCalledOveridableMethods(JavaField field, List violations, JavaType type) {
		// List of already-checked methods to prevent infinite loops (due to recursion) while
		// searching for indirect calls to overridable methods.
		List checkedMethods = new ArrayList();

		// Initially there is no list of indirectly-called methods.
		String note = new String();
		
		// Report all overridable methods called by this field's initialization (or a method that it calls)
		for (Iterator i = field.getDependencies().iterator(); i.hasNext();) {		
			JavaDependency depMethodCall = (JavaDependency) i.next();
			// Only dependencies of type 516
			if (depMethodCall.getTypeID() == JavaDependencyTypes.METHOD_CALL) {
				RuleData ruleData = new RuleData(type, field, depMethodCall.getLineNumber(), violations);
				reportCalledOveridableMethods(depMethodCall, checkedMethods, note, ruleData);
			}
		}
	}
	
	
	
	/**
	 * Returns true once a violation has been added on this branch; callers then stop scanning the
	 * remaining callees. note is a fresh String for each branch, so reassigning it here never
	 * changes the caller's copy.
	 */
	private boolean reportCalledOveridableMethods(JavaDependency depMethodCall, List checkedMethods, String note, RuleData ruleData) {
		// This is the method being called.		
		JavaMethod calledMethod = (JavaMethod) depMethodCall.getTo();

		// Check if this method has already been reported.  If so, go on to the next one.
		if (JRuleUtils.methodAlreadyCalled(calledMethod, checkedMethods)) {
			return false;
		}

		// Skip dependencies of type 517 and methods that JRuleUtils reports as not in this class.
		if (depMethodCall.getTypeID() == JavaDependencyTypes.METHOD_SUPER 
				|| JRuleUtils.methodNotInClass(calledMethod, ruleData.mType)) {
			return false;
		}

		// This saved line number represents either the line on which the error occurred if this
		// is a direct call to this method, or the line on which is was called if it is an indirect call.
		String calledMethodLineNumStr = new Integer(depMethodCall.getLineNumber()).toString();

		// Check if the method is overridable (public (1) or protected (4), not final, not static).
		if (!calledMethod.isFinal() && !calledMethod.isStatic() && (calledMethod.getAccess() == JavaAccessTypes.PUBLIC || calledMethod.getAccess() == JavaAccessTypes.PROTECTED)) {

			// Overridable methods may have empty implementations though.
			List calledMethodDep = calledMethod.getDependenciesOfType(JavaDependencyTypes.FIELD_WRITE_NONULL);
			// A method with no type 772 dependencies falls back to type 774. With neither, it is
			// not reported and the walk continues into its callees.
			if (calledMethodDep.isEmpty()) {
				calledMethodDep.addAll(calledMethod.getDependenciesOfType(JavaDependencyTypes.FIELD_READ_DEREFERENCED));
			}

			// If this is overridable, report an error.
			if (!calledMethodDep.isEmpty()) {
				// The different messages are for whether the overridable method is called directly or indirectly, as well
				// as whether line numbers can be specified as part of the note.
				String fullNote;
				// An empty note means the call came directly from the context element. Deeper
				// levels always arrive with the list started below.
				if (note.length() == 0) {
					// Not an indirect call.
					 fullNote = JRulesResourceClass.formatMessage_1P("NOTE_7_CALL_1P", calledMethod.getDescription()); //$NON-NLS-1$
				} else {
					// Indirect call.
					fullNote = JRulesResourceClass.formatMessage_1P("NOTE_7_INDIRECT_CALL_1P", calledMethod.getDescription()); //$NON-NLS-1$
					fullNote += JRulesResourceClass.formatMessage_0P("NOTE_7_HEADER_0P") + note; //$NON-NLS-1$
					// getLineNumber() of -1 becomes the string "-1", marking an unknown line.
					if (calledMethodLineNumStr.equals("-1")) { //$NON-NLS-1$
						// No line number is known for the call.
						fullNote += JRulesResourceClass.formatMessage_1P("NOTE_7_END_LIST_1P", calledMethod.getName()); //$NON-NLS-1$
					} else {
						// Mention the line number of the call.
						fullNote += JRulesResourceClass.formatMessage_2P("NOTE_7_END_LIST_2P", calledMethod.getName(), calledMethodLineNumStr); //$NON-NLS-1$
					}
				}

				// Add a violation.
				addViolation(fullNote, ruleData);
				return true;
			}
		}

		// The method called by the constructor is not reported, go on to the methods that *it* calls.
		// First start the list of methods indirectly called.
		if (note.length() == 0) {
			// A constructor is also a JavaInvokable, so this test must come before the
			// JavaInvokable one or constructors would get the method wording.
			if (ruleData.mContextElement instanceof JavaConstructor) {
				note = JRulesResourceClass.formatMessage_1P("NOTE_7_CONST_BEGIN_LIST_1P", ruleData.mContextElement.getName()); //$NON-NLS-1$
			} else if (ruleData.mContextElement instanceof JavaInvokable) {
				note = JRulesResourceClass.formatMessage_1P("NOTE_7_METHOD_BEGIN_LIST_1P", ruleData.mContextElement.getName()); //$NON-NLS-1$
			} else if (ruleData.mContextElement instanceof JavaField) {
				note = JRulesResourceClass.formatMessage_1P("NOTE_7_FIELD_BEGIN_LIST_1P", ruleData.mContextElement.getName()); //$NON-NLS-1$
			} else {
				assert false : "Unknown type of element: " + ruleData.mContextElement.getClass().getName(); //$NON-NLS-1$
			}
		}

		// We haven't failed yet, check the methods called by recursively calling this function.
		for (Iterator i = calledMethod.getMethodCalls().iterator(); i.hasNext();) {
			JavaDependency calledDepMethodCall = (JavaDependency) i.next();
			String newNote;

			// This is called method is the called method, not the calling method here.
			if (calledMethodLineNumStr.equals("-1")) { //$NON-NLS-1$
				// No line number is known, don't mention the line number.
				newNote = note + JRulesResourceClass.formatMessage_1P("NOTE_7_METHOD_NO_LINE_1P", calledMethod.getName()); //$NON-NLS-1$
			} else {
				// Mention the line number.
				newNote = note + JRulesResourceClass.formatMessage_2P("NOTE_7_METHOD_LINE_2P", calledMethod.getName(), calledMethodLineNumStr); //$NON-NLS-1$
			}

			// If this method is called by another one, so on and so forth, continue here.
			if (reportCalledOveridableMethods(calledDepMethodCall, checkedMethods, newNote, ruleData)){
				// The first violation ends the search, so at most one is reported per top-level
				// call.
				return true;
			}
		}
		
		// Nothing was found in this branch of indirect calls.
		return false;
	}
	
	
	
	// Adds a violation with the given note for the context element of the rule data.
	private void addViolation(String note, RuleData ruleData) {
		// The line is that of the top-level call, not where the overridable method is invoked.
		ruleData.mViolations.add(new JRulesRuleViolation(ruleId, ruleData.mContextElement, null, note, ruleData.mErrorLineNum));
	}
}
