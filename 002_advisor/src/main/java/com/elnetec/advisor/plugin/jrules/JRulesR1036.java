package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.javamodel.JavaTypeUse;
import com.elnetec.advisor.plugin.java.javamodel.TypeResolver;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rule 1036 Objects should not consist of only static variables
 *
 * Objects that consist of only static variables should typically be
 * converted to structs (arrays) to improve maintainability. While this
 * will not apply to all cases (e.g. the presentation layer), where it
 * is applicable it should be used. This rule will ignore static
 * variables where a re-factoring into a struct would deem no change
 * or a more complex design due to the fact that the static variables
 * can be of differing types. Recommendation: Convert the static
 * variables into a struct (HIGH only) unless a re-factoring design
 * does not improve the design or if the static variables would need
 * to be of the same type.
 */
public class JRulesR1036 extends JTypeRule
{
	/**
	 * Override of base: Invoke the rule over the method list.
	 */
	protected boolean pass( JavaType _type, ArrayList _violations )
	{
		// A type is reported only if it has no methods, no inner classes, and at most one
		// constructor, which must take no arguments. Beyond that, it needs one or more fields, all
		// public static final and all the same primitive kind or all String. Every other path
		// passes.
		ruleId = 1036;

		// methods disqualify type
		if ( _type.hasMethods() )
			return true;
		
		// constructors other than the default constructor
		// disqualify type
		List constructs = _type.getConstructors();

		
		// Two or more constructors mean an explicit constructor exists, so the type passes.
		if ( constructs.size() > 1 )
			return true;
		
		// only the default constructor can appear
		if ( constructs.size() == 1 && 
			 ((JavaInvokable)constructs.get(0)).getParameters().isEmpty() == false )
				return true;

		// types without fields are not applicable
		if ( !_type.hasFields() )
			return true;
		
		// inner classes disqualify type
		if ( _type.hasInnerClasses() )
			return true;
		
		// lastField only marks that the first field has been seen. The type comparison relies on
		// the two values that follow.
		JavaField lastField = null;
		boolean lastFieldIsPrimitive = false;

		// This stays -1 until the first field sets it.
		int lastFieldPrimitiveType = -1;
		
		// all fields must be public, static, and final; at least one
		// field is required
		Iterator i = _type.getFields().iterator();
		while( i.hasNext() )
		{
			final JavaField field = (JavaField)i.next();
			// access 1 is public
			if ( field.getAccess() != JavaAccessTypes.PUBLIC ||
				 !field.isStatic() || !field.isFinal() )
				return true;

			// fields must match in type
			final JavaTypeUse typeUse = field.getJavaTypeUse();
			if ( lastField == null )
			{
				// first field matches first/only field
				lastField = field;
				// Arrays of primitives count as primitive here, and their kind is compared through
				// getPrimitiveType.
				lastFieldIsPrimitive = typeUse.isPrimitiveOrArrayOfPrimitive();
				lastFieldPrimitiveType = typeUse.getPrimitiveType();
				if ( lastFieldIsPrimitive == false )
				{
					// non-primitive fields must be java.lang.String
					String fieldType = 
						JavaModel.getQualifiedName(
								TypeResolver.getType( field ) );
					// If the first field is an object type other than String, the type passes at
					// once.
					if ( !fieldType.equals( "java.lang.String" ) )
						return true;
				}
				
				continue;
			}
			
			// field types must match previous field's
			if ( typeUse.isPrimitiveOrArrayOfPrimitive() != lastFieldIsPrimitive )
				return true;
			// All fields must match the first one's primitive kind. For example, int, int, long
			// passes at the third field.
			if ( lastFieldIsPrimitive )
			{
				if ( typeUse.getPrimitiveType() != lastFieldPrimitiveType )
					return true;
			}
			else
			{
				// Object-typed fields are only ever accepted when they are String.
				String fieldType = 
					JavaModel.getQualifiedName(
							TypeResolver.getType( field ) );
				if ( !fieldType.equals( "java.lang.String" ) )
					return true;
			}
			

			
		}
		
		// At most one violation is added per type, at the type's own line.
		_violations.add(
			new JRulesRuleViolation( ruleId, _type, null, null,
					_type.getLineNumberFromFirstSourceMarker() ) );

		// done, return failure
		return false;
	}
}
