package com.elnetec.advisor.model.core;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Base class of the special infos that hold the key they are stored under.
 * The key is written first, so subclasses write their own data after super.writeExternal.
 */
public abstract class KeyEnabledSpecialInfo implements SpecialInfo, Externalizable {
	private Object key;

	public KeyEnabledSpecialInfo() {
	}

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public boolean persist() {
		return true;
	}

	public boolean ignoreMe() {
		return false;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(key);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		key = in.readObject();
	}
}
