/*
 * Flags uses of obsolete Java library APIs inside one analysed type. It reports calls to listed
 * methods and constructors, inheritance from listed classes, and listed types used as return,
 * parameter or field types. It also reports creation of listed classes with new and references to
 * listed fields. pass caches the type's methods, its invokables and two lists of invocation
 * dependencies in fields, then runs checkRule1004 and checkRule1096 to checkRule1116 in a fixed
 * sequence. Each checkRule method only supplies names and JVM-style descriptors to a few shared
 * checkForObsolete helpers, which read the cached fields, look targets up in the inherited
 * javaModel and append to the shared violation list through addObsoleteViolation.
 */
package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaParameter;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.javamodel.TypeResolver;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;
import com.elnetec.advisor.plugin.jrulesresources.JRulesResourceClass;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Overrides pass from JTypeRule. The m-prefixed fields are scratch state written at the start of
 * each pass call and read by all the helpers. So one instance can work on only one type at a time,
 * and the helpers are meaningful only after pass has set these fields.
 */
public class JRulesR1004 extends JTypeRule{

    /**
     * Methods declared by the checked type, from getMethods. The return-type and parameter-type
     * checks walk only this list, so constructors are not inspected there.
     */
    private List mMethodsOnly = null;
    /**
     * All invokables of the checked type, from getInvokables. Used where constructors count too,
     * as in the field-access and object-creation checks.
     */
    private List mMethodsPlusCnstrs = null;
    /**
     * Invocation dependencies from collectInvokations(false). checkForObsoleteMethodCall scans
     * this list when the target is not a constructor.
     */
    private List mCalledMethods = null;
    /**
     * Invocation dependencies from collectInvokations(true). Scanned instead of mCalledMethods
     * when the target is a constructor.
     */
    private List mCalledMethodsPlusCnstrs = null;
    /**
     * The type under check. It supplies the superclass chain and the field list, and it is the
     * context of extends violations.
     */
    private JavaType mJavaType = null;
    /**
     * Caller-owned list that every helper appends to. It is held by reference, so additions are
     * visible to the size comparison in pass.
     */
    private ArrayList mViolations = null;

    /**
     * Returns true only when no violation was added for type. The fields must be assigned before
     * any checkRule call, because every helper reads them instead of taking parameters. Entries
     * already in the list on entry are not counted: with 3 on entry and 5 on return, 3 == 5 fails
     * and pass returns false.
     */
    protected boolean pass(JavaType type, ArrayList violations) {
        // Sets the inherited ruleId. Each checkRule method passes its own local id to the helpers,
        // and that local id is the one stored in its violations.
        ruleId = 1004;
        int numViolations = violations.size();
        
        mMethodsOnly = type.getMethods();
        mMethodsPlusCnstrs = type.getInvokables();
        mCalledMethods = type.collectInvokations(false);
        mCalledMethodsPlusCnstrs = type.collectInvokations(true);
        
        mJavaType = type;
        mViolations = violations;
        
        // The order of these calls decides the order in which violations are appended to the
        // shared list.
        checkRule1004();
        checkRule1096();
        checkRule1097();
        checkRule1098();
        checkRule1099();
        checkRule1100();
        checkRule1101();
        checkRule1102();
        checkRule1103();
        checkRule1104();
        checkRule1105();
        checkRule1106();
        checkRule1107();
        checkRule1108();
        checkRule1109();
        checkRule1110();
        checkRule1111();
        checkRule1112();
        checkRule1113();
        checkRule1114();
        checkRule1115();
        checkRule1116();
        
        return (numViolations == mViolations.size());
    }
    
    /**
     * packageName is passed as the type name, typeName as the invokable name and methodName as the
     * descriptor. (Ljava/lang/String;)V is the String constructor taking one String. With
     * obsoleteNameForUser null, the violation carries no note.
     */
    private void checkRule1004() {
        int ruleId = 1004;
        String packageName = "java.lang.String";
        String typeName = "String";
        String methodName = "(Ljava/lang/String;)V";
        
        boolean constructor = true;
        String obsoleteNameForUser = null;
        
        checkForObsoleteMethodCall(ruleId, 
                packageName, 
                typeName, methodName,  constructor, obsoleteNameForUser);
    }
    
    /**
     * java.awt.Event is checked in five ways: as an ancestor of the checked type, as a method
     * return type, as a parameter type, as a field type and as a class created with new.
     */
    private void checkRule1096() {
        int ruleId = 1096;
        String packageName = "java.awt.Event";
        
        // getSuper is passed, so the checked type's own name is never compared, only the names of
        // its ancestors.
        checkForObsoleteExtendedClass(ruleId, mJavaType.getSuper(), packageName);
        checkForObsoleteReturnType(ruleId, packageName);
        checkForObsoleteParamType(ruleId, packageName);
        checkForObsoleteFieldType(ruleId, packageName);
        checkForObsoleteCreatedClass(ruleId, packageName);
    }

