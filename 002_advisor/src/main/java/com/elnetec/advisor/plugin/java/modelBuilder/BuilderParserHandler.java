/*
 * Builds the Java model from parser events by creating packages, files, types, fields, invocables,
 * parameters and the dependencies between them. The definition events (fileDef, classDef,
 * fieldDef, invokableDef, parameterDef) create elements. The begin and end events (beginFile,
 * beginClass, beginInvocable, beginField) only look up elements that already exist and move the
 * shared scope down and back up, so a file's definitions must arrive before its begin events.
 * Dependency and import events resolve both ends through two name maps: qualifieds, keyed by
 * qualified name, and innerClassLocations, keyed by flat name. Any unknown target type, invocable,
 * field or package is created on the spot and marked external. Span events attach source markers
 * to whatever element the scope and current* fields point at.
 */
package com.elnetec.advisor.plugin.java.modelBuilder;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.KeyEnabledSpecialInfo;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.utils.ModelUtils;
import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaConstructor;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaInitializer;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaPackage;
import com.elnetec.advisor.plugin.java.javamodel.JavaParameter;
import com.elnetec.advisor.plugin.java.javamodel.JavaPrimitiveTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.javamodel.JavaTypeUse;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.language.JavaLanguage;
import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;
import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.io.TodoReporter;
import com.dorretro.javaParser.Span;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * The fields below carry position state from one event to the next, so events must arrive nested
 * the way the parser emits them: a begin, then the inner events, then the matching end.
 */
public class BuilderParserHandler implements ParserEventHandler {
	
	private JavaModel		javaModel;
	private JavaLanguage	javaLanguage;
	
	/**
	 * When true, import and dependency events also attach SourceMarkers to the dependencies they
	 * create.
	 */
	private boolean			buildForRefactoring	= false;
	/**
	 * Static switch for trace output on standard out, shared by all instances.
	 */
	private static boolean	debug				= false;
	
	/**
	 * While true, setScope throws on a null element, which turns a failed lookup in any begin
	 * event into a RuntimeException.
	 */
	private boolean stopOnError = true;
	
	/**
	 * Raised only by connectWithParent when a package would have to hang under a non-package. The
	 * public event methods catch it and drop the event.
	 */
	static class CouldNotResolveException extends Exception {}
	
	/**
	 * Element kind codes read by createElement. As parent kinds, connectWithParent accepts only
	 * PACKAGE and CLASS.
	 */
	private static final int PACKAGE   = 0;
	private static final int FILE      = 1;
	
	private static final int CLASS     = 3;
	private static final int INTERFACE = 4;
	
	/**
	 * Key under which invokableDef stores a TemporaryMethodIDInfo on an invocable, so
	 * beginInvocable can later find that invocable by the caller's tempID.
	 */
	public static final String TEMP_METHOD_ID 	= "TEMP_METHOD_ID";
	
	/**
	 * Qualified name to JavaPackage or JavaType. Only the constructor, addPackage and addType
	 * write to it, so files, fields and invocables are never found here.
	 */
	private Map qualifieds = new HashMap();
	
	private JavaFile     currentFileElement;
	private String       currentPackageName;
	/**
	 * Element currently being filled. Begin events set it to the looked-up element and end events
	 * step back to its parent.
	 */
	private JavaElement scope;
	/**
	 * Type being visited; beginClass pushes the previous value on classStack and endClass pops it
	 * back.
	 */
	private JavaType     currentClass;
	/** Should be a Stack of JavaType items **/
	private Stack        classStack         = new Stack();
	
	/**
	 * Set by invokableDef and beginInvocable; parameterDef, invocableSpan and parameter lookup all
	 * work on it instead of on scope.
	 */
	private JavaInvokable  currentInvocable;
	private JavaField      currentField;
	
	/**
	 * When true, every type from classDef and getOrCreateType is stored in innerClassLocations;
	 * when false only flat names containing '$' are stored.
	 */
	private static boolean rememberAllClassLocations = true;
	
	// maps flat class names to the types created for them
	private Map    innerClassLocations = new HashMap();
	
	/**
	 * Cursor into currentInvocable's children. beginInvocable resets it to 0 and getNextParameter
	 * advances it, so successive parameter2classDependency calls walk the parameters in order.
	 */
	private int    invocableChildIndex;
	
	/**
	 * Last span that passed the duplicate test in createDep; the next dependency with the same
	 * start and end index gets no marker.
	 */
	private Span oldSpan;
	
	// cached class literals
	static Class builderParserHandlerClass;
	/**
	 * Filled lazily with the JavaType class the first time a lookup needs it, then reused.
	 */
	static Class javaTypeClass;
	
	/**
	 * Takes the model from the document and installs a fresh root package with an empty name. The
	 * root is registered in qualifieds under "", so name lookups walking up a dotted path can end
	 * there.
	 */
	public BuilderParserHandler(ModelDocument curModel, boolean ifBuildForRefactoring) {
		super();
		javaModel = (JavaModel) curModel.getModel();
		Element top = new JavaPackage("");
		javaModel.setTopElement(top);

		qualifieds.put(new String("").intern(), top);
		// The language is used only to format display names in diagnostic messages.
		javaLanguage = (JavaLanguage) curModel.getSourceLanguage();
		buildForRefactoring = ifBuildForRefactoring;
	}
	public JavaElement getScope() {
		return scope;
	}
	
	/**
	 * Drops the directory and everything from the first dot of the file name, then prefixes the
	 * package. Example: "src/a/b/Foo.java" in package "a.b" gives "a.b.Foo"; in package "" it
	 * gives "Foo"; a file named ".java" in "a.b" gives just "a.b".
	 */
	private static String getFileUniqueID(String currentFileName, String _packName) {
		File file = new File(currentFileName);

		String currentFileShortName = file.getName();
		if (currentFileShortName.indexOf('.') >= 0) {
			currentFileShortName = currentFileShortName.substring(0, currentFileShortName.indexOf('.'));
		}

		String fileElementName = currentFileShortName;
		if (!_packName.equals("")) {
			if (currentFileShortName.length() > 0) {
				fileElementName = _packName + "." + currentFileShortName;
			} else {
				fileElementName = _packName;
			}
		}
		return fileElementName;
	}
	
	/**
	 * Bypasses the null check in setScope. endFile uses it so the next classDef with a null scope
	 * takes the top-level branch.
	 */
	private void setScopeNull() {
		scope = null;
	}
	
	/**
	 * With stopOnError set, a null element raises an AssertionError when assertions are enabled
	 * and a RuntimeException otherwise, so scope is never silently lost.
	 */
	private void setScope(JavaElement va) {
		if (va != null) {
			if (debug) {
				System.out.println("Scope " + StringUtil.getQualifiedLeaf(va.getClass().toString()) + " " + va.getName() + " (" + va.getUniqueID() + ")");
			}
		} else {
			if (debug) {
				System.out.println("Scope null");
			}
		}
		if (stopOnError) {
			if (va == null) {
				assert (false) : "Scope should not be null!";
				throw new RuntimeException("Scope null");
			}
		}
		scope = va;
	}
	
