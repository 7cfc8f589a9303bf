package com.elnetec.advisor.plugin.bytecode;

import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaPrimitiveTypes;
import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;
import com.elnetec.advisor.util.basic.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.bcel.Constants;
import org.apache.bcel.classfile.Attribute;
import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.Constant;
import org.apache.bcel.classfile.ConstantCP;
import org.apache.bcel.classfile.ConstantClass;
import org.apache.bcel.classfile.ConstantFieldref;
import org.apache.bcel.classfile.ConstantNameAndType;
import org.apache.bcel.classfile.ConstantPool;
import org.apache.bcel.classfile.ConstantUtf8;
import org.apache.bcel.classfile.Field;
import org.apache.bcel.classfile.InnerClass;
import org.apache.bcel.classfile.InnerClasses;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.LocalVariable;
import org.apache.bcel.classfile.LocalVariableTable;
import org.apache.bcel.classfile.Method;

/**
 * utility functions for parsing byte code 
 */
final class ByteCodeParseUtils
{
	/**
	 * Read once when the class initializes; the explicit AssertionError throws below fire only
	 * when assertions are enabled for this class.
	 */
	private static final boolean assertionsEnabled = ByteCodeParseUtils.class.desiredAssertionStatus();

	private ByteCodeParseUtils() {
	}

	static FieldInfo convertFieldInfo(JavaClass _clazz, Field _field) {
		return convertTypeSignature(_clazz, _field.getSignature());
	}

	public static String createRelativeFileName(String sourceFile, String packageName) 
	{
		// Example: package "pkg.sub" and "A.java" give "pkg/sub/A.java", and an empty package
		// gives just "A.java". The separator is always '/'.
		String pkgDir = packageName.replace('.','/'); 
		return (pkgDir.length() > 0 ) ? (pkgDir + "/" + sourceFile) : sourceFile;
	}

	public static boolean hasAttribute(JavaClass clazz, int attrConstant) {
		return hasAttribute(clazz.getAttributes(), attrConstant);
	}

	public static Attribute getAttribute(JavaClass clazz, int attrConstant) {
		return getAttribute(clazz.getAttributes(), attrConstant);
	}

	public static boolean hasAttribute(Method meth, int attributeConstant) {
		return hasAttribute(meth.getAttributes(), attributeConstant);
	}

	public static boolean hasAttribute(Field field, int attributeConstant) {
		return hasAttribute(field.getAttributes(), attributeConstant);
	}

	private static boolean hasAttribute(Attribute[] att, int attributeConstant)	{
		for (int i=0; i<att.length; i++) {
			if (att[i].getTag() == attributeConstant) {
				return true;
			}
		}
		return false;
	}

	private static Attribute getAttribute(Attribute[] att, int attributeConstant) {
		for (int i=0; i<att.length; i++) {
			if (att[i].getTag() == attributeConstant) {
				return att[i];
			}
		}
		return null;
	}

	private static InnerClass getInnerClassAttribute(JavaClass clazz) {
		InnerClasses innerAtt = (org.apache.bcel.classfile.InnerClasses)getAttribute(clazz, Constants.ATTR_INNER_CLASSES);
		if (innerAtt == null) return null;
		InnerClass[] inner = innerAtt.getInnerClasses();
		for (int i=0; i<inner.length; i++) {
			InnerClass aClass = inner[i];
			// Both indices point into _clazz's own constant pool, so equal indices mean the same
			// class. The entry found describes _clazz itself, not a class nested in it.
			if (aClass.getInnerClassIndex()==clazz.getClassNameIndex()) {
				return aClass;
			}
		}
		return null;
	}

	/** 
	 * gets the inner class info if an inner class name and a class on which its defined are matching
	 */
	private static InnerClass getInnerClassAttributeForSignature(JavaClass _clazz, String _signature) {
		InnerClasses innerAtt = (org.apache.bcel.classfile.InnerClasses)getAttribute(_clazz, Constants.ATTR_INNER_CLASSES);
		if (innerAtt == null) return null;
		// Both sides are compared with dots, so slash and dot forms of the signature both match.
		_signature = _signature.replace('/','.');
		InnerClass[] inner = innerAtt.getInnerClasses();
		for (int i=0; i<inner.length; i++) {
			InnerClass aClass = inner[i];
			Constant c = _clazz.getConstantPool().getConstant(aClass.getInnerClassIndex(), Constants.CONSTANT_Class);
			String attrClassName = ((ConstantClass)c).getBytes(_clazz.getConstantPool()).replace('/','.');
			if (attrClassName.equals(_signature)) {
				return aClass;
			}
		}
		return null;
	}

	/** 
	 * Gets an indicator of whether a class is a member class
	 * @param _clazz the bytecode, parsed into a BCEL class
	 * @return true if a member class;  false otherwise. 
	 */
	public static boolean isMemberClass(JavaClass _clazz) {
		// returns true for any class that is nested but not inaccessible or anonymous (according to JVM)
		InnerClass innerAttrib = getInnerClassAttribute(_clazz);
		// A class absent from its own InnerClasses attribute counts as neither member,
		// inaccessible nor anonymous.
		if (innerAttrib == null) {
			return false;
		}
		return innerAttrib.getOuterClassIndex() > 0 ;
	}

	/** 
	 * Gets an indicator of whether a nested class has no declaring outer class (a local or anonymous class)
	 * @param _clazz the bytecode, parsed into a BCEL class
	 * @return true if the class is inaccessible
	 */
	public static boolean isInaccessibleClass(JavaClass _clazz) {
		InnerClass innerAttrib = getInnerClassAttribute(_clazz);
		if (innerAttrib == null) {
			return false;
		}
		return innerAttrib.getOuterClassIndex() == 0 ;
	}

	/** 
	 * Gets an indicator of whether a class is anonymous
	 * @param _clazz the bytecode, parsed into a BCEL class
	 * @return true if the class is anonymous
	 */
	public static boolean isAnonymousClass(JavaClass _clazz) {
		InnerClass innerAttrib = getInnerClassAttribute(_clazz);
		if (innerAttrib == null) {
			return false;
		}
		return innerAttrib.getInnerNameIndex() == 0;
	}

	/** 
	 * Gets the simple name of a class.  
	 * @param _clazz the bytecode, parsed into a BCEL class
	 * @return the class's simple name.
	 */
	public static String getSimpleClassName(JavaClass _clazz) {
		InnerClass innerAttrib = getInnerClassAttribute(_clazz);
		if (innerAttrib==null) {
			// if the class name isn't on the attribute, then this is not a nested class
			return StringUtil.getQualifiedLeaf(_clazz.getClassName());
		}
		int innerNameIndex = innerAttrib.getInnerNameIndex();
		if (innerNameIndex == 0) {
			// anonymous class: the name is taken from the bytecode class name
			String bytecodeAnonName = StringUtil.getQualifiedLeaf(_clazz.getClassName());
			// The text after the last '$' is used, so a name ending in $1 gives "1".
			return bytecodeAnonName.substring(bytecodeAnonName.lastIndexOf('$') + 1);
		}
		Constant c = _clazz.getConstantPool().getConstant(innerNameIndex, Constants.CONSTANT_Utf8);
		String name = ((ConstantUtf8)c).getBytes();
		// An empty inner name is handled like a missing one.
		if (name.length() == 0) {
			// empty inner name: the name is taken from the bytecode class name
			String bytecodeAnonName = StringUtil.getQualifiedLeaf(_clazz.getClassName());
			return bytecodeAnonName.substring(bytecodeAnonName.lastIndexOf('$') + 1);
		}
		return name;
	}

