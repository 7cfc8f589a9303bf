package com.elnetec.advisor.plugin.dependency.structureData;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.KeyEnabledSpecialInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GraphData extends KeyEnabledSpecialInfo {
  
    private int nLayers;
    private int nReducedDependencies;
    private int totalDependencies;
    private int nPeerDependencies;
    /**
     * A separate field from totalDependencies, with its own setter and getter.
     */
    private int nTotalDependencies;
    private int nReducedBundles;
    private int nBundles;
    private boolean layeringDone;

    /**
     * Keyed by Element, one entry per element.
     */
    private Map elementData=new HashMap();
	/**
	 * Elements in the model that are not in the tree are not represented by
	 * GraphElementData objects
	 * @param data - graph element data to add
	 */
	public void addElementData(GraphElementData data) {
        // A second entry for the same element replaces the first.
        elementData.put(data.getElement(), data);
    }

	/**
	 * Elements in the model that are not in the tree are not represented by
	 * GraphElementData objects that exist in the graph. 
	 * Fails an assertion if element data can not be found.
	 * @param element
	 * @return  associated GraphElementData
	 */
	public GraphElementData getElementData(Element element) {
        // The assertion runs only with assertions enabled; otherwise a missing element returns
        // null.
        assert (elementData.containsKey(element)):element.getUniqueID()+" not in graph analysis "+elementData.entrySet();
        return (GraphElementData)elementData.get(element);
    }
	/**
	 * Live map, not a copy.
	 */
	public Map getElementData() {
		return elementData;
	}
	public void setNLayers(int nLayers) {
		this.nLayers = nLayers;
	}
	public void setNReducedDependencies(int nReducedDependencies) {
		this.nReducedDependencies = nReducedDependencies;
	}
	public void setTotalDependencies(int totalDependencies) {
		this.totalDependencies = totalDependencies;
	}
	public void setNPeerDependencies(int nPeerDependencies) {
		this.nPeerDependencies = nPeerDependencies;
	}
	public void setNTotalDependencies(int totalDependencies) {
		nTotalDependencies = totalDependencies;
	}
	public void setNReducedBundles(int numberOfReducedBundles) {
		nReducedBundles = numberOfReducedBundles;
	}
	public void setNBundles(int numberOfBundles) {
		nBundles = numberOfBundles;
	}
	public int getNLayers() {
		return nLayers;
	}
	public int getNReducedDependencies() {
		return nReducedDependencies;
	}
	public int getTotalDependencies() {
		return totalDependencies;
	}
	public int getNPeerDependencies() {
		return nPeerDependencies;
	}
	public int getNTotalDependencies() {
		return nTotalDependencies;
	}
	public int getNReducedBundles() {
		return nReducedBundles;
	}
	public int getNBundles() {
		return nBundles;
	}
	public boolean isLayeringDone() {
		return layeringDone;
	}
	public void setLayeringDone(boolean done) {
		layeringDone = done;
	}

	/* (non-Javadoc)
	 * @see com.elnetec.advisor.model.core.KeyEnabledSpecialInfo#persist()
	 */
	public boolean persist() {
		return false;
	}
	
	/**
	 * Live key set; removing a key removes the map entry.
	 */
	public Set getElements() {
		return elementData.keySet();
	}

}
