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
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is the base class for all elements in the model.
 * It supports the common operations on model elements,
 * especially dependencies and reference counting.
 */

public abstract class Element implements Externalizable, Focable {

  //Identifier used for ser/deser. Change when instance
  //variablee change or semantics.
  static final long serialVersionUID = -2586545630406284996L;

  private List dependencies   = new ArrayList(5);
  /*
   Duplication of the dependency information.
   A dependency is both in the dependency list of the 'from' side,
   and in the usage list of the 'to' side.
  */
  private List usages         = new ArrayList(5);

  // info that must be attached to an artifact, but doesn't
  // belong in the standard model.
  private Map specialInfo;

  protected Element parent;
  protected String  name;
  private boolean external;
  private boolean flattened;

  // Progress info writing
  public static int     nToWrite = 0;
  public static int     nWritten = 0;

  protected Element() {
  }

  public Element(Element parent) {
    this.parent = parent;
  }

  public boolean isFlattened() {
    return flattened;
  }

  public void setFlattened(boolean flattened) {
    this.flattened = flattened;
  }

  public boolean isLeaf() {
    return !isPackage();
  }

  public boolean isPackage() {
    // By default an element is a package and not a leaf. Subclasses override this to turn that
    // around.
    return true;
  }
  // Returns true if there is a child in the list of contained elements for this element
  // that has specified name.
  public boolean isExistingChildName(String name) {
    boolean exists = false;
    List contained = getContained();
    // The name argument must not be null. The search stops at the first child with an equal name.
    for( int i = 0; i < contained.size() && !exists; i++ ) {
      if ( name.equals( ( ( Element ) contained.get( i ) ).getName() ) )
        exists = true;
    }
    return exists;
  }
  public void setParent(Element parent) {
    this.parent = parent;
  }

  // reparenting an element means setting a new parent
  // with all its implied changes in the model structure.
  public void reParent( Element newParent ) {
    // The element is detached from the old parent's list before the parent changes. A current
    // non-null parent is required. Dependencies and usages are left untouched.
    this.parent.getContained().remove( this );
    this.parent = newParent;
    newParent.getContained().add( this );
  }

  public abstract List getContained();

  public abstract List getContained(boolean includeHidden,boolean includeOutermost);


  public abstract List getContained(boolean includeHidden,boolean includeOutermost,boolean skipAutoCreatedElements);

  public abstract boolean containsElementOfType(Class clazz);

  /**
   * Filters and returns elements of specified class
   * @param includeHidden
   * @param includeOutermost
   * @param clazz Class the retrieved elements must be.
   */
  public List getContainedOfType(boolean includeHidden, boolean includeOutermost, Class clazz){
    return selectOfType(getContained(includeHidden, includeOutermost), clazz);
  }

  /**
   * Filters and returns elements of specified class.<br>
   * Does not consider hidden on outermost contained elements.
   * @param clazz Class the retrieved elements must be.
   */
  public List getContainedOfType(Class clazz){
    return selectOfType(getContained(), clazz);
  }

  private List selectOfType(List list, Class clazz){
    List result = new ArrayList();
    Iterator iterator = list.iterator();
    while (iterator.hasNext()){
      Object o = iterator.next();
      // isAssignableFrom also accepts subclasses of clazz. Contained entries must not be null.
      if (clazz.isAssignableFrom(o.getClass())){
        result.add(o);
      }
    }
    return result;
  }

  public List getDependencies() {
    return dependencies;
  }

  public List getUsages() {
    return usages;
  }


  public List getUsagesOfType( int flavor ) {
    List list = new ArrayList();
    // The loop runs backwards, so the result lists matching usages in reverse insertion order. The
    // same holds for getDependencies(Element) and getDependenciesOfType.
    for( int i = usages.size() - 1; i >= 0; i-- ) {
      Dependency dep = ( Dependency ) usages.get( i );
      if( dep.getTypeID() == flavor )
        list.add( dep );
    }
    return list;
  }


  /**
   * Only the usage side is replaced. The 'from' elements still list their dependencies to this
   * element.
   */
  public void emptyUsages() {
    usages = new ArrayList();
  }


