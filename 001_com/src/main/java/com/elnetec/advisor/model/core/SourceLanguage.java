package com.elnetec.advisor.model.core;

import java.util.List;

import javax.swing.ImageIcon;

/**
 * Interface to the SourceLanguage<br>
 * <br>
 * NOTE: access to the rest of the model should only be
 * through the interfaces, not through the raw classes. This allows us to
 * reorganise the model without breaking the filters.<br>
 */

public interface SourceLanguage {
  /**
   * Specify the model that this SourceLanguage is associated with.
   */
  public void setModel( Model model );

  /**
   * Returns a nicely formated format of the element name.
   */
  public String getDisplayName( Element element );

  /**
   * Returns the display name of the type of the supplied element.
   */
  public String getTypeDisplayName( Element element );

  /**
   * Returns element for a specified display name.
   */
  public Element getElementForDisplayName( String displayName );

  /**
   * Return element that matches unique ID
   */
  public Element getElementForUniqueID( String uniqueID );

  /**
   * Returns the element that the customizer should edit.
   * (e.g. for an ink dependency, should return the to-element)
   */
  public Element getElementToEdit( Element element );

  /**
   * Returns the display name of the dependency type
   */
  public String getDependencyTypeDisplayName( Dependency dependency );

  /**
   * Icon for the element
   */
  public ImageIcon getElementIcon( Element element );

  /**
   * Checks the validity of a name -
   * this may differ according to the language
   */
  public boolean isValidName( String name );

  /**
   * Creates an empty container of the correct type -
   * this may differ according to the language
   */
  public Element createContainer( String name, List values );

  /**
   * Creates a new dependency of the correct type -
   * this may differ according to the language
   */
  public Dependency createDependency( Element fromElement,
                                      Element toElement, List values );

  /**
   * Creates a new dependency of the correct type -
   * this may differ according to the language
   */
  public DeferredDependency createDeferredDependency(
      String fromUniqueID,
      String toUniqueID,
      List values );

  /**
   * Checks that an element can be moved to a new parent.
   * Uses the "undefined", "invalid" & "valid" codes in the SourcelanguageUtils.
   */
  public int moveAllowed( Element element, Element newParent );

  /**
   * Gives a unique message for a particular result from a move request
   */
  public String reportMoveProblem( int problemID );

  /**
   * Determine if this is a class for Metrics purposes.  It may also be an
   * interface, etc., basically something that would be counted as a class
   * for metrics purposes.
   */
  public boolean isClassForMetric( Element element );

  /**
   * Determine if this is an abstract class for Metrics purposes.
   * It may also be a natural interface, etc., basically something that would be counted as an abstract class
   * for metrics purposes.
   */
  public boolean isAbstractClassForMetric( Element element );

  /**
   * Returns whether a class dependency is or could be used as inheritance
   */
  public boolean showAsInheritance( Dependency dependency, Element fromElement );

  /**
   * returns the stereotype
   */
  public String getStereoType( Element element );

  /**
   * returns the access prefix
   */
  public String getAccessPreFix( Element element );

  /**
   * Returns whether or not an icon should be used to represent the element in UML - this is normal,
   * but not for interfaces in presentation graphs (they are shown as as lollipops)
   */
  public boolean useIconForUML( Element element );

  /**
   * Indicates whether this language distinguishes various types of dependencies
   * to the extent that it should be allowed to filter them
   */
  public boolean filterableDependencies();

  /**
   * Indicates whether the Dependency should be filtered
   */
  public boolean filter( Dependency dep );

  /**
   * Indicates the name to be used in the GUI for filter entry
   */
  public String getFilterDisplayName();

  /**
   * return the default element for the 'focus' function
   */
  public Element getDefaultFocusElement();

  /**
   * Return whether the element should not appear it hierarchy
   * (implicitly, it should be below something else)
   */
  public boolean hideInHierarchy( Element element );

  /**
   * @return true if the element can be moved to elsewhere in the hierarchy
   */
  public boolean canMove( Element element, boolean forUI );

  /**
   * asks the language module to rename the element and return a tokenised
   * version containing new information, with the following structure:
   *      new relative ID
   *      "namingInfo" ... namingInfo
   *      "dependencyInfo" ... dependencyInfo
   * Two tokens need to be appended to each - [FQCN] [relative ID]
   * @returns null on error
   */
  public List renameElement( Element element, String newName );

  /**
   * @return the menu item name displayed to delete a dependency item
   */
  public String getDeleteDependencyItemDisplayName();

  /**
   * @return the valid edit dependency types if the dependencyType is custom
   * for this language, otherwise null
   */
  public List getCustomEditTypes();
}
