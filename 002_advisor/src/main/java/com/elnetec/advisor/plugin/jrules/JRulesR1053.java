package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rule 1053 Field hides a field/variable in a superclass or interface
 */
public class JRulesR1053 extends JTypeRule
{

	/**
	 * Override of base: Invoke the rule over the method list.
	 */
	protected boolean pass( JavaType _type, ArrayList _violations )
	{
		// A type whose superclass is null or java.lang.Object skips the equals check entirely and
		// passes.
		ruleId = 1053;
		
		// types with no fields pass
		if ( !_type.hasFields() )
			return true;
		
		// no superclass and no interfaces means nothing to check
		if ( _type.getSuper() == null &&
		     _type.getImplemented().isEmpty() &&
			 _type.getExtended().isEmpty() )
				return true;
		
		// Only this type's own fields are tested. They are compared against every non-private
		// field found further up the hierarchy.
		final ArrayList fields = new ArrayList(_type.getFields());

		final int violationCnt = _violations.size();

		// check against all interfaces
		checkInterfaces( _type, fields, _violations );
		
		// check all superclasses in order of ascending inheritance
		checkSuper( _type.getSuper(), fields, _violations );
		
		// done, return result
		return violationCnt == _violations.size();
	}
	
	/**
	 * Inherited interfaces are checked before the interface that declares them, so the topmost
	 * interfaces are reported first.
	 */
	private void checkInterfaces( JavaType _type, ArrayList _testFields, ArrayList _violations )
	{
		// process all interfaces for 'grandparent' interfaces
        List interfaces = _type.getInterfaces();
        Iterator i = interfaces.iterator();
        while( i.hasNext() )
        {		
            JavaType interFace = (JavaType)i.next();
            
            // check ascending interfaces first
            checkInterfaces( interFace, _testFields, _violations );
            
            // check each field in the current interface
            checkFields( _testFields, interFace, _violations );
        }
	}
	
	/**
	 * The recursion runs to the root first, so the topmost superclass is checked first. Each
	 * class's interfaces are checked before its own fields.
	 */
	private void checkSuper( JavaType _type, ArrayList _testFields, ArrayList _violations )
	{
		
		// bottoms out when there is no further superclass
	
		if ( _type == null )
			return;
		
		// check ascending supers first
		checkSuper( _type.getSuper(), _testFields, _violations );
		
		// check ascending interfaces first
		checkInterfaces( _type, _testFields, _violations );
		
		// check each field in the current 'superclass'
		checkFields( _testFields, _type, _violations );
	}
	
	private void checkFields( ArrayList _testFields, JavaType _currType, ArrayList _violations )
	{
		final List currFields = _currType.getFields();

		Iterator i2 = currFields.iterator();
		while( i2.hasNext() )
		{
			// Static and package fields count the same as public ones. Only private fields are
			// excluded.
			JavaField field = (JavaField)i2.next();
			
			// private fields (access 2) cannot be hidden
			if ( ( field.getAccess() == JavaAccessTypes.PRIVATE ) )
				continue;
			
			for ( int j = 0; j < _testFields.size(); j++ )
			{
				JavaField testField = (JavaField)_testFields.get(j);
				
				// Matching is by name alone, and field types are ignored. A field whose name
				// appears at two levels gets one violation per level.
				if ( testField.getName().equals( field.getName() ) )
				{
					_violations.add(
						new JRulesRuleViolation( ruleId, testField,
								null, "hides field '" + testField.getName() +
								"' in " + ( _currType.isInterface() ? "interface: " :
								"super class: ") + _currType.getName(),
								testField.getLineNumberFromFirstSourceMarker() ) );
				}
			}
		}
	}
}