	/**
	 * The JavaFile must already have been created by fileDef. If it is missing, a message is
	 * printed and setScope then throws.
	 */
	@Override
	public void beginFile(String currentFileName, String _packName) {
		if (debug) {
			System.out.println("begin file " + currentFileName);
		}
		
		currentFileElement = javaModel.getJavaFileForFileName(currentFileName);
		
		if (currentFileElement == null) {
			System.err.println("** beginFile: Could not find: " + currentFileName + " in package: " + _packName);
		}
		setScope(currentFileElement);
	}
	
	@Override
	public void endFile() {
		if (debug) {
			System.out.println("end file" + currentFileElement.getName());
		}
		setScopeNull();
	}
	
	/**
	 * The previous currentClass, null for a top-level class, is pushed before the lookup so
	 * endClass can restore it.
	 */
	@Override
	public void beginClass(String classFlatName) {
		if (debug)
			System.out.println("begin class " + classFlatName);
		
		classStack.push(currentClass);
		
		currentClass = findClassInModel(classFlatName);
		
		// The assertion only runs with assertions enabled; otherwise a failed lookup is caught by
		// setScope.
		assert (currentClass != null) : "** beginClass: Could not find: " + classFlatName + " in " + scope.getUniqueID();
		
		setScope(currentClass);
	}
	
	/**
	 * With rememberAllClassLocations true, the first branch is skipped. The map is tried first,
	 * and a hit requires the flat name passed here to equal the classFullName that classDef
	 * stored. On a miss, it falls back to a JavaType child of scope whose relative ID is the
	 * name's qualified leaf.
	 */
	public JavaType findClassInModel(String classFlatName) {
		if (!rememberAllClassLocations && classFlatName.indexOf('$') < 0) {
			return (JavaType) scope.getChildWithRelativeID(StringUtil.getQualifiedLeaf(classFlatName),
					javaTypeClass == null
							? javaTypeClass = loadClass("com.elnetec.advisor.plugin.java.javamodel.JavaType")
							: javaTypeClass);
		}
		Object element = innerClassLocations.get(classFlatName);
		if (element instanceof JavaType) {
			return (JavaType) element;
		}
		return (JavaType) scope.getChildWithRelativeID(StringUtil.getQualifiedLeaf(classFlatName),
				javaTypeClass == null
						? javaTypeClass = loadClass("com.elnetec.advisor.plugin.java.javamodel.JavaType")
						: javaTypeClass);
	}
	
	/**
	 * The parent may be a file, a package, an enclosing type or an invocable or field holding a
	 * local or anonymous class. The class stack must pop in step with the beginClass push.
	 */
	@Override
	public void endClass() {
		if (debug)
			System.out.println("end class " + currentClass.getName());
		
		setScope(((JavaElement) scope.getParent()));
		currentClass = (JavaType) classStack.pop();
	}
	
	/**
	 * Without a tempID, the ID is built from the converted name and signature and searched first
	 * in the nearest enclosing type, then in currentClass. With a tempID, the match is by object
	 * identity. The parameter cursor is reset for parameter2classDependency.
	 */
	@Override
	public JavaInvokable beginInvocable(String name, String signature, boolean constructor, boolean intializer, boolean clinit, Object tempID) {
		if (debug)
			System.out.println("begin invocable " + signature);
		
		if (tempID == null) {
			// Scope is normally the class here, so "<init>" becomes the class name; if scope is
			// not a JavaType, convertConstructorName throws.
			String invocableID = javaModel.getInvocableID(constructor, intializer, clinit, 
							convertConstructorName(scope,name), signature);
			
			currentInvocable = getFirstClassFromScope().getInvocableForID(invocableID);
			// also look the method up in the current (possibly inner) class
			if (currentInvocable == null)
				currentInvocable = currentClass.getInvocableForID(invocableID);
		} else {
			currentInvocable = getInvocableWithTemporaryID(getFirstClassFromScope(), tempID);
		}
		
		assert (currentInvocable != null) : 
			"** beginInvocable: Could not find: " + name + " " + signature + " in class: "
		+ javaLanguage.getDisplayName(currentClass);
		setScope(currentInvocable);
		invocableChildIndex = 0;
		return currentInvocable;
	}
	
	/**
	 * Scans only the direct children of parent and stops at the first invocable whose stored
	 * tempID is the very same object (==, not equals). Every invocable it passes is expected to
	 * carry the TEMP_METHOD_ID info, since that info is read without a test.
	 */
	private static JavaInvokable getInvocableWithTemporaryID(JavaType parent, Object tempID) {
		JavaInvokable theOne = null;
		Iterator iter = parent.getContained().iterator();
		while (iter.hasNext() && theOne == null) {
			JavaElement el = (JavaElement) iter.next();
			if (el instanceof JavaInvokable) {
				JavaInvokable inv = (JavaInvokable) el;
				TemporaryMethodIDInfo info = 
					(TemporaryMethodIDInfo) inv.getSpecialInfo(TEMP_METHOD_ID);
				if (info.getTempID() == tempID) {
					theOne = inv;
				}
			}
		}
		assert (theOne != null);
		return theOne;
	}
	
	/**
	 * Only scope moves back; currentInvocable keeps pointing at the invocable just left.
	 */
	@Override
	public void endInvocable() {
		if (debug)
			System.out.println("end invocable " + currentInvocable.getName());
		
		setScope((JavaElement) scope.getParent());
	}
	
	/**
	 * The field is looked up by name in the nearest enclosing type, even when scope is an
	 * invocable. A miss prints a message and setScope then throws.
	 */
	@Override
	public void beginField(String fieldName) {
		if (debug) {
			System.out.println("begin field " + fieldName);
		}
		
		currentField = getFirstClassFromScope().getFieldForName(fieldName);

		if (currentField == null) {
			System.err.println("beginField: TPD field: " + fieldName + " not found in: " + javaLanguage.getDisplayName(currentClass));
		}
		setScope(currentField);
	}

	/**
	 * Walks parents until a JavaType is reached, so scope must be a type or lie below one.
	 * Example: inside a method of an anonymous class held by a field, it returns the anonymous
	 * type, not the outer class.
	 */
	private JavaType getFirstClassFromScope() {
		Element el = scope;
		while (!(el instanceof JavaType)) {
			el = el.getParent();
		}
		return (JavaType) el;
	}
	
	@Override
	public void endField() {
		if (debug)
			System.out.println("end field " + currentField.getName());
		
		setScope((JavaElement)  scope.getParent());
	}
	
