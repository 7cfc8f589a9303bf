package com.elnetec.advisor.plugin.bytecode;

import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaPrimitiveTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.modelBuilder.BuilderParserHandler;
import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;
import com.elnetec.advisor.plugin.java.plugability.ProcessEventHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.bcel.classfile.Field;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;

/**
 *	class ByteCodePass1
 *
 *	Responsibilities:
 *		Scan the compiled .class file / byte code / BCEL constantpool for
 *		class, field and method (constructor and regular method) definitions
 *		and send these definitions to the ParserEventHandler (w/ build model)
 */
final class ByteCodePass1
{


	/**
	 * One instance handles one outer class file. The synthetics and duplicate lists are shared
	 * with the caller and filled in place.
	 */
	public ByteCodePass1( String _classFileName, JavaClass _clazz,
						  ParserEventHandler _depender, ProcessEventHandler _processEventHandler,
						  SyntheticNameList _synthetics, DuplicateClassList _duplicateClasses )
	{
		this.m_processEventHandler = _processEventHandler;
		this.m_synthetics = _synthetics;
		this.m_duplicateClasses = _duplicateClasses;
		this.m_depender = _depender;
		this.m_outerClassFileName = _classFileName;
		this.m_outerClazz = _clazz;
		// The outer class name is kept because it is the key for the leftover anonymous classes at
		// the end of the file. _clazz must not be null.
		this.m_outerClassName = m_outerClazz.getClassName();
	}

	/**
	 *	Scan the compiled .class file, the specified class (_clazz) and then
	 *	recursively scan all of the relevant InnerClass's and AnonClasses's.
	 *	Anonymous classes that were not matched to any method or field
	 *	initializer are handled as synthetic classes at the end of the file.
	 */
	public void parseThisOuterFile(InnerClassList _innerClassList,
								   AnonClassList _anonClassList)
	{
		// Report the class to the ParserEventHandler
		// Build the ByteCode equivalent of a File for use in the Build Model
		// Example: "tests/mypkg/subpkg/MyClass.class"
		String fileDefName = ByteCodeParseUtils.createRelativeFileName(m_outerClassFileName,
																		m_outerClazz.getPackageName());
		// Report: file (with its package)
		m_depender.fileDef(fileDefName, m_outerClazz.getPackageName());
		// Every beginFile, beginClass, beginInvocable and beginField here is paired with its end
		// call. The nested scope they build is what checkScope compares against.
		m_depender.beginFile(fileDefName, m_outerClazz.getPackageName());

		// Parse Everything:
		AnonClassList syntheticAnonClassList = parseThisClass(m_outerClazz, _innerClassList, _anonClassList);

		// Anything still in the list after the whole class tree was parsed was matched to no field
		// or method. These are recorded as synthetics while the file is still open, before
		// endFile.
		parseSyntheticAnonClasses(syntheticAnonClassList, m_outerClassName);

		// End of File and Eventually the Package:
		m_depender.endFile();
	}

