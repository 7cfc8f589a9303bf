package com.elnetec.advisor.plugin.bytecode;

import com.elnetec.advisor.plugin.java.javamodel.JavaConstructor;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaPrimitiveTypes;
import com.elnetec.advisor.plugin.java.modelBuilder.BuilderParserHandler;
import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;
import com.elnetec.advisor.plugin.java.plugability.ProcessEventHandler;
import com.dorretro.javaParser.Span;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

import org.apache.bcel.Constants;
import org.apache.bcel.classfile.Code;
import org.apache.bcel.classfile.CodeException;
import org.apache.bcel.classfile.ConstantClass;
import org.apache.bcel.classfile.ConstantPool;
import org.apache.bcel.classfile.ExceptionTable;
import org.apache.bcel.classfile.Field;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.LocalVariable;
import org.apache.bcel.classfile.LocalVariableTable;
import org.apache.bcel.classfile.Method;

/*
 * Performs the actual looking in the bytecode to process dependencies of a class named in the Package.  
 * Whereas ByteCodePass1 finds all the classes we wanted to parse, this does the actual
 * parsing of dependency info inside the byte code.
 */
final class ByteCodePass2 
{
  // for copious amounts of messages
  static final boolean debugPass2 = false;

	private ProcessEventHandler m_processEventHandler;
	private SyntheticNameList m_synthetics; 
	private DuplicateClassList m_duplicateClasses;
	
	private ParserEventHandler m_depender;
	
	private String m_outerClassFileName;
	private JavaClass m_outerClazz;
	private String m_outerClassName;
	/**
	 * This is accumulated by parseThisClass for every class parsed, including nested ones.
	 */
	private int m_numberOfLinesOfCode;
	
	/**
	 * Get the number of source lines of code found in the parsed class files.
	 * @return the number of lines in this file, according to the span factories.
	 */
	public int getSourceLinesOfCode() {
		return m_numberOfLinesOfCode;
	}
	/**
	 * These maps hold the class currently being parsed. A nested class gets its own maps, and the
	 * enclosing class's maps are restored when it is done.
	 */
	private FieldInitializersInConstructors m_instanceFieldInit = new FieldInitializersInConstructors();
	private FieldInitializersInConstructors m_staticFieldInit = new FieldInitializersInConstructors();
	
	ByteCodePass2(String _classFileName, JavaClass _clazz, 
			ParserEventHandler _depender, ProcessEventHandler _processEventHandler, SyntheticNameList _synthetics, 
			DuplicateClassList _duplicateClasses) 
	{
		m_processEventHandler = _processEventHandler;
		m_synthetics = _synthetics;
		m_duplicateClasses= _duplicateClasses;
		m_depender = _depender;
		m_outerClassFileName = _classFileName;
		m_outerClazz = _clazz;
		
		// Only the outer class name is cached. Nested classes take their names from their own
		// JavaClass.
		m_outerClassName = m_outerClazz.getClassName();
	}

	////////////////////////////////////////////////////////////////////////
	// PARSING
	////////////////////////////////////////////////////////////////////////
	
