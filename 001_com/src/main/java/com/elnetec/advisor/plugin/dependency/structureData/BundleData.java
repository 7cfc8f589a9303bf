package com.elnetec.advisor.plugin.dependency.structureData;

import com.elnetec.advisor.model.core.KeyEnabledSpecialInfo;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The record starts with whatever KeyEnabledSpecialInfo writes, followed by the fields below.
 */
public class BundleData extends KeyEnabledSpecialInfo {

	private int nLayers;
	
	private int nReducedDependencies;
	/**
	 * totalDependencies and nTotalDependencies are separate fields with separate setters. Both are
	 * written, with nTotalDependencies first.
	 */
	private int totalDependencies;
	private int nPeerDependencies;
	private int nTotalDependencies;
	private int nReducedBundles;
	private int nBundles;
	
	/**
	 * This starts false. Only setLayeringDone or readExternal change it.
	 */
	private boolean layeringDone = false;

	/**
	 * Sets the nLayers.
	 * @param nLayers The nLayers to set
	 */
	public void setNLayers(int nLayers) {
		this.nLayers = nLayers;
	}

	/**
	 * Sets the nReducedDependencies.
	 * @param nReducedDependencies The nReducedDependencies to set
	 */
	public void setNReducedDependencies(int nReducedDependencies) {
		this.nReducedDependencies = nReducedDependencies;
	}

	/**
	 * Sets the totalDependencies.
	 * @param totalDependencies The totalDependencies to set
	 */
	public void setTotalDependencies(int totalDependencies) {
		this.totalDependencies = totalDependencies;
	}

	/**
	 * Sets the nPeerDependencies.
	 * @param nPeerDependencies The nPeerDependencies to set
	 */
	public void setNPeerDependencies(int nPeerDependencies) {
		this.nPeerDependencies = nPeerDependencies;
	}

	/**
	 * Sets the nTotalDependencies.
	 * @param nTotalDependencies The nTotalDependencies to set
	 */
	public void setNTotalDependencies(int nTotalDependencies) {
		this.nTotalDependencies = nTotalDependencies;
	}

	/**
	 * Sets the nReducedBundles.
	 * @param nReducedPackages The nReducedBundles to set
	 */
	public void setNReducedBundles(int nReducedPackages) {
		this.nReducedBundles = nReducedPackages;
	}

	/**
	 * Sets the nBundles.
	 * @param nPackages The nBundles to set
	 */
	public void setNBundles(int nPackages) {
		this.nBundles = nPackages;
	}

	/**
	 * Returns the nLayers.
	 * @return int
	 */
	public int getNLayers() {
		return nLayers;
	}

	/**
	 * Returns the nReducedDependencies.
	 * @return int
	 */
	public int getNReducedDependencies() {
		return nReducedDependencies;
	}

	/**
	 * Returns the totalDependencies.
	 * @return int
	 */
	public int getTotalDependencies() {
		return totalDependencies;
	}

	/**
	 * Returns the nPeerDependencies.
	 * @return int
	 */
	public int getNPeerDependencies() {
		return nPeerDependencies;
	}

	/**
	 * Returns the nTotalDependencies.
	 * @return int
	 */
	public int getNTotalDependencies() {
		return nTotalDependencies;
	}

	/**
	 * Returns the nReducedBundles.
	 * @return int
	 */
	public int getNReducedBundles() {
		return nReducedBundles;
	}

	/**
	 * Returns the nBundles.
	 * @return int
	 */
	public int getNBundles() {
		return nBundles;
	}

	public boolean isLayeringDone() {
		return layeringDone;
	}
	
	public void setLayeringDone(boolean layeringDone){
		this.layeringDone = layeringDone;
	}

	/**
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The superclass part must come first, because readExternal reads it first. After it, the
		// order is layeringDone, nBundles, nLayers, nPeerDependencies, nReducedBundles,
		// nReducedDependencies, nTotalDependencies, totalDependencies, and it must match field for
		// field.
		super.writeExternal ( out );
		out.writeBoolean(layeringDone);
		out.writeInt(nBundles);
		out.writeInt(nLayers);
		out.writeInt(nPeerDependencies);
		out.writeInt(nReducedBundles);
		out.writeInt(nReducedDependencies);
		out.writeInt(nTotalDependencies);
		out.writeInt(totalDependencies);
	}

	/**
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The superclass part is read first to match writeExternal. Then the eight values are read
		// in the written order.
		super.readExternal ( in );
		layeringDone = in.readBoolean();
		nBundles = in.readInt();
		nLayers = in.readInt();
		nPeerDependencies = in.readInt();
		nReducedBundles = in.readInt();
		nReducedDependencies = in.readInt();
		nTotalDependencies = in.readInt();	
		totalDependencies=in.readInt();
	}


}
