package com.elnetec.advisor.model.core;

/**
 * Additional information identified by a key.
 */

public interface SpecialInfo {
	public abstract Object getKey();

	public abstract void setKey(Object key);
	
	public abstract boolean persist();
	
	public abstract boolean ignoreMe();
}
