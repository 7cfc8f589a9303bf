/*
 * Plans the inversion of the dependency of one Java type (bottom) on another (top) by putting a
 * listener type between them. isPossible checks the preconditions. invert records a
 * ClassDependencyInverterEdit whose child edits add the listener inside bottom, make top extend or
 * implement it, redirect bottom's dependencies and method calls from top to the listener, remove
 * the file's dependencies on top, and add an import when the packages differ.
 * copyMethodWithoutBody builds the abstract listener methods. getCustomType supplies a parser that
 * turns an "invert" edit line into this compound edit by taking over the editor's last compound
 * edit.
 */
package com.elnetec.advisor.plugin.java.edits;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.AddDependencyEdit;
import com.elnetec.advisor.model.editor.AddElementEdit;
import com.elnetec.advisor.model.editor.CompoundEdit;
import com.elnetec.advisor.model.editor.CustomEditType;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.ModelEditor;
import com.elnetec.advisor.model.editor.RedirectDependencyEdit;
import com.elnetec.advisor.model.editor.RemoveDependencyEdit;
import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaParameter;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.javamodel.TypeResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClassDependencyInverter
{
	/**
	 * Set when copyMethodWithoutBody finds a non-primitive return or parameter type without
	 * exactly one matching dependency. It is never reset, so it builds up over every copy this
	 * instance makes.
	 */
	public boolean isCouldNotResolveAllTypes() {
		return couldNotResolveAllTypes;
	}

		public ClassDependencyInverter(
			ModelDocument modelDocument,
			JavaType bottom,
			JavaType top)
	{
		this.top = top;
		this.bottom = bottom;
		this.modelDocument = modelDocument;
		this.model = modelDocument.getModel();
		this.sourceLanguage = modelDocument.getSourceLanguage();
	}
	
	
	public JavaType getTop()
	{
		return top;
	}
	
	
	public JavaType getBottom()
	{
		return bottom;
	}
	
	
	public ClassDependencyInverterEdit getEdit()
	{
		return this.edit;
	}
	
	
	/**
	 * Each call replaces edit with a new compound edit. invert does not check isPossible itself.
	 */
	public void invert()
	{
		edit = new ClassDependencyInverterEdit(model, sourceLanguage, false, bottom, top);
		
		// Gathered into a new list before the listener exists; step 1 redirects only those entries
		// whose target is top itself.
		List list = bottom.collectDependencies(new ArrayList());
		
		JavaType listener = new JavaType(ClassDependencyInverterEdit.getListenerName(top), false);
		listener.setAccess(JavaAccessTypes.PUBLIC);
		listener.setAbstract(true);
		listener.setStatic(true);
		Edit addListener = new AddElementEdit(model, sourceLanguage, listener, bottom);
		edit.add(addListener);
		
		// When top is an interface, its link to the listener is CLASS_EXTENDS; when it is a class,
		// the link is CLASS_IMPLEMENTS.
		int deptype = (top.isInterface()) ? JavaDependencyTypes.CLASS_EXTENDS : JavaDependencyTypes.CLASS_IMPLEMENTS;
		JavaDependency implementsListener = new JavaDependency(top, listener, deptype, -1);
		Edit addDependencyEdit = new AddDependencyEdit(model, sourceLanguage, implementsListener);
		edit.add(addDependencyEdit);
		
		// 1. Redirect dependencies to the listener
		{
			Iterator iterator = list.iterator();
			while (iterator.hasNext())
			{
				JavaDependency javaDependency = (JavaDependency)iterator.next();
				if (javaDependency.getTo() == top)
				{
					Edit redirect = new RedirectDependencyEdit(model, sourceLanguage, javaDependency, javaDependency.getFrom(), listener);
					edit.add(redirect);
				}
			}
		}
		
		// 2. Insert the necessary methods in the listener
		{
			// copiedMethods is keyed by the target method's relative ID, so each method of top is
			// copied only once. For example, three calls to the same method of top give one
			// abstract listener method and three redirects.
			List methodCalls = ((JavaModel)model).collectActualMethodDependencies(bottom, top);
			Map copiedMethods = new HashMap();
			
			Iterator iterator = methodCalls.iterator();
			while (iterator.hasNext())
			{
				JavaDependency methodCall = (JavaDependency)iterator.next();
				JavaMethod listenerMethod = (JavaMethod)copiedMethods.get(methodCall.getTo().getRelativeID());
				if (listenerMethod == null)
				{
					listenerMethod = copyMethodWithoutBody((JavaMethod)methodCall.getTo(), listener, edit);
					listenerMethod.setAbstract(true);
					copiedMethods.put(methodCall.getTo().getRelativeID(), listenerMethod);
				}
				Edit redirect = new RedirectDependencyEdit(model, sourceLanguage, methodCall, methodCall.getFrom(), listenerMethod);
				edit.add(redirect);
			}
			
		}
		
		// 3. Remove the dependencies on top from the bottom's file
		{
			// The cast assumes bottom's container is a JavaFile. Every dependency that file has on
			// top gets a removal edit.
			JavaFile bottomFile = (JavaFile)((JavaModel)model).getPackageOrFile(bottom);
			Iterator iterator = bottomFile.getDependencies(top).iterator();
			while (iterator.hasNext())
			{
				RemoveDependencyEdit remove = new RemoveDependencyEdit(model, modelDocument.getSourceLanguage(), (JavaDependency)iterator.next());
				edit.add(remove);
			}
		}
		
		// 4. IMPORTS
		if (top.getPackage() != bottom.getPackage())
		{
			JavaDependency newImport = new JavaDependency(top.getParent(), bottom, JavaDependencyTypes.IMPORTS, 0);
			AddDependencyEdit addImport = new AddDependencyEdit(model, modelDocument.getSourceLanguage(), newImport);
			edit.add(addImport);
		};
	}
	
	
	/**
	 * Copies the name, signature ID, modifiers and a copy of the return type use into a new method
	 * added to listener. It then copies the return-type dependency, each parameter and that
	 * parameter's argument-type dependency. Primitive types need no dependency. Any other type
	 * needs exactly one METHOD_TYPE or METHOD_ARG dependency; otherwise it stays unlinked and
	 * couldNotResolveAllTypes is set. invert passes its own edit as edits, so all child edits land
	 * in one compound edit.
	 */
	public JavaMethod copyMethodWithoutBody(
		JavaMethod source,
		com.elnetec.advisor.model.core.Element listener,
		CompoundEdit edits)
	{
		JavaMethod javaMethod = new JavaMethod(
				source.getName(),
				source.getSignatureID(),
				source.getAccess(),
				source.isStatic(),
				source.isAbstract(),
				source.isFinal(),
				source.isSynchronized(),
				source.getReturnTypeUse().copy());
		
		edit.add(new AddElementEdit(model, sourceLanguage, javaMethod, listener));
		
		if (!source.getReturnTypeUse().isPrimitiveOrArrayOfPrimitive())
		{
			List deps = source.getDependenciesOfType(JavaDependencyTypes.METHOD_TYPE);
			if (deps.size() == 1)
			{
				JavaDependency originalDependency = (JavaDependency)deps.get(0);
				copyDependency(
						javaMethod,
						originalDependency, 
						edits);
				
			} else couldNotResolveAllTypes = true;
		}
		// Only JavaParameter children are copied, and each copy is added to the new method.
		Iterator iterator = source.getContained().iterator();
		while (iterator.hasNext())
		{
			JavaElement javaElement = (JavaElement)iterator.next();
			if (javaElement instanceof JavaParameter)
			{
				JavaParameter javaParameter = (JavaParameter)javaElement;
				JavaParameter newParam = new JavaParameter(javaParameter);
				edit.add(new AddElementEdit(model, sourceLanguage, newParam, javaMethod));
				if (!javaParameter.getJavaTypeUse().isPrimitiveOrArrayOfPrimitive())
				{
					List deps = javaParameter.getDependenciesOfType(JavaDependencyTypes.METHOD_ARG);
					if (deps.size() == 1)
					{
						JavaDependency originalDependency = (JavaDependency)deps.get(0);
						copyDependency(
								newParam, 
								originalDependency, 
								edits);

					}
					else couldNotResolveAllTypes = true;
					
				}
			}
		}
		return javaMethod;
	}
	
	
	private void copyDependency(
			com.elnetec.advisor.plugin.java.javamodel.JavaElement javaElement, 
			com.elnetec.advisor.plugin.java.javamodel.JavaDependency originalDependency, 
			com.elnetec.advisor.model.editor.CompoundEdit edits) {
		
		// The copy keeps the original target and type ID but starts from the new element.
		JavaDependency copiedDependency = new JavaDependency(
				javaElement, 
				originalDependency.getTo(), 
				originalDependency.getTypeID(), -1);
		Edit copyDependency = new AddDependencyEdit(model, sourceLanguage, copiedDependency);
		edits.add(copyDependency);
	}


	/**
	 * Refused in any of these cases: bottom already extends or implements top; bottom is an
	 * interface; top appears in the signature of a bottom method used outside bottom; bottom
	 * reaches top's fields; bottom uses a nested type of top; either type is secondary; the pair
	 * is excluded; or bottom creates top.
	 */
	public boolean isPossible()
	{
		return
			noInheritance() &&
			!bottom.isInterface() &&
			!topUsedInInterfaceBottom() &&
			!fieldAccessFromBottom() &&
			!topInnerClassUsedInBottom() &&
			!top.isSecondary() &&
			!bottom.isSecondary() &&
			!inExclusionList() &&
			!bottomCreatesTop();
	}
	
	
	private boolean inExclusionList()
	{
		// The exclusion list is optional special info on bottom; when it is absent, nothing is
		// excluded.
		InversionExclusionList listSpecialInfo = (InversionExclusionList)bottom.getSpecialInfo(InversionExclusionList.KEY);
		return (listSpecialInfo != null) &&
			listSpecialInfo.getList().contains(top);
	}
	
	
	private boolean noInheritance()
	{
		return 
			!bottom.getImplemented().contains(top) &&
			!bottom.getExtended().contains(top);
	}
	
	
	private boolean topInnerClassUsedInBottom()
	{
		return innerClassUsedFrom(top);
	}
	
	
	/**
	 * Recurses through nested types at any depth and stops at the first one bottom depends on. The
	 * parameter hides the top field.
	 */
	private boolean innerClassUsedFrom(JavaType top)
	{
		boolean found = false;
		Iterator iterator = top.getInnerClasses().iterator();
		while (iterator.hasNext() && !found)
		{
			JavaType javaType = (JavaType)iterator.next();
			found = bottom.collectDependencies(javaType, new ArrayList()).size() > 0 ||
				innerClassUsedFrom(javaType);
		}
		return found;
	}
	
	
	/**
	 * Two scans run in turn: first the field accesses from bottom's invokables, then the read and
	 * write dependencies of bottom's fields. A hit in either scan counts only when the accessed
	 * field's parent is top.
	 */
	private boolean fieldAccessFromBottom()
	{
		boolean found = false;
		{
			Iterator iterator = bottom.getInvokables().iterator();
			while (iterator.hasNext() && !found)
			{
				JavaInvokable invokable = (JavaInvokable)iterator.next();
				Iterator accesses = invokable.getFieldAccesses().iterator();
				while (accesses.hasNext() && !found)
				{
					JavaDependency dep = (JavaDependency)accesses.next();
					found = dep.getTo().getParent() == top;
				}
			}
		}
		
		{
			Iterator iterator = bottom.getFields().iterator();
			while (iterator.hasNext() && !found)
			{
				JavaField field = (JavaField)iterator.next();
				Iterator deps = field.getDependencies().iterator();
				while (deps.hasNext() && !found)
				{
					JavaDependency dep = (JavaDependency)deps.next();
					found = dep.getTypeID() == JavaDependencyTypes.FIELD_READ_DEREFERENCED ||
						dep.getTypeID() == JavaDependencyTypes.FIELD_READ_REFERENCE ||
						dep.getTypeID() == JavaDependencyTypes.FIELD_WRITE_NONULL ||
						dep.getTypeID() == JavaDependencyTypes.FIELD_WRITE_NULL;
					if (found)
					{
						found = dep.getTo().getParent() == top;
					}
					
				}
			}
		}
		
		return found;
	}
	
	
	private boolean bottomCreatesTop()
	{
		return bottom.getNewCalls(top).size() > 0;
	}

	
	/**
	 * Only invokables with at least one usage from outside bottom are checked. For them, top as
	 * the resolved return type, a thrown type or a parameter type counts as use. Constructors skip
	 * the return check.
	 */
	private boolean topUsedInInterfaceBottom()
	{
		boolean used = false;
		Iterator iterator = bottom.getInvokables().iterator();
		while (iterator.hasNext() && !used)
		{
			JavaInvokable invokable = (JavaInvokable)iterator.next();
			if (usedOutsideBottom(invokable))
			{
				// check if return type is top
				if (invokable instanceof JavaMethod)
				{
					
					JavaType returnType = com.elnetec.advisor.plugin.java.javamodel.TypeResolver.getType((JavaMethod)invokable);
					// && binds tighter than ||, so this reads as (return type resolves to top) or
					// (top is among the thrown types).
					used = returnType != null && returnType == top ||
						invokable.getDependendElements(JavaDependencyTypes.METHOD_THROWS).contains(top);
				}
				if (!used)
				{
					// check if parameters are top
					Iterator iterator2 = invokable.getParameters().iterator();
					while (iterator2.hasNext() && !used)
					{
						JavaParameter javaParameter = (JavaParameter)iterator2.next();
						JavaType parameterType = com.elnetec.advisor.plugin.java.javamodel.TypeResolver.getType(javaParameter);
						used = parameterType != null && parameterType == top;
					}
				}
			}
		}
		return used;
	}

	
	/**
	 * Checks whether any type in the signature of a top method called from bottom lies under
	 * element, as judged by isChildOf. Those are the types the copied listener methods would
	 * reference.
	 */
	public boolean usesInListenerInterfaceFrom(JavaElement element)
	{
		boolean used = false;
		List methodCalls = ((JavaModel)model).collectActualMethodDependencies(bottom, top);
		Iterator iterator = methodCalls.iterator();
		while (iterator.hasNext() && !used)
		{
			JavaDependency methodCall = (JavaDependency)iterator.next();
			List signatureTypes = getSignatureTypes((JavaMethod)methodCall.getTo());
			Iterator iterator2 = signatureTypes.iterator();
			while (iterator2.hasNext() && !used)
			{
				JavaType javaType = (JavaType)iterator2.next();
				used = javaType.isChildOf(element);
			}
		}
		return used;
	}
	
	
	/**
	 * Adds the return type if it resolves, then the thrown types, then each parameter type that
	 * resolves. Unresolved types are skipped, so the list can be shorter than the signature.
	 */
	private List getSignatureTypes(JavaMethod javaMethod)
	{
		List types = new ArrayList();
		JavaType returnType = com.elnetec.advisor.plugin.java.javamodel.TypeResolver.getType(javaMethod);
		if (returnType != null)
		{
			types.add(returnType);
		}
		types.addAll(javaMethod.getDependendElements(JavaDependencyTypes.METHOD_THROWS));
			Iterator iterator2 = javaMethod.getParameters().iterator();
			while (iterator2.hasNext())
			{
				JavaParameter javaParameter = (JavaParameter)iterator2.next();
				JavaType parameterType = com.elnetec.advisor.plugin.java.javamodel.TypeResolver.getType(javaParameter);
				if (parameterType != null)
				{
					types.add(parameterType);
				}
			}
		
		return types;
	}
	
	
	/**
	 * Becomes true at the first usage whose origin is neither bottom nor inside it.
	 */
	private boolean usedOutsideBottom(JavaInvokable invokable)
	{
		boolean used = false;
		Iterator iterator = invokable.getUsages().iterator();
		while (iterator.hasNext() && !used)
		{
			JavaDependency dependency = (JavaDependency)iterator.next();
			used = !dependency.getFrom().isChildOrEquals(bottom);
		}
		return used;
	}


	private JavaType top;
	private JavaType bottom;
	private ModelDocument modelDocument;
	private ClassDependencyInverterEdit edit;
	private Model model;
	private SourceLanguage sourceLanguage;
	private boolean couldNotResolveAllTypes;
	
	/**
	 * The edit keyword the custom parser below recognises.
	 */
	public static final String INVERTEDIT = "invert";
	
	
	/**
	 * The parser expects the bottom ID at index 1, the top ID at index 2 and a reverse flag at
	 * index 3, and returns false when there are fewer than four entries. It treats the editor's
	 * last edit as the compound edit already built for this inversion. It undoes that edit, or
	 * redoes it when edits run in reverse, so the model returns to its earlier state. It then
	 * removes the edit, takes over its child edits, moves the edit cursor back by one and submits
	 * the new edit, so the inversion counts once.
	 */
	public static CustomEditType getCustomType()
	{
		return new CustomEditType()
		{
			public boolean parse(
				String editType,
				java.util.List params,
				Model model,
				SourceLanguage sourceLanguage, 
				ModelEditor modelEditor)
			{
				if (editType.equals(INVERTEDIT))
				{
					if (params.size() < 4)
					{
						return false;
					}
					

					String bottomID = (String)params.get(1);
					String topID = (String)params.get(2);
					String reverse = (String)params.get(3);
					
					JavaType bottom = (JavaType)model.getElementForUniqueID(bottomID);
					JavaType top = (JavaType)model.getElementForUniqueID(topID);
					
					assert bottom != null;
					assert top != null;
				
					// new Boolean(reverse) is true only for the string "true", ignoring case.
					ClassDependencyInverterEdit edit = new ClassDependencyInverterEdit(
							model, 
							sourceLanguage, 
							new Boolean(reverse),
							bottom, 
							top);
					
					// get dependency edit already created
					java.util.List edits = modelEditor.getEdits();
					CompoundEdit previous = (CompoundEdit)edits.get(edits.size() - 1);
					// revert the previous edit before replacing it
					if (!modelEditor.isReverseEdits())
					{
						previous.undo();
					}
					else
					{
						previous.doIt();
					}
					edits.remove(previous);
					
					// copy children of dependency edit as children of this edit:
					edit.setChildEdits(previous.getEdits());
					
					// adjust the edit cursor to have only one edit:
					modelEditor.setEditCursor(modelEditor.getEditCursor() - 1);
					
					// add this edit
					modelEditor.editCustomEdit(edit);
					
					return true;
				}
				return true;
			}
			
		};
	}

}
