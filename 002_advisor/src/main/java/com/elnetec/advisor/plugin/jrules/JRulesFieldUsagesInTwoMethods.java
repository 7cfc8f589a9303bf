/*
 * Checks a class that declares both equals(Object) and a secondary method given by name and
 * signature, and reports fields the secondary method reads that equals does not; in exact-match
 * mode it also reports the reverse. pass finds both methods, collects each one's field reads
 * (following calls into methods of the same type), and hands the two lists to
 * reportExtraFieldsUsedBySecondaryMethod once or twice. Each of those calls adds at most one
 * violation to the shared list, and pass returns true only when the list did not grow.
 */
package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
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
 * Rule 1028 is violated if equals(Object) does not use all fields that the secondary method uses. 
 * Rule 1069 is violated if equals(Object) does not use exactly the same fields that the secondary method uses. 
 */

public class JRulesFieldUsagesInTwoMethods
{
	private int ruleId;
	private String secondaryPredefinedName;
	private String secondaryPredefinedSig;
	private boolean exactMatch;
	private boolean checkForCachedFields;

	// CTOR
	
	JRulesFieldUsagesInTwoMethods(int _ruleId, String _secondaryPredefinedName, String _secondaryPredefinedSig, 
		boolean _exactMatch, boolean _checkCache)
	{
		// Only rules 1028 and 1069 are handled; with assertions enabled any other id fails here.
		assert _ruleId == 1028 || _ruleId == 1069 : "This class needs to be modified for rule: " + _ruleId;
		ruleId = _ruleId;
		secondaryPredefinedName = _secondaryPredefinedName;		// Name and sig of the secondary method (the non-equals method)
		secondaryPredefinedSig = _secondaryPredefinedSig;
		exactMatch = _exactMatch;
		checkForCachedFields = _checkCache;
	}
	
	protected boolean pass(JavaType type, ArrayList violations)
	{
		// Size before this pass; comparing it at the end tells whether this type added any
		// violation.
		int numViolations = violations.size();
		JavaInvokable equalsMethod = null;
		JavaInvokable otherMethod = null;

		Iterator i = type.getMethods().iterator();
		while (i.hasNext())
		{
			final JavaInvokable method = (JavaMethod)i.next();
			
			if (JavaModel.equalSignature(method, "equals", "(Ljava/lang/Object;)Z", true))
				equalsMethod = method;
			else if (JavaModel.equalSignature(method, secondaryPredefinedName, secondaryPredefinedSig, true))
				otherMethod = method;
				
			// Stops scanning once both methods are known; a type lacking either one passes with no
			// further work.
			if (equalsMethod != null && otherMethod != null)
				break;
		}
		
		// If we don't have both methods, skip all this processing.
		if (equalsMethod == null || otherMethod == null)
			return true;
			
		List otherMethodFieldDeps = new ArrayList();
		// Each collection starts with its own empty list of checked methods, so calls visited
		// while gathering one method's reads are not skipped for the other.
		getMethodFieldAccessDepends(otherMethod, otherMethodFieldDeps, new ArrayList(), type);
		
		List equalsMethodFieldDeps = new ArrayList();
		getMethodFieldAccessDepends(equalsMethod, equalsMethodFieldDeps, new ArrayList(), type);
		
		// Lists fields the secondary method reads but equals does not, reported against the
		// secondary method.
		reportExtraFieldsUsedBySecondaryMethod(equalsMethodFieldDeps, otherMethodFieldDeps, otherMethod, "NOTE_1028_1P", violations, type);
		if (exactMatch)
		{
			assert ruleId == 1069 : "This class needs to be modified for rule: " + ruleId;
			// Arguments are swapped here: fields equals reads but the secondary method does not
			// are reported against equals, as a separate violation.
			reportExtraFieldsUsedBySecondaryMethod(otherMethodFieldDeps, equalsMethodFieldDeps, equalsMethod, "NOTE_1069_1P", violations, type);
		}
		
		return (numViolations == violations.size());
	}
	

