package com.elnetec.advisor.plugin.dependency.structureData;

import com.elnetec.advisor.model.core.SpecialInfo;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Only nUsed is written and read. Every instance reports the same constant key, so setKey ignores
 * its argument.
 */
public class ExternalUseData implements SpecialInfo {
	
	final static public String key = "ExternalUseData";
	private int nUsed;

	/**
	 * Returns the nUsed.
	 * @return int
	 */
	public int getNUsed() {
		return nUsed;
	}

	/**
	 * Sets the nUsed.
	 * @param nUsed The nUsed to set
	 */
	public void setNUsed(int nUsed) {
		this.nUsed = nUsed;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(nUsed);	
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		nUsed = in.readInt();
	}

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		// the key is fixed; ignore
	}

}
