/*
 * Holds a tree of elements under one top element plus a creation-time string, and offers lookup,
 * traversal, removal, debug printing, serialization and consistency checks over it. Lookup splits
 * a unique ID into segments and walks down from the top element's children one segment at a time.
 * Writing sets the static progress counters on Element before the tree is written, and reading
 * marks the model unresolved. After loading, each deferred dependency is passed to
 * resolveDependency to bind its target and register it as a usage. checkModel verifies the two-way
 * dependency links and the parent links that addElement and the Element methods maintain.
 */
package com.elnetec.advisor.model.core;

import com.elnetec.advisor.util.basic.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The model consists of a tree of Elements below a top Element,
 * and operations on these Elements.<br>
 * <br>
 * <ol>
 * <li>It is possible to add or remove Elements.<br>
 * Elements can be walked from the top of containment hierarchy.
 * <li>It is possible to ask for specific elements based on unique identifiers.
 * <li>The consistency of the model can be checked.
 * </ol>
 */

public abstract class Model implements java.io.Externalizable {
    //--------------------------------------------------------------------------
    // fields
    //--------------------------------------------------------------------------
    private Element topElement;
    private String creationTime;
    public static final String TOP_OF_NAMESPACE_TEXT = "[default package]";
    public static final String ALT_TOP_OF_NAMESPACE_TEXT = "default package";
    // if an imported model is resolved or not
    boolean resolved = true;

    //--------------------------------------------------------------------------
    // utility code
    //--------------------------------------------------------------------------
    public boolean equalFields( Model other ) {
        return true;
    }

    public void setTopElement( Element element ) {
        topElement = element;
    }

    /**
     * Both spellings of the default-package label count as the top of the namespace.
     */
    public boolean nameEqualsTop( String name ) {
        return name.equals( TOP_OF_NAMESPACE_TEXT ) ||
                name.equals( ALT_TOP_OF_NAMESPACE_TEXT );
    }

    /**
     * Search through the model to find an element with this unique id.
     */
    public Element getElementForUniqueID( String id ) {

        // An empty ID means the top element. Element.getUniqueID leaves out the top element's own
        // ID, so other IDs are resolved starting from its children.
        if ( id.equals( "" ) ) {
            return topElement;
        }

        return getChildForRelativedID( id, topElement );
    }

    /**
     * Consumes one segment per level. For "a.b.C" it looks for a child with relative ID "a", then
     * recurses into it with "b.C", and so on until nothing remains.
     */
    private static Element getChildForRelativedID( String id, Element parent ) {
        boolean found = false;
        Element child = null;
        String root = StringUtil.getQualifiedRoot( id );

        // Walk through all of our children to see if one matches our root
        // first element of the id.

        for ( int i = 0, max = parent.getContained().size();
              ( i < max ) && !found;
              i++ ) {
            // The loop stops at the first match, so with duplicate sibling IDs the earliest child
            // wins. Without a match, child is left at the last child, but found stays false.
            child = ( Element ) parent.getContained().get( i );
            found = root.equals( child.getRelativeID() );
        }

        // "<collapsed>" is a pseudo-segment that reaches a container's collapsed elements. The
        // cast requires the parent to be a ContainerElement at that level, otherwise a
        // ClassCastException is thrown.
        if ( ( !found ) && root.equals( "<collapsed>" ) ) {
            child = ( ( ContainerElement ) parent ).getCollapsedElements();
            found = true;
        }

        // if found, then get subchildren
        if ( found ) {
            String remaining2 = StringUtil.getQualifiedWithoutRoot( id );
            if ( remaining2.equals( "" ) ) {
                // we have found the element
                return child;
            }
            else {
                // recurse down the parent-child hierarchy.
                return getChildForRelativedID( remaining2, child );
            }
        }
        else {
            // Any segment that matches nothing makes the whole lookup yield null.
            return null;
        }
    }

    public List collectElements() {
        return collectElements( topElement, new ArrayList() );
    }