	/**
	 *	This will parse the specified class (which is either the outer or
	 *	Inner class) and then recursively parse all of the inner or
	 *	anonymous classes declared at any point by this class.
	 */
	private AnonClassList parseThisClass( JavaClass _clazz,
						InnerClassList _innerClassList,
						AnonClassList _anonClassList
					)
	{
		String bytecodeClassName = _clazz.getClassName();

		boolean isMemberClass    = ByteCodeParseUtils.isMemberClass(_clazz);
		boolean isInaccessibleClass = ByteCodeParseUtils.isInaccessibleClass(_clazz);
		boolean isAnonymousClass = ByteCodeParseUtils.isAnonymousClass(_clazz);

		// Update anon class list - in case we just successfully
		// parsed some anon classes
		AnonClassList remainingAnonClassList = _anonClassList;

		// The simple class name doesn't have a package or the name of
		//		the outer class
		// ALL:   $Inner$anotherInner1        -- for inner classes
        // ALL:   $Inner$anotherInner2
		// ALL:   $Inner
		// ALL:   $Anon
		// ALL:   $1  (and $2, $3, etc)
		//    inaccessible:  $1$1 (last $1 is what we need)
        String simpleClassName = ByteCodeParseUtils.getSimpleClassName(_clazz);

		// An empty context name means that, for an inaccessible class, only the package and scope
		// kind are checked, not the member name.
		checkScope(_clazz,"");

		//--- REPORT ---
		//make sure that none of these classes are already declared...
		//Note: this could occur if a class in the jar has already been declared by name
		//		somewhere else or if there is an exact duplicate of a class in a differently
		//		named file.
		JavaType classInModel = m_depender.findClassInModel(bytecodeClassName);
		// A class already in the model is skipped before classDef and beginClass, so no endClass
		// is owed. Its fields, methods and inner classes are not parsed, and the anonymous class
		// list comes back unchanged.
		if (classInModel != null)
		{
			// This class has already been reported to the model!  This class exists
			// twice in the input files
			// Log a compile error (Ignore Duplicate Class)
			m_duplicateClasses.add(bytecodeClassName);
			m_processEventHandler.compileError(ByteCodeParserPlugIn.formatMessage_0P("IgnoreDupClass"), bytecodeClassName);
			return remainingAnonClassList;
		}

		// the file the class was read from, for lookups by class file
		ParserEventHandler.ClassFile classFile = new ParserEventHandler.ClassFile();
		classFile.fileName = _clazz.getFileName();
		//--- REPORT ---
		m_depender.classDef(simpleClassName,
			bytecodeClassName,
			BcelUtils.getAccessFlags(_clazz),
			_clazz.isInterface(),
			_clazz.isAbstract(),
			isAnonymousClass,
			_clazz.isFinal() || isAnonymousClass,	// Anonymous classes don't have the final flag set
													// but you can't extend them so they are
													// treated as final.
			BcelUtils.isStatic(_clazz), classFile);

		//---------------------------------------------
		// Print Progress
		//---------------------------------------------
		m_processEventHandler.progress(bytecodeClassName);

		//---------------------------------------------
		// Scoping:
		//---------------------------------------------
		m_depender.beginClass(bytecodeClassName);

		//---------------------------------------------
		// Find all FieldInitializers (for later use)
		// Field initializers require careful handling
		// of anonymous classes declared in them
		// Therefore we will pre-scan the constructors
		// for field initializers
		//---------------------------------------------
		// NOTE: we do not know the anon classes yet
		FieldInitializersInConstructors savedInstanceFieldInit = m_instanceFieldInit;
		FieldInitializersInConstructors savedStaticFieldInit = m_staticFieldInit;
		m_instanceFieldInit = new FieldInitializersInConstructors();
		m_staticFieldInit = new FieldInitializersInConstructors();
		ByteCodeParseUtils.findAllFieldInitializers(
			_clazz,
			m_instanceFieldInit,
			m_staticFieldInit);

		//---------------------------------------------
		// Fields:
		// NOTE: Fields are parsed BEFORE methods so that
		//   anon classes declared in field initializers
		//   are matched to their fields first
		//---------------------------------------------
		// Only parse the _anonClassList found in field initializers
		remainingAnonClassList = parseAllFieldsInClassPass1(_clazz, _innerClassList, _anonClassList);

		//---------------------------------------------
		// Methods, Constructors and Static Ctor(s):
		//---------------------------------------------
		remainingAnonClassList = parseAllMethodsPass1(_clazz, _innerClassList, remainingAnonClassList);

		//---------------------------------------------
		// MULTIFILE PARSE: Continue to parse all of the member classes (inner classes)
		//---------------------------------------------
		Iterator innerIter = _innerClassList.iterator(bytecodeClassName);
		// Inner classes are parsed after this class's fields and methods, so they only see the
		// anonymous classes those did not claim. Each call returns the list reduced by what it
		// matched.
		while (innerIter.hasNext())
		{
			// Recursively parse each inner class...
			UserClassItem uci = (UserClassItem) innerIter.next();
			remainingAnonClassList = parseThisClass(ByteCodeParseUtils.loadClazzFromClassfile(uci),
										_innerClassList,
										remainingAnonClassList
														 );
		}

		//---------------------------------------------
		// Scoping: Done with this class
		//---------------------------------------------
		m_instanceFieldInit = savedInstanceFieldInit;
		m_staticFieldInit = savedStaticFieldInit;
		m_depender.endClass();
		return remainingAnonClassList;
	}