	/**
	 * This is the real worker method that starts the parsing of the file
	 * @param _innerClassList what we found in Pass 1
	 * @param _anonClassList currently parsed anonymous classes
	 */
	@SuppressWarnings("boxing")
	void parseThisFile(InnerClassList _innerClassList, AnonClassList _anonClassList)
	{
		String fileDefName = ByteCodeParseUtils.createRelativeFileName(m_outerClassFileName, m_outerClazz.getPackageName() );
		m_depender.beginFile(fileDefName, m_outerClazz.getPackageName());
		
		// The checksum covers only the outer class file's bytes. Inner and anonymous classes do
		// not contribute.
		CRC32 crc32 = new CRC32();
		crc32.update( m_outerClazz.getBytes() );
		long crc = crc32.getValue();	


		// The file-level span is placed at line 1.
		int packageLineNum = 1;
		ByteCodeSpanFactory spanFactory = new ByteCodeSpanFactory(m_outerClassFileName, m_outerClazz);
		m_depender.fileInfo( fileDefName, crc, spanFactory.newSpan(packageLineNum), m_outerClazz.getPackageName() );
		
		// Inner and anonymous classes are reached by recursion from this call, all between
		// beginFile and endFile.
		parseThisClass(m_outerClazz, m_outerClassFileName, _innerClassList, _anonClassList);
		m_depender.endFile();
	}
	/**
	 * Parse one specific class.  Part of the inner/anonymous class stuff
	 * can call itself, so that outer and inner classes are properly analyzed.
	 * @param _clazz what class is currently being parsed
	 * @param _outerClassFileName This outer-most class's file name (e.g. "com/abc/xyz.class") used for creating the spans 
	 * @param _innerClassList list of inner classes
	 * @param _anonClassList list of anonymous classes
	 */
	@SuppressWarnings("deprecation")
	private void parseThisClass(JavaClass _clazz, String _outerClassFileName, InnerClassList _innerClassList, AnonClassList _anonClassList) 
	{
		String className = _clazz.getClassName();
		ByteCodeParseUtils.isMemberClass(_clazz);
		
		ByteCodeParseUtils.isInaccessibleClass( _clazz );
		ByteCodeParseUtils.isAnonymousClass( _clazz );
		// A duplicate class returns before beginClass. No begin/end pair is emitted and its lines
		// of code are not counted.
		if ( m_duplicateClasses.dupCheck(className) )
			return;
		
		ByteCodeSpanFactory spanFactory = new ByteCodeSpanFactory(_outerClassFileName, _clazz);
		// This is summed over the outer class and every inner and anonymous class parsed through
		// the recursion.
		m_numberOfLinesOfCode += spanFactory.getNumberLinesOfCode();
		ParserEventHandler.ClassRef fromClass = ByteCodeParseUtils.createClassRefFromSignature( _clazz, className );
		m_processEventHandler.progress( fromClass.qualifiedName );
		m_depender.beginClass( fromClass.flatName );
		
		
		Span topOfClassSpan = spanFactory.newTopOfClassSpan();
		
		// create an "extends" dependency
		Span extendsSpan = null;
		// A class extending Object gets no extends dependency. An interface's superclass in
		// bytecode is Object, so interfaces also get none here.
		if ( !_clazz.getSuperclassName().equals("java.lang.Object") )
		{
			//create dependency
			String fullyQualifiedSuperClass = _clazz.getSuperclassName();
	        ParserEventHandler.ToClassRef toClass = new ParserEventHandler.ToClassRef(
	        		ByteCodeParseUtils.createClassRefFromSignature( _clazz, fullyQualifiedSuperClass ),
	        		JavaDependencyTypes.CLASS_EXTENDS, _clazz.getSuperclassName(), null, false);
	        m_depender.class2classDependency(topOfClassSpan, fromClass, toClass);
        	extendsSpan = topOfClassSpan;
		}
		
		// create zero or more "implements" dependencies (interfaces "extend" their super interfaces)
		Span implementsSpan = null;
			
		String [] interfaces = _clazz.getInterfaceNames();
		// Interfaces record their super-interfaces with the same dependency type used for a
		// superclass above. Classes use a different type for implemented interfaces.
		int depType = _clazz.isInterface() ? JavaDependencyTypes.CLASS_EXTENDS : JavaDependencyTypes.CLASS_IMPLEMENTS;
        for ( int i=0; i<interfaces.length; i++ ) 
		{
        	// make a fully qualified interface class name
    		String myQualifiedInterfaceName = interfaces[i].replace( '/','.' );
	        ParserEventHandler.ToClassRef toClass = new ParserEventHandler.ToClassRef(
	        		ByteCodeParseUtils.createClassRefFromSignature( _clazz, myQualifiedInterfaceName ),
	        		depType, interfaces[i], null, false );
	        m_depender.class2classDependency(topOfClassSpan, fromClass, toClass);
        	// This is set only if at least one interface exists, so classSpan receives null when
        	// there are none.
        	implementsSpan = topOfClassSpan;
		}
		m_depender.classSpan(fromClass.className, topOfClassSpan, null, extendsSpan, implementsSpan, null);
		

		// The initializer maps must be filled before fields and methods are parsed. Both use them
		// to attribute field-initializer bytecode to the field rather than to the constructor or
		// static initializer.
		FieldInitializersInConstructors savedInstanceFieldInit = m_instanceFieldInit;
		FieldInitializersInConstructors savedStaticFieldInit = m_staticFieldInit;
		m_instanceFieldInit = new FieldInitializersInConstructors();
		m_staticFieldInit = new FieldInitializersInConstructors();
		ByteCodeParseUtils.findAllFieldInitializers(_clazz, m_instanceFieldInit, m_staticFieldInit);
        // Fields are parsed before methods. parseRelevantAnonClasses removes each anonymous class
        // it parses from the list, so a class created in a field initializer is reported under the
        // field and is not parsed a second time under the constructor.
        _anonClassList = parseAllFields(_clazz, fromClass, spanFactory, _innerClassList, _anonClassList);
        _anonClassList = parseAllMethods(_clazz, fromClass, spanFactory, _innerClassList, _anonClassList);

        // find, and loop over any inner classes
        Iterator innerIter = _innerClassList.iterator(className);
        while ( innerIter.hasNext() )
        {
        	UserClassItem uci = (UserClassItem) innerIter.next();
        	
        	JavaClass innerClazz = ByteCodeParseUtils.loadClazzFromClassfile( uci );
        	// note that _outerClassFileName is passed in here, so that the spans refer to the outer class file
        	parseThisClass(innerClazz, _outerClassFileName, _innerClassList, _anonClassList );
        }
        
		m_instanceFieldInit = savedInstanceFieldInit;
		m_staticFieldInit = savedStaticFieldInit;
		m_depender.endClass();

	}

