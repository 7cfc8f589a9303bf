/*
 * Inverts every class-level dependency from the types under one type or package (bottom) to the
 * types under another (top). It walks both trees over packages, files and types and creates a
 * ClassDependencyInverter for each pair where the bottom type depends on the top type. isPossible
 * only tests the pairs, while invert runs them and gathers their edits into one compound edit.
 * When top is a package, its usages that start inside bottom also get remove edits.
 */
package com.elnetec.advisor.plugin.java.edits;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.CompoundEdit;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.RemoveDependencyEdit;
import com.elnetec.advisor.plugin.dependency.analyzers.DependencyCollector;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaPackage;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DependencyInverter {
	private JavaElement bottom, top;
	private ModelDocument modelDocument;
	public static final String INVERT_DEPENDENCY = "Invert Dependency";
	/**
	 * Set by invert as soon as any class inverter reports unresolved types; it never goes back to
	 * false.
	 */
	private boolean couldNotResolveAllTypes;
	private CompoundEdit edit;

	public boolean isCouldNotResolveAllTypes() {
		return couldNotResolveAllTypes;
	}

	/**
	 * Same as getEdit; both return null until invert has run.
	 */
	public CompoundEdit geEdit() {
		return edit;
	}

	public DependencyInverter(ModelDocument modelDocument, JavaElement bottom, JavaElement top) {
		// Only checked when assertions are enabled.
		assert typeOrPackage(bottom) && typeOrPackage(top);
		this.bottom = bottom;
		this.top = top;
		this.modelDocument = modelDocument;
	}

	/**
	 * A dry run in check mode with a throwaway list; the first pair that cannot be inverted ends
	 * the walk with false.
	 */
	public boolean isPossible() {
		return collectClassInverters(bottom, top, new ArrayList(), true);
	}

	private boolean typeOrPackage(JavaElement element) {
		return element instanceof JavaType
				|| element instanceof JavaPackage;
	}

	public void invert() {

		SourceLanguage sourceLanguage = modelDocument.getSourceLanguage();

		edit = new CompoundEdit(modelDocument.getModel(), sourceLanguage, INVERT_DEPENDENCY, sourceLanguage
				.getDisplayName(bottom), sourceLanguage.getDisplayName(top));

		List classInverters = new ArrayList();
		// Outside check mode too, the walks stop at the first impossible pair because their loop
		// conditions test the possible flag, so only pairs found before it are inverted.
		collectClassInverters(bottom, top, classInverters, false);
		assert classInverters.size() > 0;

		for (Iterator iter = classInverters.iterator(); iter.hasNext();) {
			ClassDependencyInverter classInverter = (ClassDependencyInverter) iter.next();
			classInverter.invert();
			// OR-accumulates, so one unresolved class inverter marks the whole inversion.
			couldNotResolveAllTypes = couldNotResolveAllTypes
					|| classInverter.isCouldNotResolveAllTypes();

			edit.add(classInverter.getEdit());
			
		}
		
		// These remove edits come after the class inversions in the compound edit, one per usage
		// of the top package whose source is bottom or lies inside it.
		if( top instanceof JavaPackage ) {
			for( Iterator iter = top.getUsages().iterator(); iter.hasNext(); ) {
				JavaDependency dependency = (JavaDependency)iter.next();
				if( !dependency.getFrom().isChildOrEquals( bottom ) )
					continue;				
				Edit removeDependencyEdit = new RemoveDependencyEdit(modelDocument.getModel(), sourceLanguage, dependency);
				edit.add( removeDependencyEdit);
			}
		}
	}

	/**
	 * Recurses through bottom, and every type met, nested types included, is paired against the
	 * whole top tree. Packages, files and types are descended into; other contained elements are
	 * skipped.
	 */
	private boolean collectClassInverters(JavaElement fromElement, JavaElement toElement, List list,
			boolean checkIfPossible) {
		boolean possible = true;
		if (fromElement instanceof JavaType) {
			JavaType fromType = (JavaType) fromElement;
			possible = collectClassToElement(fromType, toElement, list,
					checkIfPossible);
		}
		for (Iterator iter = fromElement.getContained().iterator(); iter
				.hasNext()
				&& possible;) {
			JavaElement element = (JavaElement) iter.next();
			if (element instanceof JavaPackage || element instanceof JavaFile
					|| element instanceof JavaType) {
				possible = collectClassInverters(element, toElement,
						list, checkIfPossible);
			}
		}
		return possible;
	}

	private boolean collectClassToElement(JavaType fromType, JavaElement toElement, List list,
			boolean checkIfPossible) {
		boolean possible = true;
		if (toElement instanceof JavaType) {
			JavaType toType = (JavaType) toElement;
			boolean depends = bundledepends( fromType, toElement );
			if (depends) {
				ClassDependencyInverter classInverter = new ClassDependencyInverter(
						modelDocument, fromType, toType);
				// A dependent pair counts only if the inverter allows it and
				// usesInListenerInterfaceFrom(top) is false.
				possible = classInverter.isPossible() 
					&& !classInverter.usesInListenerInterfaceFrom(top);
				if( checkIfPossible && !possible )
					return false;

				if (possible && depends) {
					list.add(classInverter);
				}
			}
		}
		// Descends into top's packages, files and nested types for the same fromType until a pair
		// proves impossible.
		for (Iterator iter = toElement.getContained().iterator(); iter
				.hasNext()
				&& possible;) {
			JavaElement element = (JavaElement) iter.next();
			if (element instanceof JavaPackage || element instanceof JavaFile
					|| element instanceof JavaType)
				possible = collectClassToElement(fromType, element, list, checkIfPossible);
		}
		return possible;
	}

	/**
	 * A new collector is created for every pair tested.
	 */
	private boolean bundledepends( Element from, Element to ) {
		DependencyCollector dependencyCollector = new DependencyCollector( modelDocument, false, true, 
				false );
		return dependencyCollector.depends(from, to);
	}	

	public CompoundEdit getEdit() {
		return edit;
	}


}
