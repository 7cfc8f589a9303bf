/*
 * A pseudo-child of a container that stands for the container's leaf children, so views that hide
 * leaves can show them as one node named <collapsed>. It holds no children of its own: its content
 * lists are computed on each call from the parent's contained list, and child lookups search that
 * computed list. Serialization writes only the special info and resets the name on reading; the
 * parent link is restored by the container that reads it.
 */
package com.elnetec.advisor.model.core;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class CollapsedElement extends Element implements Externalizable{
    static final long serialVersionUID=1733725788377452492L;
		
	/** Name holder for collapsed elements */
	public static final String COLLAPSED_NAME = "<collapsed>";
	
	public CollapsedElement() {
		//needed for serialization
	}

	public CollapsedElement(Element parent) {
		super(parent);
		name = "<collapsed>";
	}
	
	//---------- other helpers ---------------------

	public String getName() {
		return COLLAPSED_NAME;
	}
	
	public List getContained() {
		return getContained(false, true);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		writeSpecialInfo(out);
	}

	public void readExternal(ObjectInput in) 
	  throws IOException, ClassNotFoundException
	{
		readSpecialInfo(in);
		setName(COLLAPSED_NAME);
	}

	protected List getContained(boolean includeCollapsibles, boolean followExternals, boolean collapse, boolean retainCollapsed) {
		return getContained(includeCollapsibles, followExternals, collapse);
	}
	
	/**
	 * Returns the parent's leaf children, dropping external ones when followExternals is true;
	 * ContainerElement passes its hideExternals flag here. Asking to include collapsibles yields
	 * an empty list.
	 */
	public List getContained(boolean includeCollapsibles, boolean followExternals) {
		if (includeCollapsibles) {
			//collapses anyway (that's the name after all)
			return new ArrayList();
		}
		List toRet = new ArrayList();
		for (int i=0; i<getParent().getContained().size(); i++) {
			Element current = (Element)getParent().getContained().get(i);
			boolean isInCollapsed = current.isLeaf()&&(!followExternals||!current.isExternal()); //if collapsing&following externals, don't show them
			if (isInCollapsed) {
				toRet.add(current);
			}
		}
		
		return toRet;
	}

	public List getContained(boolean includeCollapsibles, boolean followExternals, boolean collapse) {
		return getContained(includeCollapsibles, followExternals);
	}

	/**
	 * Only the parent's leaf children are tested, by class assignability.
	 */
	public boolean containsElementOfType(Class aClass) {
		for (int i=0; i<getParent().getContained().size(); i++) {
			Element current = (Element)getParent().getContained().get(i);
			boolean isInCollapsed = current.isLeaf()&& (aClass.isAssignableFrom(current.getClass()));
			if (isInCollapsed) {
				return true;
			}
		}
		
		return false;
	}
	
	public Element getChildWithRelativeID(String relativeID) {
		Element toRet = null;
		for (int i=0; i<getContained().size() && toRet==null; i++) {
			Element current = (Element)getContained().get(i);
			// Matches on getName() and stops at the first hit; each iteration recomputes
			// getContained().
			if (current.getName().equals(relativeID)) {
				toRet = current; 	 
			}
		}
		return toRet;
	}

	public Element getChildWithRelativeID(String relativeID, Class wantedClass) {
		Element toRet = null;
		for (int i=0; i<getContained().size() && toRet==null; i++) {
			Element current = (Element)getContained().get(i);
			if (current.getName().equals(relativeID) &&
			   wantedClass.isAssignableFrom(current.getClass())) {
				toRet = current; 	 
			}
		}
		return toRet;
	}
}