	/**
	 * @param _clazz
	 * @param _fromClass
	 * @param _spanFactory
	 * @param _innerClassList
	 * @param _anonClassList
	 * @return AnonClassList
	 */
	@SuppressWarnings("boxing")
	private AnonClassList parseAllMethods(JavaClass _clazz, ParserEventHandler.ClassRef _fromClass, ByteCodeSpanFactory _spanFactory, InnerClassList _innerClassList, AnonClassList _anonClassList) {
        Method [] methods = _clazz.getMethods();
        for ( int methIndex=0; methIndex<methods.length; methIndex++ )  // for all the methods
        {
        	Method method = methods[ methIndex ];
        	// Synthetic methods are skipped entirely, with no begin/end invocable.
        	boolean isSynthetic = ByteCodeParseUtils.hasAttribute( method, Constants.ATTR_SYNTHETIC );
    		// filter out synthetics
        	if ( !isSynthetic )
        	{
        		boolean isStaticInit = method.getName().equals( "<clinit>" );
        		boolean isConstructor = method.getName().equals( "<init>" );

        		String methodName = method.getName();
        		String methodID = method.getSignature();
        		JavaInvokable currentInvokable = m_depender.beginInvocable(methodName, methodID, isConstructor, isStaticInit, isStaticInit, null);
        		
	        	ArrayList allParameters = ByteCodeParseUtils.convertSigToParamList( _clazz, methodID );
        		// The list holds the parameter types followed by the return type, so a method with
        		// no parameters gives 0 here.
        		int numParams = allParameters.size()-1; // the last entry is the return type
        		
        		
	        	ParserEventHandler.InvocableRef fromMethod = new ParserEventHandler.InvocableRef( _fromClass, methodName, methodID, isConstructor, isStaticInit);
        		Span methodSpan = _spanFactory.newTopOfMethodSpan( methodName + methodID );
        		m_depender.invocableSpan(methodName, methodID, methodSpan);

				// The return type is the entry at index numParams, the last in the list.
				FieldInfo returnType = (FieldInfo) allParameters.get( numParams );
				// only a class return type gets a dependency
				if ( returnType.basicType == JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE ) {
	        		doInvocable2classDependency( fromMethod, methodSpan, returnType.complexType, 
	        					JavaDependencyTypes.METHOD_TYPE, "" );
				}
	        	
				// look at all the exceptions thrown
	        	ExceptionTable etThrown = method.getExceptionTable();
	        	if ( etThrown != null )
	        	{
	        		String exceptionNames [] = etThrown.getExceptionNames();
	        		for ( int i=0; i<exceptionNames.length; i++ )
	        		{
		        		String myQualifiedExceptionName = exceptionNames[ i ];
		        		ParserEventHandler.ClassRef myQualifiedExceptionRef = ByteCodeParseUtils.createClassRefFromSignature( _clazz, myQualifiedExceptionName );
		        		// Declared thrown exceptions use the method's span, because the throws
		        		// clause has no line of its own.
		        		doInvocable2classDependency( fromMethod, methodSpan, myQualifiedExceptionRef, JavaDependencyTypes.METHOD_THROWS, "" );
	        		}
	        	}

	        	ArrayList catchBlocks = new ArrayList(); 
	        	//For all exceptions objects caught in THIS method, whether they are thrown by this 
	        	//method or not. Also meant to make things easier when parsing local variables, since
	        	//a reference to an exception will only be found in the corresponding catch block.
	        	Code code = method.getCode();
	        	if ( code != null )
	        	{
		        	CodeException [] etCaught = code.getExceptionTable();
		        	for ( int cdIndex=0; cdIndex<etCaught.length; cdIndex++ )
		        	{
		        		int catchTypeIndex = etCaught[ cdIndex ].getCatchType();
		        		int handlerPc = etCaught[ cdIndex ].getHandlerPC();
		        		//now get the line number for the Pc. This will be used for the span on the dependency from
		        		//this method to the exception object being caught.
		        		int lineNumberCatchBlock = MethodByteCodeScanner.convertPcToLineNumber( method, handlerPc );
		        		// This falls back to the method's span when the handler PC has no line
		        		// number.
		        		Span catchSpan = methodSpan;
		            	if ( lineNumberCatchBlock > 0 ) {// if there is no line, use the Method's Span
		            		catchSpan = _spanFactory.newSpan( lineNumberCatchBlock );
		            	}
		        		if ( catchTypeIndex != 0 ) //0 means 'any exception type', as used for finally blocks
		        		{
		        			ConstantPool cPool = method.getConstantPool();
			        		// A non-zero catch type is a constant pool index of a class constant.
			        		ConstantClass catchIndex = (ConstantClass) cPool.getConstant( catchTypeIndex );
			        		String caughtClassName = ByteCodeParseUtils.getClassname(cPool, catchIndex);
			        		ParserEventHandler.ClassRef caughtClassRef = ByteCodeParseUtils.createClassRefFromSignature( _clazz, caughtClassName );
							doInvocable2classDependency( fromMethod, catchSpan, caughtClassRef, JavaDependencyTypes.BODY_CATCH, "" );
			        			
			        		// Handler PCs are collected before the local variable scan below,
			        		// which uses them to recognise catch variables.
			        		MethodCatchBlock mcb = new MethodCatchBlock(caughtClassName, handlerPc);
			        		catchBlocks.add(mcb);
		        			
		        		}
	        		}
	        	}
	        	
	        	// scan over the localVariableTable which is informative, but optional, meaning it could be null
	        	LocalVariableTable lvt = method.getLocalVariableTable();
	        	
	        	if ( lvt == null )
	        	{
	        		// Without a LocalVariableTable, parameter names are unknown, so only
	        		// class-typed parameters from the descriptor are reported.
	        		for ( int argIndex=0; argIndex<numParams; argIndex++ )
	        		{
		        		FieldInfo argType = (FieldInfo) allParameters.get( argIndex );
		        		if ( argType.basicType == JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE )
		        		{
		    	        	ParserEventHandler.ToClassRef toClass = new ParserEventHandler.ToClassRef(argType.complexType, JavaDependencyTypes.METHOD_ARG, argType.complexType.className, null, false );
		    	        	m_depender.parameter2classDependency(methodSpan, toClass);
		        		}
	        		}
	        	}
	        	else
	        	{
	        		// in this comment block local variable indexes aren't just called "indexes" they are
	        		// also called "slot numbers" because a variable can use more than one slot
	        		
	        		// If lvtIndexOffset is W then that's how many LocalVariableTable entries are taken up by parameters.
	        		int lvtIndexOffset = 1; // start at 1, because 0 corresponds to the implicit "this" parameter in non-static methods 
	        		// A static method has no "this" in slot 0.
	        		if ( method.isStatic() ) lvtIndexOffset = 0;

	        		for ( int argIndex=0; argIndex<numParams; argIndex++ ) // THIS PART IS PARAM STUFF
	        		{
	        			// The lookup uses the offset as it stands before this parameter's own long
	        			// or double bump. The bump then shifts the slot of every later parameter.
	        			LocalVariable lvtParam = lvt.getLocalVariable( argIndex+lvtIndexOffset ); // get the parameter entry for getting the name
	        			FieldInfo paramType;
	        			String paramName;
	        			// If the table has no entry for the slot, the type comes from the
	        			// descriptor and the name stays null.
	        			if (lvtParam == null) 
	        			{	      
	        				paramType = (FieldInfo) allParameters.get( argIndex ); // get the parameter entry for getting the type
	        				paramName = null;
	        			}
	        			else
	        			{
	        				paramType = ByteCodeParseUtils.convertTypeSignature( _clazz, lvtParam.getSignature() );
	        				paramName = lvtParam.getName();
		        			// Parameters are expected to be live from PC 0.
		        			assert( lvtParam.getStartPC() == 0 ) : "We should be at a parameter, PC=0, but '"+ paramName + "' PC=" + lvtParam.getStartPC();
	        			}
	        			// Only a non-array long or double takes two slots. An array is a single
	        			// reference, even an array of long.
	        			if ( paramType.arrayDimensions == 0 ) {
	        				if ( paramType.basicType == JavaPrimitiveTypes.DOUBLE || paramType.basicType == JavaPrimitiveTypes.LONG) {
		        				//A "long" or "double" takes up two slots (two "indexes" in the LocalVariable info),
		        				//so more than 1 LocalVariableTable entry is taken up by this parameter.
		        				lvtIndexOffset++;
	        				}
	        			}

	        			if ( paramType.basicType == JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE )
						{
	        				if ( paramName == null || paramName.length() == 0 ) {
	        					// A missing name is replaced by "p_" plus the class name, so every
	        					// parameter dependency carries an identifier.
	        					paramName = "p_" + paramType.complexType.className;
	        				}
		    	        	ParserEventHandler.ToClassRef toClass = new ParserEventHandler.ToClassRef( paramType.complexType, JavaDependencyTypes.METHOD_ARG, paramName, null, false );
		    	        	m_depender.parameter2classDependency(methodSpan, toClass);
						}
	        		}

	
	        		LocalVariable[] lvtArray = lvt.getLocalVariableTable();
	        		for ( int lvtIndex=0; lvtIndex<lvtArray.length; lvtIndex++ )
	        		{
	        			LocalVariable lvi = lvtArray[ lvtIndex ];
	        			if ( lvi != null ) {
	        				// This skips the slots taken by "this" and the parameters.
	        				// lvtIndexOffset already includes one extra slot per long or double
	        				// parameter. For example, an instance method (String, long, Object)
	        				// uses slots 0 to 4 and has numParams 3 and offset 2, so locals start
	        				// at slot 5.
	        				if ( lvi.getIndex() >= numParams+lvtIndexOffset )
	    					{
	        					FieldInfo lvField = ByteCodeParseUtils.convertTypeSignature( _clazz, lvi.getSignature() );
	        					if ( lvField.basicType == JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE ) {
	        						String lvName = lvi.getName();
	        						Span fieldSpan = methodSpan;
	    	    					int fieldLineNum = -1;
	    	    					// A variable's range begins just after the instruction that
	    	    					// stores it. Stepping one PC back lands inside that store, so
	    	    					// the line is taken from the assignment. The result is clamped
	    	    					// to 0 for a variable that is live from the first instruction.
	    	    					int fieldStartPc = lvi.getStartPC() - 1;
	    	    					if ( fieldStartPc < 0 ) fieldStartPc = 0;
	    	    					
	    	    					fieldLineNum = MethodByteCodeScanner.convertPcToLineNumber( method, fieldStartPc );
	    	    					
	    	    	            	if ( fieldLineNum > 0 ) { // if there is no line, use the Method's Span
	    	    	            		fieldSpan = _spanFactory.newSpan( fieldLineNum );
	    	    	            	}
	        						//Check if this local variable is actually a catch variable. To do this, the startPC is checked
	        						//to verify it is 2 (or 1) after the handlerPc. If it isn't, then it is a regular local
	        						//variable declaration.
	    	    					int lvStartPc = lvi.getStartPC();
	    	    					boolean exceptionVariableFound = false;
	    	    					for (int cb = 0; cb < catchBlocks.size() && !exceptionVariableFound; cb++) {
	    	    						int handlerPc = ((MethodCatchBlock)catchBlocks.get(cb)).handlerPc;
	    	    						// The handler starts with the caught exception on the
	    	    						// operand stack, and its first instruction stores it into
	    	    						// the catch variable. That store is one byte for slots 0-3
	    	    						// and two bytes otherwise, so the variable's range starts
	    	    						// at handlerPc+1 or handlerPc+2. For example, with a
	    	    						// handler at 40, an astore_1 gives a start PC of 41 and an
	    	    						// astore 5 gives 42.
	    	    						if ((lvStartPc == handlerPc + 2) || lvStartPc == handlerPc + 1) {
	    	    							exceptionVariableFound = true;
	    	    						}
	    	    					}
	        						// Catch variables are skipped here because the catch
	        						// dependency was already added from the exception table.
	        						if (! exceptionVariableFound ) {
	        							doInvocable2classDependency( fromMethod, fieldSpan, lvField.complexType, JavaDependencyTypes.BODY_VAR_TYPE, lvName );
	    	        				}
	        					}
	    					}	        				
	        			}
		        	}
	        	}
	        	int startPC = -1;
	        	int endPC = -1;
	        	int constructorPC = -1;
    			// The PC range of the field initializers inside this constructor or static
    			// initializer is excluded from the scans below. That code is reported as the
    			// field's dependencies instead. A value of -1 means no range was set.
    			if ( isConstructor )
    			{
    				startPC = m_instanceFieldInit.getStartOfFieldInitsPC( method );
    				endPC = m_instanceFieldInit.getEndOfFieldInitsPC( method );
    			}
    			if ( isStaticInit )
    			{
    				startPC = m_staticFieldInit.getStartOfFieldInitsPC( method );
    				endPC = m_staticFieldInit.getEndOfFieldInitsPC( method );
    			}

				if ( isConstructor )
				{
					// The super() or this() call is reported here, and its PC is passed to
					// scanForMethodCalls so it is not reported twice. The pass 1 value is expected
					// to match.
					constructorPC = scanForInitialConstructorCall( _clazz, method, _spanFactory, fromMethod, _clazz.getClassName(), _clazz.getSuperclassName() );
					// both pass1 and pass2 look for the constructor call at the beginning, and should find the same value
					int tempPC = m_instanceFieldInit.getConstructorPC( method );
					assert(tempPC == constructorPC) : "method="+ _clazz.getClassName() +'.'+ method.toString() +" pass 1 constructorPC="+ tempPC +" pass 2 constructorPC="+ constructorPC;
				}
	        	// The field-initializer range is excluded here. scanFieldInitializer covers it
	        	// with the inclusive flag set.
	        	List calledMethods = scanForMethodCalls( method, _clazz, constructorPC, startPC, endPC, false ); // want to NOT include the field initializers, because those are handled with the fields
	        	
        		for ( int cmIndex=0; cmIndex<calledMethods.size(); cmIndex++ )
        		{
	        		CalledMethod calledMeth =(CalledMethod) calledMethods.get( cmIndex );
	        		
	        		// look for synthetic methods, and don't do them
	        		if ( !m_synthetics.isSyntheticMethodName( calledMeth.callMR.classRef, calledMeth.callMR.methodName, calledMeth.callMR.signatureID ) )
	        		{
		        		// Each call gets a span at its own source line.
		        		Span callSpan = _spanFactory.newSpan( calledMeth.callLineNumber );
		        		m_depender.invocable2invocableDependency( callSpan, fromMethod, calledMeth.callMR );
	        				
	        		}
        		}
        		
        		List referredToClasses = scanForClassRefs( _clazz, method, startPC, endPC, false ); // want to NOT include the field initializers, because those are handled with the fields
        		for ( int cmIndex=0; cmIndex<referredToClasses.size(); cmIndex++ )
        		{
	        		ReferredToClass referredToClass =(ReferredToClass) referredToClasses.get( cmIndex );
	        		Span callSpan = _spanFactory.newSpan( referredToClass.callLineNumber );
	        		m_depender.invocable2classDependency( callSpan, fromMethod, referredToClass.refClass );
        		}
        		
        		List accessedFields = ByteCodeParseUtils.scanForFieldAccesses( _clazz, _fromClass.qualifiedName, method, startPC, endPC, false, m_synthetics ); // want to NOT include the field initializers, because those are handled with the fields
        		for ( int afIndex=0; afIndex<accessedFields.size(); afIndex++ )
        		{
	        		AccessedField accessedField =(AccessedField) accessedFields.get( afIndex );
	        		if ( !accessedField.isLocalVariable )
	        		{
		        		// filter out synthetics
	            		if ( !accessedField.isSynthetic )
	            		{
			        		// Accesses through a parameter produce no field dependency.
			        		if (accessedField.parameterNum > 0) 
			        		{
		                		// parameter accesses don't get a field dependency
			        		}
			        		else {
				        		// An access without a class reference is dropped.
				        		if ( accessedField.accessMR.classRef != null )
				        		{
				        			boolean isSyntheticField = m_synthetics.isSyntheticFieldName( accessedField.accessMR.classRef, accessedField.accessMR.fieldName );
				        			if ( !isSyntheticField )
				        			{
				                		Span fieldAccessSpan = _spanFactory.newSpan( accessedField.accessLineNumber );
				        				m_depender.invocable2fieldDependency(fieldAccessSpan, fromMethod, accessedField.accessMR );
				        			}
				        		}
			        		}
	            		}
	        		}
        		}
        		
        		if ( isConstructor )
        		{
        			// we need to fix up the Clean ID of the constructor
        			String cleanMethodSignature = JavaModel.createSignatureID(currentInvokable);
        			// The constructor's signature ID is reset only when the derived ID's length
        			// differs from the raw descriptor's.
        			if (cleanMethodSignature.length() != methodID.length()) {
        				((JavaConstructor)currentInvokable).setSignatureID( methodID, cleanMethodSignature);
        			}
        		}	 
    			// parse the anonymous classes declared in this method
    			_anonClassList = parseRelevantAnonClasses( _clazz, _anonClassList, method, _innerClassList, false );
				m_depender.endInvocable();
        	}
        }
		return _anonClassList;
	}

