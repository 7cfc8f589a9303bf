package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;
import com.elnetec.advisor.plugin.jrulesresources.JRulesResourceClass;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A synchronized method in a class should be synchronzed on the
 * the same lock object in any method that refers to same field.
 *
 */
public class JRulesR1076 extends JTypeRule
{	
	protected boolean pass(JavaType jType, ArrayList violations)
	{
		ruleId = 1076;
		ArrayList staticFieldMethods = new ArrayList();
		// Collect the list of methods for each static field object
		getStaticFields(jType, staticFieldMethods, true);
		
		int violationCnt = violations.size(); // save count before
		
		// Now lets see if the methods for each static field
		// are all static or all non-static
		checkForStaticFieldSyncs(staticFieldMethods, violations);
			
		return(violations.size() == violationCnt);
	}
	/**
	 * Holds one static field and the synchronized methods that access it. The constructor seeds
	 * the list, so it is never empty.
	 */
	private class staticMethodArrayData
	{
		private JavaField staticField;
		public staticMethodArrayData(JavaInvokable method, JavaField field)
		{
			this.staticFieldMethods.add(method);
			this.staticField = field;
		}
		private ArrayList staticFieldMethods = new ArrayList();
		public String getFieldName() { return staticField.getName(); }
		public void addMethod(JavaInvokable method) {
			this.staticFieldMethods.add(method);
		}
	}
	/**
	 * Only supertypes are scanned with addNew false. Their methods are added to fields already
	 * found in the subtype, and fields used only by a supertype are ignored. Fields are matched by
	 * simple name, so a same-named static field in a supertype merges with the subtype's entry.
	 */
	private void getStaticFields(JavaType jType, ArrayList staticFieldMethods, boolean addNew)
	{
		int i;
		Iterator i1 = jType.getMethodsAndConstructors().iterator();
		while(i1.hasNext())
		{
			JavaInvokable method = (JavaInvokable)i1.next();
			if (!method.isSynchronized())
				continue;
			Iterator i2 = method.getAccessedFields().iterator();
			while(i2.hasNext())
			{
				JavaField field = (JavaField)i2.next();
				// Final static fields are left out.
				if (field.isStatic() && !field.isFinal())
				{
					// See if there is a match in the array for this field
					boolean foundName = false;
					String fieldName = field.getName();
					for(i=0; i < staticFieldMethods.size(); i++)
					{
						staticMethodArrayData data = (staticMethodArrayData)staticFieldMethods.get(i);
						if (data.getFieldName().equals(fieldName))
						{
							// This field was already in the list, add the method for checking later
							foundName = true;
							data.addMethod(method);
							break;
						}
					}
					if (!foundName && addNew)
						staticFieldMethods.add(new staticMethodArrayData(method, field));
				}
			}
		}
		// Scan up through the heirarchy until their are no more supers
		if (jType.getSuper() != null)
			getStaticFields(jType.getSuper(), staticFieldMethods, false);
	}
	/**
	 * Instance synchronized methods lock the object and static ones lock the class, so a field
	 * reached from both kinds is guarded by two different locks. Such a field is reported once,
	 * naming all its methods.
	 */
	private void checkForStaticFieldSyncs(ArrayList staticFieldMethods, ArrayList violations)
	{
		Iterator i1 = staticFieldMethods.iterator();
		while(i1.hasNext())
		{
			staticMethodArrayData methodData = (staticMethodArrayData)i1.next();
			// Fewer than two methods means one lock kind, so there is nothing to compare.
			if (methodData.staticFieldMethods.size() < 2)
				continue; // Cannot have a problem with just one method
			Iterator i2 = methodData.staticFieldMethods.iterator();
			boolean reportError = false;
			// Take the first value
			boolean isStatic = ((JavaInvokable)i2.next()).isStatic();
			// compare the next against the first and report a problem if different
			while (i2.hasNext())
			{
				// Every method is compared with the first one; any mismatch means both static and
				// instance methods are present.
				if (((JavaInvokable)i2.next()).isStatic() != isStatic)
				{
					reportError = true;
					break;
				}
			}
			if (reportError)
			{
				// Yes, we have an error!
				StringBuffer methodNames = new StringBuffer();
				// The iterator is restarted so that the note lists every method, not just the ones
				// after the mismatch.
				i2 = methodData.staticFieldMethods.iterator();
				while(i2.hasNext())
				{
					JavaInvokable problemMethod = (JavaInvokable)i2.next();
					methodNames.append("<br>");
	        	    // A value of -1 means no source line, so only the description is shown.
	        	    if (problemMethod.getLineNumberFromFirstSourceMarker() != -1)
	        	        methodNames.append(JRulesResourceClass.formatMessage_2P
	        	                ("NOTE_1076_2P", problemMethod.getDescription(), 
	        	                Integer.toString(problemMethod.getLineNumberFromFirstSourceMarker())));
	        	    else
	        	        methodNames.append(problemMethod.getDescription());
		            if (i2.hasNext())
		                methodNames.append(", ");
				}
				String note = JRulesResourceClass.formatMessage_1P
					("NOTE_1076_1P", methodNames.toString());
				// Reported on the field and at the field's own line.
				violations.add(new JRulesRuleViolation(ruleId, methodData.staticField, null, note,
					methodData.staticField.getLineNumberFromFirstSourceMarker()));
			}
		}
	}
}