    private void checkRule1097() {
        int ruleId = 1097;
        
        String packageName = "java.awt.Container";
        String typeName = "add";
        // Descriptor for a method taking a String and a Component and returning a Component.
        String methodName = "(Ljava/lang/String;Ljava/awt/Component;)Ljava/awt/Component;";
        
        boolean constructor = false;
        // Text placed into the NOTE_1004_METHOD_1P message. It plays no part in matching, which
        // uses only the name and the descriptor.
        String obsoleteNameForUser = "add(String, Component)";
        
        checkForObsoleteMethodCall(ruleId, 
                packageName,
                typeName, methodName,  constructor, obsoleteNameForUser);        
    }
    private void checkRule1098() {
        int ruleId = 1098;
        
        String packageName = "java.awt.Choice";
        String typeName = "addItem";
        String methodName = "(Ljava/lang/String;)V";
        
        boolean constructor = false;
        String obsoleteNameForUser = "addItem(String)";
        
        checkForObsoleteMethodCall(ruleId, 
                packageName,
                typeName, methodName,  constructor, obsoleteNameForUser);        
    }
    private void checkRule1099() {
        int ruleId = 1099;
        
        String packageName = "java.util.SimpleTimeZone";
        String typeName = "getOffset";
        String methodName = "(IIIIII)I";
        
        boolean constructor = false;
        String obsoleteNameForUser = "getOffset(int era, int year, int month, int day, int dayOfWeek, int millis)";
        
        checkForObsoleteMethodCall(ruleId, 
                packageName,
                typeName, methodName,  constructor, obsoleteNameForUser);
    }

    /**
     * For Dictionary only inheritance is checked. A field, parameter or return of that type is not
     * reported under this rule.
     */
    private void checkRule1100() {
        int ruleId = 1100;
        
        String packageName = "java.util.Dictionary";
        
        checkForObsoleteExtendedClass(ruleId, mJavaType.getSuper(), packageName);
    }
    /**
     * Both certificate classes share id 1101. A type whose ancestor chain contains both names gets
     * one violation per name.
     */
    private void checkRule1101() {
        int ruleId = 1101;
        
        String packageName = "javax.security.cert.Certificate";        
        checkForObsoleteExtendedClass(ruleId, mJavaType.getSuper(), packageName);

        packageName = "javax.security.cert.X509Certificate";        
        checkForObsoleteExtendedClass(ruleId, mJavaType.getSuper(), packageName);
    }
    
    /**
     * Six DefaultListModel methods are checked one after another under id 1102. Each call is
     * independent, so a type calling two of them gets one violation per call site.
     */
    private void checkRule1102() {
        int ruleId = 1102;
        
        String packageName = "javax.swing.DefaultListModel";
        String typeName = "getElementAt";
        // (I)Ljava/lang/Object; is one int parameter returning Object. elementAt below uses the
        // same descriptor and is distinguished only by its name.
        String methodName = "(I)Ljava/lang/Object;";
        
        boolean constructor = false;
        String obsoleteNameForUser = "getElementAt(int)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        

        packageName = "javax.swing.DefaultListModel";
        typeName = "setElementAt";
        methodName = "(Ljava/lang/Object;I)V";
        
        constructor = false;
        obsoleteNameForUser = "setElementAt(Object,int)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        
        
        packageName = "javax.swing.DefaultListModel";
        typeName = "elementAt";
        methodName = "(I)Ljava/lang/Object;";
        
        constructor = false;
        obsoleteNameForUser = "elementAt(int)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        
        
        packageName = "javax.swing.DefaultListModel";
        typeName = "removeElementAt";
        methodName = "(I)V";
        
        constructor = false;
        obsoleteNameForUser = "removeElementAt(int)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        
        
        packageName = "javax.swing.DefaultListModel";
        typeName = "insertElementAt";
        methodName = "(Ljava/lang/Object;I)V";
        
        constructor = false;
        obsoleteNameForUser = "insertElementAt(Object,int)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        
        
        packageName = "javax.swing.DefaultListModel";
        typeName = "clear";
        methodName = "()V";
        
        constructor = false;
        obsoleteNameForUser = "clear()";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        
    }
    
    /**
     * Both BasicButtonUI accessibility methods are matched by name plus descriptor, so overloads
     * with other parameters are not reported.
     */
    private void checkRule1103() {
        int ruleId = 1103;
        
        String packageName = "javax.swing.plaf.basic.BasicButtonUI";
        String typeName = "getAccessibleChildrenCount";
        String methodName = "(Ljavax/swing/JComponent;)I";
        
        boolean constructor = false;
        String obsoleteNameForUser = "getAccessibleChildrenCount(JComponent)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        
        
        packageName = "javax.swing.plaf.basic.BasicButtonUI";
        typeName = "getAccessibleChild";
        methodName = "(Ljavax/swing/JComponent;I)Ljavax/accessibility/Accessible;";
        
        constructor = false;
        obsoleteNameForUser = "getAccessibleChild(JComponent,int)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        
    }
    