	/** 
	 * Gets the qualified name of a parent or outer class of a nested or inner class 
	 * @param _clazz the bytecode, parsed into a BCEL class
	 * @return the parent class name
	 */
	public static String getOuterClassName(JavaClass _clazz) {
		InnerClass innerAttrib = getInnerClassAttribute(_clazz);
		if (innerAttrib==null) {
			// if the class name isn't on the attribute, then this is not a nested class
			return "";
		}
		int OuterClassIndex = innerAttrib.getOuterClassIndex();
		if (OuterClassIndex == 0) {
			return "";
		}
		return _clazz.getConstantPool().getConstantString(OuterClassIndex, Constants.CONSTANT_Class).replace('/', '.');
	}

	public static String getAnonOuterClassName(JavaClass _clazz) {
		InnerClass innerAttrib = getInnerClassAttribute(_clazz);
		if (innerAttrib==null) {
			// if the class name isn't on the attribute, then this is not a nested class
			return "";
		}
		int outerClassIndex = innerAttrib.getOuterClassIndex();
		if (outerClassIndex != 0) {
			// member class: the outer class is named in the attribute
			return _clazz.getConstantPool().getConstantString(outerClassIndex, Constants.CONSTANT_Class).replace('/', '.');
		}
		// inaccessible or anonymous class: derive the outer class from the class name
		int innerClassIndex = innerAttrib.getInnerClassIndex();
		String className = _clazz.getConstantPool().getConstantString(innerClassIndex, Constants.CONSTANT_Class).replace('/', '.');
		// strip "$" segments from the end until one consisting of digits is found; examples:
		//    - Hello$1
		//    - Hello$Foo$1
		int lastIndex;
		// Example: Hello$1$Local drops "Local", then finds the numeric "1" and returns Hello.
		// Hello$Foo$1 returns Hello$Foo.
		while (className.length() > 0) {
			lastIndex = className.lastIndexOf('$');
			if (lastIndex < 0) {
				break;
			}
			if (className.substring(lastIndex+1).matches("\\d+")) {
				return className.substring(0, lastIndex);
			}
			className = className.substring(0, lastIndex);
		}
		// no numbered segment found: drop the last name segment
		className = _clazz.getConstantPool().getConstantString(innerClassIndex, Constants.CONSTANT_Class).replace('/', '.');
		// Fallback for names without a numeric segment: cut at the last '$', or else at the last
		// '.'. Example: pkg.Outer$Local gives pkg.Outer.
		int lastIndex1 = className.lastIndexOf('$') ;
		if ( lastIndex1 < 0 ) {
			lastIndex1 = className.lastIndexOf('.') ;
		}
		assert ( !assertionsEnabled || lastIndex1 > -1 ) : "Inner Name is incorrect for an anonymous/inaccessible class: " + className;
		return className.substring(0, lastIndex1);
	}

	public static JavaClass loadClazzFromClassfile(UserClassItem next)
	{
		String classFileName = next.classFileName;
		JavaClass clazz = null;
		try {
			if ( next instanceof UserClassFile ) {
				UserClassFile nextClassItem = (UserClassFile) next;
				clazz = new ClassParser( nextClassItem.pathName + File.separator + classFileName).parse();
			} else {
				if ( next instanceof UserClassInJar) {
					UserClassInJar nextClassItem = (UserClassInJar) next;
					// build the entry name of the class file within the jar
					String className = classFileName.substring(0, classFileName.length() - 6);
					String entryName = className.replace('.', '/') + ".class";
					clazz = new ClassParser( nextClassItem.pathName, entryName).parse();
				} else {
					throw new RuntimeException("UNKNOWN FILE TYPE:" + next.getClass().toString());
				}
			}
		} catch (ClassFormatError e) {
			// Both kinds of parse failure are rethrown as unchecked exceptions with the cause
			// kept.
			throw new RuntimeException("UNABLE TO PARSE BYTECODE:", e);
		} catch (IOException e){
			throw new RuntimeException("UNABLE TO PARSE BYTECODE:", e);
		}

		if (clazz == null) {
			throw new RuntimeException("UNABLE TO FIND CLASS:" + classFileName);
		}
		return clazz;
	}

	static String findParamName(Method method, int paramIndex, int priorLongDoubleEntries) {
		String paramName;
		LocalVariableTable lvt = method.getLocalVariableTable();
		if (lvt != null) {
			// Slot 0 of an instance method holds this, so parameter slots start at 1.
			// priorLongDoubleEntries adds one slot for each earlier long or double parameter,
			// because those take two slots. Example: in an instance method (int a, long b, String
			// c), c is paramIndex 2 with one prior long entry, so its slot is 2+1+1 = 4.
			int offset = ((method.isStatic())?0:1);
			LocalVariable lv = lvt.getLocalVariable(paramIndex + offset + priorLongDoubleEntries);
			if (lv != null) {
				paramName = lv.getName();
			} else {
				// Without a table entry the name falls back to the position counted from 1, e.g.
				// "p3" for paramIndex 2.
				paramName = "p" + (paramIndex+1);
			}
		} else {
			paramName = "p" + (paramIndex+1);
		}

		return paramName;
	}

	static String getClassname(ConstantPool constantPool, ConstantCP cons) {
		return cons.getClass(constantPool);
	}

	static String getClassname(ConstantPool constantPool, ConstantClass consCalledClass) {
		int indexCalledClass = consCalledClass.getNameIndex();
		// Returns the name as stored in the pool, with '/' separators; callers convert it to dots.
		ConstantUtf8 utf8CalledClass  = (ConstantUtf8) constantPool.getConstant(indexCalledClass);
		return utf8CalledClass.getBytes();
	}

	/**
	 * Scans the method body to determine if it has a reference to the given class
	 * @param _qualifiedClassName  Fully qualified class name (everything with dots, not slashes)
	 */

