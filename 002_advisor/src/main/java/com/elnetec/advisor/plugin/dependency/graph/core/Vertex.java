/*
 * Base vertex that keeps a tag flag for graph searches, a layer number and an untyped reference
 * slot, while subclasses own the out-edge list. The two filtered getters each build a fresh list
 * of out-edges: the first skips cyclic edges, and the second also skips reduced ones, as
 * Graph.findLayers needs.
 */
package com.elnetec.advisor.plugin.dependency.graph.core;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public abstract class Vertex implements Externalizable{
	static final long serialVersionUID = 8328765412560022589L;
	private boolean tagged;
	private transient int layer ;
	private transient Object reference=null;
	public abstract void setOutEdges(ArrayList outEdges);
	public void setTagged(boolean tagged) {
		this.tagged = tagged;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}
	
	public void setReference(Object reference) {
		this.reference = reference;
	}
	
	public abstract ArrayList getOutEdges();
	public boolean isTagged() {
		return tagged;
	}
	public int getLayer() {
		return layer;
	}

	public ArrayList getOutEdgesWithoutCycles() {
		ArrayList out = new ArrayList();
		for (int i = 0; i < this.getOutEdges().size(); i++) {
			Edge current = (Edge) this.getOutEdges().get(i);
			if (!current.isCyclic()) {
				out.add(current);
			}
		}
		return out;
	}

	public ArrayList getOutEdgesWithoutCyclesOrReduced() {
		ArrayList out = new ArrayList();
		for (int i = 0; i < this.getOutEdges().size(); i++) {
			Edge current = (Edge) this.getOutEdges().get(i);
			if (!(current.isCyclic()||current.isReduced())) {
				out.add(current);
			}
		}
		return out;
	}
	public Object getReference() {
		return reference;
	}
	public abstract void addOutEdge(Edge edge);
    /**
     * Only the layer is serialised; the tag and reference are not written, so a deserialised
     * vertex comes back untagged with a null reference.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(layer);
    }
    
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        layer = in.readInt();
    }
	
}
