package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;
import com.elnetec.advisor.plugin.jrulesresources.JRulesResourceClass;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Checks that SQL objects (connections, statements, result sets) created within the class
 * are also closed within the class.
 * 
 */
public class JRulesR28 extends JTypeRule {

	/**
	 * Indexed in parallel with sqlCreate: entry i names the object made by sqlCreate[i] in the
	 * note. Entries 4 to 8 are all "ResultSet" because five different calls produce result sets.
	 */
	final static String[] sqlObjectName = {
		"Connection",        // 0
		"Statement",         // 1
		"CallableStatement", // 2
		"PreparedStatement", // 3
		"ResultSet",         // 4
		"ResultSet",         // 5
		"ResultSet",         // 6
		"ResultSet",         // 7
		"ResultSet"          // 8
	};
	
	final static String[] sqlCreate = {
		"java.sql.DriverManager.getConnection", // 0
		"java.sql.Connection.createStatement",  // 1
		"java.sql.Connection.prepareCall",      // 2
		"java.sql.Connection.prepareStatement", // 3
		"java.sql.Statement.executeQuery",      // 4
		"java.sql.PreparedStatement.executeQuery", // 5
		"java.sql.CallableStatement.executeQuery", // 6
		"java.sql.Statement.getGeneratedKeys",     // 7
		"java.sql.Statement.getResultSet"          // 8
	};
	
	/**
	 * Maps each sqlCreate index to the sqlClose index that counts as its close. For example, index
	 * 5 (PreparedStatement.executeQuery) maps to 2, ResultSet.close.
	 */
	final static int[] sqlCreateUses = {
		0,  // 0
		1,  // 1
		1,  // 2
		1,  // 3
		2,  // 4
		2,  // 5
		2,  // 6
		2,  // 7
		2   // 8
	};
	
	/**
	 * The order here must match the values in sqlCreateUses.
	 */
	final static String[] sqlClose = {
		"java.sql.Connection.close",  // 0
		"java.sql.Statement.close",   // 1
		"java.sql.ResultSet.close"    // 2
	};
	
	/**
	 * @see com.elnetec.advisor.plugin.jrules.JTypeRule#pass(JavaType, ArrayList)
	 */
	protected boolean pass(JavaType type, ArrayList violations) {
		ruleId = 28;
		boolean ok = true;
		
		// This only runs with assertions enabled. sqlObjectName is also indexed by i but is not
		// checked here.
		assert sqlCreate.length == sqlCreateUses.length : "FIX: Your sql definition arrays don't match";
		
		// Iterate over all methods calls within the class, find all
		//  sql create/close calls within the class.
		List methodCalls = type.collectInvokations(false);
		Iterator iMethodCalls = methodCalls.iterator();
		
		// Keep track of creation/close calls seen
		JavaInvokable[] sqlCreateParent = new JavaInvokable[sqlCreate.length];
		// Later matches overwrite earlier ones, so only the last call to each creator is kept.
		// That call's method and line are reported.
		JavaInvokable[] sqlCreateFrom = new JavaInvokable[sqlCreate.length];
		int[] sqlCreateParent_line = new int[sqlCreate.length];
		JavaInvokable[] sqlCloseParent = new JavaInvokable[sqlClose.length];
		
		// Walk the methods
		while (iMethodCalls.hasNext()) {
			JavaDependency depMethodCall = (JavaDependency) iMethodCalls.next();
			JavaInvokable calledMethod = (JavaInvokable) depMethodCall.getTo();
			String calledMethodName = JavaModel.getQualifiedName(calledMethod);
			
			// Did we use any of the sql create methods ?
			for (int i = 0; i < sqlCreate.length; i++) {
				// Exact string match on the qualified name, so a call resolved under any other
				// type name is not counted.
				if (calledMethodName.equals(sqlCreate[i])) {
					sqlCreateParent[i] = calledMethod;	
					sqlCreateFrom[i] = (JavaInvokable) depMethodCall.getFrom();
					sqlCreateParent_line[i]= depMethodCall.getLineNumber();
				}	
			}
			
			// Did we use any of the sql close methods ?
			for (int i = 0; i < sqlClose.length; i++) {
				if (calledMethodName.equals(sqlClose[i])
				 || (i == 1 && (calledMethodName.equals("java.sql.PreparedStatement.close")
				             || calledMethodName.equals("java.sql.CallableStatement.close")))) {
					sqlCloseParent[i] = calledMethod;
				}	
			}			
		}
		
		// We walked the methods, complain about the sql create calls without matching closes
		for (int i = 0; i < sqlCreate.length; i++) {
			// One close of the matching kind anywhere in the class satisfies every creator of that
			// kind. Counts are not compared, so two getConnection calls and one close pass.
			if (sqlCreateParent[i] != null 
			 && sqlCloseParent[sqlCreateUses[i]] == null) {
				ok = false;
				String note = JRulesResourceClass.formatMessage_2P("NOTE_28_2P", sqlObjectName[i], sqlCreateParent[i].getName() + "()"); //$NON-NLS-1$ //$NON-NLS-2$
				violations.add(new JRulesRuleViolation(ruleId, type, sqlCreateFrom[i], note, sqlCreateParent_line[i]));
			}
		}
			
		return ok;
	}

}
