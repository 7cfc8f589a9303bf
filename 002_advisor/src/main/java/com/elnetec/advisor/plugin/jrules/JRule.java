/*
 * Base for the rules. It holds the JavaModel given through setContext, lazily builds two static
 * maps of immutable types shared by every rule, and builds progress text from the class's simple
 * name.
 */
package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.jrulesresources.JRulesResourceClass;
import com.elnetec.advisor.plugin.ruleValidation.plugability.Rule;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

public abstract class JRule implements Rule {
	protected JavaModel javaModel;
	
	private static Map mUserImmutableMap = new HashMap();
	private static Map mJDKImmutableMap = null;
	
	public void setContext( JavaModel javaModel ) {
		this.javaModel = javaModel;
	}	
	
	public static Map getUserImmutableTypeMap(JavaModel javaModel) {
		// The user map is built only while it is empty, using the JDK map as the known set. Later
		// calls return the same map whatever model they pass.
		if (mUserImmutableMap.size() == 0) {
			ImmutableTypeCollector immutableTypes = new ImmutableTypeCollector();
			immutableTypes.getAllUserImmutableObjects(getJDKImmutableTypeMap(), mUserImmutableMap, javaModel);
		}
		return mUserImmutableMap;
	}

	public static Map getJDKImmutableTypeMap() {
		if (mJDKImmutableMap == null) {
			mJDKImmutableMap = ImmutableJDKCollector.ReadImmutableTypeMapFile();
		}
		return mJDKImmutableMap;
	}
	
	public String getProgressText() {
		String ruleName = getClass().getName();
		
		ruleName = ruleName.substring(ruleName.lastIndexOf('.')+1);
		if (ruleName.startsWith("JRulesR"))
			ruleName = ruleName.substring(7, ruleName.length());
		String progressText;
		try {
			progressText = "Rule: " + ruleName + " - " + JRulesResourceClass.getResourceById(ruleName);
		} catch (MissingResourceException me) {
			// If the resource lookup fails, the text falls back to the name alone.
			progressText = "Rule: " + ruleName;
		}
		return progressText; 
	}
}