	/**
	 * Parse bytecode associated with an anonymous class.  Note this will actually parse
	 * lots of different file names, such as "Outer$Inner1$1.class", or "OuterClass$1.class".  
	 * Only the anonymous classes referenced from the given method are parsed and removed from the list.
	 * @param _clazz
	 * @param _anonClassList
	 * @param _method
	 * @param _innerClassList
	 * @param _lookInFieldInits Determines if we check out the initializers. Some Initializers only get scanned for additional classes if we know
	 * an anonymous class is being dealt with
	 * @return anonymous class list
	 */
	private AnonClassList parseRelevantAnonClasses(JavaClass _clazz, AnonClassList _anonClassList, Method _method, InnerClassList _innerClassList, boolean _lookInFieldInits) 
	{
		String outerClassName = _clazz.getClassName();
		Iterator anonIter = _anonClassList.iterator( outerClassName );
        while ( anonIter.hasNext() )
        {
        	UserClassItem uci = (UserClassItem) anonIter.next();
			String classFilename = uci.classFileName;
        	// The file name must contain ".class". Otherwise indexOf returns -1 and substring
        	// throws.
        	String anonClassname = classFilename.substring( 0, classFilename.indexOf( ".class"));
        	
    		//check if it really has the full package 
    		if ( anonClassname.indexOf( '.' ) < 0 )
    		{
    			//no dots found, try and add package info to the front
    			if ( outerClassName.lastIndexOf( '.' ) > 0 )
    			{	
    				// The prefix keeps the trailing dot. For example, outer "com.abc.Outer" and
    				// file "Outer$1.class" give "com.abc.Outer$1". A class in the default package
    				// gets no prefix.
    				String packageName = outerClassName.substring( 0,1+outerClassName.lastIndexOf( '.' ) );
    				anonClassname = packageName + anonClassname;
    			}
    		}
    			
        	boolean declaredInThisMethod = ByteCodeParseUtils.hasReferenceToClass( 
        					_method, anonClassname, m_instanceFieldInit.getStartOfFieldInitsPC( _method ), 
        					m_instanceFieldInit.getEndOfFieldInitsPC( _method ), _lookInFieldInits );
			if (declaredInThisMethod) 
			{
				// The class is removed from the list before the recursive parse, so later methods
				// and fields of this class cannot claim it again.
				anonIter.remove();
		        JavaClass anonClazz = ByteCodeParseUtils.loadClazzFromClassfile( uci );
        		parseThisClass( anonClazz, m_outerClassFileName, _innerClassList, _anonClassList );
			}
        }
        return _anonClassList;
	}
	
