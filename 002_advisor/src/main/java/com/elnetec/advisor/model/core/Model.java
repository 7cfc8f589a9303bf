/*
 * Holds the root Element of a containment tree and a creation-time string, and finds elements by
 * dotted unique IDs by matching one segment per tree level. It collects all elements in a
 * pre-order walk and prints the tree. It checks that dependency and usage lists mirror each other
 * and that parent links are consistent, and it resolves dependencies by registering them as usages
 * of their targets. Serialization writes only the root and the creation time, and a model that has
 * just been read is marked unresolved.
 */
package com.elnetec.advisor.model.core;

import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.tasks.Progress;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The Model is not very fancy. It keeps the top of the graph of Elements and
 * summarizes some additional information such as the time of creation.
 * It mainly keeps a hierarchy in order, mostly for reading, writing and 
 * displaying.    
 */
public abstract class Model implements Externalizable {
    static final long serialVersionUID = 2601983006727272391L;
    private Element topElement;
    private String creationTime;

    public boolean equalFields(Model m) {
        return true;
    }

    public static final String TOP_OF_NAMESPACE_TEXT = "[default package]";
    public static final String ALT_TOP_OF_NAMESPACE_TEXT = "default package";

    public void setTopElement(Element topElement) {
        this.topElement = topElement;
    }

    /**
     * Both spellings of the namespace-top label are accepted. The match is exact and
     * case-sensitive, and s must not be null.
     */
    public boolean nameEqualsTop(String s) {
        return (s.equals(TOP_OF_NAMESPACE_TEXT) || s.equals(ALT_TOP_OF_NAMESPACE_TEXT));
    }

    /**
     * Returns the used defined Elements in the model that corresponds with the
     * given unique identifier.
     */
    public Element getElementForUniqueID(String uid) {
        // An empty ID stands for the top element itself. Any other ID is searched for among the
        // top element's descendants, so the top's own relative ID never forms part of a unique ID.
        if (uid.equals(""))
            return topElement;
        return getChildForRelativedID(uid, topElement);

    }

    /**
     * Find the child that corresponds to the given relative ID(eg. "a.b.c") and
     * which is a child of Element 'p'.
     */
    private static Element getChildForRelativedID(String relativeID, Element p) {
        // Walks one level per call. The first child whose relative ID equals the leading segment
        // from StringUtil.getQualifiedRoot is taken, and the remaining segments recurse into that
        // child. For segments a then b, child a of p is found, then b among a's children, and
        // recursion ends when no segments remain.
        boolean foundChild = false;
        Element found = null;

        String rootFromRelativeID = StringUtil.getQualifiedRoot(relativeID);

        int size = p.getContained().size();
        for (int i = 0; i < size && !foundChild; i++) {
            // found keeps the last child examined even when none matched, so only foundChild says
            // whether it is a hit.
            found = (Element) p.getContained().get(i);
            foundChild = rootFromRelativeID.equals(found.getRelativeID());
        }
        // The literal "<collapsed>" is compared with the whole remaining ID, and only after no
        // child matched. It maps to the container's collapsed-elements node, and this cast needs p
        // to be a ContainerElement.
        if (!foundChild && relativeID.equals("<collapsed>")) {
            found = ((ContainerElement) p).getCollapsedElements();
            foundChild = true;
        }
        if (foundChild) {
            String withoutRoot = StringUtil
                .getQualifiedWithoutRoot(relativeID);
            if (withoutRoot.equals("")) {
                return found;
            }
            return getChildForRelativedID(withoutRoot, found);
        } else {
            // Any unmatched segment ends the search with null, which getElementForUniqueID passes
            // straight to its caller.
            return null;
        }
    }

    public List collectElements() {
        return collectElements(topElement, new ArrayList());
    }

    /**
     * Pre-order depth-first walk: each element is appended before its children, so the top element
     * sits at index 0.
     */
    private List collectElements(Element e, List collectedElements) {
        collectedElements.add(e);
        Iterator it = e.getContained().iterator();
        while (it.hasNext()) {
            Element element = (Element) it.next();
            collectElements(element, collectedElements);
        }
        return collectedElements;
    }

    public Element getTopElement() {
        return topElement;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String string) {
        creationTime = string;
    }

    /**
     * Sets both sides of the containment link, the parent pointer and the parent's child list,
     * which checkModel later verifies. No check is made here for a duplicate relative ID among
     * siblings.
     */
    public void addElement(Element e, Element parent) {
        e.setParent(parent);
        parent.getContained().add(e);
    }

    public void dump() {
        dump(getTopElement(), true);
    }

    public void dump(boolean full) {
        dump(getTopElement(), full);
    }

    /**
     * Prints the given element with toString and, when full, the unique IDs of its dependency
     * targets. Descendants go through the private overload with two more spaces of indent per
     * level, and that overload also prints usages when full.
     */
    public void dump(Element e, boolean full) {
        System.out.println(e);
        if (full) {
            for (int i = 0; i < e.getDependencies().size(); i++) {
                Dependency d = (Dependency) e.getDependencies().get(i);
                System.out.println("-->: " + d.getTo().getUniqueID());
            }
        }
        for (int i = 0; i < e.getContained().size(); i++) {
            dump((Element) e.getContained().get(i), "", full);
        }
    }

