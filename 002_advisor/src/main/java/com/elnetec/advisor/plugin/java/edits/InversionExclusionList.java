package com.elnetec.advisor.plugin.java.edits;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.KeyEnabledSpecialInfo;
import com.elnetec.advisor.model.core.Model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * The types that the type holding this info must not be inverted against.
 * They are stored by unique ID and turned back into elements by resolveList after a load.
 */
public class InversionExclusionList extends KeyEnabledSpecialInfo {
	public static final String KEY = "InversionExclusionList";

	private List list = new ArrayList();

	public InversionExclusionList() {
		setKey(KEY);
	}

	public List getList() {
		return list;
	}

	/**
	 * Replaces the unique IDs read from a model file by the model's elements.
	 */
	public static void resolveList(Element element, Model model) {
		InversionExclusionList info = (InversionExclusionList) element.getSpecialInfo(KEY);
		if (info == null) return;
		for (int i = 0; i < info.list.size(); i++) {
			Object entry = info.list.get(i);
			if (entry instanceof String) {
				info.list.set(i, model.getElementForUniqueID((String) entry));
			}
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeInt(list.size());
		for (int i = 0; i < list.size(); i++) {
			Object entry = list.get(i);
			out.writeObject(entry instanceof Element ? ((Element) entry).getUniqueID() : entry);
		}
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		int n = in.readInt();
		list = new ArrayList(n);
		for (int i = 0; i < n; i++) {
			list.add(in.readObject());
		}
	}
}