	/**
	 * A file name already in the model returns at once and leaves currentFileElement and
	 * currentPackageName unchanged. Otherwise a non-external JavaFile named by getFileUniqueID is
	 * created, with missing packages created non-external above it.
	 */
	@Override
	public void fileDef(String currentFileName, String packName) {

		if (debug) {
			System.out.println("fileDef " + currentFileName);
		}

		if (javaModel.getJavaFileForFileName(currentFileName) != null) {
			return;
		}

		String currentFileElementName = getFileUniqueID(currentFileName, packName);
		currentPackageName = packName;

		try {
			currentFileElement = (JavaFile) createElementWithParentClassOrPackages(currentFileElementName, 
					FILE, PACKAGE, false);
		} catch (CouldNotResolveException ne) {
			assert (false);
		}
		currentFileElement.setFileName(currentFileName);
		// Packages first created as external by imports or references become non-external once a
		// source file is defined in them.
		setPackagesToNotExternal(currentFileElement.getParent());
	}
	/**
	 * Set all packages above this element to non-external 
	 */
	private void setPackagesToNotExternal(Element pack) {
		// Recursion ends at the first ancestor whose parent is null.
		pack.setExternal(false);
		if (pack.getParent() != null)
			setPackagesToNotExternal(pack.getParent());
	}

	
	/**
	 * With a null scope (a top-level class), the type is created from an ID built on the current
	 * file's ID. Otherwise it is attached under the current scope, which covers member, local and
	 * anonymous classes. The modifiers and class file are copied in both cases.
	 */
	@Override
	public void classDef(String classSimpleName, String classFullName, int access, boolean isInterface, boolean isAbstract,
			boolean isAnonymous, boolean isFinal, boolean isStatic,
			ParserEventHandler.ClassFile classFile) {
		if (debug) {
			System.out.println("classDef " + classSimpleName);
		}

		assert (classSimpleName != null) : "Don't pass a null simpleName!";
		assert (classSimpleName.length() > 0) : "Don't pass a blank simpleName!";
		assert (classFullName != null) : "Don't pass a null fullyQualifiedName!";
		assert (classFullName.length() > 0) : "Don't pass a blank fullyQualifiedName!";

		String shortClassName = StringUtil.getQualifiedLeaf(classSimpleName);

		int type = isInterface ? INTERFACE : CLASS;

		// Example: file ID "a.b.Foo", package "a.b", simple name "a.b.Foo" takes the middle branch
		// and gives "a.b.Foo.Foo"; with simple name "Foo" the last branch gives the same ID.
		if (scope == null) {
			String classUniqueID;
			if (currentPackageName.equals("")) {
				classUniqueID = currentFileElement.getUniqueID() + "." + classSimpleName;
			} else if (classSimpleName.indexOf('.') != -1) {
				// Removes the package prefix and its dot, so the package length plus one
				// characters are cut.
				String classPartOfName = classSimpleName.substring(currentPackageName.length() + 1);
				classUniqueID = currentFileElement.getUniqueID() + "." + classPartOfName;
			} else {
				classUniqueID = currentFileElement.getUniqueID() + "." + classSimpleName;
			}

			try {
				// Missing prefixes of the ID are created with kind CLASS, not external, before the
				// type is attached.
				currentClass = (JavaType) createElementWithParentClassOrPackages(classUniqueID, type, CLASS, false);
			} catch (CouldNotResolveException ne) {
				assert (false);
			}
		} else {

			// The second argument is true for classes and false for interfaces, matching
			// createElement's CLASS and INTERFACE cases. addType also registers the type in
			// qualifieds.
			currentClass = new JavaType(shortClassName, !isInterface);
			addType(currentClass, scope);
		}

		currentClass.setAbstract(isAbstract);
		currentClass.setAccess(access) ;
		currentClass.setFinal(isFinal);
		currentClass.setStatic(isStatic);
		if (classFile != null) {
			currentClass.setClassFile(classFile.getFileName());
		}
		
		// Use classFullName since it is fully-qualified and contains '$' for inner classes
		if (rememberAllClassLocations
				|| (classFullName.length() > 0 && classFullName.indexOf('$') >= 0)) {
			innerClassLocations.put(classFullName, currentClass);
		}
	}
	
	/**
	 * The field hangs under scope and is found later by beginField through the nearest type.
	 * Non-basic types get NOT_A_PRIMITIVE_TYPE, and the array dimensions are kept in both cases.
	 */
	@Override
	public void fieldDef(String fieldName, ParserEventHandler.TypeDef typeDef) {
		if (debug) {
			System.out.println("fieldDef " + fieldName);
		}
		
		int pType = (typeDef.isBasic) ? typeDef.basicType : JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE;
		currentField = new JavaField(fieldName, typeDef.access, typeDef.isStatic, 
				new JavaTypeUse(pType, typeDef.arrayDimensions), 
				typeDef.isVolatile, typeDef.isTransient, typeDef.isFinal);
		javaModel.addElement(currentField, scope);
	}
	
	public void invokableDef(String simpleName, String signature, boolean constructor, boolean _synchronized,
			boolean isInitializer, boolean isImplicit, ParserEventHandler.TypeDef typeDef, Object tempID) {
		if (debug) {
			System.out.println("invokableDef " + signature);
		}

		// Converts the name before creation so a constructor is named after its class and
		// "<clinit>" becomes "static".
		String convertedMethodName = convertConstructorName(scope, simpleName);

		currentInvocable = createInvocable(constructor, signature, getJavaTypeUseFromTypeDef(typeDef), 
				isImplicit, isInitializer, convertedMethodName, _synchronized,
				typeDef.access, typeDef.isStatic, typeDef.isAbstract, typeDef.isFinal);
		
		// make the ID unique within the current scope
		checkAndFixInvokableID(currentInvocable.getRelativeID(), 1);
		// The ID fix runs before addElement, so the clash test compares only against siblings
		// already in scope.
		javaModel.addElement(currentInvocable, scope);
		
		// Store the temporary ID so the caller can later look the invocable up by it.
		if (tempID != null) {
			TemporaryMethodIDInfo info = new TemporaryMethodIDInfo(tempID);
			currentInvocable.addSpecialInfo(TEMP_METHOD_ID, info);
		}
	}
	
	/**
	 * Each clash appends the next index to the already-changed value and retries. Example: a
	 * method with signature "()V" clashing twice becomes "()V1" and then "()V12"; an initializer
	 * named "static" becomes "static~1" and then "static~1~2".
	 */
	private void checkAndFixInvokableID(String conflictID, int index) {
		if (scope.getChildWithRelativeID(currentInvocable.getRelativeID()) != null) {
			if (currentInvocable instanceof JavaInitializer) {
				currentInvocable.setName(currentInvocable.getName() + "~"
						+ index);
			} else {
				currentInvocable.setSignatureID(
						currentInvocable.getSignatureID() + index);
			}
			checkAndFixInvokableID(conflictID, index + 1);
		}
	}
	
