package com.elnetec.advisor.plugin.dependency.graph.core;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * This represents a vertex in a directed graph
 */
public abstract class Vertex implements Serializable, Externalizable {

	/**
	 * Only layer is written by writeExternal. tagged and reference are not, so a vertex filled by
	 * readExternal has tagged false and reference null.
	 */
	private boolean tagged;
	/**
	 * The field is transient, but Externalizable ignores that. writeExternal writes it explicitly.
	 */
	private transient int layer;
	private transient Object reference = null;

	public abstract void setOutEdges(ArrayList outEdges);
	
	/**
	 * Sets the tagged.
	 * @param tagged The tagged to set
	 */
	public void setTagged(boolean tagged) {
		this.tagged = tagged;
	}

	/**
	 * Sets the layer.
	 * @param layer The layer to set
	 */
	public void setLayer(int layer) {
		this.layer = layer;
	}

	/**
	 * Sets the reference.
	 * @param reference The reference to set
	 */
	public void setReference(Object reference) {
		this.reference = reference;
	}

	/**
	 * Returns the outEdges.
	 * @return ArrayList
	 */
	public abstract ArrayList getOutEdges();

	/**
	 * Returns the tagged.
	 * @return boolean
	 */
	public boolean isTagged() {
		return tagged;
	}

	/**
	 * Returns the layer.
	 * @return int
	 */
	public int getLayer() {
		return layer;
	}


	/**
	 * Returns the outEdges without cycles.
	 * @return ArrayList
	 */
	public ArrayList getOutEdgesWithoutCycles() {
		ArrayList out = new ArrayList();
		// getOutEdges is called again on every pass, so the list must not change during the loop.
		// A new list is always returned, and it is empty when no edge qualifies.
		for (int i = 0; i < this.getOutEdges().size(); i++) {
			Edge current = (Edge) this.getOutEdges().get(i);
			if (!current.isCyclic()) {
				out.add(current);
			}
		}
		return out;
	}

	/**
	 * Returns the outEdges without cycles and reduced.
	 * @return ArrayList
	 */
	public ArrayList getOutEdgesWithoutCyclesOrReduced() {
		// This is stricter than getOutEdgesWithoutCycles because reduced edges are dropped as
		// well.
		ArrayList out = new ArrayList();
		for (int i = 0; i < this.getOutEdges().size(); i++) {
			Edge current = (Edge) this.getOutEdges().get(i);
			if (!current.isCyclic() && !current.isReduced()) {
				out.add(current);
			}
		}
		return out;
	}

	/**
	 * Returns the reference.
	 * @return Object
	 */
	public Object getReference() {
		return reference;
	}

	public abstract void addOutEdge(Edge edge);

	/**
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(layer);
	}

	/**
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		layer = in.readInt();
	}


}