	/**
	 * Find all fields
	 * @param _clazz
	 * @param _fromClass
	 * @param _spanFactory
	 * @param _innerClassList
	 * @param _anonClassList
	 * @return anonymous class list
	 */
	private AnonClassList parseAllFields(JavaClass _clazz, ParserEventHandler.ClassRef _fromClass, ByteCodeSpanFactory _spanFactory, InnerClassList _innerClassList, AnonClassList _anonClassList) {
        _clazz.getClassName();
        ByteCodeParseUtils.isMemberClass(_clazz);
		ByteCodeParseUtils.isInaccessibleClass( _clazz );
		ByteCodeParseUtils.isAnonymousClass( _clazz );

        Field [] fields = _clazz.getFields();    
	        
		// for all the fields
		for ( int f=0; f<fields.length; f++ )
        {
        	Field  field = fields[ f ];
            String fieldName = field.getName();
            // Synthetic fields are skipped entirely, with no begin/end field.
            boolean isSynthetic = ByteCodeParseUtils.hasAttribute( field, Constants.ATTR_SYNTHETIC );
            
            // filter out synthetics
            if ( !isSynthetic ) 
            {
				FieldInfo fieldInfo = ByteCodeParseUtils.convertTypeSignature( _clazz, field.getSignature() );

				m_depender.beginField(fieldName);
				
				// first find Field dependencies --
				//   PART A:  is this field a "Complex" type? -> that gets a Field2Class dependency
				//   PART B:  does this field have initializers in the constructor(s)? -> They should be viewed as contents of the field
				
				// Determine the line number of the field initializer.  get an Info object from the FieldInitMap, because that has the line number info
				FieldInitializersInConstructors fieldInits = m_instanceFieldInit;
				// Static fields look up their initializer in the static map, and instance fields
				// in the instance map.
				if ( field.isStatic() ) fieldInits = m_staticFieldInit;
				
				FieldInitializerInfo fieldInitInfo = fieldInits.getFieldInit( _clazz, fieldName );
				int fieldLineNum = -1;
		    	// With no initializer, the line stays -1 for the field span.
		    	if ( fieldInitInfo != null ) fieldLineNum = fieldInitInfo.m_fieldInitLineNum;
				
		    	// do the Part A, Field -> Class dependency (if it's a complex type)
		    	Span fieldSpan = _spanFactory.newSpan( fieldLineNum );

				ParserEventHandler.FieldRef fromField = new ParserEventHandler.FieldRef(_fromClass, fieldName);
				if ( fieldInfo.basicType == JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE ) 
				{	
	        		ParserEventHandler.ToClassRef toClass = new ParserEventHandler.ToClassRef( fieldInfo.complexType, JavaDependencyTypes.FIELD_TYPE, fieldName, null, false);
					// The field's type dependency must be the first dependency recorded for the
					// field's scope.
					assert ((BuilderParserHandler) m_depender).getScope().getDependencies().size() == 0 : 
							"First Dependency must be the field's type, "+ "there's already dependencies here for: "+ fromField.toString();
					m_depender.field2classDependency(fieldSpan, fromField, toClass);
				}
				m_depender.fieldSpan(fieldName, fieldSpan);
				// now part B: see if the Constructor(s) have field initializers
				boolean hasAFieldInit = false;
				if ( fieldInitInfo != null )  //the field has an initializer!
				{
					// Calls, field accesses and class references in the initializer become the
					// field's dependencies.
					scanFieldInitializer( fromField, fieldInitInfo, _fromClass, _spanFactory, _clazz );
					hasAFieldInit = true;
				}
				else if ( ByteCodeParseUtils.hasAttribute( field, Constants.ATTR_CONSTANT_VALUE ) )
				{
					hasAFieldInit = true;  // constant value attribute
				}
				
				// The lookup is by field name alone, and the match is required to come from a
				// constructor. Anonymous classes created in that initializer are then parsed with
				// field initializers included.
				FieldInitializerInfo fif = m_instanceFieldInit.findFieldInit( fieldName );
				if ( fif != null )
				{
					Method method = fif.m_method;
					String methodName = method.getName();
					assert methodName.equals( "<init>" ) : "This is supposed to be in a constructor!";
					_anonClassList = parseRelevantAnonClasses( _clazz, _anonClassList, method, _innerClassList, true );
				}
				m_depender.endField();

				// This runs after endField, so the dependency is recorded against the class rather
				// than the field.
				if ( hasAFieldInit )
				{
					// class has a field access, let's make a span.
					int fieldInitLineNumber = 0;
					ParserEventHandler.ToFieldRef fieldRef = null;
					if ( fieldInitInfo != null )  //the field has an initializer!
					{
						fieldRef = fieldInitInfo.m_accessedField.accessMR;
						fieldInitLineNumber = fieldInitInfo.m_accessedField.accessLineNumber;
					}
					else 
					{
						// let's make up a ToFieldRef. We know it's a constant because it doesn't have an initializer, and it has an Attribute!
		    			fieldRef  = new ParserEventHandler.ToFieldRef(_fromClass, field.getName(), JavaDependencyTypes.FIELD_WRITE_NONULL);
		    			fieldInitLineNumber = -1;
					}
					// The constant case passes line -1 to the span factory.
					Span fieldAccessSpan = _spanFactory.newSpan( fieldInitLineNumber );
	        		m_depender.class2fieldDependency(fieldAccessSpan, _fromClass, fieldRef);
				}
        	}
        }
		return _anonClassList;
	}
	