	/**
	 * The constructor flag wins over the initializer flag. An initializer keeps only its name and
	 * static flag, and only a plain method takes the return type.
	 */
	private static JavaInvokable createInvocable(boolean constructor, String signature, 
			JavaTypeUse javaTypeUse, boolean implicitConstructor, 
			boolean initializer, String methodName, boolean synchronizedMethod,
			int access, boolean isStatic, boolean isAbstract, boolean isFinal) {
		JavaInvokable invocable;
		if (constructor) {
			invocable = new JavaConstructor(methodName, signature, access,
					implicitConstructor);
		} else if (initializer) {
			invocable = new JavaInitializer(methodName, isStatic);
		} else {
			invocable = new JavaMethod(methodName, signature, access,
					isStatic, isAbstract, isFinal, synchronizedMethod,
					javaTypeUse);
		}
		return invocable;
	}
	/**
	 * Names not starting with '<' lose any qualifier through getQualifiedLeaf. "<init>" takes the
	 * enclosing type's name and "<clinit>" becomes "static"; both throw if scope2 is not a type.
	 * Any other '<' name always throws.
	 */
	private static String convertConstructorName(JavaElement scope2, String name) {
		if (!name.startsWith("<")) {
			if (name.indexOf('.') < 0) {
				return name;
			}
			return StringUtil.getQualifiedLeaf(name);
		}
		if (name.equals("<init>")) {
			if (scope2 instanceof JavaType) {
				return scope2.getName();
			}
			throw new RuntimeException("NEED CLASS NAME CONTEXT FOR CONSTRUCTOR IN: " +
					scope2.getName());
		}
		if (name.equals("<clinit>")) {
			if (scope2 instanceof JavaType) {
				return "static";
			}
			throw new RuntimeException("NEED CLASS NAME CONTEXT FOR STATIC INITIALIZER IN: " +
					scope2.getName());
		}
		throw new RuntimeException("ILLEGAL METHOD NAME: " + name + " in: " + scope2.getName());
	}
	
	/**
	 * Same mapping as fieldDef: primitive code when basic, NOT_A_PRIMITIVE_TYPE otherwise, plus
	 * the array dimensions.
	 */
	private static JavaTypeUse getJavaTypeUseFromTypeDef(TypeDef typeDef) {
		return new JavaTypeUse((typeDef.isBasic) ? typeDef.basicType : JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE, typeDef.arrayDimensions);
	}
	
	@Override
	public void parameterDef(String name, ParserEventHandler.TypeDef typeDef, boolean isSyntheticParameter) {
		if (debug) {
			System.out.println("ParameterDef " + name);
		}
		JavaParameter parameter = new JavaParameter(name, typeDef.isFinal,
				getJavaTypeUseFromTypeDef(typeDef), isSyntheticParameter);
		// Attaches to currentInvocable, not scope, because scope stays at the class between
		// invokableDef and its parameters. Parameter events therefore must follow their
		// invokableDef, and their order becomes the child order that getNextParameter walks.
		javaModel.addElement(parameter, currentInvocable);
	}
	
	@Override
	public void fileInfo(String fName, long crc, Span span, String packName) {
		// Works on whichever file fileDef or beginFile set last.
		currentFileElement.setFileName(fName);
		currentFileElement.setCrc(crc);
		
		if (span != null) {
			// Marker length is the index difference. Example: a span from index 10 to 25 gives a
			// marker at 10 of length 15.
			currentFileElement.addSourceMarker(
					new SourceMarker(
							SourceMarker.PACKAGE_DECLARATION,
							span.fromLine,
							span.fromFileIndex,
							span.toFileIndex - span.fromFileIndex,
							packName));
		}
	}
	
	/**
	 * Records the point where imports can be inserted.
	 */
	@Override
	public void importInsert(Span span) {
		currentFileElement.addSourceMarker(
				new SourceMarker(
						SourceMarker.IMPORT_INSERTION_POINT,
						span.fromLine, span.fromFileIndex, span.toFileIndex - span.fromFileIndex, null)) ;
		
	}
	
	/**
	 * Adds an import dependency from the current file to the imported package,
	 * creating the package as external if it is not known yet.
	 */
	@Override
	public void importPackage(Span span, String packageName, boolean noSuchPackage) {
		if (debug) {
			System.out.println("TPD:importPackage ");
		}
		
		try {
			// Cuts the last segment, the "*": "java.util.*" becomes "java.util".
			String packageWithoutStar = StringUtil.getQualifiedWithoutLeaf(packageName);
			
			//first find a package with this name
			JavaElement importPackageElement = (JavaElement)
			(javaModel.getElementForUniqueID(packageWithoutStar));
			
			// Lookup is by model unique ID; a missing package is created along with its missing
			// parents, all marked external.
			if (importPackageElement  == null) {
				importPackageElement = (JavaElement)
				createElementWithParentClassOrPackages(packageWithoutStar,
						PACKAGE, PACKAGE, true);
			}
			
			JavaDependency dep = new JavaDependency(
					currentFileElement,
					importPackageElement,
					JavaDependencyTypes.IMPORTS,
					span.fromLine
					);
			currentFileElement.addDependency(dep);
			// The dependency is added whether or not the marker is attached.
			if (buildForRefactoring) {
				dep.setSourceMarker(new SourceMarker(
						SourceMarker.IMPORT_STATEMENT_STAR,
						span.fromLine,
						span.fromFileIndex,
						span.toFileIndex - span.fromFileIndex,
						packageWithoutStar));
			}
		} catch (CouldNotResolveException ne) {
			// no op
		}
	}
	
	/**
	 * Makes sure java.lang.Object and its equals and hashCode invocables exist, creating them as
	 * external when unknown, and returns the type. Repeat calls find the same elements through the
	 * get-or-create lookups.
	 */
	@Override
	public JavaType fixupObjectInModel() {
		
		String objectName = "Object";
		String pack= "java.lang";
		String objectQualifiedName = "java.lang.Object";
		
		JavaType object;
		try {
			ParserEventHandler.ClassRef objectRef = new ParserEventHandler.ClassRef(
					objectName, pack, objectQualifiedName, objectQualifiedName);
			object = getOrCreateType(objectRef);
		
			
			// Add Object.equals(Object)
			String objectEquals = "equals";
			// Signatures use JVM descriptor form: one Object argument returning boolean, and no
			// arguments returning int.
			String objectEqualsSig = "(Ljava/lang/Object;)Z";
			ParserEventHandler.InvocableRef ir = new ParserEventHandler.InvocableRef(objectRef, objectEquals, objectEqualsSig, false, false);
			
			getOrCreateInvocable(ir);
			
			
			// Add Object.hashCode()
			String objectHashCode = "hashCode";
			String objectHashCodeSig = "()I";
			ParserEventHandler.InvocableRef irHashCode = new ParserEventHandler.InvocableRef(objectRef, objectHashCode, objectHashCodeSig, false, false);
			
			getOrCreateInvocable(irHashCode);
			
			
		} catch (CouldNotResolveException ne) {
			// Unlike the event methods, a resolve failure here is not swallowed but rethrown
			// unchecked.
			throw new RuntimeException("Model could not create java.lang.Object and its methods", ne);
		}
		return object;
	}
	
	/**
	 * The package is the qualified name up to its last dot, e.g. "java.util.Map" gives
	 * "java.util". A name without a dot must come with an empty pack, as the assertion states. The
	 * package path is created first, then the class under it.
	 */
	private Element addExternalClassWithParents(ParserEventHandler.ClassRef _classRef) throws CouldNotResolveException {
		String className	= _classRef.className;
		String qualifiedName	= _classRef.qualifiedName;
		
		
		int lastDot = qualifiedName.lastIndexOf('.');
		String packageName;
		
		if (lastDot < 0) {
			packageName = _classRef.pack;
			assert(_classRef.pack.length() == 0) : "**** NO PACKAGE NAME in qualified name:" + 
				qualifiedName + "(" + packageName + ")";
		} else {
			packageName = (lastDot < 0) ? "" : qualifiedName.substring(0, lastDot);
		}
		
		// if the package path doesn't exist, create it as external packages
		Element packageElement = javaModel.getElementForUniqueID(packageName);
		if (packageElement == null) {
			createElementWithParentClassOrPackages(packageName,
					PACKAGE, PACKAGE, true);
		}
		// The five-argument overload uses className as the element name unchanged, while
		// connectWithParent resolves packageName through qualifieds.
		Element externalClass = createElementWithParentClassOrPackages(packageName, className,	
				CLASS, PACKAGE, true);
		
		return externalClass;
	}

