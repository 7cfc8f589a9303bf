package com.elnetec.advisor.model.core;

import com.elnetec.advisor.util.basic.ParameterExtractor;
import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.tasks.Progress;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base class for all code elements.<br>
 * An <code>Element</code> is anything that is part of the structure
 * of a piece of code - folder, class, method, interface, etc.<br>
 * <br>
 * Elements are organised in a hierarchy, and dependencies between Elements
 * are stored in the Elements themselves.<br>
 * This makes walking the tree from the top more complicated
 * (all elements that are not top-elements have a parent,
 * and all elements that are not leaves have children) but means
 * that it is very simple to ask for the dependencies of an element.
 */

public abstract class Element
   implements java.io.Serializable, Externalizable, Focable {
    //--------------------------------------------------------------------------
    // fields
    //--------------------------------------------------------------------------
    private ArrayList dependencies = new ArrayList( 5 );
    private ArrayList usages = new ArrayList( 5 );
    private Hashtable specialInfo;

    public Element parent;
    protected String name;

    private boolean external = false;

    // variables to maintain information about how much has been written/read.
    public static int nToWrite;
    public static int nWritten;
    //--------------------------------------------------------------------------
    // construction
    //--------------------------------------------------------------------------
    // needed for Externalizable
    protected Element() {
    }

    public Element( Element newParent ) {
        parent = newParent;
    }
    //--------------------------------------------------------------------------
    // public code
    //--------------------------------------------------------------------------
    public boolean isLeaf() {
        // With the default isPackage of true, elements are non-leaves unless a subclass says
        // otherwise.
        return !isPackage();
    }

    public boolean isPackage() {
        return true;
    }

    public boolean isExistingChildName( String childName ) {
        boolean b = false;

        List cl = getContained();

        for ( int i = 0; ( i < cl.size() ) && !b; i++ ) {
            // Compares names, not relative IDs, which subclasses may make different.
            b = childName.equals( ( ( Element ) ( cl.get( i ) ) ).getName() );
        }

        return b;
    }

    public void setParent( Element element ) {
        parent = element;
    }

    public void reParent( Element newParent ) {
        // this method handles removing the element from the contains tree of
        // the old parent

        // set the new parent
        parent.getContained().remove( this );
        // Needs a non-null current parent. The element is detached from the old parent's list
        // before the field changes, so both parents' lists stay consistent.
        parent = newParent;
        newParent.getContained().add( this );
    }


    abstract public List getContained();

    abstract public List getContainedFolded();

    abstract public List getContained( boolean folded, boolean filterExternal );

    abstract public boolean containsElementOfType( Class aClass );

    public List getContainedOfType( boolean folded,
                                    boolean filterExternal,
                                    Class aClass ) {
        return selectOfType( getContained( folded, filterExternal ), aClass );
    }

    public List getContainedOfType( Class aClass ) {
        return selectOfType( getContained(), aClass );
    }

    private List selectOfType( List elements, Class aClass ) {
        List newList = new ArrayList();
        for ( Iterator i = elements.iterator(); i.hasNext();) {
            Object element = i.next();
            // isAssignableFrom also keeps instances of subclasses of aClass.
            if ( aClass.isAssignableFrom( element.getClass() ) ) {
                newList.add( element );
            }
        }

        return newList;
    }


    public List getDependencies() {
        return dependencies;
    }

    public List getUsages() {
        return usages;
    }

    public void emptyUsages() {
        // Only this side is cleared. The source elements still hold these dependencies.
        usages = new ArrayList();
    }

    public Element getParent() {
        return parent;
    }

    /**
     * The unique identifer consists of the chain of relative IDs,
     * from the top of the tree down to this object.
     */
    public String getUniqueID() {
        String s;

        // The top element's own ID is left out. With top > "a" > "b", b's unique ID is "a.b" and
        // a's is "a". Model.getElementForUniqueID treats "" as the top.
        if ( ( parent != null ) && ( parent.getParent() != null ) ) {
            s = parent.getUniqueID() + "." + getRelativeID();
        }
        else {
            s = getRelativeID();
        }

        return s;
    }

    /**
     * The relative ID of a code element is its name. It can therefore
     * contain '.' characters. Override in subclasses if you require a different ID.
     */
    public String getRelativeID() {
        // Because a name may contain '.', a unique ID cannot always be split back into its parts
        // by dots alone.
        return name;
    }

    public String getFullName() {
        return getUniqueID();
    }

    public String getName() {
        return name;
    }

    public void setName( String val ) {
        name = val;
    }

    public void addDependency( Dependency d ) {
        // Keeps both sides in step: the target records the same Dependency as a usage, so
        // d.getTo() must already be set.
        dependencies.add( d );
        d.getTo().addUsage( d );
    }

    public void removeDependency( Dependency d ) {
        dependencies.remove( d );
        d.getTo().removeUsage( d );
    }

    public void addUsage( Dependency d ) {
        usages.add( d );
    }

    public void removeUsage( Dependency d ) {
        usages.remove( d );
    }


    /**
     * populate the common fields of the element - name, external
     */
    public void setValuesElement( List values ) {
        // The list is consumed in place. The first entry is the name and the last is a class name
        // token. What remains must start with the external flag, e.g. ["Foo", "true", "a.B"] gives
        // name Foo and external true.
        setName( ( String ) ( values.remove( 0 ) ) );
        values.remove( values.size() - 1 ); // remove classname token
        setFieldDataFromList( values );
    }

    public void collectUsages( ArrayList result ) {
        result.addAll( usages );

        for ( int i = 0; i < getContained().size(); i++ ) {
            ( ( Element ) ( getContained().get( i ) ) ).collectUsages( result );
        }
    }

    public void collectOutsideUsages( ArrayList result ) {
      collectOutsideUsages( this, result );
    }

    private void collectOutsideUsages( Element e, ArrayList result ) {
      for ( int i = 0; i < usages.size(); i++ ) {
        Dependency d = ( Dependency ) ( usages.get( i ) );
        // Keeps a usage only if its source lies outside the subtree rooted at e. e stays fixed
        // while the recursion visits each child's own usages.
        if ( !( d.getFrom().isChildOrEquals( e ) ) ) {
          result.add( d );
        }
      }

      for ( int i = 0; i < getContained().size(); i++ ) {
        ( ( Element ) ( getContained().get( i ) ) ).collectOutsideUsages(
            e, result );
      }
    }

    public List collectDependencies( List result ) {
        result.addAll( dependencies );

        for ( int i = 0; i < getContained().size(); i++ ) {
            ( ( Element ) ( getContained().get( i ) ) ).collectDependencies(
                result );
        }

        return result;
    }

    public void collectOutsideDependencies( ArrayList result ) {
      collectOutsideDependencies( this, result );
    }

    private void collectOutsideDependencies( Element e, ArrayList result ) {
      for ( int i = 0; i < dependencies.size(); i++ ) {
        Dependency d = ( Dependency ) ( dependencies.get( i ) );
        if ( !( d.getTo().isChildOrEquals( e ) ) ) {
          result.add( d );
        }
      }

      for ( int i = 0; i < getContained().size(); i++ ) {
        ( ( Element ) ( getContained().get( i ) ) ).collectOutsideDependencies(
            e, result );
      }
    }

    public List collectDependencies( Element to, List result ) {
      Iterator iter = dependencies.iterator();
      while ( iter.hasNext()) {
        Dependency dep = ( Dependency ) iter.next();

        // Targets are compared by identity, not by equals.
        if ( dep.getTo() == to ) {
          result.add( dep );
        }
      }

      for ( int i = 0; i < getContained().size(); i++ ) {
        ( ( Element ) ( getContained().get( i ) ) ).collectDependencies(
            to, result );
      }

      return result;
    }

    public List collectDependencies( Element to, int classID, List result ) {
      Iterator iter = dependencies.iterator();
      while ( iter.hasNext()) {
        Dependency dep = ( Dependency ) iter.next();

        if ( ( dep.getTo() == to ) &&
             ( dep.getTypeID() == classID ) ) {
          result.add( dep );
        }
      }

      for ( int i = 0; i < getContained().size(); i++ ) {
        ( ( Element ) ( getContained().get( i ) ) ).collectDependencies(
            to, classID, result );
      }

      return result;
    }

    public boolean dependsOn( Element elem ) {
      boolean found = false;
      for ( int i = 0; ( i < dependencies.size() ) && !found; i++ ) {
        found = ( elem == ( ( Dependency ) ( dependencies.get( i ) ) ).getTo() );
      }

      return found;
    }

    public boolean dependsOnWithChildren( Element elem ) {
      boolean b = dependsOn( elem );

      List l = getContained();

      for ( int i = 0; ( i < l.size() ) && !b; i++ ) {
        b =
            ( ( Element ) l.get( i ) ).dependsOnWithChildren( elem );
      }

      return b;
    }

    public void removeDependencies() {
      // Unlike removeDependenciesWithUsages, targets keep these dependencies in their usages.
      dependencies = new ArrayList();
    }

    public ArrayList getDependencies( Element elem ) {
      ArrayList vec = new ArrayList();

      // Walks backwards, so matches come out in reverse order of addition.
      for ( int i = dependencies.size() - 1; i >= 0; i-- ) {
        Dependency dep = ( Dependency ) dependencies.get( i );

        if ( dep.getTo() == elem ) {
          vec.add( dep );
        }
      }

      return vec;
    }

    public ArrayList getDependenciesOfType( int ofType ) {
      ArrayList vec = new ArrayList();

      for ( int i = dependencies.size() - 1; i >= 0; i-- ) {
        Dependency dep = ( Dependency ) dependencies.get( i );

        if ( dep.getTypeID() == ofType ) {
          vec.add( dep );
        }
      }

      return vec;
    }

    public void getDependencies( Element elem, ArrayList vec  ) {

      for ( int i = dependencies.size() - 1; i >= 0; i-- ) {
        Dependency dep = ( Dependency ) dependencies.get( i );

        if ( dep.getTo() == elem ) {
          vec.add( dep );
        }
      }

    }

  abstract public Element getChildWithRelativeID( String s );

  abstract public Element getChildWithRelativeID( String s, Class c );

    public boolean isChildOrEquals( Element e ) {
        return e == this || isChildOf( e );
    }

    public boolean isChildOf( Element e ) {
        // Walks up the parent chain. An element is never its own child. Use isChildOrEquals to
        // include it.
        if ( parent == null ) {
            return false;
        }
        if ( parent == e ) {
            return true;
        }
        return parent.isChildOf( e );
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal( boolean b ) {
        external = b;
    }

    public SpecialInfo getSpecialInfo( Object key ) {
        // The map is created on first access, so this never returns a null table. Hashtable
        // rejects a null key.
        return ( SpecialInfo ) ( getSpecialInfo().get( key ) );
    }

   /**
    * Retrieve the set of special information elements
    *   linked to this element
    */
    public Hashtable getSpecialInfo() {
        if ( specialInfo == null ) {
            specialInfo = new Hashtable( 3 );
        }
        return specialInfo;
    }

    /**
     * Associate a new special information element to this element
     * @param key  an opaque key to identify the newly added element
     * @return previous special info associated with the specified key,
     * or null if none existed.
     */
    public SpecialInfo addSpecialInfo( Object key, SpecialInfo s ) {
        // The key is also stored in the info itself, which lets readExternal re-add the entry
        // under the same key.
        s.setKey( key );
        return ( SpecialInfo ) getSpecialInfo().put( key, s );
    }

    public SpecialInfo removeSpecialInfo( Object key ) {
      return ( SpecialInfo ) getSpecialInfo().remove( key );
    }

    public void writeExternal( ObjectOutput out ) throws IOException {
        nWritten++;
        // Model.writeExternal sets nToWrite to the element count, top included, and resets
        // nWritten before writing, so this reaches 100 on the last element. Integer division: 3 of
        // 12 written gives 25. Both counters are static, so only one model write can report
        // progress at a time.
        Progress.setValue( ( nWritten * 100 ) / nToWrite );
        // The order written here must match readExternal exactly: dependency count, dependencies,
        // name, external flag, special-info flag, then the special-info count and entries. Usages
        // are not written.
        out.writeInt( dependencies.size() );

        for ( int i = 0; i < dependencies.size(); i++ ) {
            out.writeObject( dependencies.get( i ) );
        }

        out.writeObject( name );

        out.writeBoolean( external );

        // The flag lets the reader skip the map entirely, so an element that never used special
        // info leaves specialInfo null after reading.
        out.writeBoolean( specialInfo != null );
        if ( specialInfo != null ) {
            Enumeration enumer = getSpecialInfo().elements();
            out.writeInt( getSpecialInfo().size() );
            for ( ; enumer.hasMoreElements();) {
                out.writeObject( enumer.nextElement() );
            }
        }
    }

    public void readExternal( ObjectInput in )
          throws IOException, ClassNotFoundException {
          int n = in.readInt();

          for (int i = 0; i < n; i++) {
              Dependency dep = ( Dependency ) in.readObject();
              dependencies.add( dep );
              // Each dependency read back is bound to this element as its source. Usages on the
              // target side are not restored here.
              dep.setFrom( this );
          }

          name = ( String ) in.readObject();

          external = in.readBoolean();

          boolean special = in.readBoolean();
          if ( special ) {
              n = in.readInt();
              for (int i = 0; i < n; i++) {
                  SpecialInfo data = ( SpecialInfo ) in.readObject();
                  // Goes through addSpecialInfo so each entry's key is set again from the stored
                  // key.
                  addSpecialInfo( data.getKey(), data );
              }
          }
    }

    public String toString() {
        String s = getClass().getName();

        if ( s.lastIndexOf( '.' ) > -1 ) {
            s = s.substring( s.lastIndexOf( '.' ) + 1, s.length() );
        }

        // An external element is marked with "x" after the bracket, e.g. " [Foo]x a.b".
        return " [" + s + ( external ? "]x " : "] " ) + getUniqueID();
    }

    /**
     * Default implementation: just compare the fields
     */
    public boolean equalFields( Element other ) {
        return getName().equals( other.getName() ) &&
         isExternal() == other.isExternal() &&
         isPackage() == other.isPackage();
    }

    /**
     * return as normal string used by reporting - this may differ
     * from language-dependent methods used by Language implementors.
     */
    public String getDescription() {
        return getFullName();
    }

    public Element getPackage() {
        Element result = this;
        // Walks up to the nearest non-leaf, which may be this element itself. If there is no
        // non-leaf ancestor, getParent eventually returns null and the loop fails.
        while ( result.isLeaf() ) {
            result = result.getParent();
        }
        return result;
    }

    /**
     * return all the dependent elements of the specified type
     */
    public ArrayList getDependendElements( int typeID ) {
        ArrayList dependents = new ArrayList();

        for ( Iterator i = getDependencies().iterator();
              i.hasNext();) {
            Dependency dep = ( ( Dependency ) ( i.next() ) );

            // Deduplicates by equals with a linear search, keeping first-seen order.
            if ( ( dep.getTypeID() == typeID ) &&
                !( dependents.contains( dep.getTo() ) ) ) {
                dependents.add( dep.getTo() );
            }
        }

        return dependents;
    }

    /**
     * collect all the dependent elements of the specified type
     */
    public List collectDependendElements( int type, List result ) {
      for ( Iterator i = getDependencies().iterator();
            i.hasNext();) {
        Dependency dep = ( ( Dependency ) ( i.next() ) );

        if ( ( dep.getTypeID() == type ) &&
            !( result.contains( dep.getTo() ) ) ) {
            result.add( dep.getTo() );
        }
      }

      for ( int i = 0; i < getContained().size(); i++ ) {
        ( ( Element ) ( getContained().get( i ) ) ).collectDependendElements(
            type, result );
      }

      return result;
    }

    /**
     * collect all the dependent elements
     */
    public List collectDependendElements( List result ) {
      for ( Iterator i = getDependencies().iterator();
            i.hasNext();) {
        Dependency dep = ( ( Dependency ) ( i.next() ) );

        if ( !( result.contains( dep.getTo() ) ) ) {
            result.add( dep.getTo() );
        }
      }

      for ( int i = 0; i < getContained().size(); i++ ) {
        ( ( Element ) ( getContained().get( i ) ) ).collectDependendElements(
            result );
      }

      return result;
    }

    /**
     * Remove dependencies from this element and to this element.
     */
    public void removeDependenciesWithUsages() {
        Iterator i = getDependencies().iterator();
        while (i.hasNext()) {
            Dependency dep = (Dependency) i.next();
            dep.getTo().removeUsage( dep );
            // Removes through the iterator so the live list can shrink during iteration. Each
            // target loses its usage first.
            i.remove();
        }
    }

    /**
     * return a List of elements of a particular type that this element depends on
     */
    public List getDependendElementsOfType(Class anElementClass) {
        Set seen = new HashSet();

        for ( Iterator i = getDependencies().iterator();
              i.hasNext();) {
          Dependency dep = ( Dependency ) i.next();
          Element toElement = dep.getTo();
          if ((anElementClass.isAssignableFrom(toElement.getClass()) )
            && ( ! seen.contains( toElement ) )) {
            seen.add( toElement );
          }
        }

        // Built from a HashSet, so the result has no duplicates and no defined order.
        return new ArrayList( seen );
    }

    public List getDependenciesToType( Class elementClass ) {
        ArrayList deps = new ArrayList();

        for ( Iterator i = getDependencies().iterator();
              i.hasNext();) {
          Dependency dep = ( Dependency ) i.next();
          if ( elementClass.isAssignableFrom(
              dep.getTo().getClass() ) ) {
            deps.add( dep );
          }
        }

        return deps;
    }

    /**
     * Return a List of the field data values.
     * Used & extended by subclasses.
     */
    public List getFieldDataAsList() {
        List list = new ArrayList();

        list.add( name );
        list.add( ( new Boolean( external ) ).toString() );

        return list;
    }

    /**
     * Set the field data values based on a List.
     * Used & extended by subclasses.
     */
    public void setFieldDataFromList(List fieldData) {
        // Takes and removes the first entry, so subclasses that extend this must call it before
        // reading their own values. The list needs at least one entry.
        external = Boolean.valueOf( ( String ) fieldData.get( 0 ) ).booleanValue();
        fieldData.remove( 0 );
        return;
    }

    /**
     * Return the field data values as an abbreviated string, using
     * the List values as a start point.
     */
    public String getFieldDataAsString() {
        // The order matches getFieldDataAsList: name, external flag, then any subclass values.
        // copyElementWithChildren parses this string back into the parameter list for
        // createNewElement.
        String str = "";

        for ( Iterator i = getFieldDataAsList().iterator();
              i.hasNext();) {
          String value = ( String ) ( i.next() );

          str = StringUtil.concat(str, value, ' ');
        }
        return str;
    }

    /**
     * Copy each of the supplied sub elements, together with their
     * children, under the new parent.
     */
    private Element copySubElements(Element newElement, List subElements) {
      Element subElement;
      Element newSubElement;
      Iterator iter = subElements.iterator();

      while ( iter.hasNext() ) {
        subElement = ( Element ) iter.next();
        newSubElement = subElement.copyElementWithChildren();
        newElement.getContained().add( newSubElement );
        newSubElement.setParent( newElement );
      }

      return newElement;
    }

    /**
     * Create a copy of this element and all of its children.
     * Dependencies are not copied.
     */
    public Element copyElementWithChildren() {
      ParameterExtractor paraExtractor;
      Element newElement = null;
      List params = null;

      try {
          paraExtractor = new ParameterExtractor();
          params = paraExtractor.getParams(getFieldDataAsString());

          // Dependencies and usages are not copied. Children are copied recursively and
          // re-parented under the copy, but the copy itself has no parent.
          newElement = createNewElement(params);
          copySubElements(newElement, getContained());

      } catch (ParameterExtractor.ParameterSyntaxException e) {
        e.printStackTrace();
        // A parse failure only prints the trace, and the caller gets null.
        newElement = null;
      }

      return newElement;
    }

    /**
     * Create a new element of the type specified in the List passed as an argument.
     * Use the values in the List to populate the common fields in Element.
     */
    public static Element createNewElement(List params) {
      Element newElement = null;
      // Needs at least two entries: the name first and the fully qualified class name last. Both
      // are removed, so setFieldDataFromList sees only the remaining values, starting with the
      // external flag.
      String className = (String) params.remove(params.size() - 1);
      String name = (String) params.remove( 0 );

      try {
        Class newClass = Class.forName( className );
        // The class must have a public constructor taking a single String, which receives the
        // name. String.class is looked up once and cached in stringClass.
        Constructor newCtor = newClass.getConstructor( new Class[]{(stringClass == null? (stringClass = classForName("java.lang.String")) : stringClass)} );
        newElement = (Element) newCtor.newInstance( new Object[]{name} );
        newElement.setFieldDataFromList(params);
      } catch ( ClassNotFoundException e ) {
        System.out.println("Caught ClassNotFoundException (" + className +
                           ") in SourceLanguageUtils.createNewElement(): ");
        e.printStackTrace();
      } catch ( Exception e ) {
        System.out.println("Caught " + e.getClass().toString() +
                           " in SourceLanguageUtils.createNewElement(): ");
        e.printStackTrace();
      }

      // Null after any lookup, construction or field-setting failure. The exception is only
      // printed.
      return newElement;
    }

    // lazily loaded String class used for the constructor lookup
    static Class stringClass;
    static Class classForName(String classname) {
        try {
            return Class.forName(classname);
        }
        catch (ClassNotFoundException ex) {
            // Turns the checked exception into an Error, so callers need no handler.
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }

}