    /**
     * The same method names appear under 1103, but here the owner is SwingUtilities and the
     * parameter is Component, so these lookups find different invokables.
     */
    private void checkRule1104() {
        int ruleId = 1104;
        
        String packageName = "javax.swing.SwingUtilities";
        String typeName = "getAccessibleIndexInParent";
        String methodName = "(Ljava/awt/Component;)I";
        
        boolean constructor = false;
        String obsoleteNameForUser = "getAccessibleIndexInParent(Component)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        
        
        packageName = "javax.swing.SwingUtilities";
        typeName = "getAccessibleStateSet";
        methodName = "(Ljava/awt/Component;)Ljavax/accessibility/AccessibleStateSet;";
        
        constructor = false;
        obsoleteNameForUser = "getAccessibleStateSet(Component)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        
        
        packageName = "javax.swing.SwingUtilities";
        typeName = "getAccessibleChildrenCount";
        methodName = "(Ljava/awt/Component;)I";
        
        constructor = false;
        obsoleteNameForUser = "getAccessibleChildrenCount(Component)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        
        
        packageName = "javax.swing.SwingUtilities";
        typeName = "getAccessibleChild";
        methodName = "(Ljava/awt/Component;I)Ljavax/accessibility/Accessible;";
        
        constructor = false;
        obsoleteNameForUser = "getAccessibleChild(Component,int)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        
    }
    
    /**
     * Four scroll bar policy accessors are matched as calls, and the vsbPolicy field is then
     * matched as a reference.
     */
    private void checkRule1105() {
        int ruleId = 1105;
        
        String packageName = "javax.swing.ScrollPaneLayout";
        String typeName = "getVerticalScrollBarPolicy";
        String methodName = "()I";
        
        boolean constructor = false;
        String obsoleteNameForUser = "getVerticalScrollBarPolicy()";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        
        
        packageName = "javax.swing.ScrollPaneLayout";
        typeName = "getHorizontalScrollBarPolicy";
        methodName = "()I";
        
        constructor = false;
        obsoleteNameForUser = "getHorizontalScrollBarPolicy()";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        
        
        packageName = "javax.swing.ScrollPaneLayout";
        typeName = "setVerticalScrollBarPolicy";
        methodName = "(I)V";
        
        constructor = false;
        obsoleteNameForUser = "setVerticalScrollBarPolicy(int)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        
        
        packageName = "javax.swing.ScrollPaneLayout";
        typeName = "setHorizontalScrollBarPolicy";
        methodName = "(I)V";
        
        constructor = false;
        obsoleteNameForUser = "setHorizontalScrollBarPolicy(int)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        
        
        // packageName now holds owner plus field name. The field helpers split it at the last dot,
        // giving owner javax.swing.ScrollPaneLayout and field vsbPolicy.
        packageName = "javax.swing.ScrollPaneLayout.vsbPolicy";
        // checkForObsoleteFieldNameRef looks at the checked type's own fields.
        // checkForObsoleteMethodVarType looks at field accesses inside its methods and
        // constructors, so the two cover different places.
        checkForObsoleteFieldNameRef(ruleId, packageName);
        checkForObsoleteMethodVarType(ruleId, packageName);
    }

    
    private void checkRule1106() {
        int ruleId = 1106;
        
        String packageName = "javax.swing.table.DefaultTableModel";
        String typeName = "setNumRows";
        String methodName = "(I)V";
        
        boolean constructor = false;
        String obsoleteNameForUser = "setNumRows(int)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);
    }

    /**
     * Each nested-class constructor is tried with two descriptors: the source form and one with an
     * extra leading BasicSliderUI parameter. A lookup that finds nothing returns silently, so only
     * descriptors present in the model can produce violations.
     */
    private void checkRule1107() {
        int ruleId = 1107;
        
        String packageName = "javax.swing.plaf.basic.BasicSliderUI.ActionScroller";
        String typeName = "ActionScroller";
        // JSlider, int and boolean parameters with a void result, matching obsoleteNameForUser.
        String methodName = "(Ljavax/swing/JSlider;IZ)V";
        
        boolean constructor = true;
        String obsoleteNameForUser = "BasicSliderUI.ActionScroller(JSlider,int,boolean)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);

        methodName = "(Ljavax/swing/plaf/basic/BasicSliderUI;Ljavax/swing/JSlider;IZ)V";
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);
        