    private void dump(Element e, String s, boolean full) {
        System.out.println(s + e.getUniqueID() + " - a "
            + StringUtil.getQualifiedLeaf(e.getClass().getName()) + " ("
            + e.getName() + ")");
        for (int i = 0; i < e.getDependencies().size(); i++) {
            Dependency d = (Dependency) e.getDependencies().get(i);
            if (full) {
                System.out.println(s + " --> " + d);
            }
        }
        for (int i = 0; i < e.getUsages().size(); i++) {
            Dependency d = (Dependency) e.getUsages().get(i);
            if (full) {
                System.out.println(s + " <-- " + d);
            }
        }
        for (int i = 0; i < e.getContained().size(); i++) {
            dump((Element) e.getContained().get(i), s + "  ", full);
        }
    }

    public void writeExternal(ObjectOutput oo) throws IOException {
        // Primes Element's static counters with the total element count and zero before the tree
        // is serialized. The root and then the creation time are written, and readExternal reads
        // them back in that order.
        Element.nToWrite = collectElements().size();
        Element.nWritten = 0;
        oo.writeObject(topElement);
        oo.writeObject(creationTime);
    }

    public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
        topElement = (Element) oi.readObject();
        creationTime = (String) oi.readObject();
        // Deserialized models start unresolved. resolved is true only for models built in memory,
        // through the field's initializer, or after setResolved(true).
        resolved = false;
    }

    private boolean resolved = true;

    /**
     * is the document resolved?
     */
    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(boolean b) {
        resolved = b;
    }

    static public void removeElement(Element e) {
        // Dependencies and their usage entries are removed before the element leaves its parent's
        // list. e must have a parent, and its own parent pointer is left as it is.
        e.removeDependenciesWithUsages();
        Element p = e.getParent();
        p.getContained().remove(e);
    }

    public boolean isEmpty() {
        // A top element with no children also counts as empty.
        return topElement == null || topElement.getContained().size() == 0;
    }

    public boolean checkModel() {
        Progress.setStatus("Verifying model");
        return checkModel(getTopElement());
    }

    /**
     * Checks, recursively and in child order, that each dependency starts at this element and is
     * listed in its target's usages, and that each usage ends here and is listed in its source's
     * dependencies. It also checks that children have non-blank, sibling-unique relative IDs and
     * point back to this element. The first failure prints a message, tagged (1) to (4) for the
     * dependency checks, and returns false at once.
     */
    public boolean checkModel(Element elem) {
        Dependency d;
        for (Iterator it = elem.getDependencies().iterator(); it.hasNext();) {
            d = (Dependency) it.next();
            if (elem != d.getFrom()) {
                System.out
                    .println("Inconsistency in model detected " + d
                        + " not in (1) " + elem);
                return false;
            }
            List usages = d.getTo().getUsages();
            if (!usages.contains(d)) {
                System.out
                    .println("Inconsistency in model detected " + d
                        + " not in (2)" + d.getTo());
                return false;
            }
        }
        for (Iterator it = elem.getUsages().iterator(); it.hasNext();) {
            d = (Dependency) it.next();
            Element e = d.getTo();
            if (elem != e) {
                System.out.println("Inconsistency in model detected, usage "
                    + d + " not in (3) " + elem);
                return false;
            }

            List deps = d.getFrom().getDependencies();
            if (!deps.contains(d)) {
                System.out.println("Inconsistency in model detected, usage "
                    + d + " not in (4) " + d.getFrom());
                return false;
            }
        }
        Set children = new HashSet(elem.getContained().size());
        for (Iterator it = elem.getContained().iterator(); it.hasNext();) {
            Element child = (Element) it.next();
            if (child.getRelativeID().length() == 0) {
                System.out.println("Inconsistency in model detected, " + elem
                    + " has child with a BLANK ID");
                dump(elem, false);
                return false;
            }
            // A duplicate ID would leave the later sibling unreachable through
            // getElementForUniqueID, which takes the first match, so the parent's subtree is
            // dumped for diagnosis.
            if (children.contains(child.getRelativeID())) {
                System.out.println("Inconsistency in model detected, " + elem
                    + " has two children with the same ID: '"
                    + child.getRelativeID() + "'");
                dump(elem, false);
                return false;
            }
            children.add(child.getRelativeID());
            if (child.getParent() != elem) {
                System.out.println("Inconsistency in model detected, child "
                    + child + " " + System.identityHashCode(child)
                    + " thinks " + child.getParent()
                    + " is parent instead of " + elem);
                return false;
            }
            if (!checkModel(child))
                return false;
        }
        return true;
    }

    /**
     * Resolves the given dependency of the given element to its target
     * Element and registers it as a usage of that target.
     */
    public void resolveDependency(Dependency dep, Element e) {
        // The dependency's source is set to e and its target is looked up from the stored target
        // unique ID. The assert only fires with assertions enabled. Adding the dependency to the
        // target's usages completes the pair that checkModel expects.
        dep.setFrom(e);
        Element to = getElementForUniqueID(dep.getToUniqueID());
        assert to != null : "Could not resolve reference";
        dep.setTo(to);
        // only resolved references are added to destiny
        to.addUsage(dep);
    }

    /**
     * Returns whether the given element is contained in the model.
     */
    public boolean contains(Element e) {
        // Climbs parent pointers to the root of e's tree and compares that root by identity with
        // the top element, so an element whose chain ends anywhere else yields false.
        Element current = e;
        while (current.getParent() != null) {
            current = current.getParent();
        }
        return current == topElement;
    }
}