  public Element getParent() {
    return parent;
  }



  /**
   * A unique identifier, also intended to be readable for humans.
   * The root element is omitted in the identifier.
   * @return Unique ID
   */
  public String getUniqueID() {
    String result;
    // The root is omitted from the ID. Under root R, child a with child b gets "a.b", while a
    // alone gets "a". The root itself, having no parent, returns its own name.
    if (parent == null || parent.getParent() == null) {
      result = getRelativeID();
    } else {
      result = new StringBuffer().append (parent.getUniqueID()).append(".").append(getRelativeID()).toString();
    }
    return result;
  }

  public String getRelativeID() {
    return name;
  }

  public String getFullName() {
    return getUniqueID();
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }



  /**
   * A dependency lives both in this list and in the usage list of its 'to' element. Add and remove
   * through these methods so the two sides stay in step. addUsage and removeUsage touch only one
   * side.
   */
  public void addDependency( Dependency dep ) {
    dependencies.add( dep );
    dep.getTo().addUsage( dep );
  }
  public void removeDependency( Dependency dep ) {
    dependencies.remove( dep );
    dep.getTo().removeUsage( dep );
  }

  public void addUsage( Dependency dep ) {
    usages.add( dep );
  }


  public void removeUsage( Dependency dep ) {
    usages.remove( dep );
  }

  /**
   * Sets field values from a concatenated String of ordinary Strings.<br>
   * Subclasses must call super.
   * @param values
   */
  public void setValuesElement(List values) {
    // This consumes the caller's list: the first entry is the name, and the last entry is dropped.
    // For example, ["n", "true", "X"] leaves ["true"] for setFieldDataFromList.
    setName( (String) values.remove(0));
    values.remove(values.size() - 1);
    setFieldDataFromList(values);
  }

  public void collectUsages( List collection ) {
    collection.addAll( usages );
    for( int i = 0; i < getContained().size(); i++ ) {
      ( ( Element ) getContained().get( i ) ).collectUsages( collection );
    }
  }


  /**
   * Adds all elements usages to list, except the usages as `externals',
   * as used by a DependencyCollection.
   * @param collection Collection to add elements' usages to
   */
  public void collectOutsideUsages( List collection ) {
    collectOutsideUsages( this, collection );
  }
  private void collectOutsideUsages( Element context, List collection ) {
    for( int i = 0; i < usages.size(); i++ ) {
      Dependency dep = ( Dependency ) usages.get( i );
      // The context stays fixed at the element where the call started. Usages coming from anywhere
      // in that whole subtree are therefore excluded, not just those from the current child.
      if( !dep.getFrom().isChildOrEquals( context ) )
        collection.add( dep );
    }
    for( int i = 0; i < getContained().size(); i++ ) {
      ( ( Element ) getContained().get( i ) ).collectOutsideUsages( context, collection );
    }
  }


  /**
   * Collect list of all dependencies, recursively in children.
   *
   * @param collection
   * @return Collection of all dependencies from this element and children
   */
  public List collectDependencies( List collection ) {
    collection.addAll( dependencies );
    for( int i = 0; i < getContained().size(); i++ ) {
      ( ( Element ) getContained().get( i ) ).collectDependencies( collection );
    }
    return collection;
  }


  /**
   * Adds all elements dependencies to list, except the dependencies to
   * elements inside this element.
   * @param collection Collection to add elements' dependencies to
   */
  public void collectOutsideDependencies( List collection ) {
    collectOutsideDependencies( this, collection );
  }
  private void collectOutsideDependencies( Element context, List collection ) {
    for( int i = 0; i < dependencies.size(); i++ ) {
      Dependency dep = ( Dependency ) dependencies.get( i );
      // The context stays fixed at the starting element, so dependencies between members of its
      // subtree are left out.
      if( !dep.getTo().isChildOrEquals( context ) )
        collection.add( dep );
    }
    for( int i = 0; i < getContained().size(); i++ ) {
      ( ( Element ) getContained().get( i ) ).collectOutsideDependencies( context, collection );
    }
  }