	/**
	 * Unlike the four-argument overload, the name is not split; the element is placed directly
	 * under the named parent.
	 */
	private Element createElementWithParentClassOrPackages(String packageName, String className,
			int elementType, int parentType, boolean isExternal) 
		throws CouldNotResolveException {
		Element element = createElement(className, elementType);
		element.setExternal(isExternal);
		connectWithParent(element, packageName, parentType, isExternal);
		return element;
	}
	
	/**
	 * Here className goes to the four-argument overload, which splits it, so it is expected to be
	 * qualified: "a.b.C" becomes type "C" under "a.b".
	 */
	private Element addExternalImportsClassWithParents(String classPackage,
							   String className) 
		throws CouldNotResolveException {
		
		// if the package path doesn't exist, create it as external packages
		Element packageElement = javaModel.getElementForUniqueID(classPackage);
		if (packageElement == null) {
			createElementWithParentClassOrPackages(classPackage,	PACKAGE, PACKAGE, true);
		}
		return createElementWithParentClassOrPackages(className, CLASS, PACKAGE, true);
	}

	/**
	 * Resolves the imported name through qualifieds. An unknown name becomes an external class and
	 * a known type is used as is. A known package is handed to importPackage with ".*" appended,
	 * which importPackage strips again. Only type imports create the dependency below.
	 */
	private void importClassOrInners(Span span, String className,
							 String classPackage, boolean noSuchType, int fileIndexType)
	throws CouldNotResolveException {
		JavaElement element = getPackageOrClassForQualifiedName(className);
		JavaType importedClass = null;
		// an unknown imported name becomes an external class
		
		if (element == null) {
			importedClass = (JavaType) addExternalImportsClassWithParents(classPackage, className);
			
		} else if (element instanceof JavaType) {
			importedClass = (JavaType) element;
			
		} else if (element instanceof JavaPackage) {
			// the name is known as a package, so treat it as a package import
			importPackage(span, className + ".*", noSuchType);
		} else {
			// qualifieds holds only packages and types, so any other kind means an entry was put
			// there from outside addPackage and addType.
			throw new Error("INTERNAL ERROR: UNEXPECTED TYPE: " + element.getClass().getName());
		}
		
		if (importedClass != null) {
			
			JavaDependency dep = new JavaDependency (currentFileElement, 
								 importedClass, 
								 JavaDependencyTypes.IMPORTS,
								 span.fromLine);
			currentFileElement.addDependency(dep);
			
			if (buildForRefactoring) {
				dep.setSourceMarker( new SourceMarker(
						fileIndexType,
						span.fromLine,
						span.fromFileIndex,
						span.toFileIndex - span.fromFileIndex,
						className));
			}
		}
	}



	@Override
	public void importInners(Span span, String className, String classPackage, String classFile, boolean noSuchClass) {
		if (debug) {
			System.out.println("TPD:importInners ");
		}
		try {
			// Inner-class imports differ from importClass only in the marker kind recorded on the
			// dependency.
			importClassOrInners(span, className, classPackage, noSuchClass, SourceMarker.IMPORT_STATEMENT_STAR);
		} catch (CouldNotResolveException ne) {
			// noop
		}
	}
	
	@Override
	public void importClass(Span span, String className, String classPackage, String classFile, boolean noSuchClass) {
		if (debug) {
			System.out.println("TPD:importClass ");
		}
		try {
			importClassOrInners(span, className, classPackage, noSuchClass, SourceMarker.IMPORT_STATEMENT);
		} catch (CouldNotResolveException ne) {
			// noop
		}
	}
	
	/**
	 * Adds the source markers of the class declaration to the current scope.
	 */
	@Override
	public void classSpan(String name, Span nameSpan, Span extendsImplementsSpan, Span extendSpan, Span implementsSpan, Span innerInsertSpan) {
		// Without a name span, no marker is added at all, not even the insertion points.
		if (nameSpan == null) {
			return ;
		}
		
		String shortClassName = StringUtil.getQualifiedLeaf(name);
		// Scope is expected to be the class entered by beginClass, while the secondary and outer
		// tests below read currentClass.
		scope.addSourceMarker(
				new SourceMarker(
						SourceMarker.TYPE_DECLARATION,
						nameSpan.fromLine, nameSpan.fromFileIndex,
						nameSpan.toFileIndex - nameSpan.fromFileIndex, shortClassName));

		if (!currentClass.isSecondary()) {
			
			
			// Zero-length marker at the end of the extends/implements span, only for outer,
			// non-secondary classes.
			if ((extendsImplementsSpan != null) && currentClass.isOuter()) {
				scope.addSourceMarker(new SourceMarker(SourceMarker.IMPLEMENTS_INSERTION_POINT, extendsImplementsSpan.toLine,
										   extendsImplementsSpan.toFileIndex, 0, null));
			}

			// Zero-length marker at the start of innerInsertSpan, under the same conditions.
			if ((innerInsertSpan != null) && currentClass.isOuter()) {
				scope.addSourceMarker(new SourceMarker(SourceMarker.INNER_CLASS_INSERTION_POINT, innerInsertSpan.fromLine, innerInsertSpan.fromFileIndex, 0, null));
			}
		}
	}
	
	@Override
	public void fieldSpan(String fieldName, Span span) {
		if (span == null) {
			return;
		}
		
		// Uses currentField, so this must follow the beginField of the same field.
		currentField.addSourceMarker(
				new SourceMarker(
						SourceMarker.FIELD,
						span.fromLine, span.fromFileIndex,
						span.toFileIndex - span.fromFileIndex, fieldName)) ;
	}
	
	@Override
	public void invocableSpan(String invocableName, String invocableSignature, Span span) {
		if (span == null) {
			return;
		}
		
		// A constructor gets a TYPE_DECLARATION marker named after currentClass rather than
		// invocableName; a method gets a METHOD marker; an initializer gets none.
		if (scope instanceof JavaConstructor) {
			
			JavaElement el = scope;

			((JavaElement)el).addSourceMarker(new SourceMarker(SourceMarker.TYPE_DECLARATION,
																	  span.fromLine,
																	  span.fromFileIndex,
																	  span.toFileIndex - span.fromFileIndex, 
																	  currentClass.getName()));
		} else if (scope instanceof JavaMethod) {
			
			currentInvocable.addSourceMarker(new SourceMarker(SourceMarker.METHOD, 
																		 span.fromLine,
																		 span.fromFileIndex,
																		 span.toFileIndex - span.fromFileIndex, 
																		 invocableName));
			
		} else {
			// do nothing
		}
	}
	
	
	/**
	 * Parameter spans are not recorded.
	 */
	@Override
	public void parameterSpan(String parmName, Span span) {
	}
	