	private void scanFieldInitializer(ParserEventHandler.FieldRef _fromField, FieldInitializerInfo _fieldInitInfo, ParserEventHandler.ClassRef _fromClass, ByteCodeSpanFactory _spanFactory, JavaClass _clazz) 
	{
		// A null initializer produces no dependencies.
		if ( _fieldInitInfo == null ) return;
		
		Method _constructorMethod = _fieldInitInfo.m_method;
		int fieldInitStartPC = _fieldInitInfo.m_fieldInitPcStart;
		int fieldInitEndPC = _fieldInitInfo.m_fieldInitPcEnd;
		int constructorCallPC = _fieldInitInfo.m_invokeSpecialPC;
		
		// collect the method calls, field accesses and class references of the initializer,
		// then add them as dependencies of the field
		List calledMethods = scanForMethodCalls( _constructorMethod, _clazz, constructorCallPC, fieldInitStartPC , fieldInitEndPC, true ); // should always include the fieldInit
		List accessedFields = ByteCodeParseUtils.scanForFieldAccesses( _clazz, _fromClass.qualifiedName, _constructorMethod, fieldInitStartPC, fieldInitEndPC, true, m_synthetics );
		List referencedClasses = scanForClassRefs( _clazz, _constructorMethod, fieldInitStartPC, fieldInitEndPC, true );
		
		for ( int cm=0; cm<calledMethods.size(); cm++ )
		{
	   		CalledMethod calledMethod = (CalledMethod) calledMethods.get( cm );
			Span accessSpan = _spanFactory.newSpan(calledMethod.callLineNumber  );

       		m_depender.field2invocableDependency( accessSpan, _fromField, calledMethod.callMR );
		}

		for ( int af=0; af<accessedFields.size(); af++ )
		{
			AccessedField accessedField = (AccessedField) accessedFields.get( af );
    		if ( !accessedField.isSynthetic )
    		{
    			if ( accessedField.accessMR == null || accessedField.accessMR.classRef.className == null || accessedField.accessMR.classRef.className.length() == 0 )
    			{
    				int stop = 0;
    			}
				Span accessSpan = _spanFactory.newSpan( accessedField.accessLineNumber );
        		m_depender.field2fieldDependency( accessSpan, _fromField, accessedField.accessMR );
    		}
		}
		for ( int rc=0; rc<referencedClasses.size(); rc++ )
		{
			ReferredToClass referencedClass = (ReferredToClass) referencedClasses.get( rc );
			Span accessSpan = _spanFactory.newSpan(referencedClass.callLineNumber );
       		m_depender.field2classDependency( accessSpan, _fromField, referencedClass.refClass );
		}
	}

