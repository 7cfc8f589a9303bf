package com.elnetec.advisor.plugin.dependency.structureData;

import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.SpecialInfo;
import com.elnetec.advisor.plugin.dependency.graph.simple.SimpleVertex;

import java.util.ArrayList;

/**
 * Graph vertex carrying per-element analysis counts. The in and out bundle lists are kept apart
 * from the out-edges inherited from SimpleVertex.
 */
public class GraphElementData extends SimpleVertex implements SpecialInfo {
	
	private int nTypes;
	/**
	 * setLayer and getLayer are overridden, so Graph.findLayers reads and writes this field. The
	 * layer in Vertex, which Vertex.writeExternal writes, is left untouched.
	 */
	private int layer;
	private int nPeerDependencies;
	private int nReducedDependencies;
	private int nTotalDependencies;
	private ArrayList outBundles=new ArrayList();
	private ArrayList inBundles=new ArrayList();
	private int nPeerUsages=0;
	private int nReducedUsages=0;

	private String unresolvedElementName;
	private Object key;
	/**
	 * Holds an Element, or a String name when unresolved. getElement and getUnresolvedElementName
	 * each cast to their own type.
	 */
	private Object element;
	private int nDependenciesOnAbstract;

	
 /**
  * The element that the graph analysis data belongs to
  * If it is not resolved, getUnresolvedElementName returns the original element name
  * @return Returns the element.
  */
 public Element getElement() {
	 // A null element prints the message and returns null; any other non-Element fails the cast.
	 if (!(element instanceof Element)) {
		 System.out.println("BCD: Error "+element);
	 }
     return (Element)element;
 }

 public void setElement(Element element) {
     this.element = element;
 }
	/**
	 * @param nTypes The nTypes to set.
	 */
	public void setNTypes(int nTypes) {
		this.nTypes = nTypes;
	}
	/**
	 * @param layer The layer to set.
	 */
	public void setLayer(int layer) {
		this.layer = layer;
	}
	/**
	 * @param nPeerDependencies The nPeerDependencies to set.
	 */
	public void setNPeerDependencies(int nPeerDependencies) {
		this.nPeerDependencies = nPeerDependencies;
	}
	/**
	 * @param nReducedDependencies The nReducedDependencies to set.
	 */
	public void setNReducedDependencies(int nReducedDependencies) {
		this.nReducedDependencies = nReducedDependencies;
	}
	/**
	 * @param nTotalDependencies The nTotalDependencies to set.
	 */
	public void setNTotalDependencies(int nTotalDependencies) {
		this.nTotalDependencies = nTotalDependencies;
	}
	/**
	 * @param nPeerUsages The nPeerUsages to set.
	 */
	public void setNPeerUsages(int nPeerUsages) {
		this.nPeerUsages = nPeerUsages;
	}
	/**
	 * @param nReducedUsages The nReducedUsages to set.
	 */
	public void setNReducedUsages(int nReducedUsages) {
		this.nReducedUsages = nReducedUsages;
	}
	
	public int getNTypes() {
		return nTypes;
	}
	public int getLayer() {
		return layer;
	}
	public int getNPeerDependencies() {
		return nPeerDependencies;
	}
	public int getNReducedDependencies() {
		return nReducedDependencies;
	}
	public int getNTotalDependencies() {
		return nTotalDependencies;
	}
	/**
	 * Live list, not a copy.
	 */
	public ArrayList getOutBundles() {
		return outBundles;
	}
	public ArrayList getInBundles() {
		return inBundles;
	}
	public int getNPeerUsages() {
		return nPeerUsages;
	}
	public int getNReducedUsages() {
		return nReducedUsages;
	}

	public void addInBundle(DependencyBundle inBundle) {
		inBundles.add(inBundle);
	}
	/**
	 * Starts at 0 and accumulates; setNPeerUsages overwrites the total.
	 */
	public void addToNPeerUsages(int n) {
		nPeerUsages += n;
	}
	public void addToNReducedUsages(int n) {
		nReducedUsages += n;
	}
	/**
	 * @return Model key of the associated element
	 */
	public Object getKey() {
		return key;
	}
	public void setKey(Object key) {
		this.key = key;
	}
	/* (non-Javadoc)
	 * @see com.elnetec.advisor.model.core.SpecialInfo#persist()
	 */
	public boolean persist() {
		//not persistent
		return false;
	}

	/* (non-Javadoc)
	 * @see com.elnetec.advisor.model.core.SpecialInfo#ignoreMe()
	 */
	public boolean ignoreMe() {
	    return false;
	}
	public String getUnresolvedElementName() {
		return (String)element;
	}
	public int getNDependenciesOnAbstract() {
		return nDependenciesOnAbstract;
	}
	public void setNDependenciesOnAbstract(int nDependenciesOnAbstract) {
		this.nDependenciesOnAbstract = nDependenciesOnAbstract;
	}

}