	/**
	 * Every read dependency in the secondary list whose field, compared by reference, has no read
	 * in the primary list adds a line to one note, so a field read twice appears twice. For
	 * example, if the secondary list reads a and b and the primary list reads only a, the note
	 * holds b and one violation is added at b's line. Nothing is added when every field matches or
	 * is skipped as cached.
	 */
	private void reportExtraFieldsUsedBySecondaryMethod(List _primaryFieldDeps, List _secondaryFieldDeps, 
		JavaInvokable _secondaryMethod, String _formatString, List violations, JavaType type)
	{
		StringBuffer note = new StringBuffer();
		// Line of the first unmatched read, used as the violation's line; -1 until one is found.
		int firstFieldNotUsedLineNum = -1;
		
		Iterator i = _secondaryFieldDeps.iterator();
		while (i.hasNext())
		{
			JavaDependency secondaryDep = (JavaDependency)i.next();
			JavaField secondaryAccessedField = (JavaField)secondaryDep.getTo();
			
			// Iterate through the primary dependency list and see if it contains the same field.
			boolean found = false;
			Iterator j = _primaryFieldDeps.iterator();
			while (j.hasNext())
			{
				JavaDependency primaryDep = (JavaDependency)j.next();
				if (primaryDep.getTo() == secondaryAccessedField)
				{
					found = true;
					break;
				}
			}
						
			if (!found)
			{
				// Fields the secondary method initializes once or only returns are treated as cached.
				if (checkForCachedFields)
				{
					FieldDataList fieldInitMethods = new FieldDataList();
					RunOnInitialization roi = new RunOnInitialization(fieldInitMethods);
					if (roi.isInitMethodForField(type, secondaryAccessedField, (JavaMethod)_secondaryMethod) ||
						methodOnlyReturnsValue(_secondaryMethod, secondaryAccessedField))
					{
						continue;
					}
				}
				
				int secondaryAccessLineNum = secondaryDep.getLineNumber();
				if (firstFieldNotUsedLineNum == -1)
					firstFieldNotUsedLineNum = secondaryAccessLineNum;
				
				note.append("<br>");
				// Prefers the instance variable name as written at the access, falling back to the
				// field's qualified name when none is available.
				String varNameForInstance = JavaModel.getVariableNameForInstance(secondaryDep);
				if (varNameForInstance == null || varNameForInstance.length() == 0)
					note.append(JavaModel.getQualifiedName(secondaryAccessedField));
				else
					note.append(varNameForInstance + "." + secondaryAccessedField.getName());
					
				if (secondaryAccessLineNum > -1)
					note.append(JRulesResourceClass.formatMessage_1P("LINE_AT_1P", Integer.toString(secondaryAccessLineNum)));				
			}
		}
		
		if (note.length() > 0)
		{
			String addInfo = JRulesResourceClass.formatMessage_1P(_formatString, note.toString());
			// The note is wrapped by the caller's format key, so the same code produces both the
			// 1028 and the 1069 message.
			violations.add(new JRulesRuleViolation(ruleId, _secondaryMethod, null, addInfo, firstFieldNotUsedLineNum));
		}
	}
	

	/**
	 * True when the method calls nothing and either touches no field or makes exactly one access,
	 * a read of the given field. For example, a getter whose body only reads f yields true for f,
	 * while a second access or any call yields false.
	 */
	private boolean methodOnlyReturnsValue(JavaInvokable secondaryMethod, JavaField secondaryField)
	{
		// Make sure there are no method calls.
		if (! secondaryMethod.getMethodCalls().isEmpty())
			return false;
			
		List fieldAccesses = secondaryMethod.getFieldAccesses();
		if (fieldAccesses.size() == 1)
		{
			JavaDependency fieldDep = (JavaDependency)fieldAccesses.get(0);
			JavaField field = (JavaField)fieldDep.getTo();
			if ((field == secondaryField) && (fieldDep.getTypeID() == JavaDependencyTypes.FIELD_READ_REFERENCE))
				return true;
		}
		else if (fieldAccesses.size() == 0)
			return true;
				
		return false;
	}


	private void getMethodFieldAccessDepends(JavaInvokable method, List fieldDeps, List methodsChecked, JavaType type)
	{
		// Only reads are gathered; field writes do not count as usage.
		List readDependencies = method.getDependenciesOfType(JavaDependencyTypes.FIELD_READ_REFERENCE);
		for (int read = 0; read < readDependencies.size(); read++)
		{
			JavaDependency readDep = (JavaDependency)readDependencies.get(read);
			JavaField toReadElement = (JavaField)readDep.getTo();
			JavaType toReadParent = (JavaType)toReadElement.getParent();
			JavaType methodParent = (JavaType)method.getParent();
			
			boolean okToAdd = false;
			// Fields declared by the method's own type are always kept; fields of other types are
			// kept only when JavaModel.isFieldInLocalObject returns false for the access.
			if (methodParent == toReadParent)
				okToAdd = true;
			else 
				okToAdd = !JavaModel.isFieldInLocalObject(readDep);
			
			if (okToAdd)
				fieldDeps.add(readDep);
		}
		
		Iterator i = method.getCalledInvokables().iterator();
		while (i.hasNext())
		{
			JavaInvokable calledMethod = (JavaInvokable) i.next();
			// Called methods already checked, or lying outside the analyzed type, are not
			// descended into.
			if (JRuleUtils.methodAlreadyCalled(calledMethod, methodsChecked))
				continue;
	
			if (JRuleUtils.methodNotInClass(calledMethod, type))
				continue;
	
			getMethodFieldAccessDepends(calledMethod, fieldDeps, methodsChecked, type);
		}
	}
}
