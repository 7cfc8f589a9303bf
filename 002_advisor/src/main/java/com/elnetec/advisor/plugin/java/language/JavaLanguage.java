/*
 * Lets the generic model code work with Java source. It answers questions about display names,
 * icons, stereotypes, access prefixes, moves, renames, import filtering and the element to focus
 * on first. Most answers pick an action by the element's Java type, such as package, file, type,
 * method, field or parameter. Externalizable saves no data, so after deserialization the no-arg
 * constructor leaves the locale fixed at en_US and javaModel null. setModel must then be called
 * before any method that uses the model.
 */
package com.elnetec.advisor.plugin.java.language;

import com.elnetec.advisor.model.core.DeferredDependency;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.plugin.java.edits.ClassDependencyInverter;
import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaDeferredDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaPackage;
import com.elnetec.advisor.plugin.java.javamodel.JavaParameter;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class JavaLanguage implements SourceLanguage, Externalizable {
   static final long serialVersionUID = -1173707378924619280L;

   /**
    * Used by the lookups, by getDefaultFocusElement and by filterableDependencies; it is set by
    * the two-argument constructor or by setModel.
    */
   private JavaModel javaModel;
   private final Locale locale;
   private Class iconFileRef;

   public static final String extension = "psm";
   /**
    * A subtree whose chosen element directly holds more than this many items ends the search for
    * the default focus element.
    */
   private static final int MIN_SIZE = 4;

   //  Values for check for move
   private static final int WRONG_ELEMENT_TYPE = 10;
   /**
    * Codes for moveAllowed and reportMoveProblem; 0 means the move is allowed, so these must stay
    * non-zero.
    */
   private static final int ACCESS_PROBLEM = 11;
   private static final int NO_MAIN_TYPE = 12;

   public JavaLanguage() {
      locale = new Locale("en", "US");
      iconFileRef = JavaLanguage.class;
   }

   public void setIconFileRef(Class c) {
      iconFileRef = c;
   }

   public JavaLanguage(JavaModel model, Locale locale) {
      this.locale = locale;
      javaModel = model;
      iconFileRef = JavaLanguage.class;
   }

   public void setModel(Model model) {
      javaModel = (JavaModel)model;
   }

   public String getTypeDisplayName(Element element) {
      return ((JavaElement)element).getTypeDisplayName();
   }

   public String getDependencyTypeDisplayName(Dependency dependency) {
      return ((JavaDependency)dependency).getDependencyTypePresentation();
   }

   /**
    * Icons are looked up under "images/" relative to iconFileRef, which setIconFileRef can point
    * at another class. A name that is not found is printed and null is returned, so callers must
    * handle a null icon.
    */
   public ImageIcon getElementIcon(Element e) {
      if (!(e instanceof JavaElement)) {
         return new ImageIcon(JavaLanguage.class.getResource("images/classExt.gif"));
      }
      String name = ((JavaElement)e).getIconName();

      URL iconUrl = iconFileRef.getResource("images/" + name);
      if (iconUrl != null) {
         return new ImageIcon(iconUrl);
      }
      System.out.println("Icon not found " + name);
      return null;
   }

   /**
    * Builds the dotted name by walking up the parents. A parameter takes its parent's name, and a
    * file is left out of the path. For example, type Bar in a file under package p, where p's
    * parent is the top element, yields "p.Bar". A child of the top element yields only its own
    * name, and an element with no parent yields "[default package]".
    */
   public String getDisplayName(Element e) {
      String retVal;
      Element parent = e.getParent();
      // if this is a param, leave this out of the name
      if (e instanceof JavaParameter) {
         return getDisplayName(e.getParent());
      } else if (parent != null && parent instanceof JavaFile && parent.getParent() != null) {
         retVal = getDisplayName(parent.getParent()) + "." + e.getName();
      } else {
         if (parent != null && parent.getParent() != null) {
            retVal = getDisplayName(parent) + "." + e.getName();
         } else if (parent != null) {
            retVal = e.getName();
         } else {
            retVal = "[default package]";
         }
      }
      return retVal;
   }

   // will only find packages and classes
   public Element getElementForDisplayName(String displayName) {
      return javaModel.getPackageOrClassForQualifiedName(displayName);
   }

   public Element getElementForUniqueID(String uniqueID) {
      return javaModel.getElementForUniqueID(uniqueID);
   }

   public Element getElementToEdit(Element element) {
      final Element ret;
      // A type placed directly in a file is edited through its file; inner types and all other
      // elements are returned unchanged.
      if (element instanceof JavaType && element.getParent() instanceof JavaFile) {
         ret = element.getParent();
      } else {
         ret = element;
      }
      return ret;
   }

   /**
    * Accepts a Java identifier with no dots: "a1" passes and "1a" and "" fail. The marker
    * "<collapsed>" is also allowed even though it is not an identifier.
    */
   public boolean isValidName(String candidate) {
      // Check that candidate starts with a valid identifier character
      if (candidate.length() < 1) {
         return false;
      }
      boolean valid = Character.isJavaIdentifierStart(candidate.charAt(0));
      // if valid so far, check that the whole subsequent string consists of identifier characters
      for (int i = 1; i < candidate.length() && valid; i++) {
         valid = valid && Character.isJavaIdentifierPart(candidate.charAt(i));
      }
      valid = valid || candidate.equals("<collapsed>");
      return valid;
   }

   public boolean isClassForMetric(Element element) {
      return element instanceof JavaType;
   }

   public boolean isAbstractClassForMetric(Element element) {
      if (element instanceof JavaType) {
         JavaType type = (JavaType)element;
         return type.isInterface() || type.isAbstract();
      } else {
         return false;
      }
   }

   public Element createContainer(String name, List dependencies) {
      Element retVal = null;
      // A package is made whenever a name is given or there are no dependencies; only an unnamed
      // container with dependencies is built from those dependencies.
      if (dependencies.isEmpty() || name != null) {
         retVal = new JavaPackage(name);
      } else {
         retVal = Element.createNewElement(dependencies);
      }
      return retVal;
   }

   public boolean showAsInheritance(Dependency dep) {
      // 257: class supertype, 258: interface supertype
      return (dep.getTypeID() == JavaDependencyTypes.CLASS_EXTENDS
              || dep.getTypeID() == JavaDependencyTypes.CLASS_IMPLEMENTS);
   }

   public boolean showAsInheritance(DependencyBundle dep) {
      // Inheritance is shown only when neither end of the bundle is a package.
      return !((dep.getFromElement() instanceof JavaPackage)
               || (dep.getToElement() instanceof JavaPackage));
   }

   public String getStereoType(Element element) {
      Element theOne = element;
      if (element instanceof JavaFile) {
         theOne = ((JavaFile)element).getMainType();
      }
      // The interface check comes before the abstract check, so an interface never shows
      // <<abstract>>. Anything else, including a file with no main type, gives null.
      if (theOne != null && theOne instanceof JavaType) {
         if (((JavaType)theOne).isInterface()) {
            return "<<interface>>";
         } else if (((JavaType)theOne).isAbstract()) {
            return "<<abstract>>";
         }
      }
      return null;
   }

   public String getAccessPreFix(Element element) {
      String value = "";
      if (element instanceof JavaFile) {
         Element type = ((JavaFile)element).getMainType();
         if (type instanceof JavaType) {
            value = JavaAccessTypes.getAccessPreFix(((JavaType)type).getAccess());
         }
      }
      return value;
   }

   /**
    * Counts the element itself plus all of its descendants, so a leaf counts as 1.
    */
   private int getNContainedRecursive(Element element) {
      int n = 1;
      for (int i = 0; i < element.getContained().size(); i++) {
         Element child = (Element)element.getContained().get(i);
         n += getNContainedRecursive(child);
      }
      return n;
   }

   //  Will walk the tree of the model hierarchy recursively until MIN_SIZE is
   //  reached(Number of classes below some package/class, if MIN_SIZE is reached
   //  the search stops (no need to find the one with largest number, no point since)
   public Element getDefaultFocusElement() {
      // Walks down from the top, at each level choosing the child with the largest subtree.
      // Because the comparison is strict, the first child wins a tie. For example, with children A
      // (3) and B (10), B is chosen. If B directly holds more than MIN_SIZE elements, B is
      // returned; otherwise the walk goes on below B. If no such element is reached, the top
      // element is returned.
      boolean found = false;
      Element ret = javaModel.getTopElement();

      // iterate over the contained elements of the current ret element
      while (!found && ret.getContained(false, true).size() > 0) {
         // current max number of contained elements in a subtree
         int nContained = -1;
         Element currentMaxElement = null;
         for (int i = 0; i < ret.getContained().size() && !found; i++) {
            // get the next child of ret
            Element nextElement = (Element)ret.getContained().get(i);
            // calculate the number of contained (recursively) elements in nextElement
            int next = getNContainedRecursive(nextElement);
            // if larger than the last stored element (if any), iterate further on nextElement
            if (next > nContained) {
               nContained = next;
               currentMaxElement = nextElement;
            }
         }
         // if larger than the MIN_SIZE we found what we want in the for loop above
         if (currentMaxElement.getContained(false, true).size() > MIN_SIZE) {
            found = true;
         }
         // otherwise we set the current max element to the ret, to continue for loop
         // in the while loop above
         ret = currentMaxElement;
      }
      // no one was found, then assign top
      if (!found) {
         ret = javaModel.getTopElement();
      }
      return ret;
   }

   public boolean useIconForUML(Element element) {
      //will return true if element is a JavaMethod or JavaField else false
      return (element instanceof JavaMethod || element instanceof JavaField);
   }

   /*
    * Filter methods
    */
   public boolean filterableDependencies() {
      // Import dependencies can be filtered only when the model was built from source.
      return javaModel.getJavaBuildConfiguration().isFromSource();
   }

   public boolean filter(Dependency dependency) {
      // 1: import dependency
      return (dependency.getTypeID() == JavaDependencyTypes.IMPORTS);
   }

   public String getFilterDisplayName() {
      // The bundle is chosen by the standard ResourceBundle fallback, from the most specific match
      // for the locale down to the base Resources class.
      final ResourceBundle resource = ResourceBundle.getBundle("com.elnetec.advisor.plugin.java.language.Resources",
                                                               locale);
      return resource.getString("filterImport");
   }

   public boolean hideInHierarchy(Element e) {
      // Hides parameters and any file that holds exactly one element, so a single type is shown in
      // the file's place.
      return (e instanceof JavaFile && e.getContained().size() == 1)
             || e instanceof JavaParameter;
   }

   public Dependency createDependency(Element from, Element to, List info) {
      return new JavaDependency(from, to, info);
   }

   public DeferredDependency createDeferredDependency(String from, String to, List info) {
      return new JavaDeferredDependency(from, to, info);
   }

   /**
    * Packages may always be moved. A file may be moved only if it has a main type, and any other
    * element gets WRONG_ELEMENT_TYPE.
    */
   public int moveAllowed(Element fromElement, Element toElement) {
      int retVal = 0;
      if (fromElement instanceof JavaPackage) {
         //  Do nothing
      } else if (!(fromElement instanceof JavaFile)) {
         retVal = WRONG_ELEMENT_TYPE;
      } else {
         // Check for valid filename and classname
         JavaType content = ((JavaFile)fromElement).getMainType();
         if (content == null) {
            retVal = NO_MAIN_TYPE;
         }
      }
      return retVal;
   }

   // Think about supporting inner class as well
   public boolean canMove(Element element, boolean done) {
      // A type counts as movable only if it is outer, unless done is true, in which case any type
      // is accepted.
      return element instanceof JavaPackage ||
             element instanceof JavaFile ||
             (element instanceof JavaType && (done || ((JavaType)element).isOuter()));
   }

   /**
    * Returns every element it renamed. For a file, that is its main type, that type's constructors
    * and then the file itself. The element passed in is always renamed and added last.
    */
   public List renameElement(Element element, String newName) {
      List list = new ArrayList();
      // rename file, set main name
      if (element instanceof JavaFile) {
         JavaFile file = (JavaFile)element;
         JavaType primType = file.getMainType();
         if (primType != null) {
            renameType(primType, newName, list);
         }
      } // rename type and possibly constructors
      else if (element instanceof JavaType) {
         renameType(((JavaType)element), newName, list);
      }
      element.setName(newName);
      list.add(element);
      return list;
   }

   public String getDeleteDependencyItemDisplayName() {
      return "Remove Unused Import";
   }

   public java.util.List getCustomEditTypes() {
      List list = new ArrayList();
      list.add(ClassDependencyInverter.getCustomType());
      return list;
   }

   // Support for java specific rename stuff
   private void renameType(JavaType type, String newName, List list) {
      // Constructors must carry the same name as their type, so each one is renamed too and added
      // to the list.
      type.setName(newName);
      list.add(type);
      for (Iterator i = type.getConstructors().iterator(); i.hasNext(); ) {
         JavaElement javaConstructor = (JavaElement)i.next();
         javaConstructor.setName(newName);
         list.add(javaConstructor);
      }
   }

   /**
    * Turns a moveAllowed code into a message for the user; 0 and unknown codes give an empty
    * string.
    */
   public String reportMoveProblem(int val) {
      String problem = "";
      switch (val) {
         case WRONG_ELEMENT_TYPE:
            problem = "This type of element can not be moved";
            break;
         case ACCESS_PROBLEM:
            problem = "Move not possible because some methods or fields in the class to be moved have package wide access\n" +
                      "and these methods and fields are used by other classes";
            break;
         case NO_MAIN_TYPE:
            problem = "Classname and filename do not match";
            break;
         default:
            problem = "";
      }
      return problem;
   }

   /**
    * Nothing is saved, so the model and the locale do not survive serialization.
    */
   public void writeExternal(ObjectOutput out) throws IOException {
   }

   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
   }
}