    /**
     * Pre-order depth-first traversal: each element is added before its children, so the list
     * begins with the top element.
     */
    private List collectElements( Element element, List result ) {
        result.add( element );

        for ( Iterator i = element.getContained().iterator();
              i.hasNext();) {
            Element e = ( Element ) i.next();
            collectElements( e, result );
        }

        return result;
    }

    public Element getTopElement() {
        return topElement;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime( String time ) {
        creationTime = time;
    }

    /**
     * Sets both sides of the parent/child link, which checkModel later verifies.
     */
    public void addElement( Element newElement, Element toParent ) {
      newElement.setParent( toParent );
      toParent.getContained().add( newElement );
    }

  //------------------------------------------------------------------------
  // debug & drawing code
  //------------------------------------------------------------------------
  public void dump() {
      dump( getTopElement(), true );
  }

  public void dump( boolean showDependencies ) {
    dump( getTopElement(), showDependencies );
  }

  /**
   * The starting element is printed with toString, and its dependencies only when requested. Its
   * descendants go through the private overload, which indents two more spaces per level.
   */
  public void dump( Element element, boolean showDependencies ) {
        System.out.println( element );
        if ( showDependencies ) {
            for ( int i = 0; i < element.getDependencies().size(); i++ ) {
                Dependency d = ( Dependency ) ( element.getDependencies().
                        get( i ) );
                System.out.println( "depends on: " + d.getTo().getUniqueID() );
            }
        }

        for ( int i = 0; i < element.getContained().size(); i++ ) {
            dump( ( ( Element ) ( element.getContained().get( i ) ) ),
                  "", showDependencies );
        }
    }

    private void dump( Element element, String prefix, boolean showDependencies ) {
        System.out.println( prefix + element.getUniqueID() + " - a " +
                            StringUtil.getQualifiedLeaf(
                                    element.getClass().getName() ) + " (" +
                            element.getName() + ")" );

        // The loop always runs, but it prints only when showDependencies is set.
        for ( int i = 0; i < element.getDependencies().size(); i++ ) {
            Dependency d = ( Dependency ) ( element.getDependencies().get( i ) );
            if ( showDependencies ) {
                System.out.println( prefix + " --> " + d );
            }
        }

        for ( int i = 0; i < element.getContained().size(); i++ ) {
            dump( ( ( Element ) ( element.getContained().get( i ) ) ),
                  prefix + "  ", showDependencies );
        }
    }

    //------------------------------------------------------------------------
    // Serialization code
    //------------------------------------------------------------------------

    public void writeExternal( ObjectOutput out ) throws IOException {
        // Element.writeExternal reports progress as nWritten*100/nToWrite, so both counters must
        // be set before the tree is written. Because the count includes the top element, it is at
        // least 1 whenever a top element exists.
        Element.nToWrite = collectElements().size();
        Element.nWritten = 0;
        out.writeObject( topElement );
        out.writeObject( creationTime );
    }

    public void readExternal( ObjectInput in )
            throws IOException, ClassNotFoundException {
        // Must read in the same order writeExternal wrote: top element, then creation time.
        // Dependencies read back carry only their from-side, so the model is marked unresolved
        // until they are bound.
        topElement = ( Element ) in.readObject();
        creationTime = ( String ) in.readObject();

        // model has been newly loaded - the flag should be false.
        resolved = false;
    }

    /**
     * A flag used for imported models to indicate if the dependencies have been bound
     */
    public boolean isResolved() {
        return resolved;
    }

    public void setResolved( boolean resolved ) {
        this.resolved = resolved;
    }

    /**
     * Drops the element's outgoing dependencies together with their usage entries on the targets,
     * then detaches the element from its parent.
     */
    public static void removeElement( Element elem ) {
      elem.removeDependenciesWithUsages();
      elem.getParent().getContained().remove( elem );
    }

    public boolean isEmpty() {
      // A model without a top element, or whose top element has no children, counts as empty.
      return ( topElement == null ) || ( topElement.getContained().size() == 0);
    }


    //-------------------------------------------------------------------------
    // Model integrity  checking
    //-------------------------------------------------------------------------

    /**
     * Performs consistency checks on model.
     *
     * @return false if an inconsistency is found, true otherwise.
     */
    public boolean checkModel() {
       return checkModel( getTopElement() );
    }

    /**
     * Checks are depth-first and stop at the first problem, which is printed. For example, if A
     * lists dependency d whose target is B, then d's from must be A and B's usages must contain d.
     */
    private boolean checkModel( Element element ) {
      Iterator iterator;

      iterator = element.getDependencies().iterator();
      while ( iterator.hasNext()) {
          Dependency dependency = ( Dependency ) ( iterator.next() );

          if ( element != dependency.getFrom() ) {
              System.out.println("Inconsistency in model detected " +
                                 dependency + " not in " + element);

              return false;
          }

          if (!( dependency.getTo().getUsages().contains( dependency ) )) {
              System.out.println("Inconsistency in model detected " +
                                 dependency + " not in " + dependency.getTo());
              return false;
          }
      }

      // The mirror check: each usage must point to this element, and its source element must still
      // list the dependency.
      iterator = element.getUsages().iterator();
      while ( iterator.hasNext()) {
          Dependency dependency = ( Dependency ) ( iterator.next() );

          if ( element != dependency.getTo() ) {
              System.out.println("Inconsistency in model detected usage " +
                                 dependency + " not in " + element);

              return false;
          }

          if (!( dependency.getFrom().getDependencies().contains( dependency ) ) ) {
              System.out.println("Inconsistency in model detected usage " +
                                 dependency + " not in " + dependency.getFrom());
              return false;
          }
      }

      HashSet idSet = new HashSet(element.getContained().size());
      iterator = element.getContained().iterator();
      while ( iterator.hasNext()) {
        Element child = ( Element ) ( iterator.next() );
        // Siblings need non-blank, distinct relative IDs, because lookup matches one segment per
        // level and always takes the first match.
        if (child.getRelativeID().length() == 0) {
          System.out.println("Inconsistency in model detected, " +
                             element + " has child with a BLANK ID");
          dump(element, false);
          return false;
        }
        if (idSet.contains(child.getRelativeID())) {
          System.out.println("Inconsistency in model detected, " +
                             element + " has two children with the same ID: " +
                             "'"+child.getRelativeID()+"'");
          dump(element, false);
          return false;
        }
        idSet.add(child.getRelativeID());

        // The child's own parent field must agree with the containing list, as addElement and
        // reParent ensure.
        if ( child.getParent() != element ) {
          System.out.println(
                  "Inconsistency in model detected, child " + child + " " + System.
                  identityHashCode( child ) +
                  " thinks " + child.getParent() + " is parent instead of " +
                  element );
          return false;
        }

        if ( checkModel( child ) == false ) {
          return false;
        }
      }

      return true;
    }

    /**
     * Make appropriate connections for a new dependency
     */
    public void resolveDependency( Dependency newDep, Element fromElement ) {

        // Only sets the from-side. Element.readExternal has already put the dependency into its
        // owner's list, so this method does not add it again.
        newDep.setFrom( fromElement );

        Element toElement = getElementForUniqueID( newDep.getToUniqueID() );
        // The assert is active only when assertions are enabled. Otherwise an unresolved ID fails
        // with a NullPointerException at addUsage.
        assert toElement != null: "Could not resolve reference";
        newDep.setTo( toElement );

        toElement.addUsage( newDep );
    }

    static Class modelClass;

    // loads a class by name, failing with an Error if it is missing
    static Class classForName(String classname) {
        // Turns the checked ClassNotFoundException into an Error, so callers need no throws
        // clause.
        try {
            return Class.forName(classname);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }

}