        // The nested class is also checked as a parameter type and as a return type of the checked
        // type's methods.
        checkForObsoleteParamType(ruleId, packageName);
        checkForObsoleteReturnType(ruleId, packageName);
    }

    /**
     * Rules 1108 to 1110 share one shape: add(Action), createActionComponent(Action) and
     * createActionChangeListener taking the item type, each matched by owner, name and descriptor.
     */
    private void checkRule1108() {
        int ruleId = 1108;
        
        String packageName = "javax.swing.JMenu";
        String typeName = "add";
        String methodName = "(Ljavax/swing/Action;)Ljavax/swing/JMenuItem;";
        
        boolean constructor = false;
        String obsoleteNameForUser = "add(Action)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);
        

        packageName = "javax.swing.JMenu";
        typeName = "createActionComponent";
        methodName = "(Ljavax/swing/Action;)Ljavax/swing/JMenuItem;";
        
        constructor = false;
        obsoleteNameForUser = "createActionComponent(Action)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);

        packageName = "javax.swing.JMenu";
        typeName = "createActionChangeListener";
        methodName = "(Ljavax/swing/JMenuItem;)Ljava/beans/PropertyChangeListener;";
        
        constructor = false;
        obsoleteNameForUser = "createActionChangeListener(JMenuItem)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);
    }

    private void checkRule1109() {
        int ruleId = 1109;
        
        String packageName = "javax.swing.JPopupMenu";
        String typeName = "add";
        String methodName = "(Ljavax/swing/Action;)Ljavax/swing/JMenuItem;";
        
        boolean constructor = false;
        String obsoleteNameForUser = "add(Action)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);
        

        packageName = "javax.swing.JPopupMenu";
        typeName = "createActionComponent";
        methodName = "(Ljavax/swing/Action;)Ljavax/swing/JMenuItem;";
        
        constructor = false;
        obsoleteNameForUser = "createActionComponent(Action)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);

        packageName = "javax.swing.JPopupMenu";
        typeName = "createActionChangeListener";
        methodName = "(Ljavax/swing/JMenuItem;)Ljava/beans/PropertyChangeListener;";
        
        constructor = false;
        obsoleteNameForUser = "createActionChangeListener(JMenuItem)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);
    }
    /**
     * Differs from the menu rules only by using JButton in the descriptors. These descriptors must
     * stay consistent with the owner class, or the lookups find nothing.
     */
    private void checkRule1110() {
        int ruleId = 1110;
        
        String packageName = "javax.swing.JToolBar";
        String typeName = "add";
        String methodName = "(Ljavax/swing/Action;)Ljavax/swing/JButton;";
        
        boolean constructor = false;
        String obsoleteNameForUser = "add(Action)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);
    
        packageName = "javax.swing.JToolBar";
        typeName = "createActionComponent";
        methodName = "(Ljavax/swing/Action;)Ljavax/swing/JButton;";
        
        constructor = false;
        obsoleteNameForUser = "createActionComponent(Action)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);

        packageName = "javax.swing.JToolBar";
        typeName = "createActionChangeListener";
        methodName = "(Ljavax/swing/JButton;)Ljava/beans/PropertyChangeListener;";
        
        constructor = false;
        obsoleteNameForUser = "createActionChangeListener(JButton)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);
    }
    /**
     * Four TableColumn constants are checked as field references, then setWidth(int) as a call.
     * packageName switches from owner-plus-field form back to a plain type name for the call
     * check.
     */
    private void checkRule1111() {
        int ruleId = 1111;
        
        String packageName = "javax.swing.table.TableColumn.CELL_RENDERER_PROPERTY";
        checkForObsoleteFieldNameRef(ruleId, packageName);
        checkForObsoleteMethodVarType(ruleId, packageName);

        packageName = "javax.swing.table.TableColumn.COLUMN_WIDTH_PROPERTY";
        checkForObsoleteFieldNameRef(ruleId, packageName);
        checkForObsoleteMethodVarType(ruleId, packageName);

        packageName = "javax.swing.table.TableColumn.HEADER_RENDERER_PROPERTY";
        checkForObsoleteFieldNameRef(ruleId, packageName);
        checkForObsoleteMethodVarType(ruleId, packageName);

        packageName = "javax.swing.table.TableColumn.HEADER_VALUE_PROPERTY";
        checkForObsoleteFieldNameRef(ruleId, packageName);
        checkForObsoleteMethodVarType(ruleId, packageName);

        packageName = "javax.swing.table.TableColumn";
        String typeName = "setWidth";
        String methodName = "(I)V";
        
        boolean constructor = false;
        String obsoleteNameForUser = "setWidth(int)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);
    }

    /**
     * Combines the updateTableInRealTime field with its setter and getter. The getter descriptor
     * ()Z means no parameters and a boolean result.
     */
    private void checkRule1112() {
        int ruleId = 1112;
        String packageName = "javax.swing.table.JTableHeader.updateTableInRealTime";
        checkForObsoleteFieldNameRef(ruleId, packageName);
        checkForObsoleteMethodVarType(ruleId, packageName);

        packageName = "javax.swing.table.JTableHeader";
        String typeName = "setUpdateTableInRealTime";
        String methodName = "(Z)V";
        
        boolean constructor = false;
        String obsoleteNameForUser = "setUpdateTableInRealTime(boolean)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);
        
        packageName = "javax.swing.table.JTableHeader";
        typeName = "getUpdateTableInRealTime";
        methodName = "()Z";
        
        constructor = false;
        obsoleteNameForUser = "getUpdateTableInRealTime()";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);
        
    }
    
    /**
     * cellSelectionEnabled is checked as a field and sizeColumnsToFit(int) as a call.
     */
    private void checkRule1113() {
        int ruleId = 1113;
        
        String packageName = "javax.swing.JTable.cellSelectionEnabled";
        checkForObsoleteFieldNameRef(ruleId, packageName);
        checkForObsoleteMethodVarType(ruleId, packageName);

        packageName = "javax.swing.JTable";
        String typeName = "sizeColumnsToFit";
        String methodName = "(I)V";
        
        boolean constructor = false;
        String obsoleteNameForUser = "sizeColumnsToFit(int)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);        
        
    }
    
    /**
     * Three BasicComboPopup nested classes are handled in turn, each with two constructor
     * descriptors plus parameter and return checks. The valueIsAdjusting field check sits between
     * the first and second class.
     */
    private void checkRule1114() {
        int ruleId = 1114;
        
        String packageName = "javax.swing.plaf.basic.BasicComboPopup.InvocationKeyHandler";
        String typeName = "InvocationKeyHandler";
        String methodName = "()V";
        
        boolean constructor = true;
        String obsoleteNameForUser = "BasicComboPopup.InvocationKeyHandler()";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);

        // The second descriptor adds the enclosing BasicComboPopup as a leading parameter.
        methodName = "(Ljavax/swing/plaf/basic/BasicComboPopup;)V";
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);

        checkForObsoleteParamType(ruleId, packageName);
        checkForObsoleteReturnType(ruleId, packageName);
        
        packageName = "javax.swing.plaf.basic.BasicComboPopup.valueIsAdjusting";
        checkForObsoleteFieldNameRef(ruleId, packageName);
        checkForObsoleteMethodVarType(ruleId, packageName);

        packageName = "javax.swing.plaf.basic.BasicComboPopup.ListDataHandler";
        typeName = "ListDataHandler";
        methodName = "()V";
        
        constructor = true;
        obsoleteNameForUser = "BasicComboPopup.ListDataHandler()";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);

        methodName = "(Ljavax/swing/plaf/basic/BasicComboPopup;)V";
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);

        checkForObsoleteParamType(ruleId, packageName);
        checkForObsoleteReturnType(ruleId, packageName);

        packageName = "javax.swing.plaf.basic.BasicComboPopup.ListSelectionHandler";
        typeName = "ListSelectionHandler";
        methodName = "()V";
        
        constructor = true;
        obsoleteNameForUser = "BasicComboPopup.ListSelectionHandler()";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);

        methodName = "(Ljavax/swing/plaf/basic/BasicComboPopup;)V";
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);

        checkForObsoleteParamType(ruleId, packageName);
        checkForObsoleteReturnType(ruleId, packageName);
        
    }
    
    /**
     * The source constructor already takes a BasicMenuUI, so the second descriptor lists
     * BasicMenuUI twice: an extra leading one, then JMenu and BasicMenuUI.
     */
    private void checkRule1115() {
        int ruleId = 1115;
        
        String packageName = "javax.swing.plaf.basic.BasicMenuUI.ChangeHandler";
        String typeName = "ChangeHandler";
        String methodName = "(Ljavax/swing/JMenu;Ljavax/swing/plaf/basic/BasicMenuUI;)V";
        
        boolean constructor = true;
        String obsoleteNameForUser = "BasicMenuUI.ChangeHandler(JMenu,BasicMenuUI)";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);

        methodName = "(Ljavax/swing/plaf/basic/BasicMenuUI;Ljavax/swing/JMenu;Ljavax/swing/plaf/basic/BasicMenuUI;)V";
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);
        
        checkForObsoleteParamType(ruleId, packageName);
        checkForObsoleteReturnType(ruleId, packageName);
    }
    
    /**
     * Same two-descriptor constructor pattern, here for BasicTableUI.KeyHandler.
     */
    private void checkRule1116() {
        int ruleId = 1116;
        
        String packageName = "javax.swing.plaf.basic.BasicTableUI.KeyHandler";
        String typeName = "KeyHandler";
        String methodName = "()V";
        
        boolean constructor = true;
        String obsoleteNameForUser = "BasicTableUI.KeyHandler()";
        
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);

        methodName = "(Ljavax/swing/plaf/basic/BasicTableUI;)V";
        checkForObsoleteMethodCall(ruleId,
            packageName,
            typeName, methodName,  constructor, obsoleteNameForUser);
        
        checkForObsoleteParamType(ruleId, packageName);
        checkForObsoleteReturnType(ruleId, packageName);
    }
    
    
    /**
     * Reports every call site in the checked type whose target is exactly the named invokable. The
     * target comes from javaModel and is compared by reference, so the model must return the same
     * object for the declaration and for the call target. A same-named method of another class
     * never matches. If the type or the invokable is unknown to the model, nothing is reported.
     */
    private void checkForObsoleteMethodCall(int id, 
            String typeName, 
            String obsoleteFuncName, 
            String ObsoleteFuncParams, 
            boolean isConstructor, 
            String obsoleteNameForUser) {
        
        JavaType methodType = javaModel.getTypeForName(typeName);
        if(methodType == null)
            return;
        JavaInvokable obsoleteMethod =  javaModel.getInvokableForNameAndSignature(
                methodType, 
                obsoleteFuncName, 
                ObsoleteFuncParams, 
                true);
        if(obsoleteMethod == null)
            return;
        List calledMethodsList;
        // Constructor targets are searched in the list built with collectInvokations(true); plain
        // methods only in the list built with false.
        if(isConstructor)
            calledMethodsList = this.mCalledMethodsPlusCnstrs;
        else
            calledMethodsList = this.mCalledMethods;
        for(Iterator iter = calledMethodsList.iterator(); iter.hasNext();) {
            JavaDependency depMethodCall = (JavaDependency)iter.next();
            // Requires each invocation dependency to point at a JavaInvokable; any other target
            // would throw ClassCastException.
            JavaInvokable calledMethod = (JavaInvokable) depMethodCall.getTo();
            if(obsoleteMethod == calledMethod) {
                String addInfo = null;
                // A note is built only when a user-facing name is given. The resource key is the
                // NEW variant for constructors and the METHOD variant otherwise.
                if(obsoleteNameForUser != null) {
                    String format;
                    if(isConstructor)
                        format = "NOTE_1004_NEW_1P";
                    else
                        format = "NOTE_1004_METHOD_1P";
                    addInfo = JRulesResourceClass.formatMessage_1P(format, obsoleteNameForUser);
                }
                // The violation belongs to the calling element and uses the call's own line, so
                // two calls in one method give two violations.
                addObsoleteViolation(id, 
                        depMethodCall.getFrom(), 
                        addInfo, 
                        depMethodCall.getLineNumber());
            }
        }
    }
    
    /**
     * Walks from type up its superclass chain until a full name equals className or getSuper
     * yields null. Example: for A extends B extends java.util.Dictionary, pass hands in B. B
     * differs, so the recursion reaches Dictionary and returns true. Recursion depth equals the
     * length of the chain.
     */
    private boolean checkForExtendedClass(JavaType type, String className) {
        if(type == null)
            return false;
        if(type.getFullName().equals(className))
            return true;
        return checkForExtendedClass(type.getSuper(), className);
    }

    /**
     * Does nothing when the obsolete type is not in the model. The violation is attached to the
     * checked type itself at its first source marker line.
     */
    private void checkForObsoleteExtendedClass(int id, JavaType type, String obsoleteTypeName) {
        if(javaModel.getTypeForName(obsoleteTypeName) == null)
            return;
        if(checkForExtendedClass(type, obsoleteTypeName)) {
            String addInfo = JRulesResourceClass.formatMessage_1P("NOTE_1004_EXTEND_1P", obsoleteTypeName);
            addObsoleteViolation(id, mJavaType, addInfo, mJavaType.getLineNumberFromFirstSourceMarker());
        }
    }

    /**
     * Reports each declared method whose resolved return type has the obsolete qualified name.
     * Constructors are not in mMethodsOnly, and methods whose return type cannot be resolved are
     * skipped.
     */
    private void checkForObsoleteReturnType(int id, String obsoleteTypeName) {
        if(javaModel.getTypeForName(obsoleteTypeName) == null)
            return;
        for(Iterator iter = this.mMethodsOnly.iterator(); iter.hasNext(); ) {
            JavaInvokable invokable = (JavaInvokable)iter.next();
            // The instanceof test limits the list to JavaMethod before the cast.
            if(invokable instanceof JavaMethod) {
                JavaMethod m = (JavaMethod) invokable;
                JavaType returnType = TypeResolver.getType(m);
                if(returnType == null)
                    continue;
                if(JavaModel.getQualifiedTypeName(returnType).equals(obsoleteTypeName)) {
                    String addInfo = JRulesResourceClass.formatMessage_1P("NOTE_1004_RETURN_1P", obsoleteTypeName);
                    addObsoleteViolation(id, m, addInfo, m.getLineNumberFromFirstSourceMarker());
                }
            }
        }
    }
    
    /**
     * Gives one violation per matching parameter. A method with two java.awt.Event parameters is
     * reported twice, both at the method's first source line, and each note names its parameter.
     */
    private void checkForObsoleteParamType(int id, String obsoleteTypeName) {
        if(javaModel.getTypeForName(obsoleteTypeName) == null)
            return;
        for(Iterator iter = this.mMethodsOnly.iterator(); iter.hasNext(); ) {
            JavaInvokable m = (JavaInvokable) iter.next();
            for(Iterator paramIter = m.getParameters().iterator(); paramIter.hasNext();) {
                JavaParameter param = (JavaParameter)paramIter.next();
                // Unresolved parameter types are skipped, so getQualifiedTypeName never receives
                // null.
                if(TypeResolver.getType(param) == null)
                    continue;
                if(JavaModel.getQualifiedTypeName(TypeResolver.getType(param)).equals(obsoleteTypeName)) {
                    String addInfo = JRulesResourceClass.formatMessage_2P("NOTE_1004_PARAM_2P", param.getName(), obsoleteTypeName);     
                    addObsoleteViolation(id, m, addInfo, m.getLineNumberFromFirstSourceMarker());
                }
            }
        }
    }

    /**
     * Splits at the last dot, so javax.swing.JTable.cellSelectionEnabled gives owner
     * javax.swing.JTable and field cellSelectionEnabled. The assert runs only with assertions
     * enabled; without a dot, lastIndexOf gives -1 and substring throws.
     */
    private void checkForObsoleteFieldNameRef(int id, String obsoleteFieldName) {
        assert(obsoleteFieldName.indexOf('.') != -1) : "checkForObsoleteFieldNameRef called with string not containing a \".\". : "+obsoleteFieldName; 
        String typeName = obsoleteFieldName.substring(0, obsoleteFieldName.lastIndexOf("."));
        JavaType obsoleteType = javaModel.getTypeForName(typeName);
        // Only the owner's presence in the model is checked here; the field itself is matched by
        // name below.
        if(obsoleteType == null)
            return;
        for(Iterator iter = this.mJavaType.getFields().iterator(); iter.hasNext();) {
            JavaField field = (JavaField)iter.next();
            // Dereferenced reads, reference reads and non-null writes are pooled into one list.
            List fieldDep = field.getDependenciesOfType(JavaDependencyTypes.FIELD_READ_DEREFERENCED);
            fieldDep.addAll(field.getDependenciesOfType(JavaDependencyTypes.FIELD_READ_REFERENCE));
            fieldDep.addAll(field.getDependenciesOfType(JavaDependencyTypes.FIELD_WRITE_NONULL));
            // A field with none of these dependencies cannot match and is skipped.
            if (fieldDep.isEmpty()) {
                continue;
            }
            
            // Only the first pooled dependency is compared, with its target named as parent full
            // name, a dot and the field name. The violation is attached to the field at that
            // dependency's line.
            Element fieldDepTo = ((JavaDependency)fieldDep.get(0)).getTo();
            String fieldDepName = fieldDepTo.getParent().getFullName()+"."+fieldDepTo.getName();
            if(obsoleteFieldName.equals(fieldDepName)) {
                String addInfo = JRulesResourceClass.formatMessage_1P("NOTE_1004_FIELD_1P", obsoleteFieldName);     
                addObsoleteViolation(id, field, addInfo, ((JavaDependency)fieldDep.get(0)).getLineNumber());
            }
        }
    }
    
    /**
     * Reports each field of the checked type whose resolved type has the obsolete qualified name.
     * Primitive fields and arrays of primitives are skipped before resolution, and fields with
     * unresolvable types are skipped too.
     */
    private void checkForObsoleteFieldType(int id, String obsoleteTypeName) {
        if(javaModel.getTypeForName(obsoleteTypeName) == null)
            return;
        for(Iterator iter = this.mJavaType.getFields().iterator(); iter.hasNext();) {
            JavaField field = (JavaField)iter.next();
            if(!field.getJavaTypeUse().isPrimitiveOrArrayOfPrimitive()) {
                if(TypeResolver.getType(field) != null
                        && JavaModel.getQualifiedTypeName(TypeResolver.getType(field)).equals(obsoleteTypeName)) {
                    String addInfo = JRulesResourceClass.formatMessage_2P("NOTE_1004_FIELD_2P", field.getName(), obsoleteTypeName);     
                    addObsoleteViolation(id, field, addInfo, field.getLineNumberFromFirstSourceMarker());
                }
            }
        }
    }

    /**
     * Scans field accesses inside every method and constructor of the checked type, and these may
     * target fields of any class. Each access whose target is named exactly like obsoleteFieldName
     * gives a violation on the accessing element at the access line, so repeated accesses are
     * reported separately. The owner split and the assert work as in checkForObsoleteFieldNameRef.
     */
    private void checkForObsoleteMethodVarType(int id, String obsoleteFieldName) {
        assert(obsoleteFieldName.indexOf('.') != -1) : "checkForObsoleteFieldNameRef called with string not containing a \".\". : "+obsoleteFieldName; 
        String typeName = obsoleteFieldName.substring(0, obsoleteFieldName.lastIndexOf("."));
        JavaType obsoleteType = javaModel.getTypeForName(typeName);
        if(obsoleteType == null)
            return;
        for(Iterator iter = this.mMethodsPlusCnstrs.iterator(); iter.hasNext();) {
            JavaInvokable method = (JavaInvokable)iter.next();
            List fieldAccessDeps = method.getFieldAccesses();
            for(Iterator accessIter = fieldAccessDeps.iterator(); accessIter.hasNext();) {
                JavaDependency fieldDep = (JavaDependency)accessIter.next();
                // Requires each field-access dependency to point at a JavaField.
                JavaField field = (JavaField) fieldDep.getTo();
                // A primitive field, or an array of primitives, matches by owner and name. A
                // non-primitive field with a resolvable type matches by owner and name as well.
                if(field.getJavaTypeUse().isPrimitiveOrArrayOfPrimitive()) {
                    String fieldDepName = field.getParent().getFullName()+"."+field.getName();
                    if(obsoleteFieldName.equals(fieldDepName)) {
                        String addInfo = JRulesResourceClass.formatMessage_1P("NOTE_1004_FIELD_1P", obsoleteFieldName);     
                        addObsoleteViolation(id, fieldDep.getFrom(), addInfo, fieldDep.getLineNumber());
                    }
                }
                else {
                    if(TypeResolver.getType(field) == null)
                        continue;
                    
                    if(obsoleteFieldName.equals(field.getParent().getFullName()+"."+field.getName())) {
                        String addInfo = JRulesResourceClass.formatMessage_1P("NOTE_1004_FIELD_1P", obsoleteFieldName);     
                        addObsoleteViolation(id, fieldDep.getFrom(), addInfo, fieldDep.getLineNumber());
                    }
                }
            }
        }
    }

    /**
     * Examines every new expression in the checked type's methods and constructors. The dependency
     * target is the constructor invoked, and its parent's full name is compared, so any
     * constructor overload of the obsolete class matches. Each new expression gives one violation
     * on the creating method at that line.
     */
    private void checkForObsoleteCreatedClass(int id, String obsoleteClassName) {
        if(javaModel.getTypeForName(obsoleteClassName) == null)
            return;
        for(Iterator iter = this.mMethodsPlusCnstrs.iterator(); iter.hasNext();) {
            JavaInvokable method = (JavaInvokable) iter.next();
            List methodNewClassDeps = null;
            methodNewClassDeps = method.getDependenciesOfType(JavaDependencyTypes.EXPR_NEW_CLASS);
            for(Iterator newClassIter = methodNewClassDeps.iterator(); newClassIter.hasNext();) {
                JavaDependency methodDep = (JavaDependency)newClassIter.next();
                JavaInvokable calledMethod = (JavaInvokable) methodDep.getTo();
                if(calledMethod.getParent().getFullName().equals(obsoleteClassName)) {
                    String addInfo = JRulesResourceClass.formatMessage_1P("NOTE_1004_NEW_1P", obsoleteClassName);
                    addObsoleteViolation(id, method, addInfo, methodDep.getLineNumber());
                }
            }
        }
    }
    

    private void checkForObsoleteThrowType(String obsoleteTypeName) {
        for(Iterator iter = this.mMethodsPlusCnstrs.iterator(); iter.hasNext();) {
            JavaInvokable method = (JavaInvokable) iter.next();
            
            List thrownTypes = method.getDependendElements(JavaDependencyTypes.METHOD_THROWS);
            for(Iterator throwIter = thrownTypes.iterator(); throwIter.hasNext();) {
                JavaType throwType = (JavaType)throwIter.next();
                if(JavaModel.getQualifiedTypeName(throwType).equals(obsoleteTypeName)) {
                }
            }
            
            for(Iterator newClassIter = method.getNewClassCalls().iterator(); newClassIter.hasNext();) {
                JavaDependency depMethodCall = (JavaDependency)newClassIter.next();
                JavaInvokable throwMethod = (JavaInvokable) depMethodCall.getTo();
                JavaType throwType = TypeResolver.getDeclaringType(throwMethod);
                if(JavaModel.getQualifiedTypeName(throwType).equals(obsoleteTypeName)) {
                }
            }
            
        }
    }
    
    /**
     * The one place violations are created. Each carries the rule id, the element it belongs to,
     * the optional note and a line number, and the third constructor argument is always null here.
     */
    private void addObsoleteViolation(int id, Element context, String addInfo, int lineNum) {
        mViolations.add(new JRulesRuleViolation(id, context, null, addInfo, lineNum));
    }

}
