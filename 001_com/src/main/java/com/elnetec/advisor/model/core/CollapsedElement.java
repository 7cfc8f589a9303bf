/*
 * Models a virtual child that stands for its parent's leaf children. It keeps no children of its
 * own and answers every query by scanning the parent's contained list each time. Its name is fixed
 * to the shared marker string. Only its special-info entries are externalized, so after reading it
 * has no parent until the owning container sets one.
 */
package com.elnetec.advisor.model.core;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * A <i>virtual</i> element that groups all leaf (non-folder) children
 * of its parent element.
 */
public class CollapsedElement extends Element implements Externalizable
{
	// an agreed upon backdoor name for this element
	public static final String COLLAPSED_NAME = "<collapsed>";
	
/**
 * For externalization only
 */
public CollapsedElement() {
    super();
}
/**
 * Intended to be a "virtual" folder containing all leaf
 * elements under its parent element.
 */
public CollapsedElement(Element parent) {
	// The name field is also set here, though getName ignores it and returns the marker.
	super(parent);
	name = COLLAPSED_NAME;
}
public String getName() {
	return COLLAPSED_NAME;
}
public List getContained() {
	// By default external leaves are left out.
	return getContained(false, true);
}
public void writeExternal(ObjectOutput out) throws IOException {
	Enumeration datas = getSpecialInfo().elements();
	// The count is written first so readExternal knows how many objects follow. The name is not
	// written because it is constant.
	out.writeInt(getSpecialInfo().size());
	while (datas.hasMoreElements())
		out.writeObject(datas.nextElement());
}

public void readExternal(ObjectInput in)
	throws IOException, ClassNotFoundException {
	int n = in.readInt();
	for (int i = 0; i < n; i++) {
		SpecialInfo data = (SpecialInfo) in.readObject();
		addSpecialInfo(data.getKey(), data);
	}
	// The name is not in the stream, so it is restored here.
	setName(CollapsedElement.COLLAPSED_NAME);
}

public List getContained(boolean fold, boolean filterExternal) {
	// When folded, the virtual element shows nothing. When unfolded, it lists the parent's leaf
	// children in order, skipping external ones if filterExternal is true. Example: parent
	// children [folder A, leaf B, external leaf C] with filterExternal true gives [B].
	if (fold)
		return new ArrayList();
	else {
		// show all non-folder elements
		ArrayList result = new ArrayList();
		for (int i = 0; i < getParent().getContained().size(); i++) {
			Element child = (Element) getParent().getContained().get(i);
			if (child.isLeaf())
				if (filterExternal == false || child.isExternal() == false)
					result.add(child);
		}
		return result;
	}
}

public boolean containsElementOfType(Class clazz) {
	for (int i = 0; i < getParent().getContained().size(); i++) {
		Element child = (Element) getParent().getContained().get(i);
		// isAssignableFrom also matches subclasses of clazz; only leaves are checked.
		if (child.isLeaf() && (clazz.isAssignableFrom(child.getClass())))
			return true;
	}
	return false;
}
public List getContainedFolded() {
	return new ArrayList();
}

    public Element getChildWithRelativeID(String name) {
        Element theOne = null;
        // Searches by name among the non-external leaves from getContained and returns the first
        // match or null. The leaf list is rebuilt on each loop test and each access.
        for (int i=0;i<getContained().size() && theOne == null;i++) {
            Element child = (Element)getContained().get(i);
            if (child.getName().equals(name))
                theOne = child;
        }
        return theOne;
    }

	public Element getChildWithRelativeID(String name,Class clazz) {
		Element theOne = null;
		for (int i=0;i<getContained().size() && theOne == null;i++) {
			Element child = (Element)getContained().get(i);
			if (child.getName().equals(name) && clazz.isAssignableFrom(child.getClass()))
				theOne = child;
		}
		return theOne;
	}

}