	private void doInvocable2classDependency(ParserEventHandler.InvocableRef _fromMethod, Span _methodSpan, ParserEventHandler.ClassRef _toClass, int _dependencyType, String _identifier) 
	{
		// an empty identifier defaults to the class name
		if ( _identifier.length() == 0 ) _identifier = _toClass.className;

		ParserEventHandler.ToClassRef toClass = new ParserEventHandler.ToClassRef( _toClass, _dependencyType, _identifier, null, false );
		// The dependency's span is whatever the caller passes, either the method span or a line
		// span.
		m_depender.invocable2classDependency(_methodSpan, _fromMethod, toClass);		
	}

	private int scanForInitialConstructorCall(JavaClass _clazz, Method _meth, ByteCodeSpanFactory _spanFactory, 
			ParserEventHandler.InvocableRef _fromMethod, String _methodClassName, String _superClassName) 
	{
		// stack this way
		// <stuff to make the constructor>
		// invokeSpecial super() or this()
		
		//
		// create the scanner
		//
		int foundPc = -1;
		// This scans invokespecial instructions in order and stops at the first one recognised as
		// the initial super() or this() call. It returns that PC, or -1 if none is recognised.
		MethodByteCodeScanner localBscan = new MethodByteCodeScanner( _meth );
        int [] opCodeListInvokeSpecial = { Constants.INVOKESPECIAL }; // invokespecial
        
        while ( localBscan.scanMethod( opCodeListInvokeSpecial ) )
        {
	        	// ok, parse the line
        		CalledMethod calledConstructor = ByteCodeParseUtils.extractInitialConstructorCallInfo(_clazz, _meth, localBscan, _methodClassName, _superClassName);
        		if ( calledConstructor != null )
        		{
		    		Span callSpan = _spanFactory.newSpan( calledConstructor.callLineNumber ); 
               		m_depender.invocable2invocableDependency( callSpan, _fromMethod, calledConstructor.callMR );
		    		foundPc = localBscan.getFoundPc();
		    		break;  // we got the constructor, no need to keep going
        		}
        }        
		return foundPc;
	}

