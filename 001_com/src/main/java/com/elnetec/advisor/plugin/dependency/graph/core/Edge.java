package com.elnetec.advisor.plugin.dependency.graph.core;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * This represents an edge in a directed graph
 */
public abstract class Edge implements Serializable, Externalizable {

	/**
	 * writeExternal here writes only these three fields. The endpoints are not part of this record
	 * and are left to subclasses.
	 */
	private int weight;
	private boolean cyclic;
	private boolean reduced = false;

	public abstract void setFrom(Vertex from);

	public abstract void setTo(Vertex to);	

	/**
	 * Sets the weight.
	 * @param weight The weight to set
	 */
	public void setWeight(int weight) {
		this.weight = weight;
	}

	/**
	 * Sets the cyclic.
	 * @param cyclic The cyclic to set
	 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	/**
	 * Sets the reduced.
	 * @param reduced The reduced to set
	 */
	public void setReduced(boolean reduced) {
		this.reduced = reduced;
	}
	/**
	 * Returns the from.
	 * @return Vertex
	 */
	public abstract Vertex getFrom();

	/**
	 * Returns the to.
	 * @return Vertex
	 */
	public abstract Vertex getTo();

	/**
	 * Returns the weight.
	 * @return int
	 */
	public int getWeight() {
		return weight;
	}

	/**
	 * Returns the cyclic.
	 * @return boolean
	 */
	public boolean isCyclic() {
		return cyclic;
	}

	/**
	 * Returns the reduced.
	 * @return boolean
	 */
	public boolean isReduced() {
		return reduced;
	}

	/**
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The order cyclic, reduced, weight must match readExternal exactly. A swap would read a
		// boolean byte as part of the int.
		out.writeBoolean(cyclic);
		out.writeBoolean(reduced);
		out.writeInt(weight);
	}

	/**
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		cyclic = in.readBoolean();
		reduced = in.readBoolean();	
		weight = in.readInt();
	}



}