  /**
   * Collects the dependencies to 'to'
   * @param to Element to collect dependencies to
   * @param collection List to add elements' dependencies to
   * @return collection
   */
  public List collectDependencies( Element to, List collection ) {
    for( Iterator iterator = dependencies.iterator(); iterator.hasNext(); ) {
      Dependency dep = ( Dependency ) iterator.next();
      if( dep.getTo() == to )
        collection.add( dep );
    }
    for( int i = 0; i < getContained().size(); i++ ) {
      ( ( Element ) getContained().get( i ) ).collectDependencies( to, collection );
    }
    return collection;
  }


  /**
   * Collects the dependencies of the given type to 'to'
   * @param to Element to collect dependencies to
   * @param collection List to add elements' dependencies to
   * @return collection
   */
  public List collectDependencies( Element to, int type, List collection ) {
    for( Iterator iterator = dependencies.iterator(); iterator.hasNext(); ) {
      Dependency dep = ( Dependency ) iterator.next();
      if( dep.getTo() == to && dep.getTypeID() == type )
        collection.add( dep );
    }
    for( int i = 0; i < getContained().size(); i++ ) {
      ( ( Element ) getContained().get( i ) ).collectDependencies( to, type, collection );
    }
    return collection;
  }


  /**
   * Checks whether there's a dependency to passed element in this element,
   * and returns accordingly.
   * @param element The `To' element in the checked dependency
   * @return true if `this' depends on `element'
   */
  public boolean dependsOn( Element element ) {
    boolean dependson = false;
    int i = 0;
    while( i < dependencies.size() && !dependson ) {
      // The comparison is by reference and covers direct dependencies only. It stops at the first
      // match.
      dependson = ( element == ( ( Dependency ) dependencies.get( i ) ).getTo() );
      i++;
    }
    return dependson;
  }


  /**
   * Checks if this element or any of its children has a dependency
   * to the passed element, and returns accordingly.
   * @param element The `To' element in the checked dependency
   * @return true if this or one of its children depend on `element'
   */
  public boolean dependsOnWithChildren( Element element ) {
    boolean dependson = dependsOn( element );
    List contained = getContained();
    for( int i = 0; i < contained.size() && !dependson; i++ ) {
      dependson = ( ( Element ) contained.get( i ) ).dependsOnWithChildren( element );
    }
    return dependson;
  }

  /**
   * Removes all dependencies for this element.
   * This will do nothing to children, just subtract all done usages
   * of the elements dependencies.
   */
  public void removeDependencies() {
    // This clears the usage side on each target, then swaps in a fresh list. A caller still
    // holding the old list from getDependencies() keeps the old contents.
    for( Iterator iterator = dependencies.iterator(); iterator.hasNext(); ) {
      Dependency dep = ( Dependency ) iterator.next();
      dep.getTo().getUsages().remove( dep );
    }
    dependencies = new ArrayList();
  }


  /**
   * Get a list of the dependencies for to.
   *
   * @param to Element to get dependencies to
   * @return List of dependencies
   */
  public List getDependencies( Element to ) {
    List collection = new ArrayList();
    for( int i = dependencies.size() - 1; i >= 0; i-- ) {
      Dependency dep = ( Dependency ) dependencies.get( i );
      if( dep.getTo() == to )
        collection.add( dep );
    }
    return collection;
  }

  public List getDependenciesOfType( int flavor ) {
    List list = new ArrayList();
    for( int i = dependencies.size() - 1; i >= 0; i-- ) {
      Dependency dep = ( Dependency ) dependencies.get( i );
      if( dep.getTypeID() == flavor )
        list.add( dep );
    }
    return list;
  }
  /**
   * Get a list of the dependencies for to.
   *
   * @param to Element to get dependencies to
   * @param collection List to add dependencies to
   */
  public void getDependencies( Element to, List collection ) {
    for( int i = dependencies.size() - 1; i >= 0; i-- ) {
      Dependency dep = ( Dependency ) dependencies.get( i );
      if( dep.getTo() == to )
        collection.add( dep );
    }
  }


  /**
   * Finds the element with the relative ID specified.
   * Typically the returned Element should be contained in the Element
   * that is the root of this search.
   *
   * @param guid ID of Element to find
   * @return Element with ID guid if found, null otherwise.
   */
  public abstract Element getChildWithRelativeID( String guid );

