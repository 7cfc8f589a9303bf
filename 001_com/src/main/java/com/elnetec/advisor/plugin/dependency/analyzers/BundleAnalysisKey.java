/*
 * Identifies one cached bundle analysis result by its analysis options and by whether it holds a
 * package's data or a child's data. Its string form, hashKey, is the key under which results are
 * stored in an element's special info, and getKeys finds all such entries on an element by their
 * shared prefix. Only child and options are serialized; hashKey is rebuilt after reading.
 */
package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.Element;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Enumeration;

public class BundleAnalysisKey implements Externalizable {
	private AnalysisOptions options;
	private boolean child;
	private static final String PREFIX = "BundleAnalysisKey";
	public static final String CHILD = "Child";

	/**
	 * Built by the options constructor or by readExternal.
	 */
	private String hashKey = "";
	
	

	public String getHashKey() {
		return hashKey;
	}

	public BundleAnalysisKey() {
		// Needed for serialization
	}
	
	public BundleAnalysisKey(AnalysisOptions options, boolean isChild) {
		this.options = options;
		this.child = isChild;
		createHashKey();
	}

	private void createHashKey() {
		String childTx = "";
		if (child)
			childTx = CHILD;

		// Only collapsed and filterExternal enter the string, e.g. collapsed false, filterExternal
		// true, child gives BundleAnalysisKeyfalsetrueChild, so keys differing only in
		// filterDependencies share one hash key.
		hashKey = PREFIX + options.isCollapsed() + options.isFilterExternal()
				+ childTx;
	}

	public boolean isChild() {
		return child;
	}

	public boolean equals(Object o) {
		return o instanceof BundleAnalysisKey
				&& ((BundleAnalysisKey) o).child == child
				&& ((BundleAnalysisKey) o).options.equals(options);
	}

	/**
	 * Every special-info key is cast to String, so the table must hold string keys only; child
	 * keys match too, since they carry the same prefix.
	 */
	public static ArrayList getKeys(Element element) {
		ArrayList keys = new ArrayList();
		Enumeration it = element.getSpecialInfo().keys();
		while (it.hasMoreElements()) {
			Object o = it.nextElement();
			if (((String) o).startsWith(PREFIX)) {
				keys.add(o);
			}
		}
		return keys;
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		child = in.readBoolean();
		options = (AnalysisOptions) in.readObject();
		// options must be restored before this call, which reads them.
		createHashKey();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeBoolean(child);
		out.writeObject(options);
	}
	
	@Override
	public int hashCode() {
		// The result is 29 times the options code plus 1 for a child key; null options count as 0.
		int result = options != null ? options.hashCode() : 0;
		result = 29 * result + (child ? 1 : 0);
		return result;
	}
}