	/**
	 * Throws unchecked exceptions that the event methods do not catch, either when the source is
	 * unknown or when it is external. In every other case it returns scope, so a dependency always
	 * hangs on the current scope rather than on the element named in the event.
	 */
	private JavaElement checkFromElement(JavaElement _fromElement, String fromName, String sType) {
		if (_fromElement == scope) {
			return _fromElement;
		}
		if (_fromElement == null) {
			throw new RuntimeException(sType + " 'from' not found in model: " + fromName);
		} else if (_fromElement.isExternal()) {
			throw new RuntimeException(sType + " 'from' must not be external: " + _fromElement.toString());
		}
		return scope;
	}
	
	private static void TODOInSourceParser(String msg) {
		TodoReporter.TODOFeedBack(new Throwable(), "SourceParser", msg);
	}
	
	/**
	 * The three find methods resolve the source without creating anything, then apply
	 * checkFromElement.
	 */
	private JavaElement findFromClass(ParserEventHandler.ClassRef from) throws CouldNotResolveException {
		JavaElement fromElement = getType(from);
		return checkFromElement(fromElement, from.getQualifiedName(), "JavaType");
	}
	
	private JavaElement findFromInvokable(ParserEventHandler.InvocableRef from) throws CouldNotResolveException {
		JavaElement fromElement = getInvocable(from);
		return checkFromElement(fromElement, from.getQualifiedName(), "JavaInvokable");
	}
	
	private JavaElement findFromField(ParserEventHandler.FieldRef from) throws CouldNotResolveException {
		JavaElement fromElement = getField(from);
		return checkFromElement(fromElement, from.getQualifiedName(), "JavaField");
	}
	
	@Override
	public void class2classDependency(Span span, ParserEventHandler.ClassRef from, ParserEventHandler.ToClassRef to) {
		try {
			// The source is checked before the target is created, because arguments are evaluated
			// left to right.
			createDep(findFromClass(from), getOrCreateType(to), to.type, span, to.identifier);
		} catch (CouldNotResolveException ne) {
			// noop
		}
	}
	
	@Override
	public void class2invocableDependency(Span span, ParserEventHandler.ClassRef from, ParserEventHandler.ToInvocableRef to) {
		try {
			// The target is created first here, so an external target stays in the model even when
			// the source check then throws.
			JavaInvokable toInvocable = getOrCreateInvocable(to);
			createDep(findFromClass(from), toInvocable,
					to.type, span, to.methodName);
		} catch (CouldNotResolveException ne) {
			// noop
		}
	}
	
	/**
	 * Lookup only: returns null when the type is unknown or has no invocable with these key items.
	 */
	private JavaInvokable getInvocable(ParserEventHandler.InvocableRef ref)
	throws CouldNotResolveException {
		JavaType type = getType(ref.classRef);
		if (type == null) {
			return null;
		}
		String convertedMethodName = convertConstructorName(type, ref.methodName);
		JavaInvokable invocable = type.getInvocableForKeyItems(convertedMethodName, ref.signatureID, ref.isConstructor, ref.isStaticInitializer);
		return invocable;
	}
	
	/**
	 * A missing invocable is created as external, public and non-static, with a void return, under
	 * the resolved or newly created type. The ref's flags decide between constructor, initializer
	 * and method.
	 */
	private JavaInvokable getOrCreateInvocable(ParserEventHandler.InvocableRef ref)
	throws CouldNotResolveException {
		JavaType type = getOrCreateType(ref.classRef);
		String convertedMethodName = convertConstructorName(type, ref.methodName);
		JavaInvokable invocable = type.getInvocableForKeyItems(convertedMethodName, ref.signatureID, 
				ref.isConstructor, ref.isStaticInitializer);
		if (invocable == null) {
			invocable = createInvocable(ref.isConstructor, ref.signatureID,
					new JavaTypeUse(JavaPrimitiveTypes.VOID, 0), false,
					ref.isStaticInitializer,
					convertedMethodName, false, 
					JavaAccessTypes.PUBLIC,
					false, false, false);
			invocable.setExternal(true);
			javaModel.addElement(invocable, type);
		}
		return invocable;
	}
	
	@Override
	public void class2fieldDependency(Span span, ParserEventHandler.ClassRef from, ParserEventHandler.ToFieldRef to) {
		// The event's dependency type comes from to.type.
		class2fieldDependency(span, from, to.type, to);
	}
	
	private void class2fieldDependency(Span span, ParserEventHandler.ClassRef from, int depType, ParserEventHandler.ToFieldRef to) {
		try {
			createDep(findFromClass(from),
					getOrCreateField(to),
					depType, span, to.fieldName);
		} catch (CouldNotResolveException ne) {
			// noop
		}
	}
	
	@Override
	public void invocable2classDependency(Span span, ParserEventHandler.InvocableRef from, ParserEventHandler.ToClassRef to) {
		try {
			createDep(findFromInvokable(from), getOrCreateType(to), to.type, span, to.identifier);
		} catch (CouldNotResolveException ne) {
			// noop
		}
	}
	
	@Override
	public void invocable2invocableDependency(Span span, ParserEventHandler.InvocableRef from, ParserEventHandler.ToInvocableRef to) {
		
		// The original name is kept for the marker text before the ref may be rewritten.
		String identifier = to.methodName;
		
		
		// Explicit constructor calls are rewritten in place on the ref to the target class's
		// constructor. Example: super(...) with classRef "A" becomes method "A" with isConstructor
		// set, and is then looked up by A's signature key.
		if (to.methodName.equals("this") || to.methodName.equals("super")) {
			to.methodName = to.classRef.className;
			to.isConstructor = true;
		}
		JavaInvokable toInvokable = null;
		try {
			toInvokable = getOrCreateInvocable(to);
			
			createDep(findFromInvokable(from), toInvokable, to.type, span, identifier);
		} catch (CouldNotResolveException ne) {
			// noop
		}
	}
	
	@Override
	public void invocable2fieldDependency(Span span, ParserEventHandler.InvocableRef from, ParserEventHandler.ToFieldRef to) {
		try {
			createDep(findFromInvokable(from), getOrCreateField(to), to.type, span, to.fieldName);
		} catch (CouldNotResolveException ne) {
			// noop
		}
	}
	
	@Override
	public void field2classDependency(Span span, ParserEventHandler.FieldRef from, ParserEventHandler.ToClassRef to) {
		try {
			createDep(findFromField(from),
					getOrCreateType(to), to.type, span, to.identifier);
		} catch (CouldNotResolveException ne) {
			// noop
		}
	}
	
	@Override
	public void field2invocableDependency(Span span, ParserEventHandler.FieldRef from, ParserEventHandler.ToInvocableRef to) {
		try {
			JavaInvokable toInvocable = getOrCreateInvocable(to);
			createDep(findFromField(from), toInvocable, to.type, span, to.methodName);
		} catch (CouldNotResolveException ne) {
			// noop
		}
	}
	
