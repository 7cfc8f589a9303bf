/*
 * Builds, for one Java file, the list of marking visitors that FileModifier walks when rewriting
 * it. Visitors come from three sources: an artificial package insertion marker, the markers of the
 * file's element tree gathered depth first, and the source markers of the dependencies collected
 * from the file. The list is then sorted by file index, and neighbouring equal visitors are
 * merged, the later one's marker being recorded as a double on the earlier one.
 */
package com.elnetec.advisor.plugin.java.refactor.file;

import com.elnetec.advisor.plugin.java.javamodel.JavaConstructor;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;
import com.elnetec.advisor.plugin.java.refactor.file.markingVisitors.MarkingVisitor;
import com.elnetec.advisor.plugin.java.refactor.file.markingVisitors.MarkingVisitorFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 *
 * I am a structural visitor that collects the source markers from the path 
 * that contains all objects that have a source marker, i.e. an absolute reference
 * to a point inside the source code: File -> Package -> Import Statements -> Types.
 *
 */


public class MarkerCollector {

	private JavaFile javaFile;
	private FileUpdateSet fileUpdateSet;
	private JavaModel javaModel;

	public MarkerCollector(JavaFile javaFile,
						   FileUpdateSet fileUpdateSet,
						   JavaModel javaModel) {
		this.javaFile = javaFile;
		this.fileUpdateSet = fileUpdateSet;
		this.javaModel = javaModel;
	}

	public List collectMarkerVisitors() {
		// copying SourceMarkers to MarkingVisitors
		ArrayList armedMarkingVisitors = new ArrayList();

		// The package insertion point has an empty identifier and is bound to the file's package
		// element, so when updated it contributes no text of its own, only the output of any new
		// markers.
		SourceMarker packageInsertionPoint =
			new SourceMarker(SourceMarker.PACKAGE_INSERTION_POINT, 0, 0, 0, "");
		
		MarkingVisitor pkgMarkingVisitor = MarkingVisitorFactory.createMarkingVisitor(packageInsertionPoint,
																		   (JavaElement) this.javaFile.getPackage(),
																		   this.fileUpdateSet);
		
		// Added first, so after the stable sort it precedes any other marker with the same index.
		armedMarkingVisitors.add(pkgMarkingVisitor);
		collectElementMarkerVisitors(javaFile, armedMarkingVisitors);

		ArrayList dependencies = new ArrayList();
        javaFile.collectDependencies(dependencies);

		for(int i=0; i<dependencies.size();i++){
			JavaDependency dep = (JavaDependency) dependencies.get(i);	
			SourceMarker marking = dep.getSourceMarker();


			// Dependencies without a source marker have no place in the text and get no visitor.
			if(marking != null) {
				JavaElement toElement = (JavaElement) dep.getTo();
				// a constructor of an outer type is marked on the type itself
				if(toElement instanceof JavaConstructor){
					if(JavaModel.getJavaType(toElement).isOuter()){
						toElement = (JavaElement)toElement.getParent();
					}
				}

				MarkingVisitor mvNew = MarkingVisitorFactory.createMarkingVisitor(marking, 
																				  toElement,
																				  this.fileUpdateSet);
				
				armedMarkingVisitors.add(mvNew);
			}
		}


		// Collections.sort is stable, so visitors with equal indices keep the order they were
		// added in: package point, element markers, dependency markers.
		Collections.sort(armedMarkingVisitors, new MarkingComparator());

		removeDoubles(armedMarkingVisitors);

		return armedMarkingVisitors;
	}

	/**
	 * Only neighbours in the sorted list are compared; an equal visitor is removed and its marker
	 * is passed to the kept one through addDouble.
	 */
	private void removeDoubles(List armedMarkingVisitors) {

		MarkingVisitor mvPrevious = null;

		Iterator iterator = armedMarkingVisitors.iterator();
		while(iterator.hasNext() ){
			MarkingVisitor mv = (MarkingVisitor) iterator.next();
			if((mvPrevious != null) && mv.equals(mvPrevious)){
 				mvPrevious.addDouble(mv.getMarker());   
				iterator.remove();
			
			} else {
				mvPrevious = mv;
			}

		}
	}

	/**
	 * Orders by file index, lowest first; for indices 40 and 15 the result is 25, which places the
	 * 15 first.
	 */
	class MarkingComparator implements Comparator{
		public int compare(Object oa,
						   Object ob){
			int idxa = ((MarkingVisitor) oa).getMarker().getFileIndex();
			int idxb = ((MarkingVisitor) ob).getMarker().getFileIndex();
			return (int) (idxa-idxb);
		}
	}

	
	/**
	 * Depth first: an element's own markers are added before those of its contained elements; a
	 * null marker list skips only that element's markers, not its children.
	 */
	private void collectElementMarkerVisitors(JavaElement element,
											  ArrayList visitors){

		List list = element.getMarkers();
		if(list != null){

			for(int i=0;i<list.size();i++){
				SourceMarker marking = (SourceMarker) list.get(i);

				// type 1 markers belong to the file
				JavaElement markingElement = element;
				if(marking.getType() == SourceMarker.TYPE_DECLARATION){
					markingElement = this.javaFile;
				}

				MarkingVisitor newMarkingVisitor = 
					MarkingVisitorFactory.createMarkingVisitor(marking, 
															   markingElement,
															   this.fileUpdateSet);

				visitors.add(newMarkingVisitor);
				   
			   }
		   }

		Iterator iterator = element.getContained().iterator();
		while(iterator.hasNext()){
			JavaElement javaElement = (JavaElement) iterator.next();
			collectElementMarkerVisitors(javaElement, visitors);
		}

	}
	  
}