	static boolean hasReferenceToClass(Method _method, 
			String _qualifiedClassName, 
			int _startInitPC, 
			int _endInitPC, 
			boolean _lookInFieldInits)
	{
		String newClass;
		MethodByteCodeScanner localBscan = new MethodByteCodeScanner(_method);
		// Only NEW instructions in the PC range are examined, so a class referenced any other way
		// does not count. The operand is a constant pool index of the created class.
		int[] opCodeListClassReferences = { Constants.NEW };
		while (true) {
			if (localBscan.scanMethod(opCodeListClassReferences, _startInitPC, _endInitPC, _lookInFieldInits)==false) {
				break;
			}
			int refIndex = localBscan.get2ByteIndex();
			ConstantPool cPool = _method.getConstantPool();
			ConstantClass classRefIndex = (ConstantClass) cPool.getConstant(refIndex);
			newClass = getClassname(cPool, classRefIndex).replace('/','.');
			if (_qualifiedClassName.equals(newClass)) {
				return true;
			}
		}

		return false; 
	}

	/**
	 * Converts a method signature into a parameter list
	 */
	public static ArrayList convertSigToParamList(JavaClass _clazz, String methodSignature) {
		ArrayList allParameters = new ArrayList();

		int sigIndex = 0;
		// Each pass parses one type from the remaining text and then moves past it. location is
		// relative to the substring, so the step adds it plus one. The return type is parsed too,
		// so the list holds one more entry than there are parameters. Example: for
		// "(ILjava/lang/String;)V" the passes end at 2, 20 and 22, giving int, String and void.
		while ( (sigIndex < methodSignature.length() - 1)) {
			FieldInfo paramInfo = convertTypeSignature(_clazz, methodSignature.substring(sigIndex));
			sigIndex += (paramInfo.location + 1);
			allParameters.add(paramInfo);
		}

		return allParameters;
	}

	/**
	 * Converts a field signature into a basic type or class reference and an 
	 * array dimension count.  
	 * 
	 * For a class type the basic type is -1 and the class reference is set;
	 * for a primitive type the class reference is left unset.
	 * Each leading '[' adds one array dimension.
	 */
	static FieldInfo convertTypeSignature(JavaClass _clazz, String typeSignature) {
		FieldInfo fieldInfo = new FieldInfo(); 

		// '(' , ')' and '[' are consumed without returning. Parsing can therefore start at a
		// descriptor's opening or closing parenthesis, and each '[' adds a dimension before the
		// element type. location ends at the type letter, or at the ';' of a class name. Input
		// that is empty or holds only these three characters reaches the final throw.
		for (int i=0; i<typeSignature.length(); i++) {
			char sigChar = typeSignature.charAt(i);

			fieldInfo.location = i;
			switch (typeSignature.charAt(i)) {
			case 'I' : fieldInfo.basicType = JavaPrimitiveTypes.INT; return fieldInfo;
			case 'B' : fieldInfo.basicType = JavaPrimitiveTypes.BYTE; return fieldInfo;
			case 'C' : fieldInfo.basicType = JavaPrimitiveTypes.CHAR; return fieldInfo;
			case 'F' : fieldInfo.basicType = JavaPrimitiveTypes.FLOAT; return fieldInfo;
			case 'D' : fieldInfo.basicType = JavaPrimitiveTypes.DOUBLE; return fieldInfo;
			case 'J' : fieldInfo.basicType = JavaPrimitiveTypes.LONG; return fieldInfo;
			case 'S' : fieldInfo.basicType = JavaPrimitiveTypes.SHORT; return fieldInfo;
			case 'Z' : fieldInfo.basicType = JavaPrimitiveTypes.BOOLEAN; return fieldInfo;
			case 'V' : fieldInfo.basicType = JavaPrimitiveTypes.VOID; return fieldInfo;
			case 'L' : {
				// example: Ljava/lang/String;
				fieldInfo.basicType = JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE;
				// remove the L from the string
				i++;
				int endName = typeSignature.indexOf(";", i);
				String fieldClassType = typeSignature.substring(i, endName);
				fieldInfo.complexType = createClassRefFromSignature(_clazz, fieldClassType);
				fieldInfo.location = endName;
				return fieldInfo;
			}
			case '(':
			case ')':
				break;
			case '[': 
				fieldInfo.arrayDimensions++;
			break;
			default: throw new RuntimeException("ILLEGAL CHARACTER IN TYPE SIGNATURE: " + typeSignature + " at position: " + i);
			}
		}
		// shouldn't be here: the code above should always find a reference 
		throw new RuntimeException("ILLEGAL TYPE SIGNATURE: " + typeSignature);
	}

	static void findAllFieldInitializers(
			JavaClass _clazz, 
			FieldInitializersInConstructors _instanceFieldInit,
			FieldInitializersInConstructors _staticFieldInit)
	{
		Method[] methods = _clazz.getMethods();
		for (int methIndex = 0; methIndex < methods.length; methIndex++) {

			// examine all the methods looking for constructors
			Method method = methods[methIndex];

			// skip synthetic methods
			boolean isSynthetic = ByteCodeParseUtils.hasAttribute(method, Constants.ATTR_SYNTHETIC);
			// Synthetic methods are never scanned for initializers or registered as constructors.
			if (isSynthetic) {
				continue;
			}
			boolean isStaticInit = method.getName().equals("<clinit>");
			boolean isConstructor = method.getName().equals("<init>");

			// examine the method to find any initializers in it
			if (isStaticInit) {
				findAllFieldInitializerPcRanges(_clazz, method, -1, null, _instanceFieldInit, _staticFieldInit);
				_staticFieldInit.addConstructor(method, -1);
			} else if (isConstructor) {
				CalledMethod calledConstructor = null;
				MethodByteCodeScanner localBscan = new MethodByteCodeScanner(method);
				int[] opCodeListInvokeSpecial = { Constants.INVOKESPECIAL };
				// Arguments to the this/super call may invoke other constructors with
				// invokespecial. Those return null from extractInitialConstructorCallInfo, so the
				// scan goes on until it finds a call on _clazz or its superclass. The scanner is
				// left at that call, and its PC marks where field initializers may begin.
				while ( calledConstructor == null && localBscan.scanMethod(opCodeListInvokeSpecial) ) {
					// a method was invoked by this method: determine if this is a supertype or 
					// same type constructor call ...
					calledConstructor = extractInitialConstructorCallInfo(_clazz, method, localBscan, _clazz.getClassName(), _clazz.getSuperclassName());
				}

				if (calledConstructor != null) {
					// look for the field initializers in this constructor code 
					//    and add the key offset PCs to the FieldInitializer info
					findAllFieldInitializerPcRanges(_clazz, method, localBscan.getFoundPc(), _clazz.getFields(), _instanceFieldInit, _staticFieldInit);
					_instanceFieldInit.addConstructor(method, localBscan.getFoundPc());
				} else {
					// no initial this/super constructor call found
				 	_instanceFieldInit.addConstructor(method, -1);
				}
			}
		}
	}

	static CalledMethod extractInitialConstructorCallInfo(JavaClass _clazz, 
			Method _meth, 
			MethodByteCodeScanner _paramBscan, 
			String _methClassName,
			String _superClassName) 
	{
		return extractCalledMethodInfo(_clazz, _meth, _paramBscan, _methClassName, _superClassName, true);
	}