	@Override
	public void field2fieldDependency(Span span, ParserEventHandler.FieldRef from, ParserEventHandler.ToFieldRef to) {
		field2fieldDependency(span, from, to.type, to);
	}
	
	/**
	 * Same as the class variant but with a field as the source; the target's class name must not
	 * be empty.
	 */
	private void field2fieldDependency(Span span, ParserEventHandler.FieldRef from, int depType, ParserEventHandler.ToFieldRef to) {
		
		assert(!to.classRef.className.equals(""));
					
		try {
			createDep(findFromField(from),
					getOrCreateField(to), depType, span, to.fieldName);
		} catch (CouldNotResolveException ne) {
			// noop
		}
	}
	
	/**
	 * Each call consumes the next non-primitive parameter of currentInvocable, and the dependency
	 * hangs on that parameter. Example: for m(int a, String b, List c), the first call binds b and
	 * the second binds c.
	 */
	@Override
	public void parameter2classDependency(Span span, ParserEventHandler.ToClassRef to) {
		assert(scope instanceof JavaInvokable) : "Scope isn't at a method, as we assume it must be";
		
		JavaParameter parameter = getNextNonPrimitveParameter();
		assert(parameter != null);
		if (debug) {
			System.out.println("parameter2classDependency " + parameter.getFullName());
		}
		
		assert(!parameter.isPrimitive());
		try {
			createDep(parameter, getOrCreateType(to), JavaDependencyTypes.METHOD_ARG, span, to.identifier);
		} catch (CouldNotResolveException ne) {
			// noop
		}
	}
	
	
	/**
	 * The index moves past every child inspected, including the match, so the next call starts
	 * after it. Example: children [int p0, String p1] from index 0 return p0 (index 1), then p1
	 * (index 2), then null.
	 */
	private JavaParameter getNextParameter() {
		List children = currentInvocable.getContained();
		boolean found = false;
		
		JavaParameter param = null;
		for (int i = invocableChildIndex; i < children.size() && !found; i++) {
			JavaElement el =  (JavaElement)children.get(i);
			if (el instanceof JavaParameter) {
				param = (JavaParameter) el;
				found = true;
			}
			invocableChildIndex++;
		}
		
		return param;
	}
	
	/**
	 * Skips primitive parameters; returns null once the children are used up.
	 */
	private JavaParameter getNextNonPrimitveParameter() {
		JavaParameter param = getNextParameter();
		while (param != null && param.isPrimitive()) {
			param = getNextParameter();
		}
		return param;
	}

	private void createDep(JavaElement from, JavaElement to, int depType, Span span, String toName) {
		JavaDependency dep = new JavaDependency (from, to, depType, (span == null) ? 0 : span.fromLine);
		if (span != null) {
			// only type, file, package and constructor targets get a source marker
			if (to instanceof JavaType || to instanceof JavaFile 
					|| to instanceof JavaPackage || to instanceof JavaConstructor) {
				
				// skip the marker when the span is the same as the previous one
				if (oldSpan != null && (span.fromFileIndex == oldSpan.fromFileIndex) && (span.toFileIndex == oldSpan.toFileIndex)) {
					// A span with the same start and end index as the last marked one gets no
					// marker. Example: two dependencies from the same reference at indices 120 to
					// 134 mark only the first.
					if ((span.fromFileIndex == oldSpan.fromFileIndex) && 
							(span.toFileIndex == oldSpan.toFileIndex)) {
					}
				} else  { 
					if (buildForRefactoring) {
						dep.setSourceMarker(new SourceMarker(
										SourceMarker.DEPENDENCY,
					                span.fromLine, span.fromFileIndex,
					                span.toFileIndex - span.fromFileIndex, toName));
					}
					// oldSpan moves forward even when buildForRefactoring is off.
					oldSpan = span;
				}
			}
		}
		
		from.addDependency(dep);
	}
	
	/**
	 * Tries the flat-name map first, then scope and qualifieds through getNonAnonType; returns
	 * null when all of them miss.
	 */
	private JavaType getType(ParserEventHandler.ClassRef _classRef) throws CouldNotResolveException {
		
		if (rememberAllClassLocations || _classRef.flatName.indexOf('$') >= 0) {
			Object typeElement = innerClassLocations.get(_classRef.flatName);
			if (!(typeElement == null)) {
				if (typeElement instanceof JavaType) {
					return (JavaType) typeElement;
				} else {
					assert (false) : "innerClassLocations map is corrupt: " + 
					typeElement.toString() + " is not a JavaType";
				}
			}
		}
		JavaType type = getNonAnonType(_classRef);
		if (type != null) {
			return type;
		} 
		return null;
	}
	
	private JavaType getOrCreateType(ParserEventHandler.ClassRef classRef)
	throws CouldNotResolveException {

		JavaType type = getType(classRef);
		if (type != null) {
			return type;
		}

		// The type and any missing packages are created external.
		type = (JavaType) addExternalClassWithParents(classRef);

		// Use classRef.flatName since it contains '$' for inner classes
		if (rememberAllClassLocations
			|| (classRef.flatName.length() > 0
				&& classRef.flatName.indexOf('$') >= 0)) {
			innerClassLocations.put(classRef.flatName, type);
		}
		
		if (!(type.getParent().isExternal())
				&& !(type.getParent() instanceof JavaPackage)
				&& !type.getName().equals("int")
				&& type.getName().equals("Array")) {
		}

		if (debug) {
			boolean ssl = classRef.pack.startsWith("com.sun.net.ssl.internal.ssl");
			// Under debug, reports a created type that qualifieds cannot find by its qualified
			// name, except for one package prefix.
			JavaElement test = getPackageOrClassForQualifiedName(classRef.qualifiedName);
			boolean foundIt = (test != null);
			if (!ssl && !foundIt)
				System.out.println("We created a class that we can't find by looking up its name: "
								 + classRef.qualifiedName);
		}
		return type;
	}
	
	/**
	 * Returns the first type with the given name found below the element.
	 */
	private JavaType findAnonType(JavaElement _outerElement, String _anonClass) {
		// First pass: looks for the name directly inside each field or invocable child. Only then
		// does it recurse into fields, invocables and nested types in order, so nearer matches
		// win.
		List outerElementContains = _outerElement.getContained();
		for (int i = 0; i < outerElementContains.size(); i++) {
			JavaElement innerElement = (JavaElement) outerElementContains.get(i);
			if (innerElement instanceof JavaField || innerElement instanceof JavaInvokable) {
				JavaType anonType = JavaModel.getFirstTypeForName(
							innerElement, _anonClass);
				if (anonType != null) {
					return anonType;
				}
			}
		}
		for (int i = 0; i < outerElementContains.size(); i++) {
			JavaElement innerElement = (JavaElement) outerElementContains.get(i);
			if (innerElement instanceof JavaField || innerElement instanceof JavaInvokable) {
				JavaType anonType = findAnonType(innerElement, _anonClass);
				if (anonType != null) {
					return anonType;
				}
			} else if (innerElement instanceof JavaType) {
				JavaType anonType = findAnonType(innerElement, _anonClass);
				if (anonType != null) {
					return anonType;
				}
			}
		}
		return null;
	}
	