	private void checkScope( JavaClass _clazz, String _contextName )
	{
		// debugScope is initialised to false and is never set in this class, so all three checks
		// return at once. When enabled, they need m_depender to be a BuilderParserHandler, and the
		// asserts only fire with assertions on.
		if (!debugScope) return;
		JavaElement dependerScope = ((BuilderParserHandler) m_depender).getScope();

		boolean isMemberClass    = ByteCodeParseUtils.isMemberClass(_clazz);
		boolean isInaccessibleClass = ByteCodeParseUtils.isInaccessibleClass(_clazz);
		boolean isAnonymousClass = ByteCodeParseUtils.isAnonymousClass(_clazz);

		// Verify the package name is right.
		String scopePackage = JavaModel.getQualifiedName(
								(JavaElement) dependerScope.getPackage() );
		String packageName = _clazz.getPackageName();
		assert(scopePackage.equals(packageName))
			: "Scope is: " + scopePackage + " but should be: " + packageName;

		if (isInaccessibleClass)
		{
			// We're not really interested in the file name here for
			//   tracking any inaccessibleClass issues
			if (dependerScope instanceof JavaField)
			{
				// An empty context name skips the name comparison.
				if (_contextName.length() >0)
				{
					String scopeName   = dependerScope.getName();
					String expectedName = _contextName;
					assert(scopeName.equals(expectedName))
						: "Scope is: " + dependerScope.toString()
									+ " BUT we need FIELD: " + expectedName;
				}
			}
			else if (dependerScope instanceof JavaInvokable)
			{
				if (_contextName.length() >0)
				{
					// A method scope is identified by its name followed by its signature ID, so
					// _contextName must use that same form.
					String scopeName = dependerScope.getName()
										+ ((JavaInvokable)dependerScope).getSignatureID();
					String expectedName = _contextName;
					assert(scopeName.equals(expectedName))
						: "Scope is: " + dependerScope.toString()
									+ " BUT we need METHOD: " + expectedName;

				}
			}
			else
			{
				assert(false)
					: "Scope is: " + dependerScope.toString()
								+ " BUT we need a JavaField or JavaInvokable";
			}
		}
		else
		if (dependerScope instanceof JavaType)
		{
			String scopeName   = JavaModel.getQualifiedTypeName(dependerScope);
			String expectedName = ByteCodeParseUtils.getOuterClassName(_clazz);
			expectedName = expectedName.replace('$', '.');  // Replace $anotherInner$yetAnother$1 with .anotherInner.yetAnother.1
			assert(scopeName.equals(expectedName))
				: "Scope is: " + dependerScope.toString()
							+ " BUT we need: " + expectedName;
		}
		else
		if (dependerScope instanceof JavaFile)
		{
			String scopeName   = dependerScope.getName();

			// Find out the source file name of the class
			String expectedName = _clazz.getSourceFileName();
			// "<Unknown>" stands for a class file with no source file name, and no comparison is
			// done for it.
			if (!expectedName.equals("<Unknown>"))
			{
				if (expectedName.endsWith(".java"))
				{
					// This strips ".java", for example "MyClass.java" becomes "MyClass", to match
					// the file scope name.
					expectedName = expectedName.substring(0,expectedName.length()-5);
				}

				assert(scopeName.equals(expectedName))
					: "Scope is: " + dependerScope.toString()
								+ " BUT we need: " + expectedName;
			}
		}
		else
		{
			assert(false)
				: "Scope is: " + dependerScope.toString()
							+ " BUT we need a JavaFile or JavaType";
		}
	}


	private void checkScope( JavaClass _clazz, Field _field )
	{
		if (!debugScope) return;

		JavaElement dependerScope = ((BuilderParserHandler) m_depender).getScope();

		boolean isMemberClass    = ByteCodeParseUtils.isMemberClass(_clazz);
		boolean isInaccessibleClass = ByteCodeParseUtils.isInaccessibleClass(_clazz);
		boolean isAnonymousClass = ByteCodeParseUtils.isAnonymousClass(_clazz);

		// Setup for checking and Verify the package name is right.
		String scopePackage = JavaModel.getQualifiedName(  (JavaElement) dependerScope.getPackage() );
		String packageName = _clazz.getPackageName();
		assert(scopePackage.equals(packageName))
			: "Scope is: " + scopePackage + " but should be: " + packageName;


		// Fields are defined while the class itself is the scope, so anything else, such as an
		// open field or method, breaks the nesting.
		if (dependerScope instanceof JavaType)
		{
			String scopeName   = dependerScope.getName();
			String expectedName = ByteCodeParseUtils.getSimpleClassName(_clazz);

			//------------------------------
			// TYPE CHECK
			//------------------------------
			assert(scopeName.equals(expectedName))
				: "Scope is: "	+ dependerScope.toString()
						+ " BUT we need: " + expectedName;
		}
		else
		{
			assert(false)
				: "Scope is: " + dependerScope.toString()
							+ " BUT we need a JavaType";
		}

	}

