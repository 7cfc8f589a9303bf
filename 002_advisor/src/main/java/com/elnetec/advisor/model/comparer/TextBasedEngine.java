/*
 * Compares two models for equality and, when verbose, prints the differences it meets to standard
 * output. compareAll checks one element pair by its own fields and by the sizes of its dependency,
 * usage and child lists. compareDependencies walks both element trees in parallel. It matches each
 * dependency of the first element against a not yet matched dependency of the second, using a
 * caller-supplied map from model1 elements to model2 elements. The remaining handle hooks either
 * do nothing or only print, so this engine reports differences rather than collecting them.
 */
package com.elnetec.advisor.model.comparer;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TextBasedEngine extends ComparerEngine {
	/**
	 * When true, mismatches are described on standard output; the boolean results do not depend on
	 * it.
	 */
	private boolean verbose;
	
	public TextBasedEngine(Model m1, Model m2, boolean aVerbose) {
		model1 = m1;
		model2 = m2;
		verbose = aVerbose;
	}

	public boolean compareAll(Element a, Element b) {
		// A cheap test: equal own fields plus equal counts of dependencies, usages and children;
		// the contents of those lists are not compared.
		boolean toRet = a.equalFields(b) 
			&& a.getDependencies().size() == b.getDependencies().size()
			&& a.getUsages().size() == b.getUsages().size()
			&& a.getContained().size() == b.getContained().size();
		
		if (!toRet && verbose)
			reportDifference(a, b);
			
		return toRet;
	}

	/**
	 * Returns true only if the sizes match, every dependency of a finds its own partner in b, and
	 * every child of a has a child of b with the same relative ID that passes the same test
	 * recursively; checking stops at the first failure.
	 */
	public boolean compareDependencies(Element a, Element b,
			HashMap map,
			boolean ignoreDependencyLineNumer) {
		List depsA = a.getDependencies();
		boolean isEqual = depsA.size() == b.getDependencies().size();
		
		// dependencies of b that were already matched, so each one is matched only once
		Set dependenciesUsed = new HashSet();
		Iterator depsAIterator = depsA.iterator();
		while (depsAIterator.hasNext() && isEqual) {
			Dependency ai = (Dependency)depsAIterator.next();
			
			// map translates a model1 target into its model2 counterpart; a target with no entry
			// makes the pair unequal.
			Element bElement = (Element) map.get(ai.getTo());
			if (bElement != null) {
				boolean found = false;
				List matches = b.getDependencies(bElement);
				if (matches.size() == 0) {
					isEqual = false;
					if (verbose)
						System.out.println(ai + " could not be matched, no dependencies with same target");
				}
				Iterator bIt = matches.iterator();
				while (bIt.hasNext() && !found) {
					Dependency bi = (Dependency) bIt.next();
					found = ai.equalFields(bi, ignoreDependencyLineNumer);
					// A dependency of b can satisfy only one dependency of a. For example, a has
					// two equal dependencies to X, and b has one to X and one to Y. The sizes
					// match, but the second dependency of a finds b's X dependency already used
					// and fails.
					if (found && dependenciesUsed.contains(bi))
						found = false;
					if (found)
						dependenciesUsed.add(bi);
				}
				if (!found) {
					isEqual = false;
					
					handleDependencyDifference(ai, b, dependenciesUsed);
					
				}
			} else {
				if (verbose)
					System.out.println(ai + " missing from hashmap ");
					
				isEqual = false;
			}
		}
		
		handleElement2Dependencies(a, b);
		
		// Children are paired by relative ID; the loop ends as soon as isEqual turns false.
		Iterator containedInA = a.getContained().iterator();
		while (containedInA.hasNext() && isEqual) {
			Element ai = (Element)containedInA.next();
			Element bi = b.getChildWithRelativeID(ai.getRelativeID());
			if (bi != null) {
				isEqual = isEqual && compareDependencies(ai, bi, map, ignoreDependencyLineNumer);
			} else {
				if (verbose)
					System.out.println("Element not found in model2: "+ai.getUniqueID());
				isEqual = false;
			}
		}
		return isEqual;
	
	}

	public boolean equalFields(Model model1,
			Model model2) {
		boolean toRet = model1.equalFields(model2);
		if (!toRet && verbose)
			System.out.println("Model fields not equal "+model1.equalFields(model2));
			
		return toRet;
	}

	public boolean doShallowCompare() {
		return true;
	}

	public boolean getStopCondition(boolean equal) {
		return equal;
	}

	public void handleElementRemovedFromModel(Element parent,
			Element parentOfElem2, Element childOfModel1) {
		if (verbose && verbose)
			System.out.println("Element not found in model2: "+childOfModel1.getUniqueID());
	}


	public void handleElementAddedToModel(Element b, List differences) {
		//nothing
	}
	
	public void handleElement2Dependencies(Element a, Element b) {
		//nothing
	}

	/**
	 * Lists every dependency of b next to the unmatched ai, marking those already consumed by
	 * earlier matches.
	 */
	public void handleDependencyDifference(Dependency ai, Element b,
			Set dependenciesUsed) {
		System.out.println("");
		System.out.println(ai.toStringWithDetails()+" could not be matched to: ");
		Iterator dependenciesB = b.getDependencies().iterator();
		while (dependenciesB.hasNext()) {
			Dependency dependency = (Dependency) dependenciesB.next();
			if (!dependenciesUsed.contains(dependency))
				System.out.println(dependency.toStringWithDetails());
			else
				System.out.println("already used "+dependency);
		}
	}

}