	static CalledMethod extractCalledMethodInfo(JavaClass _clazz, 
			Method _meth, 
			MethodByteCodeScanner _paramBscan, 
			String _methFullyQualifiedClassName,
			String _superFullyQualifiedClassName)
	{
		return extractCalledMethodInfo(_clazz, _meth, _paramBscan, _methFullyQualifiedClassName, _superFullyQualifiedClassName, false);
	}

	/**
	 * Extracts the initial "super" or "this" constructor call in the method. It also looks 
	 * for different types of super method calls.  
	 * @param _meth method on which MethodByteCode _paramBscan is currently running
	 * @param _paramBscan MethodByteCodeScanner to use to find constructor calls
	 * @param _methFullyQualifiedClassName Class on which method runs
	 * @param _superFullyQualifiedClassName Superclass of method class
	 * @return Info on the called constructor/method;  null if, when looking for "super" or "this" 
	 *         constructor calls only, the constructor belongs to neither class
	 */
	private static CalledMethod extractCalledMethodInfo(JavaClass _clazz, 
			Method _meth, 
			MethodByteCodeScanner _paramBscan, 
			String _methFullyQualifiedClassName,
			String _superFullyQualifiedClassName,
			boolean _findSuperThisOnly)
	{		
		String calledMethodID; 
		boolean isSuperCall;
		int dependencyType;

		// dump information on the constructor call: get the supertype or type
		int refIndex = _paramBscan.get2ByteIndex();
		ConstantPool cPool = _meth.getConstantPool();
		ConstantCP methRefIndex = (ConstantCP) cPool.getConstant(refIndex);
		String calledQualifiedClassName = methRefIndex.getClass(cPool);
		ConstantNameAndType consCalledMethod = (ConstantNameAndType) cPool.getConstant(methRefIndex.getNameAndTypeIndex());
		String calledMethodName = consCalledMethod.getName(cPool);

		// convert the method signature into a method ID
		String calledMethodSig = consCalledMethod.getSignature(cPool);
		calledMethodID = calledMethodSig;

		// test for a  constructor: 
		// NOTE: there is a possibility that this method is not actually a constructor call
		//       ... and therefore, we'll have to change some of the outbound dependency properties
		boolean isConstructor = calledMethodName.equals("<init>");
		boolean isStaticInit = calledMethodName.equals("<clinit>");
		dependencyType =  (isConstructor?JavaDependencyTypes.EXPR_NEW_CLASS:JavaDependencyTypes.METHOD_CALL);
		// Own-class and superclass constructor calls get distinct codes only when searching for
		// the initial this/super call. Any other constructor yields null there, so the caller
		// keeps scanning.
		if (isConstructor && _findSuperThisOnly) {
			// check to see if this is really a super class constructor
			if ( calledQualifiedClassName.equals(_methFullyQualifiedClassName)) {
				// this constructor call is on its own type!
				dependencyType = JavaDependencyTypes.CONST_REDIRECT;
			} else if ( calledQualifiedClassName.equals(_superFullyQualifiedClassName)) {
				// this constructor call calls its superconstructor
				dependencyType = JavaDependencyTypes.CONST_SUPER;
			} else {
				// the constructor belongs to neither this class nor its superclass:
				// we indicate this by returning null
				return null;
			}
		}

		if ( !isConstructor ) {
			// a super call might be hidden behind a synthetic access method
			isSuperCall = false;    // FALSE unless determined by further analysis below
			boolean isInvokeSpecial = _paramBscan.getFoundInstruction() == Constants.INVOKESPECIAL;
			// Only invokespecial calls on the superclass or java.lang.Object count as super calls.
			// Any other target leaves isSuperCall false.
			if (isInvokeSpecial) {
				if ( calledQualifiedClassName.equals(_superFullyQualifiedClassName) ||  
						calledQualifiedClassName.equals("java.lang.Object") ) {  // for sure: a call to the type's superclass
					// are we in an access method?
					boolean isSpecialAccess = calledMethodName.matches("access\\$\\d\\d\\d");
					// A synthetic accessor name is "access$" followed by exactly three digits. The
					// descriptor must have a ';' no later than ')', meaning a reference-type
					// parameter. The first parameter's type is read after the leading "(L", so
					// "(Lpkg/Base;I)V" gives "pkg.Base". When that is the superclass, the call is
					// reported under the calling method's own name with that parameter removed,
					// here "(I)V".
					if ( isSpecialAccess ) {
						if ( calledMethodID.indexOf(';') <= calledMethodID.indexOf(')') && calledMethodID.indexOf(';') >= 0 ) {
							String firstParamType = calledMethodID.substring(2,calledMethodID.indexOf(';'));
							firstParamType = firstParamType.replace('/','.');
							if ( firstParamType.equals(_superFullyQualifiedClassName) ) {
								// this is a super call behind a synthetic method → call the method which is synthetized.
								calledMethodName = _meth.getName();
								// Remove the first parameter from the calledMethodID since the first parameter is the class itself.
								calledMethodID = "(" + calledMethodID.substring(calledMethodID.indexOf(';') + 1,calledMethodID.length());
								isSuperCall = true;
							} else {
								isSuperCall = false;
							}
						} else {
							isSuperCall = false;
						}	
					} else {
						isSuperCall = true;
					}	
				} else {
					isSuperCall = false;
				}	

				if ( isSuperCall ) {
					dependencyType = JavaDependencyTypes.METHOD_SUPER;   
				}
			}
		}

		// The dependency code is combined with the scanner's current context (sync, loop, catch,
		// finally) by addContextToDepType.
		ReferenceContext refCtx = new ReferenceContext(_paramBscan.isInSyncBlock(), _paramBscan.isInLoop(), _paramBscan.isProtectedByCatch(), _paramBscan.isProtectedByFinally(), _paramBscan.isInCatchBlock(), _paramBscan.isInFinallyBlock());
		ParserEventHandler.ToInvocableRef calledIR =
			new ParserEventHandler.ToInvocableRef(createClassRefFromSignature(_clazz, calledQualifiedClassName), calledMethodName, calledMethodID, refCtx.addContextToDepType(dependencyType), isConstructor, isStaticInit);
		return new CalledMethod(calledIR, _paramBscan.getFoundPcSourceLine());
	}