	private void checkScope( JavaClass _clazz, Method _method )
	{
		if (!debugScope) return;

		JavaElement dependerScope = ((BuilderParserHandler) m_depender).getScope();

		boolean isMemberClass    = ByteCodeParseUtils.isMemberClass(_clazz);
		boolean isInaccessibleClass = ByteCodeParseUtils.isInaccessibleClass(_clazz);
		boolean isAnonymousClass = ByteCodeParseUtils.isAnonymousClass(_clazz);


		// Setup for checking and Verify the package name is right.
		String scopePackage = JavaModel.getQualifiedName(  (JavaElement) dependerScope.getPackage() );
		String packageName = _clazz.getPackageName();
		assert(scopePackage.equals(packageName))
			: "Scope is: " + scopePackage + " but should be: " + packageName;

		// Methods are also defined directly inside the class scope.
		if (dependerScope instanceof JavaType)
		{
			String scopeName   = dependerScope.getName();
			String expectedName = ByteCodeParseUtils.getSimpleClassName(_clazz);

			if (! scopeName.equals(expectedName))
			{
				assert(false)
					: "Scope is: " + dependerScope.toString()
								+ " BUT we need: " + expectedName;
			}
		}
		else
		{
			assert(false)
				: "Scope is: " + dependerScope.toString()
							+ " BUT we need a JavaType";
		}
	}

