package com.elnetec.advisor.plugin.dependency.structureData;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.SpecialInfo;
import com.elnetec.advisor.plugin.dependency.graph.simple.SimpleVertex;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 * The external record holds key, inBundles, seven counts, outBundles and the element's unique ID,
 * in that order. writeExternal and readExternal must keep the same sequence.
 */
public class BundleChildData extends SimpleVertex implements SpecialInfo {

	private int nTypes;
	/**
	 * This is separate from the private layer in Vertex. setLayer and getLayer here override the
	 * Vertex versions, so the inherited field is not updated through them.
	 */
	private int layer;
	private int nPeerDependencies;
	private int nReducedDependencies;
	private int nTotalDependencies;
	private ArrayList outBundles = new ArrayList();
	private ArrayList inBundles = new ArrayList();
	private int nPeerUsages = 0;
	private int nReducedUsages = 0;

	private String unresolvedElementName;
	private Object key;
	private Object element; // String after reading from the external record - Element during use


	/**
	 * This value is not part of the external record, so it reads back as 0 on a new instance.
	 */
	private int nDependenciesOnAbstract;


	/**
	 * Sets the nTypes.
	 * @param nTypes The nTypes to set
	 */
	public void setNTypes(int nTypes) {
		this.nTypes = nTypes;
	}

	/**
	 * Sets the layer.
	 * @param layer The layer to set
	 */
	public void setLayer(int layer) {
		this.layer = layer;
	}

	/**
	 * Sets the nPeerDependencies.
	 * @param nPeerDependencies The nPeerDependencies to set
	 */
	public void setNPeerDependencies(int nPeerDependencies) {
		this.nPeerDependencies = nPeerDependencies;
	}

	/**
	 * Sets the nReducedDependencies.
	 * @param nReducedDependencies The nReducedDependencies to set
	 */
	public void setNReducedDependencies(int nReducedDependencies) {
		this.nReducedDependencies = nReducedDependencies;
	}

	/**
	 * Sets the nTotalDependencies.
	 * @param nTotalDependencies The nTotalDependencies to set
	 */
	public void setNTotalDependencies(int nTotalDependencies) {
		this.nTotalDependencies = nTotalDependencies;
	}

	/**
	 * Sets the outBundles.
	 * @param outDeps The outBundles to set
	 */
	public void setOutBundles(ArrayList outDeps) {
		this.outBundles = outDeps;
	}


	/**
	 * Sets the nPeerUsages.
	 * @param nPeerUsages The nPeerUsages to set
	 */
	public void setNPeerUsages(int nPeerUsages) {
		this.nPeerUsages = nPeerUsages;
	}

	/**
	 * Sets the nReducedUsages.
	 * @param nReducedUsages The nReducedUsages to set
	 */
	public void setNReducedUsages(int nReducedUsages) {
		this.nReducedUsages = nReducedUsages;
	}

	/**
	 * Returns the nTypes.
	 * @return int
	 */
	public int getNTypes() {
		return nTypes;
	}

	/**
	 * Returns the layer.
	 * @return int
	 */
	public int getLayer() {
		return layer;
	}

	/**
	 * Returns the nPeerDependencies.
	 * @return int
	 */
	public int getNPeerDependencies() {
		return nPeerDependencies;
	}

	/**
	 * Returns the nReducedDependencies.
	 * @return int
	 */
	public int getNReducedDependencies() {
		return nReducedDependencies;
	}

	/**
	 * Returns the nTotalDependencies.
	 * @return int
	 */
	public int getNTotalDependencies() {
		return nTotalDependencies;
	}

	/**
	 * Returns the outBundles.
	 * @return ArrayList
	 */
	public ArrayList getOutBundles() {
		return outBundles;
	}

	public ArrayList getInBundles() {
		return inBundles;
	}
	
	/**
	 * Returns the nPeerUsages.
	 * @return int
	 */
	public int getNPeerUsages() {
		return nPeerUsages;
	}

	/**
	 * Returns the nReducedUsages.
	 * @return int
	 */
	public int getNReducedUsages() {
		return nReducedUsages;
	}

	public void addInBundle(DependencyBundle inDep) {
		this.inBundles.add(inDep);
	}

	/**
	 * n may be negative. The sum wraps around on int overflow.
	 */
	public void addToNPeerUsages(int n) {
		this.nPeerUsages = nPeerUsages + n;
	}

	public void addToNReducedUsages(int n) {
		this.nReducedUsages = nReducedUsages + n;
	}


	/**
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {

		// There is no super.writeExternal call, so no Vertex fields are in this record.
		out.writeObject ( key );	

		out.writeInt ( inBundles.size() );
		for ( int i=0; i < inBundles.size(); i++ ){
			// Each entry must be a DependencyBundle, or the cast throws ClassCastException.
			out.writeObject ( (DependencyBundle) inBundles.get(i)  );
		}		
		
		out.writeInt(layer);
		out.writeInt(nPeerDependencies);
		out.writeInt(nPeerUsages);
		out.writeInt(nReducedDependencies);
		out.writeInt(nReducedUsages);
		out.writeInt(nTotalDependencies);
		out.writeInt(nTypes);
		out.writeInt ( outBundles.size() );
		for ( int i=0; i < outBundles.size(); i++ ){
			out.writeObject ( (DependencyBundle) outBundles.get(i)  );
		}
		// element must hold an Element here. A vertex still holding the String from readExternal
		// fails in getElement.
		out.writeObject ( getElement().getUniqueID() );		
	}

	/**
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

		// The read order mirrors writeExternal field for field.
		key = in.readObject();

		int n;
		n = in.readInt();
		for ( int i=0; i<n; i++ ){
			// This appends to the existing list, so on a new instance the list ends up with
			// exactly n entries.
			inBundles.add ( in.readObject() ); 
		}			
		
		layer = in.readInt();
		nPeerDependencies = in.readInt();
		nPeerUsages = in.readInt();
		nReducedDependencies = in.readInt();
		nReducedUsages = in.readInt();
		nTotalDependencies = in.readInt();
		nTypes = in.readInt();
		n = in.readInt();
		for ( int i=0; i<n; i++ ){
			outBundles.add ( in.readObject() ); 
		}			
		element = (String) in.readObject();
	}


	/**
	 * Returns the key.
	 * @return Object
	 */
	public Object getKey() {
		return key;
	}
	/**
	 * Sets the key.
	 * @param key The key to set.
	 */
	public void setKey(Object key) {
		this.key = key;
	}

	/**
	 * This only works while element holds a String, which is after readExternal and before
	 * setElement. An Element here throws ClassCastException.
	 */
	public String getUnresolvedElementName() {
		return (String) element;
	}

	/**
	 * Returns the element.
	 * @return Element
	 */
	public Element getElement() {
		// After readExternal, element is a String until setElement is called. The message is
		// printed and the cast below still throws.
		if(!(element instanceof Element)){
			System.out.println("BCD: Error "+element);
		}
		
		return (Element) element;
	}

	/**
	 * Sets the element.
	 * @param element The element to set
	 */
	public void setElement(Element element) {
		this.element = element;
	}


	/**
	 * Returns the nDependenciesOnAbstract.
	 * @return int
	 */
	public int getNDependenciesOnAbstract() {
		return nDependenciesOnAbstract;
	}

	/**
	 * Sets the nDependenciesOnAbstract.
	 * @param nDependenciesOnAbstract The nDependenciesOnAbstract to set
	 */
	public void setNDependenciesOnAbstract(int nDependenciesOnAbstract) {
		this.nDependenciesOnAbstract = nDependenciesOnAbstract;
	}

}