	/**
	 * Finds all of the initializers to instance and static fields in a constructor
	 * @param fields refers to the fields contained within the owner of the method; when given,
	 *        the search stops at the first write to a field that is not one of them
	 */
	private static void findAllFieldInitializerPcRanges(
			JavaClass _clazz, 
			Method _constructorMethod, 
			int _constructorCallPC,  
			Field[] fields,
			FieldInitializersInConstructors _instanceFieldInit,
			FieldInitializersInConstructors _staticFieldInit) 
	{
		MethodByteCodeScanner bscan = new MethodByteCodeScanner(_constructorMethod);
		FieldInitializersInConstructors fieldInits = _instanceFieldInit;

		int targetOpCode = Constants.PUTFIELD;
		if (_constructorMethod.isStatic()) {
			targetOpCode = Constants.PUTSTATIC;
			fieldInits = _staticFieldInit;
		}

		// Only the first opcode is a field write. The loads and stores are listed so that finding
		// one ends the loop below. In a constructor ALOAD appears twice and ALOAD_0 is left out,
		// so loading this before each putfield does not end the region. In a static initializer
		// ALOAD_0 takes that place and does end it.
		int[] opCodeList = {
				targetOpCode,
				// we look for any of the following OP codes in order to detect if we are leaving a region
				Constants.ALOAD, 
				_constructorMethod.isStatic()?Constants.ALOAD_0:Constants.ALOAD, 
				Constants.ALOAD_1, Constants.ALOAD_2, Constants.ALOAD_3, 
				Constants.DLOAD, Constants.DLOAD_0, Constants.DLOAD_1, Constants.DLOAD_2, Constants.DLOAD_3,
				Constants.FLOAD, Constants.FLOAD_0, Constants.FLOAD_1, Constants.FLOAD_2, Constants.FLOAD_3,
				Constants.ILOAD, Constants.ILOAD_0, Constants.ILOAD_1, Constants.ILOAD_2, Constants.ILOAD_3,
				Constants.LLOAD, Constants.LLOAD_0, Constants.LLOAD_1, Constants.LLOAD_2, Constants.LLOAD_3,
				Constants.ASTORE, Constants.ASTORE_0, Constants.ASTORE_1, Constants.ASTORE_2, Constants.ASTORE_3, 
				Constants.DSTORE, Constants.DSTORE_0, Constants.DSTORE_1, Constants.DSTORE_2, Constants.DSTORE_3,
				Constants.FSTORE, Constants.FSTORE_0, Constants.FSTORE_1, Constants.FSTORE_2, Constants.FSTORE_3, 
				Constants.ISTORE, Constants.ISTORE_0, Constants.ISTORE_1, Constants.ISTORE_2, Constants.ISTORE_3, 
				Constants.LSTORE, Constants.LSTORE_0, Constants.LSTORE_1, Constants.LSTORE_2, Constants.LSTORE_3  
		};

		// search all of the field initializers within the constructor and record them below
		int priorPC = 0;
		// The first initializer range starts just after the invokespecial of the this/super call.
		// With no such call (-1, as for <clinit>) it starts at PC 0.
		if (_constructorCallPC > -1) {
			priorPC = _constructorCallPC + MethodByteCodeScanner.simpleInstructionLength(Constants.INVOKESPECIAL);
		}

		ConstantPool cPool = _constructorMethod.getConstantPool();
		// stop at the first instruction that is not a write to a field
		while (bscan.scanMethod(opCodeList, _constructorCallPC, -1, true) && bscan.getFoundInstruction() == targetOpCode) {

			// save the field being written to
			int fieldCpIndex = bscan.get2ByteIndex();
			ConstantFieldref constFieldRef = (ConstantFieldref) cPool.getConstant(fieldCpIndex);
			String fullyQualifiedAccessedType = constFieldRef.getClass(cPool);
			ConstantNameAndType consNameAndType = (ConstantNameAndType) cPool.getConstant(constFieldRef.getNameAndTypeIndex());
			String writtenToFieldName = consNameAndType.getName(cPool);

			// if this field has already been initialized, 
			// or if the field is not one of our fields, 
			// then break 
			if (fieldInits.hasField(_constructorMethod, writtenToFieldName)) 
				break;

			// A second write to a field already recorded for this method ends the scan, and so
			// does a write to a field not declared by _clazz. fields is null for <clinit>, so
			// there every static write counts as an initializer.
			if ( fields != null ) {
				boolean isOurField = false;
				for (int f=0; f<fields.length; f++) {
					Field field = fields[f];
					if (field.getName().equals(writtenToFieldName)) {
						isOurField = true; 
						break;
					}
				}
				if ( !isOurField ) break;
			}

			int typeOfWriteAccess;
			if (bscan.isTopOfStackANull()) {
				typeOfWriteAccess = JavaDependencyTypes.FIELD_WRITE_NULL;    // null is written
			} else {
				typeOfWriteAccess = JavaDependencyTypes.FIELD_WRITE_NONULL;    // non-null value is written
			}

			ReferenceContext refCtx = new ReferenceContext(bscan.isInSyncBlock(), bscan.isInLoop(), bscan.isProtectedByCatch(), bscan.isProtectedByFinally(), bscan.isInCatchBlock(), bscan.isInFinallyBlock());
			// full information about the accessed field
			ParserEventHandler.ToFieldRef accessedFieldRef = 
				new ParserEventHandler.ToFieldRef(createClassRefFromSignature(_clazz, fullyQualifiedAccessedType), writtenToFieldName, refCtx.addContextToDepType(typeOfWriteAccess)); 
			AccessedField accessedField = 
				new AccessedField(accessedFieldRef, bscan.getFoundPcSourceLine(), bscan.getFoundPc(), false, -1, false); 

			// information about this field initializer
			FieldInitializerInfo fieldInfo = 
				new FieldInitializerInfo(_constructorMethod, _constructorCallPC, writtenToFieldName, 
						accessedField, bscan.getFoundPcSourceLine(), priorPC, bscan.getNextPc());
			fieldInits.addFieldInit(fieldInfo); 

			// Each initializer covers the bytes from the end of the previous write to just past
			// this one, so consecutive ranges touch without gaps.
			priorPC = bscan.getNextPc();
		}

		// Runs once per method, after all of that method's writes have been added.
		fieldInits.cleanupFieldInits();

	}