  /**
   * Finds the element with the relative ID specified.
   * Typically the returned Element should be contained in the Element
   * that is the root of this search.
   *
   * @param guid ID of Element to find
   * @param clazz Class of the Element to find
   * @return Element with ID guid if found, null otherwise.
   */
  public abstract Element getChildWithRelativeID( String guid, Class clazz );

  public boolean isChildOrEquals( Element other ) {
    return other == this || isChildOf( other );
  }


  public boolean isChildOf( Element other ) {
    // This is a strict ancestor test that walks up the parent chain. isChildOrEquals adds the
    // identity case.
    if( parent == null )
      return false;
    else if( parent == other )
      return true;
    else
      return parent.isChildOf( other );
  }


  public boolean isExternal() {
    return external;
  }


  public void setExternal( boolean isExternal ) {
    external = isExternal;
  }



  public SpecialInfo getSpecialInfo(Object key){
    return (SpecialInfo) getSpecialInfo().get(key);
  }


  public Map getSpecialInfo(){
    // The map is created lazily. Hashtable rejects null keys and null values with a
    // NullPointerException.
    if (specialInfo == null)
      specialInfo = new Hashtable(3);
    return specialInfo;
  }


  /**
   * The key is stored in the data itself so it can be restored on reading. The return value is the
   * entry previously held under the key, or null if there was none.
   */
  public SpecialInfo addSpecialInfo(Object key, SpecialInfo data){
    data.setKey(key);
    return (SpecialInfo)getSpecialInfo().put(key, data);
  }


  public SpecialInfo removeSpecialInfo(Object key){
    return (SpecialInfo)getSpecialInfo().remove(key);
  }


  public void writeExternal( ObjectOutput out ) throws IOException {
    nWritten++;
    // nToWrite is the divisor here, so it must be set above zero before the first element is
    // written. The percentage is integer arithmetic: for example, 250 written of 1000 gives 25.
    Progress.setValue( nWritten * 100 / nToWrite );

    // The write order is count, dependencies, name, external, flattened, special info.
    // readExternal reads the fields back in exactly this order, so both methods must change
    // together.
    out.writeInt( dependencies.size() );
    for( int i = 0; i < dependencies.size(); i++ ) {
      out.writeObject( dependencies.get( i ) );
    }

    out.writeObject( name );
    out.writeBoolean( external );
    out.writeBoolean( flattened );
    writeSpecialInfo(out);
  }