	private JavaType getNonAnonType(ParserEventHandler.ClassRef _classRef) 
	throws CouldNotResolveException {

		JavaType type = null;
		// Names without a package are first looked for as a direct JavaType child of scope with
		// that relative ID.
		if (scope != null) {
			if (_classRef.pack.equals("")) {
				type = (JavaType) scope.getChildWithRelativeID(_classRef.qualifiedName,
					javaTypeClass == null ?
							(javaTypeClass = loadClass("com.elnetec.advisor.plugin.java.javamodel.JavaType")) : javaTypeClass);
			}
		}
		
		if (type == null) {
			
			JavaElement element = getPackageOrClassForQualifiedName(_classRef.qualifiedName);

			if (element != null) {
				
				if (element instanceof JavaType) {
					type = (JavaType) element;
				} else {
					// A name first registered as a package, for example through an inner-class
					// import, is turned into a type once it is referenced as a class.
					type = convertPackageToType((JavaPackage) element, true);
				}
			}
		}
		
		return type;
	}

	/**
	 * Creates a type under the same qualified path, moves the package's dependencies and children
	 * to it, and unhooks the package from its parent. The type is attached before the package is
	 * removed, and each child's parent is reset afterwards.
	 */
	private JavaType convertPackageToType(JavaPackage packageElement,
							 boolean isExternal) 
	throws CouldNotResolveException {

		JavaType type = (JavaType)
		createElementWithParentClassOrPackages(packageElement.getQualifiedName(), CLASS,
				PACKAGE, isExternal);
		ModelUtils.moveDependencies(packageElement, type);
		type.setContained(packageElement.getContained());
		packageElement.getParent().getContained().remove(packageElement);
		
		Iterator iter = type.getContained().iterator();
		while (iter.hasNext()) {
			JavaElement child = (JavaElement) iter.next();
			child.setParent(type);
		}
		return type;
	}

	/**
	 * Lookup only: null when the owning type is unknown or has no field of that name.
	 */
	private JavaField getField(ParserEventHandler.FieldRef ref)
	throws CouldNotResolveException {

		JavaType type = getType(ref.classRef);
		if (type == null) {
			return null;
		}
		
		JavaField field = type.getFieldForName(ref.fieldName);
		return field;
	}
	
	private JavaField getOrCreateField(ParserEventHandler.FieldRef ref)
	throws CouldNotResolveException {
		// Field owners come as simple or flat names, so a dot means a qualified name was passed.
		assert(ref.classRef.className.indexOf('.') == -1) : "No dots in classname ($ is ok)";
		
		JavaType type = getOrCreateType(ref.classRef);
		JavaField field = type.getFieldForName(ref.fieldName);
		// A missing field is created as external, public and non-static, with type void.
		if (field == null) {
			field = new JavaField(ref.fieldName, 
					JavaAccessTypes.PUBLIC, false, 
					new JavaTypeUse(JavaPrimitiveTypes.VOID, 0), 
					false, false, false);
			field.setExternal(true);
			javaModel.addElement(field, type);
		}
		
		return field;
	}
	
	/**
	 * Keeps the model tree and qualifieds in step; every package and type placed by
	 * connectWithParent passes through here or addType.
	 */
	private void addPackage(JavaPackage packageElement, Element parent) {

		javaModel.addElement(packageElement, parent);
		qualifieds.put(packageElement.getQualifiedName().intern(), packageElement);
	}
	
	private void addType(JavaType type, Element parent) {
		
		javaModel.addElement(type, parent);
		qualifieds.put(JavaModel.getQualifiedName((JavaType) type).intern(), type);
	}
	
	private JavaElement getPackageOrClassForQualifiedName(String qualifiedName) {

		return (JavaElement) qualifieds.get(qualifiedName.intern());
	}
	
	/**
	 * Returns null for a code outside the four kinds. The name is used as given and is not split.
	 */
	private static Element createElement(String qualifiedName, int type) {
		
		assert(qualifiedName != null) : "Don't pass a null name!";
		assert(qualifiedName.length() > 0) : "Don't pass a blank name!";
		
		Element element = null;
		
		switch (type) {
			case PACKAGE:
				element = new JavaPackage(qualifiedName);
				break;
			case FILE:
				element = new JavaFile(qualifiedName);
				break;
			case CLASS:
				element = new JavaType(qualifiedName, true);
				break;
			case INTERFACE:
				element = new JavaType(qualifiedName, false);
		}
		return element;
	}
	
	/**
	 * Splits the qualified name into its leaf and its prefix. Example: "java.util" with kind
	 * PACKAGE becomes package "util" under "java". createPath sets external on the element and on
	 * every parent created for it.
	 */
	private Element createElementWithParentClassOrPackages(String qualifiedName, int type, int parentType, boolean createPath) throws CouldNotResolveException {
		
		assert(parentType == PACKAGE || parentType == CLASS);
		
		Element element = createElement(StringUtil.getQualifiedLeaf(qualifiedName), type);
		element.setExternal(createPath);
		connectWithParent(element, StringUtil.getQualifiedWithoutLeaf(qualifiedName), parentType, createPath);
		return element;
	}
	
	/**
	 * Missing parents are created with parentType and linked upward recursively until a prefix is
	 * found in qualifieds, so ancestors join the tree before their children. Example: "a.b.C" with
	 * nothing known creates "a", then "b" under it, then adds C. A found parent may be a type, but
	 * a package under a non-package throws.
	 */
	private void connectWithParent(Element element, String parentQualifiedName, int parentType, boolean createPath) 
		throws CouldNotResolveException {

		Element parentElement = getPackageOrClassForQualifiedName(parentQualifiedName);
	
		if (parentElement == null) {
			String parentName = StringUtil.getQualifiedLeaf(parentQualifiedName);
			parentElement = createElement(parentName, parentType);
			parentElement.setExternal(createPath);
			String nextParentQualifiedName = StringUtil.getQualifiedWithoutLeaf(parentQualifiedName);
			connectWithParent(parentElement, nextParentQualifiedName, parentType, createPath);
			
		}
			
		if (element instanceof JavaPackage) {
				
			if (!(parentElement instanceof JavaPackage)) {
				throw new CouldNotResolveException();
			}
			
			addPackage((JavaPackage) element, parentElement);
				
		} else if (element instanceof JavaType) {
				
			addType((JavaType) element, parentElement);
				
		} else {
				
			javaModel.addElement(element, parentElement);
		}
	}
	
	/**
	 * Turns a missing class into a NoClassDefFoundError, so callers need no checked handling.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Holds the caller's tempID object, which getInvocableWithTemporaryID compares by identity.
	 * persist() reports false.
	 */
	private static class TemporaryMethodIDInfo extends KeyEnabledSpecialInfo {
		private Object tempID;
		
		/**
		 * Leaves tempID null.
		 */
		public TemporaryMethodIDInfo() {
			super();
		}
		
		public Object getTempID() {
			return tempID;
		}
		
		public TemporaryMethodIDInfo(Object _tempID) {
			super();
			this.tempID = _tempID;
		}
		public boolean persist() {
			return false;
		}
	}

}