	/**
	 * Creates a ParserEventHandler.ClassRef given the signature of a class 
	 * @param _clazz The bytecode, parsed into a BCEL class
	 * @param _signature Fully qualified signature with potentially inner class info
	 */
	public static ParserEventHandler.ClassRef createClassRefFromSignature(JavaClass _clazz, String _signature) {

		String flatName = _signature.replace('/', '.'); 
		// A class is treated as nested only when _clazz's own InnerClasses attribute lists it.
		// Otherwise the name is split at the last '.', even if it contains '$'.
		InnerClass innerAttrib = getInnerClassAttributeForSignature(_clazz, _signature);
		if (innerAttrib==null) {
			// if the class name isn't on the attribute, then this is not a nested class
			String simpleName = StringUtil.getQualifiedLeaf(flatName);
			int pkgEnd = flatName.lastIndexOf('.');
			String pkgName;
			if (pkgEnd == -1 ) {
				pkgName = "";
			} else {
				pkgName = flatName.substring(0, pkgEnd);
			}
			String qualifiedName = flatName;
			return  new ParserEventHandler.ClassRef(simpleName, pkgName, flatName, qualifiedName);
		}

		int innerClassIndex = innerAttrib.getInnerClassIndex();
		// A zero inner class index throws only with assertions enabled.
		if ( innerClassIndex == 0 && assertionsEnabled ) {
			throw new AssertionError("Bad class file");
		}

		// get SIMPLE name from InnerClass attribute if it is there
		String simpleName;
		int innerNameIndex = innerAttrib.getInnerNameIndex();
		if (innerNameIndex == 0) {
			simpleName = createAnonymousClassname(flatName);
		} else {
			Constant c = _clazz.getConstantPool().getConstant(innerNameIndex, Constants.CONSTANT_Utf8);
			simpleName = ((ConstantUtf8)c).getBytes().replace('/','.');
			if ( simpleName.length() <= 0) {
				simpleName = createAnonymousClassname(flatName);
			}
		}

		// get PACKAGE name from InnerClass attribute if is there
		int outerClassIndex = innerAttrib.getOuterClassIndex();
		String outerClass; 
		// Without an outer class entry (a local or anonymous class), the outer name is everything
		// before the last '$' of the flat name.
		if (outerClassIndex == 0) {
			int pkgEnd = flatName.lastIndexOf('$');
			if (pkgEnd == -1 ) {
				outerClass = "";
			} else {
				outerClass = flatName.substring(0, pkgEnd);
			}
		} else {
			outerClass = _clazz.getConstantPool().getConstantString(outerClassIndex, Constants.CONSTANT_Class).replace('/', '.');
		}
		String pkgName;
		int pkgEnd = outerClass.lastIndexOf('.');
		if (pkgEnd == -1 ) {
			pkgName = "";
		} else {
			pkgName = outerClass.substring(0, pkgEnd);
		}

		// consistency check
		String qualifiedName = flatName.replace('$', '.');
		// Example: "pkg/Outer$Inner" with a member entry gives simple name Inner, outer class
		// pkg.Outer, package pkg and qualified name pkg.Outer.Inner. If the simple name is not a
		// suffix of the flat name, it is replaced by the text after the last '.'. Other mismatches
		// throw only when assertions are enabled; otherwise the values are returned as computed.
		if ( !flatName.endsWith(simpleName) || 
				!flatName.startsWith(pkgName) || 
				!qualifiedName.startsWith(pkgName) 
		) {
			if (!flatName.endsWith(simpleName)) {
				int finalDot = flatName.lastIndexOf('.');
				if ( finalDot >= 0 ) {
					simpleName = flatName.substring(flatName.lastIndexOf('.') + 1);
				} else if ( assertionsEnabled ) {
					throw new AssertionError("internal names of inner class don't match up: " + 
							flatName + " - " + qualifiedName + " - " + pkgName + " - " + simpleName);
				}
			} else if (assertionsEnabled) {
				throw new AssertionError("internal names of inner class don't match up: " + 
						flatName + " - " + qualifiedName + " - " + pkgName + " - " + simpleName);
			}
		}

		return  new ParserEventHandler.ClassRef(simpleName, pkgName, flatName, qualifiedName);
	}

	private static String createAnonymousClassname(String _signature) {
		// no data was found in the inner class attribute:  get the simple name from the bytecode
		// example: 
		//   -- pkg.Outer$1inner
		//   needs to be used for simple name: 1inner
		// But if the class name is dot delimited:
		//   -- pkg.Outer.1
		// then just the stuff after the dot.
		String simpleName;
		if ( _signature.lastIndexOf('$') >= 0 ) {
			simpleName = _signature.substring(_signature.lastIndexOf('$') + 1);
		} else {
			simpleName = _signature.substring(_signature.lastIndexOf('.') + 1);					
		}
		return simpleName;
	}

