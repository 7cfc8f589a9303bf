package com.elnetec.advisor.plugin.bytecode;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.command.CommandCenter;
import com.elnetec.advisor.framework.plugability.LocalizedPlugin;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.utils.ModelUtils;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.modelBuilder.BuilderParserHandler;
import com.elnetec.advisor.plugin.java.plugability.ParserPlugIn;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.io.FileSetSpecification;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * A parser plugin that builds the model from byte code and then
 * resolves the miranda elements.
 *
 */
public class ByteCodeParserPlugIn implements ParserPlugIn, LocalizedPlugin {

    private Options options;

    /**
     * Static, so the locale is shared by every instance and replaced for all of them by setLocale;
     * it starts from the JVM's user.language property.
     */
    private static Locale m_Locale = new Locale(System.getProperty("user.language")); //en, fr ...
    /**
     * Stays null until setLocale runs, so every getResourceById and formatMessage call before that
     * throws NullPointerException.
     */
    private static ResourceBundle m_resource;

    /**
     * Builds the model from the .class, .jar and .war files in the byte code path, less those the
     * exclude filters name.
     */
    public void buildModel(FilePath byteCodePath,
                           Set excludeFilters,
                           FilePath classpath,
                           HashMap compilerOptions,
                           ModelDocument empty)
    {
        FileSetSpecification sources = new FileSetSpecification.FileSetExclude(excludeFilters,
                new FileSetSpecification.FileSetRoot(byteCodePath.toArray()));
        buildModel(sources, byteCodePath, classpath, compilerOptions, empty);
    }

    /**
     * Builds the model from the given .class, .jar and .war files.
     */
    public void buildModel(Set files,
                           FilePath classpath,
                           HashMap compilerOptions,
                           ModelDocument empty)
    {
        FilePath byteCodePath = new FilePath();
        Iterator iter = files.iterator();
        while (iter.hasNext()) {
            File file = (File) iter.next();
            byteCodePath.addElement(file.getPath());
        }
        FileSetSpecification sources = new FileSetSpecification.FileSetRoot((File[]) files.toArray(new File[0]));
        buildModel(sources, byteCodePath, classpath, compilerOptions, empty);
    }

    /**
     * Build a model from a set of source files into a given ModelDocument.
     *
     * @param sources the set of files to load into the model document.
     * @param sourcePath the sourcepath to be used when loading.
     * @param classpath the classpath.
     * @param compilerOptions hash table of compiler-specific options.
     * @param empty model document to fill in.  Must not be null.
     */
    public void buildModel(FileSetSpecification sources,
                           FilePath sourcePath,
                           FilePath classpath,
                           HashMap compilerOptions,
                           ModelDocument empty)
    {
        //
        // Parse the source files into the model document:
        //

        ByteCodeParser parser = new ByteCodeParser(empty.getUiManager());

        BuilderParserHandler depender = new BuilderParserHandler(empty, false);
        // Both lists must exist before parse, which fills them. fixMirandaElements later reads
        // synthetics. Each buildModel call replaces them.
        synthetics = new SyntheticNameList();
        //A Duplicate Class list is passed to the parser as well
        duplicateClasses = new DuplicateClassList();
        
        parser.parse(sources.toStringArray(),
                      sourcePath,
                      compilerOptions,
                      depender,
                      options, synthetics, duplicateClasses);
       
        // at this point we may have some miranda method UNKNOWNs
        // that need to be re-mapped.
        //
        javaModel = (JavaModel) empty.getModel();
        javaModel.getJavaBuildConfiguration().setContainsRefactorInfo(false);
        
        // remap the java.lang.Object methods
        //
        object = depender.fixupObjectInModel();


        // Only the miranda fix-up is timed, not the parse.
        long start = System.currentTimeMillis();
        fixMirandaElements(empty.getModel().getTopElement());

        // options must have been set by init before buildModel, or this throws
        // NullPointerException.
        boolean doTiming = options.getBoolean("reportexecution");
            if (doTiming) {
                long finish = System.currentTimeMillis();
                    long timelapsed = finish - start;
                    CommandCenter.logCommandTime(
                        "ByteCode Miranda",
                        System.err,
                        timelapsed);
             }

    }


    /**
     * Initialize the plugin with the given options.
     */
    public void init(ModelDocumentOwner unused, PlugIn.PlugInBroker unused2, Options options) {
        // buildModel reads "reportexecution" from these options and passes them to the parser.
        this.options = options;
    }


    /**
     * Notify the plugin that its model document has changed.
     */
    public void modelDocumentChanged(ModelDocument modelDocument) {}

    // take the miranda unknown elements and move them into their
    // rightful place in the model.
    //

