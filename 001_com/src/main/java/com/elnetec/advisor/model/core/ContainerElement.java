/*
 * Holds an element's children in a list, plus a lazily created CollapsedElement that stands for
 * its leaf children. getContained can drop external children. In collapsed mode it keeps only
 * packages and appends the collapsed element when that element would show something. Lookups fall
 * back to the collapsed element for the marker name. Externalization writes the children in order
 * and then the collapsed element; reading restores each child's parent link.
 */
package com.elnetec.advisor.model.core;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ContainerElement extends Element {

	private List contained = new ArrayList();
	private CollapsedElement collapsed;

	public ContainerElement() {
	}

	public ContainerElement(String name) {
		super();
		// Names must not contain a dot; this is checked only when assertions are enabled.
		assert(name.indexOf('.') == -1);
		this.name = name;
	}

	public List getContained() {
		return contained;
	}

	public List getContained(boolean collapsed, boolean filterExternal) {

		// With no filtering, the live backing list is returned, so changes made by callers affect
		// this container.
		if (collapsed == false && filterExternal == false)
			return contained;
		else {
			ArrayList requestedChildren = new ArrayList();
			Element child;
			boolean matchExternal, matchfolder;

			for (int i=0; i<contained.size(); ++i) {
				child =  (Element) contained.get(i);
				matchExternal = (filterExternal == false || child.isExternal() == false);
				// In collapsed mode only packages pass this check; the leaves are represented by
				// the collapsed element added below.
				matchfolder   = (collapsed == false || (collapsed && child.isPackage()));
				if (matchExternal && matchfolder)
					requestedChildren.add(child);
			}

			if (collapsed) {
				Element collapsedElement = getCollapsedElements();
				boolean foundOneInVirtual = false;
				// The collapsed element's contents are already non-external leaves, and the loop
				// stops at the first one that passes. So the collapsed element is appended exactly
				// when the parent has at least one non-external leaf, whatever filterExternal is.
				for (int i = 0; i<collapsedElement.getContained().size() && foundOneInVirtual==false; ++i)
					foundOneInVirtual = filterExternal == false || ((Element)collapsedElement.getContained().get(i)).isExternal() == false;
				if (foundOneInVirtual)
					requestedChildren.add(collapsedElement);
			}
			return requestedChildren;
		}
	}

	public boolean containsElementOfType(Class clazz) {
		Element child;
		for(Iterator it=contained.iterator(); it.hasNext(); ) {
			child = (Element)it.next();
			if ((clazz.isAssignableFrom(child.getClass())))
				return true;
		}
		return false;
	}

	public List getContainedFolded() {
		return getContained(true, true);
	}

	public void setContained(List contained) {
		this.contained = contained;
	}

	public CollapsedElement getCollapsedElements() {
		// Created on first request and kept until removeCollapsed clears it.
		if (collapsed == null)
			collapsed = new CollapsedElement(this);
		return collapsed;
	}

	public void removeCollapsed() {
		collapsed = null;
	}

	public void addContained(Element element) {
		contained.add(element);
	}

	public Element getChildWithRelativeID(String id) {
		Element theOne = null;
		for (int i = 0; i < getContained().size() && theOne == null; i++) {
			Element child = (Element) getContained().get(i);
			// Matches on relative ID, whereas the two-argument overload matches on name.
			if (child.getRelativeID().equals(id))
				theOne = child;
		}
		// The marker name resolves to the collapsed element, creating it if needed, only when no
		// real child has that ID.
		if (theOne == null && id.equals(CollapsedElement.COLLAPSED_NAME))
			theOne = getCollapsedElements();

		return theOne;
	}

	public Element getChildWithRelativeID(String id, Class clazz) {
		Element theOne = null;
		for (int i = 0; i < getContained().size() && theOne == null; i++) {
			Element child = (Element) getContained().get(i);
			if (child.getName().equals(id) && clazz.isAssignableFrom(child.getClass()))
				theOne = child;
		}
		if (theOne == null && id.equals(CollapsedElement.COLLAPSED_NAME))
			theOne = getCollapsedElements();
		return theOne;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		out.writeInt(contained.size());
		for (int i=0; i<contained.size(); ++i)
			out.writeObject(contained.get(i));

		// getCollapsedElements is used so a collapsed element is always written, even when none
		// existed yet. This keeps the stream layout that readExternal expects.
		out.writeObject(getCollapsedElements());
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);

		int n = in.readInt();
		// Children are appended to the current list in stream order, and each one's parent link is
		// set to this container.
		for (int i=0; i<n; ++i) {
			Element child = (Element) in.readObject();
			contained.add(child);
			child.setParent(this);
		}

		collapsed = (CollapsedElement)in.readObject();
		// The collapsed element is stored without a parent, so the link is restored here.
		collapsed.setParent(this);
	}

static Class containerElementClass;
static Class loadClass(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException exp) {
        throw new NoClassDefFoundError(exp.getMessage());
    }
}
}