  protected void writeSpecialInfo(ObjectOutput out) throws IOException{
    // The flag is true as soon as the map exists. Even a read through getSpecialInfo() creates the
    // map, so a flag of true can be followed by a count of 0.
    out.writeBoolean( specialInfo != null );
    if( specialInfo != null ) {
      Set datas = getSpecialInfo().entrySet();
      //Must write only the second elements that returns persist()==true
      int nPersistent = 0;
      for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
        SpecialInfo info = (SpecialInfo) ((Map.Entry)iterator.next()).getValue();
        if (info.persist()) nPersistent++;
      }
      out.writeInt(nPersistent);

      datas = getSpecialInfo().entrySet();
      for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
        SpecialInfo info = (SpecialInfo) ((Map.Entry)iterator.next()).getValue();
        if (info.persist()) {
          out.writeObject(info);
        }
      }
    }
  }

  /**
   * Externalizable recreates the object through a public no-argument constructor before calling
   * this method. Every concrete subclass therefore needs one, because the constructor here is
   * protected.
   */
  public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {
    int n = in.readInt();
    for( int i = 0; i < n; i++ ) {
      Dependency dep = ( Dependency ) in.readObject();
      dependencies.add( dep );
      // The 'from' side of each dependency is not taken from the stream but reattached to this
      // element. Usage lists on the 'to' side are not rebuilt here.
      dep.setFrom( this );
    }
    name     = ( String ) in.readObject();
    external = in.readBoolean();
    ModelDocumentVersionManager version = ModelDocumentVersionManager.getInstance();
    // Streams with a version ID below 1 carry no flattened flag, and reading one there would shift
    // every later field. The flag then keeps its default of false.
    if( version.getVersionID() >= ModelDocumentVersionManager.OA_1_0_SP2 )
      flattened = in.readBoolean();
    readSpecialInfo(in);
  }


  /**
   * For reading custom data.<p/>
   * Reads the SpecialInfo entries written by writeSpecialInfo and adds
   * those that are not to be ignored under their own key.
   */
  protected void readSpecialInfo(ObjectInput in) throws IOException, ClassNotFoundException {
    boolean hasStructureData = in.readBoolean();
    if( hasStructureData ) {
      int n = in.readInt();
      for( int i = 0; i < n; i++ ) {
        // Every written entry is read, even an ignored one, so the stream stays aligned. Entries
        // whose ignoreMe() is true are then dropped.
        SpecialInfo data = (SpecialInfo)in.readObject();
        if (!data.ignoreMe()){
          addSpecialInfo(data.getKey(), data);
        }
      }
    }
  }

  public String toString() {
    String className = getClass().getName();
    // Only the simple class name is shown, and "x" marks an external element. For example, an
    // external com.a.Foo with ID "p.q" prints " [Foo]x p.q".
    if( className.lastIndexOf( '.' ) > -1 )
      className = className.substring( className.lastIndexOf( '.' ) + 1, className.length() );
    return new StringBuffer()
           .append( " [" ).append( className ).append( external ? "]x " : "] " )
           .append( getUniqueID() ).toString();
  }


  /**
   * Used in validation, returns true when two passed element belong _together_.
   * In this method only that _own_ data is compared.
   * @param other Element to compare with
   * @return boolean Equality flag
   */
  public boolean equalFields( Element other ) {
    // Only this element's own fields are compared; parent, dependencies and children are not. The
    // name must not be null.
    return this.getName().equals( other.getName() )
           && this.isExternal() == other.isExternal()
           && this.isPackage() == other.isPackage()
           && this.isFlattened() == other.isFlattened();
  }


  /**
   * Returns some (short) description of the element. This the most sensible
   * is a (short) string representation of it, but not every element has that.
   * The getFullName() is chosen as default, but it can be overridden.
   *
   * @return String A (short) description of this element.
   */
  public String getDescription() {
    return getFullName();
  }


  /**
   * Returns this element if it is a package, otherwise the nearest
   * enclosing element that is one.
   */
  public Element getPackage() {
    Element pack = this;
    // A leaf must have a package somewhere above it. The walk stops at the first element whose
    // isLeaf() is false.
    while( pack.isLeaf() ) {
      pack = pack.getParent();
    }
    return pack;
  }


  /**
   * Get a list of the distinct elements this element depends on
   * with dependencies of the flavor.
   */
  public List getDependendElements( int flavor ) {
    List collection = new ArrayList();
    Iterator i = getDependencies().iterator();
    while( i.hasNext() ) {
      Dependency dep = ( Dependency ) i.next();
      // Duplicates are checked against the list, so the result keeps first-seen order with each
      // element once.
      if( dep.getTypeID() == flavor && !collection.contains( dep.getTo() ) ) {
        collection.add( dep.getTo() );
      }
    }
    return collection;
  }


  /**
   * Adds the distinct 'to' elements of the dependencies of the flavor
   * to the list.
   * This holds for this element and all of its children.
   *
   * @param flavor ID of the flavor of dependency to use
   * @param collection Collection of all dependend elements
   * @return List the same list passed as a parameter added with dependend elements
   */
  public List collectDependendElements( int flavor, List collection ) {
    Iterator i = getDependencies().iterator();
    while( i.hasNext() ) {
      Dependency dep = ( Dependency ) i.next();
      if( dep.getTypeID() == flavor && !collection.contains( dep.getTo() ) )
        collection.add( dep.getTo() );
    }
    for( int j = 0; j < getContained().size(); j++ )
      ( ( Element ) getContained().get( j ) ).collectDependendElements( flavor, collection );
    return collection;
  }


  /**
   * Adds the distinct 'to' elements of the dependencies to the list.
   * This holds for this element and all of its children.
   *
   * @param collection Collection of all dependend elements
   * @return List the same list passed as a parameter added with dependend elements
   */
  public List collectDependendElements( List collection ) {
    Iterator i = getDependencies().iterator();
    while( i.hasNext() ) {
      Dependency dep = ( Dependency ) i.next();
      if( !collection.contains( dep.getTo() ) )
        collection.add( dep.getTo() );
    }
    for( int j = 0; j < getContained().size(); j++ )
      ( ( Element ) getContained().get( j ) ).collectDependendElements( collection );
    return collection;
  }


  /**
   * This operation removes all dependencies of the element
   * including the usages from other elements referencing that.
   * The element itself is not removed.
   * Children are not handled.
   */
  public void removeDependenciesWithUsages() {
    // Unlike removeDependencies(), this removes entries in place. The list object returned by
    // getDependencies() stays the same and ends up empty.
    for( Iterator iterator = getDependencies().iterator(); iterator.hasNext(); ) {
      Dependency dep = ( Dependency ) iterator.next();
      Element to = dep.getTo();
      to.removeUsage( dep );
      iterator.remove();
    }
  }


  /**
   * Returns a collection with all dependend elements that are
   * assignable to the specified class.
   * @param clazz Class to be assignable to
   * @return List of dependend elements with max 1 occurrence in it.
   * @pre clazz must be assignable from Element
   */
  public List getDependendElementsOfType( Class clazz ) {
    // Results come from a HashSet, so their order is not defined.
    Set collection = new HashSet();
    Iterator i = getDependencies().iterator();
    while( i.hasNext() ) {
      Dependency dep = ( Dependency ) i.next();
      Element to = dep.getTo();
      if( clazz.isAssignableFrom( to.getClass() ) ) {
        if( !collection.contains( to ) ) {
          collection.add( to );
        }
      }
    }
    return new ArrayList( collection );
  }


  /**
   * Returns a collection with all dependencies whose 'to' element is
   * assignable to the specified class.
   * @param clazz Class to be assignable to
   * @return List of dependencies
   * @pre clazz must be assignable from Element
   */
  public List getDependenciesToType( Class clazz ) {
    List collection = new ArrayList();
    Iterator i = getDependencies().iterator();
    while( i.hasNext() ) {
      Dependency dep = ( Dependency ) i.next();
      Element to   = dep.getTo();
      if( clazz.isAssignableFrom( to.getClass() ) ) {
        collection.add( dep );
      }
    }
    return collection;
  }

  /**
   * Returns the field data of 'own' fields in a String list.<br>
   * List format:<br>
   * <ol>
   * <li>Name</li>
   * <li>Flavor</li>
   * <li>External</li>
   * <li>Other data (not column values)</li>
   * <li>Classname</li>
   * </ol><br>
   *
   * Subclasses must call super.
   * @return Printable field data of this element in a String List
   */
  public List getFieldDataAsList() {
    List list = new ArrayList();
    // The order here, name then external, is what setValuesElement and createNewElement take
    // apart. Subclasses append after these two entries.
    list.add( name );
    list.add( new Boolean( external ).toString() );
    return list;
  }


  /**
   * Sets field values from a concatenated String of ordinary Strings.<br>
   * Subclasses must call super.
   * @param values Ordered list to extract field (column) data from
   */
  public void setFieldDataFromList( List values ) {
    // The base class consumes index 0, which is the external flag, and leaves the remaining
    // entries for subclasses. A subclass calling super must therefore expect its own values to
    // start after that entry.
    external = Boolean.valueOf(( String ) values.get( 0 )).booleanValue();
    values.remove(0);
  }


  /**
   * Returns the field data of 'own' fields in a String list.<br>
   * List format:<br>
   * Name<br>
   * Flavor<br>
   * External<br>
   * Other data (not column values)<br>
   * Classname<br><br>
   *
   * Subclasses must call super.
   * @return Printable field data of this element in a space separated String
   */
  public String getFieldDataAsString() {
    String nodoData = "";
    Iterator iterator = getFieldDataAsList().iterator();
    while( iterator.hasNext() ) {
      String nextColumn = (String)iterator.next();
      nodoData = StringUtil.concat(nodoData, nextColumn, ' ');
    }
    return nodoData;
  }


  /**
   * Returns a complete copy of this Element, meaning all fields that must be
   * persitent are. The persitency is indicated at the field data of this class.
   * The returned copy is NOT added to the model by this method: it does NOT have
   * a parent. The settign of the parent and the proper adding to the model is left
   * as a resposibility to the caller.
   *
   * @return A fully persistent copy of this Element
   */
  public Element copyElementWithChildren() {
    Element newElement;
    try {
      // The copy is made by round-tripping this element's own fields through their string form.
      // Dependencies, usages, special info and the flattened flag are not part of that form. A
      // parse error yields null.
      List params = new ParameterExtractor().getParams( getFieldDataAsString() );
      newElement = createNewElement(params);
      //Copy the children of 'this' to the just created copy
      copySubElements(newElement, getContained());
    }
    catch( ParameterExtractor.ParameterSyntaxException epa ) {
      epa.printStackTrace();
      newElement = null;
    }
    return newElement;
  }

  /**
   * Copys the passes subelements to newParent.<br>
   * The subelements are passed instead of letting the recursive routine
   * collect them.
   *
   * @param newParent The element to add all child elements (of subElementsToCopy) to
   * @param subElementsToCopy All elements to be added to childsToCopy
   * @return The element to add the subelements to for chaining
   */
  private Element copySubElements(Element newParent, List subElementsToCopy) {
    for (Iterator iterator = subElementsToCopy.iterator(); iterator.hasNext();) {
      Element subElement = (Element) iterator.next();
      Element newSubElement = subElement.copyElementWithChildren();
      // Each copied child is added to the new parent's list and pointed at it. Only the topmost
      // copy is left without a parent.
      newParent.getContained().add(newSubElement);
      newSubElement.setParent(newParent);
    }
    return newParent;
  }

  /**
   * Creates a new Element of the passed FullField data.
   * @param params
   * @return Element - the newely created element
   */
  public static Element createNewElement( List params ) {
    // The params list is consumed. Its last entry is the class name, its first entry is the
    // constructor's single String argument, and the rest goes to setFieldDataFromList. Any failure
    // is printed and null is returned.
    Element newElement = null;
    int lastElement = params.size() - 1;
    String className = ( String ) params.remove( lastElement );
    String guid = ( String ) params.remove( 0 );
    try {
      Class clazz = Class.forName( className );
      Constructor constructor =
      clazz.getConstructor( new Class[] {
      stringClass == null ? ( stringClass = classForName( "java.lang.String" ) ) : stringClass
      } );
      newElement = ( Element ) constructor.newInstance( new Object[] {
      guid
      } );
      newElement.setFieldDataFromList( params );
    }
    catch( ClassNotFoundException cnfe ) {
      System.out.println( "Caught ClassNotFoundException (" + className + ") in " +
      "SourceLanguageUtils.createNewElement(): " );
      cnfe.printStackTrace();
    }
    catch( Exception exception ) {
      System.out.println( "Caught " + exception.getClass().toString()
      + " in SourceLanguageUtils.createNewElement(): " );
      exception.printStackTrace();
    }
    return newElement;
  }
  // cached String class used in createNewElement
  static Class stringClass;

  /**
   * Returns the contained elements of this element
   * @param skipHiddenElements -- elements not to be shown
   * @param skipConstructors -- constructors
   * @param skipOutermost -- jsp if-clause elements (outermost)
   * @param skipCondensed -- condensed JSP package
   * @return list of children
   */
  abstract protected List getContained(boolean skipHiddenElements, boolean skipConstructors, boolean skipOutermost, boolean skipCondensed);

  /**
   * Loads a class by name, as the compiler does for class literals
   * @param clsName the name of the class you want as a runtime object
   * @return clazz the class(object)
   */
  static Class classForName( String clsName ) {
    try {
      return Class.forName( clsName );
    }
    catch( ClassNotFoundException ex ) {
      // The checked exception is turned into an error, so callers need no throws clause.
      throw new java.lang.NoClassDefFoundError( ex.getMessage() );
    }
  }
}
