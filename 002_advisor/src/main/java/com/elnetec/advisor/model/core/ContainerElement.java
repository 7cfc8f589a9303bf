/*
 * Base class for model elements that own an ordered list of child elements, with filtered views of
 * that list for display. The flagged getContained builds a new list. That list may hide
 * non-package children, hide externals and splice in the children of flattened elements, and it
 * adds one CollapsedElement standing for the hidden leaves. That collapsed element is created
 * lazily and kept, and lookups by relative ID fall back to it. Externalization writes the children
 * and then the collapsed element after the superclass state, and reading restores parent links in
 * the same order.
 */
package com.elnetec.advisor.model.core;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ContainerElement extends Element {
    static final long serialVersionUID=-5585432793761651672L;
	
	private List contained = new ArrayList();
	/**
	 * Created on first use by getCollapsedElements; writeExternal always writes one, so it is
	 * non-null after readExternal.
	 */
	private CollapsedElement collapsed;
	
	public ContainerElement() {
		//needed for serialization
	}
	
//	 handy to add different elements
	public ContainerElement(String aName) {
		super();
		assert (aName.indexOf('.')==-1):". is not allowed in name, because it is used for keys";
		name = aName;
	}

	//---------- other helpers ---------------------

	public List getContained() {
		return contained;
	}
	
	public List getContained(boolean hideLeafs, boolean hideExternals) {
		return getContained(hideLeafs, hideExternals, false);
	}

	public List getContained(boolean hideLeafs, boolean hideExternals, boolean collapse) {
		return getContained(hideLeafs, hideExternals, collapse, false);
	}
	
	/**
	 * Example: the children are a non-external package P, a non-external leaf L that is not a
	 * package, and an external package E, with hideLeafs and hideExternals true. P passes both
	 * conditions, L fails the leaf condition and E fails the external one. The collapsed element
	 * then finds L, so the result is [P, <collapsed>].
	 */
	protected List getContained(boolean hideLeafs, boolean hideExternals, boolean collapse, boolean retainCollapsed) {
		if (hideLeafs || hideExternals || collapse)  {
			List toRet = new ArrayList();

			for (int i=0; i<contained.size(); i++) {
				Element current = (Element)contained.get(i);
				boolean aExternalCondition = !hideExternals || !current.isExternal();
				//if hiding leafs, allow to show packages only of elements
				boolean aLeafCondition = !hideLeafs || current.isPackage(); 
				// A flattened child is replaced by its own filtered children; retainCollapsed=true
				// makes that child appear itself, instead of its collapsed pseudo-element, when it
				// has hidden leaves.
				if (collapse&&current.isFlattened()) {
					toRet.addAll(
						current.getContained(hideLeafs, hideExternals, true, true)
				   );
				} else if (aExternalCondition&&aLeafCondition) {
					toRet.add(current);
				}
			}
			
			if (hideLeafs) {
				//need a pseudo element to hold collapsed contents
				Element collapsedContainer = getCollapsedElements();
				// The pseudo-element is added only when at least one leaf would be hidden under
				// it.
				boolean foundOneInCollapsed = collapsedContainer.getContained(false, hideExternals).size()>0;
				if (foundOneInCollapsed) {
					if (collapse&&isFlattened()&&retainCollapsed) {
						toRet.add(this);
					} else {
						toRet.add(collapsedContainer);
					}
				}
			}
			
			return toRet;
		} 
		//---- else return fast -------
		return contained;
	}

	
	public boolean containsElementOfType(Class desiredType) {
		Iterator children = contained.iterator();
		while (children.hasNext())  {
			Element current = (Element)children.next();
			if (desiredType.isAssignableFrom(current.getClass()))  {
				return true;
			}
		}
		return false;
	}

	public void setContained(List newContained) {
		contained = newContained;
	}
	
	public CollapsedElement getCollapsedElements() {
		if (collapsed==null) 
			collapsed = new CollapsedElement(this);
		return collapsed;
	} 
	
	public void removeCollapsed() {
		collapsed = null;
	}
	
	/**
	 * Adds elm to the list of contained elements.
	 */
	public void addContained(Element elm) {
		contained.add(elm);
	}

	/**
	 * A linear scan of the children by relative ID. The collapsed pseudo-element is never in the
	 * children list, so it is reached only through the COLLAPSED_NAME fallback.
	 */
	public Element getChildWithRelativeID(String relativeID) {
		Element toRet = null;
		for (int i=0; i<getContained().size() && toRet==null; i++) {
			Element current = (Element)getContained().get(i);
			if (current.getRelativeID().equals(relativeID)) {
				toRet = current; 	 
			}
		}
		//this is possible, but not efficient
		if (toRet==null && relativeID.equals(CollapsedElement.COLLAPSED_NAME))
			toRet = getCollapsedElements();
		return toRet;
	}
	
	/**
	 * Unlike the one-argument lookup, this one matches on getName() and also requires the child to
	 * be an instance of wantedClass.
	 */
	public Element getChildWithRelativeID(String relativeID, Class wantedClass) {
		Element toRet = null;
		for (int i=0; i<getContained().size() && toRet==null; i++) {
			Element current = (Element)getContained().get(i);
			if (current.getName().equals(relativeID) &&
			   wantedClass.isAssignableFrom(current.getClass())) {
				toRet = current; 	 
			}
		}
		//this is possible, but not efficient
		if (toRet==null && relativeID.equals(CollapsedElement.COLLAPSED_NAME))
			toRet = getCollapsedElements();
		return toRet;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeInt(contained.size());
		for (int i=0; i<contained.size(); i++) {
			out.writeObject(contained.get(i));
		}
		// getCollapsedElements creates the pseudo-element if needed, so readExternal can always
		// cast and re-parent it.
		out.writeObject(getCollapsedElements());
	}
	
	public void readExternal(ObjectInput in) 
	  throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		int n = in.readInt();
		for (int i=0; i<n; i++) {
			// Children are read in written order and re-parented, since the parent link is not
			// part of their own stream.
			Element e = (Element)in.readObject();
			contained.add(e);
			e.setParent(this);
		}
		collapsed = (CollapsedElement)in.readObject();
		collapsed.setParent(this);
	}
}
