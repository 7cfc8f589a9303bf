/*
 * Flags constructor calls to unbuffered stream, reader and writer classes in a type when that type
 * never constructs the matching buffered class. A static map, filled once when the class loads,
 * pairs each unbuffered class name with the name of its buffered counterpart. pass collects every
 * new-instance dependency of the type from JavaModel and looks each target up in the map. For each
 * match it scans the same dependency list for a construction of the mapped buffered class. Each
 * unmatched construction adds one violation against the calling element at the call's line, and
 * the return value tells whether any violation was added.
 */
package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;
import com.elnetec.advisor.plugin.jrulesresources.JRulesResourceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  Methods that use instances of below classes without bufferring
 *  them should trigger a issue.
 *  
 *  Classes: 
 *    javax.sound.sampled.AudioInputStream
 *    java.io.ByteArrayInputStream
 *    java.io.FileInputStream
 *    java.io.FilterInputStream
 *    org.omg.CORBA.portable.InputStream
 *    org.omg.CORBA_2_3.portable.InputStream
 *    java.io.ObjectInputStream
 *    java.io.PipedInputStream
 *    java.io.SequenceInputStream
 *    java.io.StringBufferInputStream
 *    java.util.zip.CheckedInputStream
 *    javax.crypto.CipherInputStream
 *    java.io.DataInputStream
 *    java.security.DigestInputStream
 *    java.util.zip.InflaterInputStream
 *    java.util.zip.GZIPInputStream
 *    java.util.zip.ZipInputStream
 *    java.util.jar.JarInputStream
 *    java.io.LineNumberInputStream
 *    javax.swing.ProgressMonitorInputStream
 *    java.io.PushbackInputStream
 *    java.io.ByteArrayOutputStream
 *    java.io.FileOutputStream
 *    java.io.FilterOutputStream
 *    java.io.ObjectOutputStream
 *    org.omg.CORBA.portable.OutputStream
 *    org.omg.CORBA_2_3.portable.OutputStream
 *    java.io.PipedOutputStream
 *    java.util.zip.CheckedOutputStream
 *    javax.crypto.CipherOutputStream
 *    java.io.DataOutputStream
 *    java.util.zip.DeflaterOutputStream
 *    java.util.zip.GZIPOutputStream
 *    java.util.zip.ZipOutputStream
 *    java.util.jar.JarOutputStream
 *    java.security.DigestOutputStream
 *    java.io.PrintStream
 *    java.rmi.server.LogStream
 *    java.io.FilterReader
 *    java.io.PushbackReader
 *    java.io.InputStreamReader
 *    java.io.FileReader
 *    java.io.FilterWriter
 *    java.io.OutputStreamWriter
 *    java.io.FileWriter
 *    java.io.PrintWriter
 *   
 *  
 *  Issue identified:
 * 1) Using these classes directly and not using a
 *    Buffered version of the class is inefficient since it
 *    can cause excessive disk I/O or socket interaction.
 */