    private void fixMirandaElements(Element _element)
    {
        // we need to scan the model and hunt all the UNK elements out
        // one by one.  for each UNK element we attempt to match up
        // with a local defining method.  After we have moved all
        // the dependencies, we remove the unknown element.
        //
        Iterator iter = _element.getContained().iterator();
        // Elements are removed through the iterator so the contained list can shrink while it is
        // being walked. Recursion only descends into elements that are not themselves miranda
        // members.
        while (iter.hasNext()) {
            JavaElement javaElement = (JavaElement) iter.next();

            // remap all the miranda unknown methods/fields...
            //
            if (((javaElement instanceof JavaField) ||
                 (javaElement instanceof JavaMethod)) &&
                javaElement.isExternal() &&
                !javaElement.getParent().isExternal()) {

                JavaElement overriddenElement = null;
                if (javaElement instanceof JavaMethod) {
                    overriddenElement = findMirandaActualMethodDefinition(
                            (JavaType)javaElement.getParent(),
                            (JavaMethod)javaElement);
                } else {
                    overriddenElement = findMirandaOverriddenField((JavaField)javaElement);
                }

                // move the dependencies to the right place.
                //
                if (overriddenElement != null) {
                    // Dependencies are moved before the element is dropped from its parent, so no
                    // usages are lost.
                    ModelUtils.moveDependencies(javaElement, overriddenElement);
                    iter.remove();
                }
                else {

                    // we did not find an overridden element.  Now
                    // we need to find the first external type.  If we have that
                    // then we can remap the UNK element into that type.
                    //
                    JavaType parentType = (JavaType)javaElement.getParent();
                    JavaType externalType = findFirstExternalSuperclass(parentType);
                    if (externalType != null) {

                         // we have found an external type to move the element to.
                        //
                        ModelUtils.moveMirandaElement(javaElement,
                                                      externalType);

                        iter.remove();
                    }
                    else {

                        // could not find any external type to which to move the
                        // element; synthetic elements are dropped from the model.
                        //
                        boolean isSynthetic = true;
                        // The qualified name drives both the synthetic-name lookup and the '$'
                        // check below.
                        String qualifiedName = JavaModel.getQualifiedName(javaElement);
                        if (javaElement instanceof JavaMethod)
                            isSynthetic = synthetics.isSyntheticMethodName(qualifiedName);
                        else isSynthetic = synthetics.isSyntheticFieldName(qualifiedName);
                        
                        //Elements whose qualified name contains $ (inner classes)
                        //are removed as well
                        boolean workaroundSyntheticInner = qualifiedName.indexOf('$')>=0;

                        if (workaroundSyntheticInner & !isSynthetic) {
                            int set = 0;
                        }
                        
                        // A miranda element with no overridden definition and no external
                        // superclass is removed only if it is a known synthetic or its qualified
                        // name contains '$'. Any other element stays where it is, still external,
                        // under its non-external parent.
                        if (isSynthetic || workaroundSyntheticInner) {
                            //The UNK element is removed from the model
                            ModelUtils.removeUsages(javaElement);
                            iter.remove();
                        }
                        else {
                            int tmpBp=0;
                        }
                    }
                }
            }
            else fixMirandaElements(javaElement);
        }
    }


    // find the first overridden
    //
    private JavaMethod findMirandaActualMethodDefinition(JavaType _parentType,
                                                      JavaMethod _javaMethod)
    {
        JavaMethod aMethod = null;

        // For classes, the superclass definition chain is searched before the interfaces.
        // Interfaces go straight to the superinterface search.
        if (!_parentType.isInterface()) {
            aMethod = findMirandaOverriddenMethod(_javaMethod);
            if (aMethod != null) return aMethod;
        }

        // we did not find a matching method definition.  So we need
        // to walk the list of interfaces for this type to see if it
        // is defined there.
        //
        aMethod = findMirandaActualMethodInSuperInterface(_parentType, _javaMethod);

        return aMethod;
    }

    // find a matching method within one of the contained interfaces
    // of the _parentType.
    //
    private JavaMethod findMirandaActualMethodInSuperInterface(
        JavaType _javaType, JavaMethod _javaMethod)
    {
        JavaMethod aMethod = null;

        // Depth-first search: each interface is checked by relative ID before its own
        // superinterfaces, and the first match is returned. A type with no interfaces yields null.
        List interfaces = _javaType.getInterfaces();
        Iterator interfaceIter = interfaces.iterator();
        while (interfaceIter.hasNext()) {
            JavaType aType = (JavaType)interfaceIter.next();
            aMethod = aType.getMethodForID(_javaMethod.getRelativeID());
            if (aMethod != null) return aMethod;

            aMethod = findMirandaActualMethodInSuperInterface(aType, _javaMethod);
            if (aMethod != null) return aMethod;
        }
        // Always null here, because every match returns early.
        return aMethod;
    }