	private List scanForMethodCalls( Method _meth, JavaClass _containingClass, int _constructorPC, int _pcStart, int _pcEnd, boolean _inclusive ) 
	{	
		ArrayList calledMethodList = new ArrayList();

		//
		// OK, now create an arrayList of the data we found
		//
		MethodByteCodeScanner bscan = new MethodByteCodeScanner( _meth );
        int [] opCodeList = { Constants.INVOKEVIRTUAL, Constants.INVOKESPECIAL, Constants.INVOKEINTERFACE, Constants.INVOKESTATIC }; // invokevirtual, invokespecial, invokeinterface, invokestatic
        
        while ( bscan.scanMethod( opCodeList, _pcStart, _pcEnd, _inclusive ) )
        {
        	// skip the initial constructor call and duplicated finally blocks
        	if ( bscan.getFoundPc() != _constructorPC &&
        		 !bscan.isInDuplicateFinallyBlock() )
        	{
	        	// ok, parse the line
        		CalledMethod calledMethod = ByteCodeParseUtils.extractCalledMethodInfo( _containingClass, _meth, bscan, _containingClass.getClassName(), _containingClass.getSuperclassName());
    			// Calls to synthetic methods are dropped here.
    			if ( !m_synthetics.isSyntheticMethodName( calledMethod.callMR.classRef, calledMethod.callMR.methodName, calledMethod.callMR.signatureID ) )
    			{
        			calledMethodList.add(calledMethod);
    			}
        	}
        }        
		return calledMethodList;
	}
	
	private static List scanForClassRefs( JavaClass _clazz, Method _meth, int _pcStart, int _pcEnd, boolean _inclusive ) 
	{
		ArrayList referredClassList = new ArrayList();
		MethodByteCodeScanner bscan = new MethodByteCodeScanner( _meth );
        // Only these four opcodes are scanned. Copies of finally blocks are skipped.
        int [] opCodeList = { Constants.ANEWARRAY, Constants.MULTIANEWARRAY, Constants.CHECKCAST, Constants.INSTANCEOF }; // anewarray, multianewarray, checkcast, instanceof
		while ( bscan.scanMethod( opCodeList, _pcStart, _pcEnd, _inclusive ) )
		{
			if ( !bscan.isInDuplicateFinallyBlock() ) {
		        
				// get a fully qualified class name from the ConstantClass that's at the pointer in the code
				//
				int refIndex = bscan.get2ByteIndex();
		        ConstantPool cPool = _meth.getConstantPool();
		        int opcode = bscan.getFoundInstruction();
		        ConstantClass classRefIndex = (ConstantClass) cPool.getConstant( refIndex );
		        // Slashes are converted to dots before the array check, so the class name in a
		        // descriptor already uses dots.
		        String referredToFullyQualifiedClassName = ByteCodeParseUtils.getClassname(cPool, classRefIndex).replace('/','.');
		        
		        // patch up the class name so we can use it
		        if ( referredToFullyQualifiedClassName.startsWith( "[" ) )
		        {
		        	// looks like it's really an array, let's strip the brackets.
		        	referredToFullyQualifiedClassName = referredToFullyQualifiedClassName.replace( '[', ' ' );
		        	referredToFullyQualifiedClassName = referredToFullyQualifiedClassName.trim();
		        	if ( referredToFullyQualifiedClassName.startsWith( "L" ) &&
							 referredToFullyQualifiedClassName.endsWith( ";" )  )
							referredToFullyQualifiedClassName = referredToFullyQualifiedClassName.substring( 1, referredToFullyQualifiedClassName.length()-1 );
		        	else {
		        		// this isn't a class type (e.g. an array of primitives), let's not use it
		        		continue; // continue with the loop
		        	}
		        }
		        
		        // The surrounding sync, loop, catch and finally state is folded into the
		        // dependency type.
		        ReferenceContext refCtx = new ReferenceContext(bscan.isInSyncBlock(), 
						bscan.isInLoop(), 
						bscan.isProtectedByCatch(), 
						bscan.isProtectedByFinally(), 
						bscan.isInCatchBlock(), 
						bscan.isInFinallyBlock());
		        int refType;
				switch (opcode) {
					case Constants.MULTIANEWARRAY:
						refType = JavaDependencyTypes.EXPR_NEW_ARRAY;
						break;
					case Constants.ANEWARRAY:
						refType = JavaDependencyTypes.EXPR_NEW_ARRAY;
						break;
					case Constants.CHECKCAST:
						refType = JavaDependencyTypes.EXPR_TYPE_CAST;
						break;
					case Constants.INSTANCEOF:
						refType = JavaDependencyTypes.EXPR_INSTANCEOF;
						break;
					case Constants.NEW:
						refType = JavaDependencyTypes.EXPR_NEW_CLASS;
						break;
		            default: throw new RuntimeException("MISSING EXPR CASE FOR OPCODE: "+ opcode);
		        }
				ParserEventHandler.ClassRef classRef = ByteCodeParseUtils.createClassRefFromSignature( _clazz, referredToFullyQualifiedClassName );
				// The package is used as this dependency's identifier.
				ParserEventHandler.ToClassRef toClassRef = new ParserEventHandler.ToClassRef( classRef, refCtx.addContextToDepType(refType), classRef.pack, "", false );
				ReferredToClass referredToClass = new ReferredToClass( toClassRef, bscan.getFoundPcSourceLine() );
				referredClassList.add(referredToClass);
			}
		}
		return referredClassList;
	}
}