	/**
	 * Scans for field accesses: these occur with the following instructions.  The field access
	 * can show up as explicit field instructions or as loads and stores of local variables
	 * 
	 * Instruction          Brief Description
	 * ---------------      ----------------------------------------------------------------------
	 * getstatic            read from static field
	 * putstatic            write to static field
	 * getfield             read from instance field
	 * putfield             write to instance field
	 * 
	 * aload                load from local var to given index; other forms: [i,l,f,d]load
	 * astore               store on stack to a local var; other forms: [i,l,f,d]store
	 * 
	 * iinc         		increment a local variable by a constant
	 * 	 
	 */
	public static List scanForFieldAccesses(JavaClass _clazz, 
			String _fromClassQualifiedName, 
			Method _meth, 
			int _pcStart, 
			int _pcEnd, 
			boolean _inclusive,
			SyntheticNameList _synthetics) 
	{
		ArrayList accessedFieldList = new ArrayList();
		MethodByteCodeScanner bscan = new MethodByteCodeScanner(_meth);
		int[] opCodeList = {        
				// first part of the list of OP codes pertain to explicit field accesses
				Constants.GETFIELD, Constants.GETSTATIC, Constants.PUTFIELD, Constants.PUTSTATIC,

				// next: loads of local vars
				Constants.ALOAD, Constants.ALOAD_0, Constants.ALOAD_1, Constants.ALOAD_2, Constants.ALOAD_3, 
				Constants.DLOAD, Constants.DLOAD_0, Constants.DLOAD_1, Constants.DLOAD_2, Constants.DLOAD_3,
				Constants.FLOAD, Constants.FLOAD_0, Constants.FLOAD_1, Constants.FLOAD_2, Constants.FLOAD_3,
				Constants.ILOAD, Constants.ILOAD_0, Constants.ILOAD_1, Constants.ILOAD_2, Constants.ILOAD_3,
				Constants.LLOAD, Constants.LLOAD_0, Constants.LLOAD_1, Constants.LLOAD_2, Constants.LLOAD_3,

				// next: stores to local vars
				Constants.ASTORE, Constants.ASTORE_0, Constants.ASTORE_1, Constants.ASTORE_2, Constants.ASTORE_3, 
				Constants.DSTORE, Constants.DSTORE_0, Constants.DSTORE_1, Constants.DSTORE_2, Constants.DSTORE_3,
				Constants.FSTORE, Constants.FSTORE_0, Constants.FSTORE_1, Constants.FSTORE_2, Constants.FSTORE_3,
				Constants.ISTORE, Constants.ISTORE_0, Constants.ISTORE_1, Constants.ISTORE_2, Constants.ISTORE_3,
				Constants.LSTORE, Constants.LSTORE_0, Constants.LSTORE_1, Constants.LSTORE_2, Constants.LSTORE_3,

				// finally: manipulation of a local var without loading it 
				Constants.IINC  
		};
		ConstantPool cPool = _meth.getConstantPool();
		// Built on the first local-variable access and reused for the rest of the scan.
		ArrayList allParameters = null;
		while (bscan.scanMethod(opCodeList, _pcStart, _pcEnd, _inclusive)) {

			// filter out accesses that are duplicated in a finally block; 
			boolean isDuplicateInFinallyBlock = bscan.isInDuplicateFinallyBlock();
			// Accesses in duplicated finally code are skipped, so each access is reported once.
			if ( isDuplicateInFinallyBlock ) {
				continue;
			}

			boolean isLocalVariable = false, isParameter = false, isSyntheticField = false;
			int paramNum = -1;

			ParserEventHandler.ClassRef fieldTypeRef;
			String accessedFieldName;
			// save the field being written to
			int instr = bscan.getFoundInstruction();
			if ( instr == Constants.GETFIELD || instr == Constants.GETSTATIC ||
					instr == Constants.PUTFIELD || instr == Constants.PUTSTATIC ) { 
				// explicit field access instructions
				int fieldCpIndex = bscan.get2ByteIndex();
				ConstantFieldref constFieldRef = (ConstantFieldref) cPool.getConstant(fieldCpIndex);
				String fullyQualifiedAccessedType = constFieldRef.getClass(cPool);
				fieldTypeRef = createClassRefFromSignature(_clazz, fullyQualifiedAccessedType);
				ConstantNameAndType consNameAndType = (ConstantNameAndType) cPool.getConstant(constFieldRef.getNameAndTypeIndex());
				accessedFieldName = consNameAndType.getName(cPool); 

				// skip accesses to synthetic fields
				if (_synthetics.isSyntheticFieldName(fullyQualifiedAccessedType+"."+accessedFieldName)) {
					// Reads of synthetic fields are dropped, and so are writes. If the instruction
					// just before such a write was recorded as a read of a parameter, that
					// parameter access is marked synthetic. The pass after the scan spreads the
					// mark to every access of the same parameter.
					if ( instr != Constants.PUTFIELD && instr != Constants.PUTSTATIC ) {
						continue;
					}
					if ( accessedFieldList.size() <= 0 ) {
						continue;
					}
					int priorPC = bscan.getPreviousPc();
					AccessedField priorField = (AccessedField) accessedFieldList.get(accessedFieldList.size()-1);
					// if the last field accessed directly preceded this write and was a parameter,
					// mark that parameter access as synthetic
					if ( priorPC == priorField.accessPC && priorField.parameterNum > -1 && 
							priorField.accessMR.type == JavaDependencyTypes.FIELD_READ_REFERENCE ) {
						priorField.isSynthetic = true;
					}
					continue;	
				}

			} else {            
				isLocalVariable = true; 
				// '*load_[0-3]' or *store_[0-3]
				int fieldLvtIndex; 
				if ( instr == Constants.ALOAD_0 || instr == Constants.ASTORE_0 || 
						instr == Constants.ISTORE_0 || instr == Constants.ILOAD_0 || 
						instr == Constants.DSTORE_0 || instr == Constants.DLOAD_0 || 
						instr == Constants.LSTORE_0 || instr == Constants.LLOAD_0 || 
						instr == Constants.FSTORE_0 || instr == Constants.FLOAD_0  ) 
				{
					fieldLvtIndex = 0;
					if (!_meth.isStatic()) {
						// in an instance method, local 0 is "this"
						continue;
					}
				} else if ( instr == Constants.ALOAD_1 || instr == Constants.ASTORE_1 || 
						instr == Constants.ISTORE_1 || instr == Constants.ILOAD_1 || 
						instr == Constants.DSTORE_1 || instr == Constants.DLOAD_1 || 
						instr == Constants.LSTORE_1 || instr == Constants.LLOAD_1 || 
						instr == Constants.FSTORE_1 || instr == Constants.FLOAD_1 ) 
				{ 
					fieldLvtIndex = 1;
				} else if ( instr == Constants.ALOAD_2 || instr == Constants.ASTORE_2 ||   
						instr == Constants.ISTORE_2 || instr == Constants.ILOAD_2 || 
						instr == Constants.DSTORE_2 || instr == Constants.DLOAD_2 || 
						instr == Constants.LSTORE_2 || instr == Constants.LLOAD_2 || 
						instr == Constants.FSTORE_2 || instr == Constants.FLOAD_2 ) 
				{
					fieldLvtIndex = 2;
				} else if ( instr == Constants.ALOAD_3 || instr == Constants.ASTORE_3 || 
						instr == Constants.ISTORE_3 || instr == Constants.ILOAD_3 || 
						instr == Constants.DSTORE_3 || instr == Constants.DLOAD_3 || 
						instr == Constants.LSTORE_3 || instr == Constants.LLOAD_3 || 
						instr == Constants.FSTORE_3 || instr == Constants.FLOAD_3 ) 
				{ 
					fieldLvtIndex = 3;
				} else {  // *load, *store, or iinc with an explicit index
					// A wide prefix widens the local index operand to two bytes.
					fieldLvtIndex = (bscan.getFoundIsWide() ? bscan.get2ByteIndex() : bscan.getByteIndex());
				}

				if ( allParameters == null ) {
					allParameters = convertSigToParamList(_clazz, _meth.getSignature());					
				}
				// allParameters ends with the return type, so its size minus one is the parameter
				// count. In a static method slot n holds parameter n+1, counted from 1. In an
				// instance method slot 0 is this and slot n holds parameter n. Example: static
				// m(String a, Object b) has numParams 2, and slot 1 gives paramNum 2.
				int numParams = allParameters.size() - 1;
				if (_meth.isStatic()) {
					isParameter = (fieldLvtIndex+1 <= numParams);
					if (isParameter) {
						paramNum = fieldLvtIndex + 1;
						isLocalVariable = false;
					} 
				} else {
					isParameter = (fieldLvtIndex <= numParams);
					if (isParameter) {
						paramNum = fieldLvtIndex;
						isLocalVariable = false;
					} 
				}

				// get the corresponding field or create one if none can be found
				// a stored variable's scope starts after the store, so its last byte is used
				int lvPc = (instr >= Constants.ISTORE && instr <= Constants.ASTORE_3) ? bscan.getNextPc() - 1 : bscan.getFoundPc();
				LocalVariable lv = findLocalVariable(_meth, fieldLvtIndex, lvPc);
				FieldInfo fieldInfo;
				if (lv != null) {
					accessedFieldName = lv.getName();
					fieldInfo = convertTypeSignature(_clazz, lv.getSignature());
				} else {
					// With no table entry, a parameter gets a placeholder name and its type comes
					// from the descriptor. The descriptor index is fieldLvtIndex in a static
					// method and fieldLvtIndex-1 in an instance method, where slot 0 is this.
					if ( isParameter ) {
						accessedFieldName = "param-" + fieldLvtIndex;
						if (_meth.isStatic()) {
							fieldInfo = (FieldInfo)allParameters.get(fieldLvtIndex);
						}
						else {	// non-static method first param = this.
							fieldInfo = (FieldInfo)allParameters.get(fieldLvtIndex-1);
						}

					} else {
						accessedFieldName = "local-var-" + fieldLvtIndex;
						continue; // don't report local vars which have a missing LocalVariableTable
					}
				}

				// skip primitive local variables that are not parameters
				if ( fieldInfo.basicType != JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE && paramNum == -1) {
					continue;
				} 
				// complexType is set only for class types. fieldTypeRef is therefore null for a
				// primitive parameter, which then records a single plain read below.
				fieldTypeRef = fieldInfo.complexType;
			}

			ArrayList typeOfAccess = new ArrayList();
			// Every store form, field or local, records one write. The null or non-null code is
			// chosen from the top of the stack before the store.
			int foundOpcode = bscan.getFoundInstruction();
			if ( foundOpcode == Constants.PUTFIELD || foundOpcode == Constants.PUTSTATIC || 
					foundOpcode == Constants.ASTORE || foundOpcode == Constants.ASTORE_0 || 
					foundOpcode == Constants.ASTORE_1 || foundOpcode == Constants.ASTORE_2 || 
					foundOpcode == Constants.ASTORE_3 || foundOpcode == Constants.DSTORE || 
					foundOpcode == Constants.DSTORE_0 || foundOpcode == Constants.DSTORE_1 || foundOpcode == Constants.DSTORE_2 || 
					foundOpcode == Constants.DSTORE_3 || foundOpcode == Constants.FSTORE || foundOpcode == Constants.FSTORE_0 || 
					foundOpcode == Constants.FSTORE_1 || foundOpcode == Constants.FSTORE_2 || foundOpcode == Constants.FSTORE_3 || 
					foundOpcode == Constants.ISTORE || foundOpcode == Constants.ISTORE_0 || 
					foundOpcode == Constants.ISTORE_1 || foundOpcode == Constants.ISTORE_2 || 
					foundOpcode == Constants.ISTORE_3 || foundOpcode == Constants.FSTORE || 
					foundOpcode == Constants.FSTORE_0 || foundOpcode == Constants.FSTORE_1 || 
					foundOpcode == Constants.FSTORE_2 || foundOpcode == Constants.FSTORE_3 || 
					foundOpcode == Constants.LSTORE || foundOpcode == Constants.LSTORE_0 || 
					foundOpcode == Constants.LSTORE_1 || foundOpcode == Constants.LSTORE_2 || 
					foundOpcode == Constants.LSTORE_3 || foundOpcode == Constants.DSTORE || 
					foundOpcode == Constants.DSTORE_0 || foundOpcode == Constants.DSTORE_1 || 
					foundOpcode == Constants.DSTORE_2 || foundOpcode == Constants.DSTORE_3 ) 
			{
				if (bscan.isTopOfStackANull()) {
					typeOfAccess.add(new Integer(JavaDependencyTypes.FIELD_WRITE_NULL));
				} else {
					typeOfAccess.add(new Integer(JavaDependencyTypes.FIELD_WRITE_NONULL));
				}
			} else if ( foundOpcode == Constants.IINC ) {
				// iinc both reads and writes its local, so it records a read entry followed by a
				// non-null write entry.
				typeOfAccess.add(new Integer(JavaDependencyTypes.FIELD_READ_REFERENCE));
				typeOfAccess.add(new Integer(JavaDependencyTypes.FIELD_WRITE_NONULL));
			} else {
				if ( fieldTypeRef != null ) {  // possibility: reference to potential complex type
					// One entry is recorded per element of the returned list, using the
					// dereference code for true and the read code for false.
					List isDereference = bscan.isObjectDereferenced(_clazz);
					for ( int derefItem=0; derefItem<isDereference.size(); derefItem++ ) {
						if ( ((Boolean)isDereference.get(derefItem)).booleanValue() ) {
							typeOfAccess.add(new Integer(JavaDependencyTypes.FIELD_READ_DEREFERENCED));
						} else {
							typeOfAccess.add(new Integer(JavaDependencyTypes.FIELD_READ_REFERENCE));
						}
					}
				} else {
					// this is a pure "read" component stored on the stack
					typeOfAccess.add(new Integer(JavaDependencyTypes.FIELD_READ_REFERENCE));
				}
			}

			// full information about the accessed field
			ReferenceContext refCtx = new ReferenceContext(bscan.isInSyncBlock(), bscan.isInLoop(), 
					bscan.isProtectedByCatch(), bscan.isProtectedByFinally(), 
					bscan.isInCatchBlock(), bscan.isInFinallyBlock());

			for ( int i=0; i<typeOfAccess.size(); i++ ) {
				int thisAccessType = ((Integer)typeOfAccess.get(i)).intValue();
				if ( thisAccessType == 0 ) {
					continue;
				}
				ParserEventHandler.ToFieldRef accessedFieldRef = 
					new ParserEventHandler.ToFieldRef(fieldTypeRef, accessedFieldName, refCtx.addContextToDepType(thisAccessType));
				AccessedField accessedField = new AccessedField(accessedFieldRef, bscan.getFoundPcSourceLine(), 
						bscan.getFoundPc(), isLocalVariable, (isParameter?paramNum:-1), isSyntheticField); 
				accessedFieldList.add(accessedField);
			}

			// Only an empty list from isObjectDereferenced leaves typeOfAccess empty. That
			// instruction then ends the whole scan with an exception.
			if ( typeOfAccess.size() == 0 ) {
				// no access type could be determined for this instruction
				throw new RuntimeException("Access type is unknown");
			}
		}

		// Mark parameters as synthetic if there are synthetic variables that use it.
		for(int s = 0; s<accessedFieldList.size(); s++) {
			AccessedField sFld = (AccessedField) accessedFieldList.get(s);
			// Every access whose parameter number matches a synthetic-marked access is marked too.
			// This pass is quadratic in the number of accesses.
			if (sFld.isSynthetic) {
				for(int t = 0; t<accessedFieldList.size(); t++) {
					AccessedField tFld = (AccessedField) accessedFieldList.get(t);
					if (tFld.parameterNum > -1 && tFld.parameterNum == sFld.parameterNum) {
						tFld.isSynthetic = true;
					}
				}
			}
		}

		return accessedFieldList;
	}

