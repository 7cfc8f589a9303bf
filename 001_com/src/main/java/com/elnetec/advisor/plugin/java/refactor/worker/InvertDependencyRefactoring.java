package com.elnetec.advisor.plugin.java.refactor.worker;

import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.RedirectDependencyEdit;
import com.elnetec.advisor.plugin.java.edits.ClassDependencyInverterEdit;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaParameter;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.FileModifier;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.ImplementsInsertion;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.ImportInsertion;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.ImportRemoval;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.InnerClassInsertion;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.ReferenceRename;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Advisor
 * InvertDependencyRefactoring
 *
 * A refactoring which will invert a dependency
 *
 */
public class InvertDependencyRefactoring {
	
	private ClassDependencyInverterEdit edit;
	private JavaModel javaModel;
	
	private List fileUpdates = new ArrayList();
	
	private JavaType bottom;
	private JavaType top;
	private String listenerName;
	private String listenerCode;
	
	private ImplementsInsertion implementsInsertion;
	private ImportInsertion importInsertion;
	
	/**
	 * Filled by getListenerCodeWithMarkers in the constructor, then consumed front to back in
	 * updateModelWithMarkers. The order must be: type 1 for the listener, then for each method an
	 * optional type-0 marker, a type-8 marker, and a type-0 marker per typed parameter.
	 */
	private List listenerMarkers = new ArrayList();
	
	static Class  refactorClass;

	/**
	 * Constructor
	 * @param edit    Edit object containing the details of the dependency to be inverted
	 * @param javaModel  Model being edited
	 */
	public InvertDependencyRefactoring(ClassDependencyInverterEdit edit, JavaModel javaModel) {
		this.edit = edit;
		this.javaModel = javaModel;
		
		bottom = edit.getBottom();
		top = edit.getClassDependencyInverter().getTop();
		listenerName = edit.getClassDependencyInverter().getListenerName();
		listenerCode = edit.getClassDependencyInverter().getListenerCodeWithMarkers(listenerMarkers);
	}

	/**
	 * @return	True if successful
	 */
	public boolean go() {
		
		// Both types must be top-level in their files, since their parents are cast to JavaFile
		// below.
		assert top.getParent() instanceof JavaFile && bottom.getParent() instanceof JavaFile;
		
		// add the implements to the top class
		FileUpdateSet topUpdate = new FileUpdateSet((JavaFile)top.getParent());
		
		implementsInsertion = createImplementsInsetion();
		topUpdate.setImplementsInsertion(implementsInsertion);
		
		// Possibly add an import statement (dependency kind 1)
		if (!hasImportOfBottom() &&
					top.getPackage() != bottom.getPackage()) 
		{	
			// An import is added only when top lacks a kind-1 dependency on bottom and the
			// packages differ (compared by reference). Otherwise importInsertion stays null.
			importInsertion = createImportInsertion();
			topUpdate.setImportInsertion(importInsertion);
		}
	
		fileUpdates.add(topUpdate);
		
		// Add the listener to the bottom class  Set up a ReferenceRename to change all references that bottom
		// had from top to the listener name
		FileUpdateSet bottomUpdate = new FileUpdateSet((JavaFile)bottom.getParent());
		// Bottom's references to top are renamed to the listener, so its import of top is dropped.
		bottomUpdate.getImportRemoval().add(new ImportRemoval(top));
		
		ReferenceRename referenceRename = new ReferenceRename(top, listenerName, true);
		bottomUpdate.setReferenceRename(referenceRename);
		
		bottomUpdate.setInnerClassInsertion(createInnerClassInsertion());
		
		fileUpdates.add(bottomUpdate);

		// Do it
		FileModifier.updateFiles(fileUpdates, javaModel);
		
		edit.doIt();
		
		updateSignatures();
		updateModelWithMarkers();
		
		// Always reports success; failures surface only as exceptions.
		return true;

	}
	
	
	/**
	 * Update the markers in the model to be correct with the offsets in the current file
	 */
	private void updateModelWithMarkers() {
		JavaType listener = edit.getClassDependencyInverter().getListener();
		
		// top implements listener
		JavaDependency implementsDependency = (JavaDependency)top.getDependencies(listener).get(0);
		implementsDependency.setSourceMarker(implementsInsertion.getNewMarker());
		
		// top imports bottom
		List imports = top.getParent().getDependencies(bottom);
		// importInsertion is null when go() decided no import was needed.
		if (imports.size() > 0 && importInsertion != null) {
			SourceMarker importMarker = (SourceMarker)importInsertion.getNewMarkers().get(0);
			((JavaDependency)imports.get(0)).setSourceMarker(importMarker);
		}
		
		// bottom contains listener
		SourceMarker insertionPoint = (SourceMarker)bottom.getMarkers(SourceMarker.INNER_CLASS_INSERTION_POINT).get(0);
		listener.addSourceMarker(nextMarker(insertionPoint, SourceMarker.TYPE_DECLARATION));
				
		int index = insertionPoint.getFileIndex();
		int line = insertionPoint.getLineNumber();
		
		// iterate inside the listener for remaining markers
		Iterator methodIterator = listener.getMethods().iterator();
		while (methodIterator.hasNext()) {
			JavaMethod javaMethod = (JavaMethod)methodIterator.next();
			
			List methodTypeList = javaMethod.getDependenciesOfType(JavaDependencyTypes.METHOD_TYPE);
			// A return-type marker is consumed only when the method has exactly one type-513
			// dependency.
			if (methodTypeList.size() == 1) {
					((JavaDependency)methodTypeList.get(0)).setSourceMarker(nextMarker(insertionPoint, SourceMarker.DEPENDENCY));
			}
			
			javaMethod.addSourceMarker(nextMarker(insertionPoint, SourceMarker.METHOD));
			
			Iterator parameterIterator = javaMethod.getParameters().iterator();
			while (parameterIterator.hasNext()) {
				JavaParameter javaParameter = (JavaParameter) parameterIterator.next();
				
				List parameterTypeList = javaParameter.getDependenciesOfType(JavaDependencyTypes.METHOD_ARG);
				if (parameterTypeList.size() == 1) {
					// Taken straight from the list rather than via nextMarker, but shifted by the
					// same insertion-point offsets.
					SourceMarker sourceMarker = (SourceMarker)listenerMarkers.get(0);
					assert sourceMarker.getType() == SourceMarker.DEPENDENCY;
					
					updateMarkerOffset(sourceMarker, index, line);
					
					((JavaDependency)parameterTypeList.get(0)).setSourceMarker(sourceMarker);
					listenerMarkers.remove(0);
				}
			}
		}
		// Every marker produced with the listener code must have been assigned exactly once.
		assert listenerMarkers.size() == 0;
	}