	/**
	 *	Scan all of the methods in this class and report them to the
	 *	ParserEventHandler, parsing the anon classes declared in them
	 */
	private AnonClassList parseAllMethodsPass1( JavaClass _clazz,
											 	InnerClassList _innerClassList,
											 	AnonClassList _anonClassList
											  )
	{
		String className = _clazz.getClassName();

		boolean isMemberClass    = ByteCodeParseUtils.isMemberClass(_clazz);
		boolean isInaccessibleClass = ByteCodeParseUtils.isInaccessibleClass(_clazz);
		boolean isAnonymousClass = ByteCodeParseUtils.isAnonymousClass(_clazz);

		Method[] methods = _clazz.getMethods();

		//---------------------------------------------
		// MULTIFILE PARSE:
		//---------------------------------------------
		for (int m = 0; m < methods.length; m++)
		{
			Method method = methods[m];

			String methodName = method.getName();
			String methodSignature = method.getSignature();

			//-----------------------------------------------
			// If the method is synthetic then we don't want
			// to create a fake JavaInvokable here.
			// Save up the synthetic methods on the Synthetic
			// list.
			//-----------------------------------------------
			boolean isSynthetic = ByteCodeParseUtils.hasAttribute(
										method,
										org.apache.bcel.Constants.ATTR_SYNTHETIC);
			if (isSynthetic)
			{
				// Synthetic Method -- Don't create a fake JavaInvokable here but
				// remember its name and signature

				m_synthetics.addSyntheticMethodName(className,
													methodName,
													methodSignature);
				// Synthetic methods get no invokableDef or beginInvocable, so no endInvocable is
				// due. Anonymous classes referenced only from them stay in the list.
				continue;
			}

			//---------------------------------------------
			// ADD: Invokable (Method, Constructor):
			//---------------------------------------------

			//---------------------------------------------
			// ADD: Method (entire definition)
			//---------------------------------------------
			// method identifier details (note that the parameters have not been processed yet)
			boolean isStaticInit = methodName.equals("<clinit>");

			// Get a list of parameters for this method
			ArrayList allParameters = ByteCodeParseUtils.convertSigToParamList(_clazz, methodSignature);

			// The last entry of this list is the return type, the
			// entries before it are the parameters
			int numParams = allParameters.size() - 1;

			// setup return type
			FieldInfo returnInfo = (FieldInfo) allParameters.get(numParams);
			ParserEventHandler.TypeDef returnType = new ParserEventHandler.TypeDef(returnInfo.arrayDimensions, // m_arrayDimensions,
											 BcelUtils.getAccessFlags(method), // mod.m_accessFlags,
											 method.isAbstract(), // mod.m_inModelOnly,
											 method.isFinal(), // mod.m_isFinal,
											 method.isStatic(), // mod.m_isStatic,
											 (returnInfo.basicType != JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE), // isBuiltIn,
											 false, // mod.m_isVolatile,
											 false, // mod.m_isTransient,
											 returnInfo.basicType, // mod.m_basicType,
											 returnInfo.complexType);

			// Every method reaching this point is a non-synthetic method read from the class file.
			boolean isImplicit = false;		// Method was implied, not explicitly
			 								// declared in the source
			boolean isConstructor = methodName.equals("<init>");

			checkScope(_clazz,method);
			m_depender.invokableDef(methodName, methodSignature,
									isConstructor,
									method.isSynchronized(),// isSynchronized,
									isStaticInit,
									isImplicit,
									returnType,
									null);

			// Scoping:
			//    The method is needed in scope such that when we call parameterdef
			//    we can add the parameters to it
			boolean isStatic = method.isStatic();
			JavaInvokable currentInvokable = m_depender.beginInvocable(methodName,
																	methodSignature,
																	isConstructor,
																	isStaticInit,
																	isStatic,
																	null);
			// A newly begun invokable must have no parameters yet. Otherwise the parameterDef
			// calls below would append to a list that is already filled.
			assert(currentInvokable.getParameters().size() == 0)
				: "Parsing Parms - This method already has " + currentInvokable.getParameters().size()
					+ " parameters: " + currentInvokable.toString();


			//---------------------------------------------
			// ADD Parameters
			//---------------------------------------------
			parseAllParamsInMethodPass1(_clazz, method, allParameters, numParams);

			//---------------------------------------------
			// Parse _anonClassList found in method bodies
			//---------------------------------------------
			_anonClassList = parseRelevantAnonClassesInMethod(
									_anonClassList,
									className,
									method, methodName,
									_innerClassList
								);

			//---------------------------------------------
			// Scoping:
			//---------------------------------------------
			m_depender.endInvocable();

		}
		return _anonClassList;

	}

	/**
	 *	Parse the anon classes for this method that are relevant and
	 *	then return any un-matched _anonClassList so they can be parsed later.
	 */
	private AnonClassList parseRelevantAnonClassesInMethod(
									AnonClassList _anonClassList,
									String _className,
									Method _method,
									String _methodName,
									InnerClassList _innerClassList
								)
	{
		// parse the relevant anon classes in the context of this method
		Iterator anonIter = _anonClassList.iterator(_className);
		while (anonIter.hasNext())
		{
			UserClassItem uci = (UserClassItem) anonIter.next();
			String classFilename = uci.classFileName;
			// The file name must contain ".class", or indexOf returns -1 and substring throws. A
			// bare name gets the package of _className added. For example, "a.b.Outer" with
			// "Outer$1.class" gives "a.b.Outer$1". A class in the default package has no '.', so
			// it is left unchanged.
			String anonClassname = classFilename.substring(0,classFilename.indexOf(".class"));
			if (anonClassname.indexOf('.') < 0
				&& _className.lastIndexOf('.') > 0)
			{
				// add package name
				String packageName = _className.substring(0, 1+ _className.lastIndexOf('.'));
				anonClassname = packageName + anonClassname;
			 }

			// Anonymous classes already claimed by field initializers were removed from the list
			// while fields were parsed. Only the rest are matched here, within the constructor's
			// field-initializer PC range for this method.
			boolean declaredInThisMethod = ByteCodeParseUtils.hasReferenceToClass(_method, anonClassname,
						m_instanceFieldInit.getStartOfFieldInitsPC(_method),
						m_instanceFieldInit.getEndOfFieldInitsPC(_method),
						false);
			if (declaredInThisMethod)
			{
				// --- PARSE ANON CLASS ---
				//Remove this definition from _anonClassList since we are handling it now
				anonIter.remove();

				// Parse the next _anonClassList within this one:
				_anonClassList = parseThisClass( ByteCodeParseUtils.loadClazzFromClassfile(uci),
												 _innerClassList,
												 _anonClassList);
			}
		}
		return _anonClassList;
	}

