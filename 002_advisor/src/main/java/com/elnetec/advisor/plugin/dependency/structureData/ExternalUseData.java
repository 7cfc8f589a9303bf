/*
 * Info record under a fixed string key that carries a single usage count; setKey ignores its
 * argument, and persist returns false.
 */
package com.elnetec.advisor.plugin.dependency.structureData;

import com.elnetec.advisor.model.core.SpecialInfo;

public class ExternalUseData implements SpecialInfo {

	/** Key to retrieve this info  */
	public static final String key = "ExternalUseData";
	private int nUsed;
	
	public int getNUsed() {
		return nUsed;
	}
	public void setNUsed(int used) {
		nUsed = used;
	}
	
	public Object getKey() {
		return key;
	}
	public void setKey(Object key) {
		//not used
	}
	public boolean persist() {
		return false;
	}
	public boolean ignoreMe() {
		return false;
	}
}
