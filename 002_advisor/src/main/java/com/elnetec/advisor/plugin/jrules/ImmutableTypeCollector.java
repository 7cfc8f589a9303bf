/*
 * Classifies the types of a Java model as immutable, mutable or still unknown, and records the
 * immutable ones by full name in a map the caller passes in. A fixed-point loop walks the element
 * tree again and again. Each unknown type goes through six checks: non-private fields, final
 * methods, serialization, run-on-initialization, field writes and field exclusivity. A type whose
 * fields or superclass depend on a type not yet classified stays unknown until a later pass. In
 * JDK mode the results go into the root map. In user mode the root map serves as the set of known
 * immutable types, and user types, including almost-immutable ones, go into the user map.
 */
package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.javamodel.TypeResolver;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImmutableTypeCollector {
	
	/**
	 * These state tags are shared with DataObject and compared with ==, so the helpers must return
	 * these exact constants.
	 */
	private static final String MUTABLE_TYPE = "M";
	private static final String IMMUTABLE_TYPE = "I";
	private static final String UNKNOWN_TYPE = "U";
	
	/**
	 * Holds the fields of the type being evaluated. It is set in checkForImmutableType before the
	 * helpers that read it run.
	 */
	private List mFields = null;
	private JavaModel mJavaModel = null;
	
	private static boolean debug = false;
	
	public void getAllJDKImmutableObjects(Map immutableRootMap, JavaModel javaModel) {
		getAllImmutableObjects(javaModel, immutableRootMap, null);
	}
	
	public void getAllUserImmutableObjects(Map immutableRootMap, Map immutableUserMap, JavaModel javaModel) {
		getAllImmutableObjects(javaModel, immutableRootMap, immutableUserMap);
	}
	
	/**
	 * Only a null immutableUserMap selects JDK mode. The walk always receives immutableRootMap, so
	 * in user mode the types already in that map are skipped and never evaluated again.
	 */
	private void getAllImmutableObjects(JavaModel javaModel, Map immutableRootMap, Map immutableUserMap) {
		mJavaModel = javaModel;

		Map mapAllTypes = new HashMap();
		// Repeat the walk until no further type can be resolved
		boolean foundTypes;
		do {
			// The loop ends because a type is evaluated only while it is unknown, and once
			// classified it is never reset. Each pass that returns true has therefore classified
			// at least one more type. In JDK mode, isRoot makes each evaluation stop at the first
			// failed check.
			foundTypes = checkForAllImmutableTypes(mJavaModel.getTopElement(), mapAllTypes, null, immutableRootMap, immutableUserMap==null ? true : false);
		} while (foundTypes);

		int numM = 0, numI = 0, numA = 0;
		// Interfaces and inaccessible types are never recorded. A type that is still unknown after
		// the walk is counted as mutable and is not recorded either.
		Map immutableMap = immutableUserMap==null ? immutableRootMap : immutableUserMap;
		Set entrySet = mapAllTypes.entrySet();
		Iterator iter = entrySet.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			JavaType key = (JavaType)entry.getKey();
			DataObject value = (DataObject)entry.getValue();
			
			if (key.isInterface() || key.isInaccessible()) {
				continue;
			}
			
			/**
			 * Sanity check block: with assertions enabled, an unknown non-external type
			 * whose superclass chain contains an external type fails the assertion.
			 */
			if (immutableUserMap == null && !key.isExternal() && value.isUnknown()) {
				boolean foundExternalSuper = false;
				JavaType superClass = key.getSuper();
				while (superClass != null) {
					if (superClass.isExternal()) {
						foundExternalSuper = true;
						break;
					}
					superClass = superClass.getSuper();
				}
				assert !foundExternalSuper : "Unknown type found - " + key.getFullName();
			}

			if (value.isImmutable()) {
				if (!immutableMap.containsKey(key.getFullName())) {
					numI++;
					immutableMap.put( key.getFullName(), value);
					if (debug) System.out.println(JavaModel.getQualifiedTypeName(key));
				}
			} else {
				// Both mutable and unknown types reach this branch. In user mode, those that
				// passed at least five checks are recorded as almost immutable, and the rest are
				// only counted.
				if (immutableUserMap != null) {
					if (value.isAlmostImmutable() && !immutableMap.containsKey(key.getFullName())) {
						numA++;
						immutableUserMap.put( key.getFullName(), value);
						if (debug) System.out.println(JavaModel.getQualifiedTypeName(key));
					} else {
						numM++;
					}
				} else {
					numM++;
				}
			}
		}

		if (debug) {
			System.out.println("Number of Mutable objects: " + numM);
			System.out.println("Number of Immutable objects: " + numI);
			if (immutableUserMap != null) {
				System.out.println("Number of Almost Immutable objects: " + numA);
			}
		}
	}

	/**
	 * Returns true if any type in this subtree moved from unknown to a verdict during this pass. A
	 * type already in immutableMap returns false at once, and its nested elements are not visited.
	 * Each type's DataObject is created the first time it is seen, keyed by the JavaType element.
	 */
	private boolean checkForAllImmutableTypes(Element fileModelElement, Map map, JRulesCallBackClass jRulesCallback, Map immutableMap, boolean isRoot) {
		boolean foundSomething = false;
		
		if (fileModelElement instanceof com.elnetec.advisor.plugin.java.javamodel.JavaType) {
			if (immutableMap.containsKey(fileModelElement.getFullName())) return false;
			DataObject dataObj = (DataObject)map.get(fileModelElement);
			if (dataObj == null) {
				dataObj = new DataObject();
				map.put(fileModelElement, dataObj);
			}
			// A classified type with no contained elements has nothing left to do. A classified
			// type that has nested elements still recurses into them below.
			if (!dataObj.isUnknown() && fileModelElement.getContained() == null) {
				return false;
			} else if (dataObj.isUnknown()) {
				checkForImmutableType((JavaType)fileModelElement, map, immutableMap, dataObj, jRulesCallback, isRoot);
				// An immutable verdict also depends on the superclass. A mutable super makes this
				// type mutable and zeroes its count, so it never counts as almost immutable. A
				// super that is unclassified, or unseen and not in immutableMap, sends the type
				// back to unknown for a later pass.
				if (dataObj.isImmutable()) {
					Element theSuper = ((JavaType)fileModelElement).getSuper();
					if (theSuper != null && theSuper instanceof JavaType) {
						if (map.containsKey(theSuper)) {
							if (((DataObject)map.get(theSuper)).isMutable()) {
								dataObj.setMutable();
								dataObj.mImmutableCheckCnt = 0;
							} else {
								if (immutableMap.containsKey(theSuper.getFullName()) || ((DataObject)map.get(theSuper)).isImmutable()) {
								} else {
									dataObj.setUnknown();
								}
							}
						} else if (!immutableMap.containsKey(theSuper.getFullName())) {
							dataObj.setUnknown();
						}
					}
				}
				if (!dataObj.isUnknown()) foundSomething = true;
			}
		}
		if (fileModelElement.getContained() != null) {
			for( Iterator i = fileModelElement.getContained(false, false).iterator(); i.hasNext(); ) {
				if (checkForAllImmutableTypes((Element) i.next(), map, jRulesCallback, immutableMap, isRoot)) {
					foundSomething = true;
				}
			}				
		}
		return foundSomething;
	}

	/**
	 * To determine if a class is immutable, certain criteria need to be met.
	 * The class itself cannot be mutated, as well as its direct fields and the 
	 * fields of its components that themselves are objects
	 */
	private void checkForImmutableType(JavaType type, Map typeMap, Map immutableMap, DataObject dataObj, JRulesCallBackClass jRulesCallback, boolean isRoot) {
		// External types are not evaluated and so stay unknown here.
		if (type.isExternal()) return;
		/**
		 * The type's fields themselves cannot be mutated.
		 * 
		 * Non-private fields must be final and of a type that is not mutable.
		 * If not, mark the class Mutable.
		 */
		mFields = type.getFields();

		// Each passed check calls an enable method that adds one to the count. Evaluation runs
		// only on unknown types, whose count is always zero, so six passes give exactly the
		// threshold. In user mode failures do not stop evaluation, so the count records how many
		// checks passed.
		String immutableStatus = checkForPrivateFields(typeMap, immutableMap);
		if (immutableStatus == IMMUTABLE_TYPE) {
			dataObj.enableFieldsPrivateFlag();
		} else {
			if (immutableStatus == MUTABLE_TYPE) {
				dataObj.setMutable();
			} else {
				dataObj.setUnknown();
			}
			if (isRoot) return;
		}
		
		if (checkForFinalClass(type)) {
			dataObj.enableClassFinalFlag();
		} else {
			dataObj.setMutable();
			if (isRoot) return;
		}
		
		//Check for Serializable Type, if true, check for a private readObject/readResolve method
		immutableStatus = checkForSerializableClassWithMutableField(type, typeMap, immutableMap);		
		if (immutableStatus == IMMUTABLE_TYPE ) {
			dataObj.enableSerialCheckOkFlag();
		} else if (immutableStatus == MUTABLE_TYPE) {
			dataObj.setMutable();
		} else {
			dataObj.setUnknown();
			if (isRoot) return;
		}
		
		//if run on Initialization is used properly
		FieldDataList fieldInitMethods = new FieldDataList();
		// The same fieldInitMethods instance is given to runOnInit and later read by the
		// field-write check, so both checks must share it for this type.
		RunOnInitialization runOnInit = new RunOnInitialization(fieldInitMethods); 
		// Interfaces skip the run-on-initialization test and pass this check directly.
		if (type.isInterface()) {
			dataObj.enableFieldsFinalFlag();
		} else {
			if (runOnInit.testForRunOnInitialization(type, jRulesCallback)) {
				dataObj.enableFieldsFinalFlag();
			} else {
				dataObj.setMutable();
				if (isRoot) return;
			}
		}
		if (checkForNonConstructorFieldWrites(type, fieldInitMethods, runOnInit)) {
			dataObj.enableFieldsNoWritesFlag();
		} else {
			dataObj.setMutable();
			if (isRoot) return;
		}
		if (checkForExclusiveMutableField()) {
			dataObj.enableExcusiveMutableFieldsFlag();
		} else {
			dataObj.setMutable();
			if (isRoot) return;
		}
		// With all six checks passed the type becomes immutable. Otherwise a mutable state is
		// kept, and an unknown state is reset.
		dataObj.setMutability();
	}

	/**
	 * The fields that make up the class cannot be mutable. So each of the
	 * non-private fields must be final and not of a mutable type.
	 */
	private String checkForPrivateFields(Map typeMap, Map immutableMap) {

		// Only non-private fields are examined, and the first decisive field ends the scan.
		// Example: public final int a followed by public final T b, where T is not yet in typeMap,
		// gives UNKNOWN even if a later field is not final. A type found in typeMap that is still
		// unknown or immutable is accepted.
		for(Iterator i = mFields.iterator(); i.hasNext(); ) {
			JavaField field = (JavaField) i.next();
			
			// access 2 is private
			if (field.getAccess() != JavaAccessTypes.PRIVATE) {
				if (field.isFinal()) {
					if (!field.getJavaTypeUse().isPrimitive()) {
						JavaType javaType = TypeResolver.getType(field);
						if (javaType == null) {
							return MUTABLE_TYPE;
						} else if (immutableMap.containsKey(javaType.getFullName())) {
							continue;
						} else {
							if (!typeMap.containsKey(javaType)) {
								//Need to recurse that type to determine whether it is Immutable or not
								return UNKNOWN_TYPE;
							} else {
								if (((DataObject)typeMap.get(javaType)).isMutable()) {
									return MUTABLE_TYPE;
								} else {
									//Continue
								}
							}
						}
					}
				} else {
					return MUTABLE_TYPE;
				}
			}
		}
		return IMMUTABLE_TYPE;
	}

	
	/**
	 * If the fields can be written from outside the class
	 * after its construction is complete, mark it mutable
	 */
	private boolean checkForNonConstructorFieldWrites(JavaType type, FieldDataList fieldInitMethods, RunOnInitialization runOnInit) {
		//A write to one of the type's fields is only accepted from a method without
		//parameters that is an initialization method for that field
		
		for(Iterator i = type.getMethods().iterator(); i.hasNext(); ) {
			JavaMethod method = (JavaMethod) i.next();
			// Only writes to this type's own fields matter. A write is accepted only from a
			// parameterless method recognised as an initialization method for that field, through
			// either fieldInitMethods or runOnInit. Any other write fails the whole check.
			List fields = method.getAccessedFields(JavaDependencyTypes.FIELD_WRITE_NONULL);
			for (Iterator j = fields.iterator(); j.hasNext(); ) {
				boolean isMethod = false;
				JavaField field = (JavaField)j.next();
				if (!JRuleUtils.isFieldDefinedInTypeFields(field, mFields))
					continue;
				
				if (method.getParameters().isEmpty()) {
					if (fieldInitMethods.isInitMethodForField(field, method)) {
						isMethod = true;
					} else {
						if (runOnInit.isInitMethodForField(type, field, method)) isMethod = true;
					}
					if (isMethod) continue;
				}
				
				return false;
			}
		}
		return true;
	}

	/**
	 * Interfaces and non-subclassable types pass; otherwise every method
	 * of the type must be final.
	 */
	private boolean checkForFinalClass(JavaType type) {
		if (type.isInterface()) return true;
		if (!type.isSubclassable()) return true;
		
		// A subclassable type with no methods passes, because the loop never runs.
		boolean returnCode = true;
		
		for(Iterator i = type.getMethods().iterator(); i.hasNext(); ) {
			JavaMethod method = (JavaMethod) i.next();
			if( method.isFinal() == false) {
				returnCode = false;
				break;
			}
		}
		return returnCode;
	}

	/**
	 * Exclusivity of mutable fields is not checked; this always passes.
	 */
	private boolean checkForExclusiveMutableField() {
		return true;
	}

	private String checkForSerializableClassWithMutableField(JavaType type, Map typeMap, Map immutableMap) {
		// Final types and types that do not implement java.io.Serializable pass without any field
		// being examined.
		if (type.isFinal()) return IMMUTABLE_TYPE;
		
		if (!mJavaModel.hasImplemented(type, "java.io.Serializable")) return IMMUTABLE_TYPE;
		boolean mutableFound = false;
		
		// Unlike the non-private check, this loop examines every reference field, private ones
		// included. An unresolvable field type, or an external one not in immutableMap, counts as
		// mutable. An unseen type returns UNKNOWN at once, ahead of any mutable field that comes
		// after it.
		for(Iterator i = mFields.iterator(); i.hasNext(); ) {
			JavaField field = (JavaField) i.next();
			if (field.getJavaTypeUse().isPrimitive()) continue;
			JavaType javaType = TypeResolver.getType(field);
			if (javaType == null) {
				mutableFound = true;
				break;
			}
			String typeName = javaType.getFullName();
			if (!immutableMap.containsKey(typeName)) {
				if (javaType.isExternal()){
					mutableFound = true;
					break;
				}
				//Need to recurse that type to determine whether it is Immutable or not
				if (!typeMap.containsKey(javaType)) return UNKNOWN_TYPE;				
				if (((DataObject)typeMap.get(javaType)).isMutable()) {
					mutableFound = true;
					break;
				}
			}
		}
		if (mutableFound) {
			// A mutable field is only accepted if a private readObject or readResolve method is defined
			if (isPrivateReadMethodDefined(type)) return IMMUTABLE_TYPE;
			return MUTABLE_TYPE;
		}
		return IMMUTABLE_TYPE;
	}

	private boolean isPrivateReadMethodDefined(JavaType type) {
		// access 2 is private
		JavaMethod readObjectMethod = type.getMethodForID("readObject(Ljava/io/ObjectInputStream;)V");
		if (readObjectMethod != null && readObjectMethod.getAccess() == JavaAccessTypes.PRIVATE) {
			return true;
		}

		JavaMethod readResolveMethod = type.getMethodForID("readResolve()Ljava/lang/Object;");
		if (readResolveMethod != null && readResolveMethod.getAccess() == JavaAccessTypes.PRIVATE) {
			return true;
		}
		return false;
	}

	/**
	 * Holds one type's verdict plus one flag per check. The number of enabled flags decides
	 * immutable (exactly 6) or almost immutable (at least 5 while not immutable).
	 */
	static class DataObject implements Serializable {
		private static final long serialVersionUID = -5857940669885646334L;

		private String mState;

		private static final int ALMOST_IMMUTABLE_THRESHOLD = 5;
		private static final int IMMUTABLE_THRESHOLD = 6;

		private int 		mImmutableCheckCnt = 0;
		private boolean		mFieldsPrivate = false;
		private boolean		mClassFinal = false;
		private boolean		mImplSerialMethods = false;
		private boolean		mFieldsFinal = false;
		private boolean		mFieldsWrites = false;
		private boolean		mExcusiveMutableFields = false;

		public DataObject() {
			mState = UNKNOWN_TYPE;
		}

		public DataObject(String type) {
			mState = type;
		}

		public boolean isUnknown() {
			return (mState == UNKNOWN_TYPE) ? true : false;
		}
		
		public boolean isMutable() {
			return (mState == MUTABLE_TYPE) ? true : false;
		}

		public boolean isImmutable() {
			return (mState == IMMUTABLE_TYPE) ? true : false;
		}

		public boolean isAlmostImmutable() {
			if (isImmutable()) return false;
			return (mImmutableCheckCnt >= ALMOST_IMMUTABLE_THRESHOLD) ? true : false;
		}

		public boolean fieldsArePrivate() { return mFieldsPrivate; }
		public boolean classIsFinal() { return mClassFinal; }
		public boolean serialCheckOk() { return mImplSerialMethods; }
		public boolean fieldsAreFinal() { return mFieldsFinal; }
		public boolean noFieldWrites() { return mFieldsWrites; }
		public boolean mutableFieldsAreExclusive() { return mExcusiveMutableFields; }

		public void setMutability() { 
			// Only a count of exactly 6 promotes the type to immutable. An unknown state is reset
			// with all flags cleared. A mutable state keeps its count, which isAlmostImmutable
			// reads later.
			if (mImmutableCheckCnt == IMMUTABLE_THRESHOLD) {
				mState = IMMUTABLE_TYPE;
			} else {
				if (mState == UNKNOWN_TYPE) {
					setUnknown();
				} else {
				}
			}
		}
		/**
		 * Clearing the count here lets a later evaluation start from zero.
		 */
		public void setUnknown() {
			mState = UNKNOWN_TYPE;
			mFieldsPrivate = false;
			mClassFinal = false;
			mImplSerialMethods = false;
			mFieldsFinal = false;
			mFieldsWrites = false;
			mExcusiveMutableFields = false;
			mImmutableCheckCnt = 0;
		}
		/**
		 * Flags and count are kept, so a type that failed one check can still reach the
		 * almost-immutable threshold.
		 */
		public void setMutable() { mState = MUTABLE_TYPE; }
		public void setImmutable() { mState = IMMUTABLE_TYPE; }
	
		public void enableFieldsPrivateFlag() { mFieldsPrivate = true; mImmutableCheckCnt++; }
		public void enableClassFinalFlag() { mClassFinal = true; mImmutableCheckCnt++; }
		public void enableSerialCheckOkFlag() { mImplSerialMethods = true; mImmutableCheckCnt++; }
		public void enableFieldsFinalFlag() { mFieldsFinal = true; mImmutableCheckCnt++; }
		public void enableFieldsNoWritesFlag() { mFieldsWrites = true; mImmutableCheckCnt++; }
		public void enableExcusiveMutableFieldsFlag() { mExcusiveMutableFields = true; mImmutableCheckCnt++; }
	}

}