	/**
	 *	Parse the anon classes for this field$init that are relevant and
	 *	then return any un-matched _anonClassList so they can be parsed later.
	 */
	private AnonClassList parseRelevantAnonClassesInFieldInit(
									AnonClassList _anonClassList,
									String _className,
									FieldInitializerInfo _fieldInitInfo,
									InnerClassList _innerClassList
								)
	{
		// parse the relevant anon classes in the context of this field initializer
		Iterator anonIter = _anonClassList.iterator(_className);
		while (anonIter.hasNext())
		{
			UserClassItem uci = (UserClassItem) anonIter.next();
			String classFilename = uci.classFileName;
			// This follows the same naming rule as the method variant. The file name must contain
			// ".class", and the package of _className is added only when the name has no '.' and
			// the class has a package.
			String anonClassname = classFilename.substring(0,classFilename.indexOf(".class"));
			if (anonClassname.indexOf('.') < 0
				&& _className.lastIndexOf('.') > 0)
			{
				// add package name
				String packageName = _className.substring(0, 1+ _className.lastIndexOf('.'));
				anonClassname = packageName + anonClassname;
			 }

			// The search is limited to this field's initializer range inside its constructor, and
			// the last argument is true, unlike the method search, which passes false.
			boolean declaredInThisMethod = ByteCodeParseUtils.hasReferenceToClass(_fieldInitInfo.m_method, anonClassname,
						_fieldInitInfo.m_fieldInitPcStart,
						_fieldInitInfo.m_fieldInitPcEnd,
						true);
			if (declaredInThisMethod)
			{
				// --- PARSE ANON CLASS ---
				//Remove this definition from _anonClassList since we are handling it now
				anonIter.remove();

				// Parse the next _anonClassList within this one:
				_anonClassList = parseThisClass( ByteCodeParseUtils.loadClazzFromClassfile(uci),
												 _innerClassList,
												 _anonClassList);
			}
		}
		return _anonClassList;
	}

	/**
	 *	Parse synthetic anon classes that were not matched up with anything previously
	 *	detected in the class.  Their synthetic fields and methods are added to the
	 *	synthetics list; non synthetic ones are reported as a problem.
	 */
	private void parseSyntheticAnonClasses(AnonClassList _anonClassList, String _className)
	{
		// With nothing left over, there is no iteration and no class file loading.
		if (_anonClassList.size() <= 0)
		{
			return;
		}

		// Parse the remaining anon classes of this class
		Iterator staticAnonIter = _anonClassList.iterator(_className);
		while (staticAnonIter.hasNext())
		{
			UserClassItem uci = (UserClassItem) staticAnonIter.next();
			String classFilename = uci.classFileName;
			String anonClassname = classFilename.substring(0,classFilename.indexOf(".class"));
			JavaClass clazz = ByteCodeParseUtils.loadClazzFromClassfile(uci);

			Field[] fields = clazz.getFields();
			Method[] methods = clazz.getMethods();

			//-----------------------------------------------
			// Task#1: Define the fields/methods of this class
			//-----------------------------------------------
			for (int f = 0; f < fields.length; f++)
			{
				Field field = fields[f];

				boolean isSyntheticField = ByteCodeParseUtils.hasAttribute(field, org.apache.bcel.Constants.ATTR_SYNTHETIC);
				if (isSyntheticField)
				{
					// Synthetic members are recorded under the anonymous class's own name, not the
					// outer class's name.
					m_synthetics.addSyntheticFieldName(clazz.getClassName(), field.getName());
				}
				else
				{
					// A non-synthetic member suggests the class does belong to some field or
					// method that was not matched. It is only reported, and the class's members
					// are not added to the model.
					reportSyntheticClassProblem(clazz, "FIELD", field.getName());
				}

			}

			for (int m = 0; m < methods.length; m++)
			{
				Method method = methods[m];

				boolean isSyntheticMethod = ByteCodeParseUtils.hasAttribute(method, org.apache.bcel.Constants.ATTR_SYNTHETIC);
				if (isSyntheticMethod)
				{
					m_synthetics.addSyntheticMethodName(clazz.getClassName(), method.getName(), method.getSignature());
				}
				else
				{
					reportSyntheticClassProblem(clazz, "METHOD", method.getName());
				}

			}
		}
	}