    // look for an overridden miranda method.
    //
    private JavaMethod findMirandaOverriddenMethod(JavaMethod _javaMethod)
    {
        JavaMethod aMethod = _javaMethod;
        JavaMethod theOne = null;

        // Follows the definition chain while each step is external, and theOne keeps the last
        // external one seen. A non-external definition ends the loop and wins. If the chain runs
        // out with null, the java.lang.Object lookup is tried next, and theOne is only the last
        // resort.
        do {
            aMethod = JavaModel.findMirandaMethodDefinition(aMethod);
            if (aMethod!=null && aMethod.isExternal()) {
                theOne = aMethod;
            }
        } while (aMethod != null && aMethod.isExternal());

        // probably match the java.lang.Object implementation.
        //
        if (aMethod == null) {
            aMethod = findMethodInObjectClass(_javaMethod);
        }

        return (aMethod!=null) ? aMethod : theOne;
    }
    
    
    private JavaModel javaModel;
    private JavaType object;
    private SyntheticNameList synthetics;
    private DuplicateClassList duplicateClasses;

    // find a method in the java.lang.Object class
    //
    private JavaMethod findMethodInObjectClass(JavaMethod _javaMethod)
    {
        JavaMethod theOne = null;

        // if we understand java.lang.Object then we can use it.
        //
        if (object != null) {

            Iterator j = object.getContained().iterator();
            // Only a non-external Object method with the same name and equal parameters counts,
            // and the first such method is returned. The result is null when object was not
            // resolved.
            while (j.hasNext() && theOne==null) {
                JavaElement objectMember = (JavaElement)j.next();
                if (objectMember instanceof JavaMethod &&
                    !objectMember.isExternal() &&
                    objectMember.getName().equals(_javaMethod.getName()) &&
                    ((JavaMethod)objectMember).equalParameters(_javaMethod)) {
                    theOne = (JavaMethod)objectMember;
                }
            }

        }

        return theOne;
    }

    // find the first superclass which is external.
    //
    private JavaType findFirstExternalSuperclass(JavaType _javaType)
    {
        // Climbs while supertypes are non-external and returns the first external one. For
        // example, with C extends B extends A and only A external, C gives A. It returns null if
        // the chain ends before any external type.
        JavaType superType = _javaType.getSuper();
        JavaType aType = superType;
        while ((superType != null) && !superType.isExternal()) {
            aType = superType;
            superType = aType.getSuper();
            // This check only catches a type that is its own direct super, and only when
            // assertions are enabled.
            assert superType != aType : "oops - infinite loop!";
        }

        // so this method works only if the miranda state is
        // very consistent... if any external items exist in between
        // the properly known entities then this will find the wrong
        // external type.
        //
        return ((superType!=null) && (superType.isExternal())) ? superType : null;
    }

    // look for an overridden miranda field.
    //
    private static JavaField findMirandaOverriddenField(JavaField _javaField)
    {
        // Same walk as the method version: a non-external definition wins, otherwise the last
        // external definition in the chain, otherwise null.
        JavaField aField = _javaField;
        JavaField theOne = null;
        do {
            aField = JavaModel.findMirandaFieldDefinition(aField);
            if (aField!=null && aField.isExternal()) {
                theOne = aField;
            }
        } while (aField != null && aField.isExternal());
        return (aField!=null) ? aField : theOne;
    }


    /**
     * This updates static state, so the bundle and locale change for all instances at once.
     */
    public void setLocale(Locale locale) {
        m_Locale = locale;
        m_resource  = ResourceBundle.getBundle("com.elnetec.advisor.plugin.bytecode.Resources", m_Locale);
    }
    public static String getResourceById(String messageKey) {
        return m_resource.getString(messageKey);
    }

    public static String formatMessage_0P(String messageKey) {
        return getResourceById(messageKey);
    }

    /**
     * Arguments fill the {0}..{n} placeholders of the looked-up pattern in order.
     */
    public static String formatMessage_1P(String messageKey, String p1) {
    	Object[] msgArgs = new Object[1];
    	msgArgs[0] = p1;
    	return MessageFormat.format(getResourceById(messageKey), msgArgs);
    }

    public static String formatMessage_2P(String messageKey, String p1, String p2) {
        Object[] msgArgs = new Object[2];
        msgArgs[0] = p1;msgArgs[1] = p2;
       return MessageFormat.format(getResourceById(messageKey), msgArgs);
    }

    public static String formatMessage_3P(String messageKey, String p1, String p2, String p3) {
        Object[] msgArgs = new Object[3];
        msgArgs[0] = p1; msgArgs[1] = p2; msgArgs[2] = p3;
        return MessageFormat.format(getResourceById(messageKey), msgArgs);
    }

    public static String formatMessage_4P(String messageKey, String p1, String p2, String p3, String p4) {
        Object[] msgArgs = new Object[4];
        msgArgs[0] = p1; msgArgs[1] = p2; msgArgs[2] = p3; msgArgs[3] = p4;
        return MessageFormat.format(getResourceById(messageKey), msgArgs);
    }

    public static String formatMessage_5P(String messageKey, String p1, String p2, String p3, String p4, String p5) {
        Object[] msgArgs = new Object[5];
        msgArgs[0] = p1; msgArgs[1] = p2; msgArgs[2] = p3; msgArgs[3] = p4; msgArgs[4] = p5;
        return MessageFormat.format(getResourceById(messageKey), msgArgs);
    }

}
