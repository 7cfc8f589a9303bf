/*
 * Graph edge between two GraphElementData vertices that counts the dependencies it bundles. The
 * count is copied into the edge weight so graph algorithms see it. Usages marked as inheritance or
 * abstract set a sticky flag or raise a second counter. It can also find the bundle running the
 * other way through the source vertex's in-bundles.
 */
package com.elnetec.advisor.plugin.dependency.structureData;

import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.graph.simple.SimpleEdge;

import java.util.Iterator;
import java.util.List;

/**
 * A bundle of dependencies from one element to another.
 */
public class GraphAnalysisBundle extends SimpleEdge implements DependencyBundle {
	private int numberOfDependencies=0;//weight
	private int numberOnAbstract=0;
	private boolean inheritance;
	private boolean fixable;
	private boolean fixableUptoDate;

	
	
    public boolean isFixable() {
        return fixable;
    }

    
    public void setFixable(boolean fixable) {
        this.fixable = fixable;
    }

    
    public boolean isFixableUptoDate() {
        return fixableUptoDate;
    }

    
    public void setFixableUptoDate(boolean fixableUptoDate) {
        this.fixableUptoDate = fixableUptoDate;
    }

    
    public GraphAnalysisBundle(GraphElementData fromChildData, GraphElementData toChildData) {
		super(fromChildData, toChildData);
	}

	
	public boolean isInheritance() {
		return inheritance;
	}
	
	/**
	 * Writes the count into the weight too, so the two stay equal only while callers change the
	 * count here.
	 */
	public void setNumberOfDependencies(int nDependencies) {
		numberOfDependencies = nDependencies;
		this.setWeight(nDependencies);
	}
	public int getNumberOfDependencies() {
		return numberOfDependencies;
	}
	public Element getFromElement() {
		return ((GraphElementData)this.getFrom()).getElement();
	}
	public Element getToElement() {
		return ((GraphElementData)this.getTo()).getElement();
	}
	/**
	 * Scans the source vertex's in-bundles for one coming from this bundle's target; if several
	 * match the last one wins, and null means there is no reverse bundle.
	 */
	public DependencyBundle getReversedBundle() {
		GraphElementData from = (GraphElementData)this.getFrom();
		List inBundles = from.getInBundles();
		DependencyBundle theOne=null;
		for (Iterator iterator = inBundles.iterator(); iterator.hasNext();) {
			DependencyBundle dep = (DependencyBundle) iterator.next();
			if (dep.getFromElement() == this.getToElement()) 
				theOne =dep;
		}
		return theOne;
	}
	
	public void addSingleUsage(boolean inheritance, boolean abstractDep) {
		this.setNumberOfDependencies(numberOfDependencies+1);
		// Once any usage is inheritance, the flag stays true.
		this.inheritance = this.inheritance || inheritance;
		if (abstractDep) numberOnAbstract++;
	}
	public int getNumberOnAbstract() {
		return numberOnAbstract;
	}
	public void setNumberOnAbstract(int numberOnAbstract) {
		this.numberOnAbstract = numberOnAbstract;
	}
	public String toString() {
		return this.getFromElement()+" to "+this.getToElement()+" W="+this.getWeight();
	}

}//class