	/**
	 * Report a non synthetic field or method found in a class that was
	 * handled as a synthetic class, if its outer class file is older.
	 */
	private void reportSyntheticClassProblem(JavaClass _clazz,
											String _item,
											String _itemName )
	{
		try
		{
			String anonFileName = _clazz.getFileName();
			File anonFile = new File(anonFileName);
			long anonDate = anonFile.lastModified();

			// See if we THINK the outer class $ is there?
			int dollarSignLoc = anonFileName.lastIndexOf('$');
			// The outer file name is everything before the last '$'. For example
			// "/out/a/Outer$Inner$1.class" gives "/out/a/Outer$Inner.class". With no '$', the name
			// becomes "<name>.class.class", which normally does not exist.
			if (dollarSignLoc < 0)
			{
				// Synthetic class is just a plain simple class?!?
				dollarSignLoc = anonFileName.length();
			}
			File outerFile = new File(anonFileName.substring(0,dollarSignLoc) + ".class");
			long outerDate = outerFile.lastModified();

			// Only complain when the outer class file exists and is older
			// than the synthetic class file
			if ( outerDate > 0
				 && outerDate < anonDate
				)
			{
				assert(false)
					:
					  "Synthetic Class: "
					+ _clazz.getClassName() + " has NON SYNTHETIC "
					+ _item + ":" + _itemName + "- which means it's not "
					+ "really a synthetic class - we missed finding "
					+ "the method/field that declares it";
			}
	    }
	    catch (Exception e)
	    {
	    	// Non fatal - log it and keep going
	    	System.out.println("Non fatal error in: ");
	    	// Only Exception is caught here. The AssertionError from the check above is an Error,
	    	// so with assertions enabled it still escapes this method.
	    	e.printStackTrace();
	    }

	}


	/**
	 *	Scan all of the parameters in this method
	 */
	private void parseAllParamsInMethodPass1( JavaClass _clazz,
									  Method _method,
									  List   _allParameters,
									  int _numParams
									)
	{
		// Ask the bytecode parser to tell us what the fields were that were accessed in this method
		List accessedFields = ByteCodeParseUtils.scanForFieldAccesses(
					_clazz, _clazz.getClassName(), _method, -1, -1, true, m_synthetics);

		// setup parameters
		//NOTE: We need the numLongDoubleEntries to figure out how many variable indexes in the
		//		bytecode to skip since the bytecode treats longs and doubles as two items
		int numPriorLongDoubleEntries = 0;
		for (int p =0; p < _numParams; p++)
		{
			// Check to see if this was an implicit / synthetic parameter:
			boolean isSynthetic = false;
			for (int af=0; af < accessedFields.size() && !isSynthetic; af++)
			{
				AccessedField accessedField = (AccessedField) accessedFields.get(af);
				// Parameters are counted from 0 here, while parameterNum is compared as p + 1. The
				// first parameter therefore matches parameterNum 1.
				if (accessedField.parameterNum == p + 1
					&& accessedField.isSynthetic)
				{
					isSynthetic = true;
				}
			}

			FieldInfo paramInfo = (FieldInfo) _allParameters.get(p);
			ParserEventHandler.TypeDef paramType = new ParserEventHandler.TypeDef( paramInfo.arrayDimensions, // m_arrayDimensions
								 0, // mod.m_accessFlags
								 false, // mod.m_inModelOnly,
								 false, // mod.m_isFinal,
								 false, // mod.m_isStatic,
								 (paramInfo.basicType != JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE), // isBuiltIn,
								 false, // mod.m_isVolatile,
								 false, // mod.m_isTransient,
								 paramInfo.basicType, // mod.m_basicType,
								 paramInfo.complexType);
			m_depender.parameterDef(
					ByteCodeParseUtils.findParamName(_method,p,numPriorLongDoubleEntries),
					paramType, // basicType, innertype
					isSynthetic);

			// long or double parameter: takes two variable slots
			if (paramInfo.basicType == JavaPrimitiveTypes.LONG
				|| paramInfo.basicType == JavaPrimitiveTypes.DOUBLE)
			{
				// This count goes into findParamName for every later parameter, because a long or
				// double uses two local variable slots. For example, in (long a, int b), b comes
				// after one such entry, so it is looked up with a count of 1.
				numPriorLongDoubleEntries++;
			}
		}
	}