	/**
	 * Finds the local variable given the index and the instruction (PC), which is required
	 * because the same local variable slot can hold different variables over the method's bytecode.
	 */
	private static final LocalVariable findLocalVariable(Method _method, int _lvtIndex, int _pc) {
		if ( _method.getLocalVariableTable() == null ) return null;
		LocalVariable[] lvt = _method.getLocalVariableTable().getLocalVariableTable();
		if ( lvt == null ) return null;

		// search the local variable table for a local variable which fits the _lvtIndex and _pc:
		//   the start and end PCs are compared to see if the _pc is within the variable's life
		//   the variable index is compared to find an entry pertaining to the index
		//   the start PC may lie one past the given PC, so the comparison allows for that
		//   This loop searches backwards looking for the first not-out-of-scope match for the index
		for (int i=lvt.length-1; i>=0; i--) {
			// Searching backwards returns the last matching entry in the table. The start test
			// allows one PC of slack and the end test includes the end. So an entry with start 10
			// and length 5 matches PCs 9 through 15.
			if (lvt[i].getIndex() == _lvtIndex && 
					lvt[i].getStartPC() <= _pc + 1 && 
					lvt[i].getStartPC() + lvt[i].getLength() >= _pc
			)
				return lvt[i];
		}
		return null;
	}

}