public class JRulesR1064 extends JTypeRule 
{
	/**
	 * Keys are fully qualified unbuffered class names, and each value is the buffered class a
	 * match must be paired with. Being static, the map is shared by every instance and is only
	 * read after the initializer below fills it.
	 */
	private static HashMap ioUnBufferedClassNames = new HashMap();
	/**
	 * Fills the map in four groups: input streams map to BufferedInputStream, output streams to
	 * BufferedOutputStream, readers to BufferedReader and writers to BufferedWriter.
	 */
	static
	{
		String sBufferedInputStream = "java.io.BufferedInputStream";
	    ioUnBufferedClassNames.put("javax.sound.sampled.AudioInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("java.io.ByteArrayInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("java.io.FileInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("java.io.FilterInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("org.omg.CORBA.portable.InputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("org.omg.CORBA_2_3.portable.InputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("java.io.ObjectInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("java.io.PipedInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("java.io.SequenceInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("java.io.StringBufferInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("java.util.zip.CheckedInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("javax.crypto.CipherInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("java.io.DataInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("java.security.DigestInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("java.util.zip.InflaterInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("java.util.zip.GZIPInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("java.util.zip.ZipInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("java.util.jar.JarInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("java.io.LineNumberInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("javax.swing.ProgressMonitorInputStream", sBufferedInputStream);
	    ioUnBufferedClassNames.put("java.io.PushbackInputStream", sBufferedInputStream);
	    
	    String sBufferedOutputStream = "java.io.BufferedOutputStream";
	    ioUnBufferedClassNames.put("java.io.ByteArrayOutputStream", sBufferedOutputStream);
	    ioUnBufferedClassNames.put("java.io.FileOutputStream", sBufferedOutputStream);
	    ioUnBufferedClassNames.put("java.io.FilterOutputStream", sBufferedOutputStream);
	    ioUnBufferedClassNames.put("java.io.ObjectOutputStream", sBufferedOutputStream);
	    ioUnBufferedClassNames.put("org.omg.CORBA.portable.OutputStream", sBufferedOutputStream);
	    ioUnBufferedClassNames.put("org.omg.CORBA_2_3.portable.OutputStream", sBufferedOutputStream);
	    ioUnBufferedClassNames.put("java.io.PipedOutputStream", sBufferedOutputStream);
	    ioUnBufferedClassNames.put("java.util.zip.CheckedOutputStream", sBufferedOutputStream);
	    ioUnBufferedClassNames.put("javax.crypto.CipherOutputStream", sBufferedOutputStream);
	    ioUnBufferedClassNames.put("java.io.DataOutputStream", sBufferedOutputStream);
	    ioUnBufferedClassNames.put("java.util.zip.DeflaterOutputStream", sBufferedOutputStream);
	    ioUnBufferedClassNames.put("java.util.zip.GZIPOutputStream", sBufferedOutputStream);
	    ioUnBufferedClassNames.put("java.util.zip.ZipOutputStream", sBufferedOutputStream);
	    ioUnBufferedClassNames.put("java.util.jar.JarOutputStream", sBufferedOutputStream);
	    ioUnBufferedClassNames.put("java.security.DigestOutputStream", sBufferedOutputStream);
	    ioUnBufferedClassNames.put("java.io.PrintStream", sBufferedOutputStream);
	    ioUnBufferedClassNames.put("java.rmi.server.LogStream", sBufferedOutputStream);
	    
	    String sBufferedReader = "java.io.BufferedReader";
	    ioUnBufferedClassNames.put("java.io.FilterReader", sBufferedReader);
	    ioUnBufferedClassNames.put("java.io.PushbackReader", sBufferedReader);
	    ioUnBufferedClassNames.put("java.io.InputStreamReader", sBufferedReader);
	    ioUnBufferedClassNames.put("java.io.FileReader", sBufferedReader);
	    
	    String sBufferedWriter = "java.io.BufferedWriter";
	    ioUnBufferedClassNames.put("java.io.FilterWriter", sBufferedWriter);
	    ioUnBufferedClassNames.put("java.io.OutputStreamWriter", sBufferedWriter);
	    ioUnBufferedClassNames.put("java.io.FileWriter", sBufferedWriter);
	    ioUnBufferedClassNames.put("java.io.PrintWriter", sBufferedWriter);
	}
	
	/**
	 * The filter will be performed only on java types.
	 *
	 */
	protected boolean pass(JavaType jType, ArrayList violations) 
	{
		// The inherited ruleId is set on every call because each violation created below is tagged
		// with it.
		ruleId = 1064;
		// The violations list may already hold entries from other rules, so the count is saved and
		// compared at the end instead of testing the list for emptiness.
		int numPriorViolations = violations.size();
		int i;
		int j;
       
	    // selects the constructor calls (new) from the type to methods
	    List list = JavaModel.collectDependenciesOfType( jType,
	    		JavaDependencyTypes.EXPR_NEW_CLASS,
	    		new ArrayList());
	    
	    // Each construction is checked on its own, so a type that creates two FileInputStream
	    // objects and no BufferedInputStream gets two violations.
	    for(i=0; i < list.size(); i++)
	    {
	    	JavaDependency newDep = (JavaDependency) list.get(i);
	    	// The cast assumes each EXPR_NEW_CLASS dependency points at the invoked constructor,
	    	// and the qualified type name JavaModel gives for it is what the map lookup uses.
	    	JavaInvokable newMethod = (JavaInvokable) newDep.getTo();
	    	String newTypeName = JavaModel.getQualifiedTypeName(newMethod);
	    	// Only constructions whose type name is a map key are examined here; any other new
	    	// expression, including one of the buffered classes themselves, is skipped.
	    	if (ioUnBufferedClassNames.containsKey(newTypeName))
	    	{
	    		// For example, java.io.FileReader yields java.io.BufferedReader, and only a
	    		// construction of exactly that name clears the violation, so a BufferedInputStream
	    		// in the same type does not.
	    		String bufTypeName = (String) ioUnBufferedClassNames.get(newTypeName);
		    	// Lets make sure there is no buffer call in the list
	    		boolean foundBufItem = false;
	    		// The search covers the whole type's dependency list, not just the method holding
	    		// the call, so a BufferedReader created in any method of the type suppresses every
	    		// FileReader violation in it; the loop stops at the first match.
	    		for(j=0; j < list.size() && !foundBufItem; j++)
	    		{
	    			JavaDependency nextDep = (JavaDependency) list.get(j);
	    			JavaInvokable nextMethod = (JavaInvokable) nextDep.getTo();
	    			String nextTypeName = JavaModel.getQualifiedTypeName(nextMethod);
	    	    	// equals is called on the constructed type's name, so the comparison is exact
	    	    	// and case-sensitive.
	    	    	if (nextTypeName.equals(bufTypeName))
	    	    	{
	    	    		foundBufItem = true;
	    	    	}		    			
	    		}
	    		if (!foundBufItem)
	    		{
		    		// lets create the violation
	    			String note=JRulesResourceClass.formatMessage_2P("NOTE_1064_2P_A",
	    					newTypeName, bufTypeName);
		            // The violation is attached to the dependency's source element rather than to
		            // the type, passes no second element, and uses the line number of the
		            // constructor call.
		            violations.add(new JRulesRuleViolation(ruleId, newDep.getFrom(), null, note,
		                    newDep.getLineNumber()));
	    		}
	    	}
	    }
	    // True means this rule added nothing for the type.
	    return numPriorViolations == violations.size();
	  }
}