	/**
	 * @param type  The desired next marker type
	 * @return  Marker with offsets updated
	 */
	private SourceMarker nextMarker(SourceMarker insertionPoint, int type) {
		// Throws if the list is empty. The type check is only an assert, so a mismatched order
		// goes unnoticed without -ea.
		SourceMarker marker = (SourceMarker)listenerMarkers.get(0);
		assert marker.getType() == type;
		updateMarkerOffset(marker, insertionPoint.getFileIndex(), insertionPoint.getLineNumber());
		listenerMarkers.remove(0);
		return marker;
	}

	/**
	 * Adds the specified inputs to the offsets of the input marker
	 * @param sourceMarker
	 */
	private void updateMarkerOffset(SourceMarker sourceMarker, int index, int line) {
		// Converts an offset relative to the inserted code into an absolute file position.
		sourceMarker.setFileIndex(sourceMarker.getFileIndex() + index);
		sourceMarker.setLineNumber(sourceMarker.getLineNumber() + line);
	}
	

	/**
	 * Update any methods who's signatures have changed as a result of redirectDependencyEdits
	 */
	private void updateSignatures() {
		Iterator iterator = edit.getEdits().iterator();
		while (iterator.hasNext()) {
			// This local edit shadows the field of the same name.
			Edit edit = (Edit)iterator.next();
			if (edit instanceof RedirectDependencyEdit) {
				RedirectDependencyEdit redirectDependencyEdit = (RedirectDependencyEdit)edit;
				if (redirectDependencyEdit.getElement() instanceof JavaInvokable || redirectDependencyEdit.getElement() instanceof JavaParameter) {
					JavaInvokable invokable;
					// A changed parameter type alters its enclosing invokable's signature, so the
					// parent's ID is recomputed.
					if (redirectDependencyEdit.getElement() instanceof JavaParameter) {
						assert redirectDependencyEdit.getElement().getParent() instanceof JavaInvokable;	
						invokable = (JavaInvokable)redirectDependencyEdit.getElement().getParent();
					}
					else {
						invokable = (JavaInvokable)redirectDependencyEdit.getElement();
					}
					invokable.setSignatureID(JavaModel.createSignatureID(invokable));
				}
			}
		}
	}

	/**
	 * 
	 * @return  InnerClassInsertion for a listener
	 */
	private InnerClassInsertion createInnerClassInsertion() {
		return new InnerClassInsertion(listenerCode, listenerMarkers);
	}

	
	/**
	 * @return	Text to be inserted into the classname and classdeclaration
	 */
	private ImplementsInsertion createImplementsInsetion() {
		String text = null;
		//look if we should put implements, extends or ","
			if ( !top.isInterface() ) {
					// A class that already implements something gets ",Bottom.Listener" appended;
					// otherwise " implements Bottom.Listener" is appended. Interfaces use extends
					// in the same way.
					if ( top.getImplemented().size() > 0 ) {
							//implements, use a comma
							//public class Fred implements X, Y, _Listener {
							text = "," + listenerWithClassPrefix();
					}
					else {
							//there is no implements, so we can use a "implements <name>"
							text = " implements " + listenerWithClassPrefix();
					}		
			}
			else {	
					if ( top.getExtended().size() > 0 ) {
							//extends, use a comma
							//public interface Fred extends X, Y, _Listener {
							text = "," + listenerWithClassPrefix();
					}
					else {
							//there is no extends, so we can use a "extends <name>"
							text = " extends " + listenerWithClassPrefix();
					}		
			}
			
			return new ImplementsInsertion(text, listenerWithClassPrefix());
	}
	
	

	/**
	 * @return	The name of the listener prefixed with the name of the bottom class
	 */
	private String listenerWithClassPrefix() {
		// Example: bottom "Worker" and listener "Listener" give "Worker.Listener", since the
		// listener is inserted inside bottom.
		return new StringBuffer().append(bottom.getName()).append(".").append(listenerName).toString();
	}
	

	/**
	 * @return	True if top's file already has a kind-1 dependency on bottom
	 */
	private boolean hasImportOfBottom() {
		List imports = top.getParent().getDependenciesOfType(JavaDependencyTypes.IMPORTS);
		Iterator iterator = top.getParent().getDependencies(bottom).iterator();
		while (iterator.hasNext()) {
			if (imports.contains(iterator.next())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return	ImportInsertion for adding the bottom class as an import
	 */
	private ImportInsertion createImportInsertion() {	
		ImportInsertion importInsertion = new ImportInsertion((JavaFile)top.getParent(), false);
		
		importInsertion.addImport(bottom, JavaModel.getQualifiedName(bottom));
		
		return importInsertion;
	}
	

	
	/**
	 * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError so callers need not
	 * catch it.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
  
}