	/**
	 *	Scan all of the fields in this class
	 */
	private AnonClassList parseAllFieldsInClassPass1( JavaClass _clazz,
											 InnerClassList _innerClassList,
											 AnonClassList _anonClassList
										  )
	{
		String className = _clazz.getClassName();

		Field[] fields = _clazz.getFields();

		// setup fields
		//---------------------------------------------
		// MULTIFILE PARSE: Parse the fields...
		//---------------------------------------------
		for (int f = 0; f < fields.length; f++)
		{
			Field field = fields[f];

			String fieldName = field.getName();

			//---------------------------------------------
			// Verify this isn't a synthetic field.
			// If this is a synthetic field, add it to the synthetics list
			//---------------------------------------------
			boolean isSynthetic = ByteCodeParseUtils.hasAttribute(field, org.apache.bcel.Constants.ATTR_SYNTHETIC);
			if (isSynthetic)
			{
				// Synthetic Field -- Don't create a fake JavaField here!
				m_synthetics.addSyntheticFieldName(_clazz.getClassName(), fieldName);
			}
			else
			{
				//---------------------------------------------
				// ADD: Field
				//---------------------------------------------
				FieldInfo fieldInfo = ByteCodeParseUtils.convertFieldInfo(_clazz, field);

				// setup field type
				ParserEventHandler.TypeDef fieldType = new ParserEventHandler.TypeDef( fieldInfo.arrayDimensions, // m_arrayDimensions
									 BcelUtils.getAccessFlags(field), // mod.m_accessFlags
									 field.isAbstract(), // mod.m_inModelOnly,
									 field.isFinal(), // mod.m_isFinal,
									 field.isStatic(), // mod.m_isStatic,
									 (fieldInfo.basicType != JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE), // isBuiltIn,
									 field.isVolatile(), // mod.m_isVolatile,
									 field.isTransient(), // mod.m_isTransient,
									 fieldInfo.basicType, // mod.m_basicType,
									 fieldInfo.complexType);

				checkScope(_clazz,field);
				// fieldDef comes before beginField, so the field exists in the class scope before
				// it becomes the current scope for its initializer's anonymous classes.
				m_depender.fieldDef(fieldName, fieldType);

				// Scoping:
				m_depender.beginField(fieldName);

				//---------------------------------------------
				// Parse _anonClassList found in fieldInitializers
				//---------------------------------------------
				FieldInitializerInfo fieldInitInfo = m_instanceFieldInit.findFieldInit(fieldName);
				if (fieldInitInfo != null)
				{
					Method method = fieldInitInfo.m_method;
					String methodName = method.getName();
					// Instance field initializers are looked for only in constructors. Static
					// initializers are collected in m_staticFieldInit but are not used for
					// matching fields.
					assert(methodName.equals("<init>")) : "This is supposed to be in a constructor!";

					_anonClassList =
						parseRelevantAnonClassesInFieldInit(_anonClassList,
														className,
														fieldInitInfo,
														_innerClassList
													);
				}

				//---------------------------------------------
				// Scoping:    (close the field)
				//---------------------------------------------
				m_depender.endField();
			}
		}

		return _anonClassList;
	}


	//------------------------------
	// REGION MARKER: Data Members
	//------------------------------

	private FieldInitializersInConstructors m_instanceFieldInit
									= new FieldInitializersInConstructors();
	/**
	 * Both initializer tables hold the class currently being parsed. A nested class gets its own
	 * tables, and the enclosing class's tables are restored when it is done.
	 */
	private FieldInitializersInConstructors m_staticFieldInit
										= new FieldInitializersInConstructors();

	// Synthetic names encountered
	private SyntheticNameList m_synthetics;

	// Classes found more than once in the input files
	private DuplicateClassList m_duplicateClasses;

	// Progress updates and compile errors
	private ProcessEventHandler m_processEventHandler;

	private ParserEventHandler m_depender;
	private String m_outerClassFileName;
	private JavaClass m_outerClazz;
	private String m_outerClassName;

 	private boolean debugScope = false;

	private static final boolean debugPass1 = false;

}
