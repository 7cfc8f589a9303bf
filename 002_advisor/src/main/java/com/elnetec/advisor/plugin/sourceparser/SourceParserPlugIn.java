/*
 * Builds the Java model from source files by running the parser's Analyzer with a
 * SourceParserExaminer, then tidies the resulting containment tree in postParse. Both buildModel
 * variants read options, so init must run first; they differ only in how the file list is made.
 * postParse adds implicit constructors before implicit super calls, so a constructor added there
 * can be given a super dependency in the next pass. It then replaces external miranda methods by
 * their definitions, drops miranda fields and strips temporary invokable IDs, each pass walking
 * the tree depth first.
 */
package com.elnetec.advisor.plugin.sourceparser;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.utils.ModelUtils;
import com.elnetec.advisor.plugin.java.edits.InversionExclusionList;
import com.elnetec.advisor.plugin.java.javamodel.JavaConstructor;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.modelBuilder.BuilderParserHandler;
import com.elnetec.advisor.plugin.java.modelBuilder.BuilderProcessHandler;
import com.elnetec.advisor.plugin.java.plugability.ParserPlugIn;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.io.FileSetSpecification;
import com.elnetec.advisor.util.options.Options;
import com.dorretro.javaParser.Analyzer;
import com.dorretro.javaParser.CompilerCallerInterface;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SourceParserPlugIn implements ParserPlugIn {
    private Options options;
    private JavaModel javaModel;
    /**
     * Set in postParse only when addobjecttomodel is on, so a later build with the option off
     * keeps the earlier value; findMethodInObject searches it last.
     */
    private JavaType object;

    /**
     * Parses every .java file under the source roots that the exclude filters let through; the
     * extension filter is applied first and the exclusion wraps it.
     */
    public void buildModel(FilePath sources, Set excludeFilters, FilePath classpath, HashMap compilerOptions, ModelDocument md) throws IOException {

        BuilderParserHandler builderParserHandler = new BuilderParserHandler(md, options.getBoolean("buildforrefactoring"));

        FileSetSpecification javaSources =
            new FileSetSpecification.FileSetExclude(
                excludeFilters,
                new FileSetSpecification.FileSetWithExtension("java", new FileSetSpecification.FileSetRoot(sources.toArray())));

        SourceParserExaminer sourceParserExaminer = new SourceParserExaminer(builderParserHandler, new BuilderProcessHandler(md.getUiManager()));
        // Fast spans are switched on only when the model is not built for refactoring, by
        // adjusting the compiler caller the Analyzer creates.
        new Analyzer(classpath.toArray(), compilerOptions) {
            protected CompilerCallerInterface getCompilerCaller() {
                CompilerCallerInterface c = super.getCompilerCaller();
                c.setFastSpans(!options.getBoolean("buildforrefactoring"));
                return c;
            }
        }.analyzeFiles(javaSources.getFileArray(), sourceParserExaminer);

        postParse(md, builderParserHandler);
    }

    /**
     * Parses exactly the given set with no extension or exclusion filtering; the set must hold
     * only File objects for the array copy to succeed.
     */
    public void buildModel(Set sources, FilePath classpath, HashMap compilerOptions, ModelDocument md) throws IOException {

        BuilderParserHandler builderParserHandler = new BuilderParserHandler(md, options.getBoolean("buildforrefactoring"));
        SourceParserExaminer sourceParserExaminer = new SourceParserExaminer(builderParserHandler, new BuilderProcessHandler(md.getUiManager()));
        new Analyzer(classpath.toArray(), compilerOptions) {
            protected CompilerCallerInterface getCompilerCaller() {
                CompilerCallerInterface c = super.getCompilerCaller();
                c.setFastSpans(!options.getBoolean("buildforrefactoring"));
                return c;
            }
        }.analyzeFiles((File[])sources.toArray(new File[0]), sourceParserExaminer);
        
        postParse(md, builderParserHandler);
    }

    private void postParse(ModelDocument model, BuilderParserHandler builderParserHandler) {
        javaModel = (JavaModel) model.getModel();
        javaModel.getJavaBuildConfiguration().setContainsRefactorInfo(options.getBoolean("buildforrefactoring"));
        // object must be set before fixMirandaMethods, whose Object fallback reads it.
        if (options.getBoolean("addobjecttomodel")) {
            object = builderParserHandler.fixupObjectInModel();
        }
        Element top = model.getModel().getTopElement();
        addImplicitConstructors(top);
        addImplicitSuperCalls(top);
        fixMirandaMethods(top);
        fixMirandaFields(top);
 
        removeTemporaryInvokableIDs(top);
    }

    /**
     * @return true if representations are up to date
     */
    public boolean isUpToDate() {
        // Always false, so the model is never reported as current.
        return false;
    }

    /**
     * Clears TEMP_METHOD_ID from every invokable at any depth, recursing into each element whether
     * or not it is invokable.
     */
    private void removeTemporaryInvokableIDs(Element element) {
        Iterator it = element.getContained().iterator();
        while (it.hasNext()) {
            JavaElement javaElement = (JavaElement) it.next();
            if (javaElement instanceof JavaInvokable) {
                ((JavaInvokable) javaElement).removeSpecialInfo("TEMP_METHOD_ID");
            }
            removeTemporaryInvokableIDs(javaElement);
        }
    }

    /**
     * Gives each non-interface type without constructors a ()V constructor with the type's own
     * access, external when the type is. Example: a class declaring one constructor gets none, an
     * empty class gets one. Nested types are reached through the recursion.
     */
    private void addImplicitConstructors(Element element) {
        Iterator it = element.getContained().iterator();
        while (it.hasNext()) {
            JavaElement javaElement = (JavaElement) it.next();
            if (javaElement instanceof JavaType && !((JavaType) javaElement).isInterface()) {
                JavaType type = (JavaType) javaElement;
                if (type.getConstructors().size() == 0) { // implicit default constructor, add
                    JavaConstructor impl = new JavaConstructor(type.getName(), "()V", type.getAccess(), true);
                    if (type.isExternal())
                        impl.setExternal(true);
                    javaModel.addElement(impl, type);
                }
            }
            addImplicitConstructors(javaElement);
        }
    }

    /**
     * For each constructor, looks in the first extended type for a constructor with the same
     * signature ID, not simply a no-argument one. Example: B extends A and both have ()V, so B()
     * gains a CONST_SUPER dependency on A(); if A only has (I)V, nothing is added.
     */
    private void addImplicitSuperCalls(Element element) {
        Iterator it = element.getContained().iterator();
        while (it.hasNext()) {
            JavaElement javaElement = (JavaElement) it.next();
            if (javaElement instanceof JavaConstructor) {
                JavaConstructor constructor = (JavaConstructor) javaElement;
                JavaType type = (JavaType) javaElement.getParent();
                List supers = type.getExtended();
                if (supers.size() > 0) { /* ie, not the Object type */
                    JavaType superType = (JavaType) supers.get(0);
                    JavaConstructor superConstructor = superType.getConstructorForSignature(constructor.getSignatureID());
                    // A constructor whose super or this call the parser recorded, written or
                    // inserted by the compiler, gets none here; the dependsOn check prevents a
                    // second dependency when one already links these two constructors.
                    if (superConstructor != null && !constructor.dependsOn(superConstructor)
                            && constructor.getSingleDependency(JavaDependencyTypes.CONST_SUPER) == null
                            && constructor.getSingleDependency(JavaDependencyTypes.CONST_REDIRECT) == null) { /* implicit call to super, add */
                        JavaDependency supercall = new JavaDependency(constructor, superConstructor, JavaDependencyTypes.CONST_SUPER, -1);
                        // Inserted at index 0 in both lists so the super call comes ahead of every
                        // recorded dependency and usage.
                        constructor.getDependencies().add(0, supercall);
                        superConstructor.getUsages().add(0, supercall);
                    }
                }
            }
            addImplicitSuperCalls(javaElement);
        }
    }

    /**
     * A miranda method here is an external method held by a non-external parent. Each one leaves
     * the tree and its dependencies move to the first non-external definition found, or to a
     * matching Object method; if neither exists its usages are removed instead. Removed methods
     * are not recursed into.
     */
    private void fixMirandaMethods(Element element) {
        Iterator it = element.getContained().iterator();
        while (it.hasNext()) {
            JavaElement javaElement = (JavaElement) it.next();
            if (javaElement instanceof JavaMethod && javaElement.isExternal() && !javaElement.getParent().isExternal()) {
                // found a miranda method, find the correct definition
                JavaMethod javaMethod = (JavaMethod) javaElement;

                JavaMethod superMethod = javaMethod;
                JavaType toType = JavaModel.getJavaType(javaMethod); // type holding this miranda method
                // Before any dependency is moved, each caller's type records the holder type in
                // its InversionExclusionList, one entry per usage.
                Iterator i = javaMethod.getUsages().iterator();
                while (i.hasNext()) {
                    JavaDependency dep = (JavaDependency) i.next();
                    JavaType fromType = JavaModel.getJavaType(dep.getFrom()); // caller of this miranda method
                    addToInversionExclusionList(fromType, toType);
                }

                // Starts from the miranda method itself and keeps searching while the definition
                // found is still external. Example: m resolves to external m1, which resolves to
                // non-external m2, so m2 is used.
                do {
                    superMethod = JavaModel.findMirandaMethodDefinition(superMethod);
                } while (superMethod != null && superMethod.isExternal());

                if (superMethod == null) // not found, look in Object
                    superMethod = findMethodInObject(javaMethod);

                // transfer all miranda methods' dependencies to the real definition
                if (superMethod != null) {
                    ModelUtils.moveDependencies(javaMethod, superMethod);
                } else {
                    ModelUtils.removeUsages(javaMethod);
                }
                // Removal goes through the iterator so the walk over this element's contents can
                // go on.
                it.remove();
                continue;
            } else {
                fixMirandaMethods(javaElement);
            }
        }

    }

    /**
     * The list is created on first use and stored on the caller type under
     * InversionExclusionList.KEY; a caller type with several usages adds the holder once per usage
     * unless the list drops repeats.
     */
    private void addToInversionExclusionList(JavaType fromType, JavaType toType) {
        InversionExclusionList info = (InversionExclusionList) fromType.getSpecialInfo(InversionExclusionList.KEY);
        if (info == null) {
            info = new InversionExclusionList();
            fromType.addSpecialInfo(InversionExclusionList.KEY, info);
        }
        info.getList().add(toType);
    }

    /**
     * Returns the first Object method with the same name and equal parameters, stopping at the
     * match; null when object is unset or nothing matches.
     */
    private JavaMethod findMethodInObject(JavaMethod javaMethod) {
        JavaMethod theOne = null;
        if (object != null) {
            for (Iterator j = object.getContained().iterator(); j.hasNext() && theOne == null;) {
                JavaElement objectMember = (JavaElement) j.next();
                if (objectMember instanceof JavaMethod
                    && objectMember.getName().equals(javaMethod.getName())
                    && ((JavaMethod) objectMember).equalParameters(javaMethod)) {
                    theOne = (JavaMethod) objectMember;
                }
            }
        }
        return theOne;
    }

    /**
     * Miranda fields, external fields under a non-external parent, are not traced to a definition:
     * their usages are removed and the field leaves the tree.
     */
    private void fixMirandaFields(Element element) {
        Iterator it = element.getContained().iterator();
        while (it.hasNext()) {
            JavaElement javaElement = (JavaElement) it.next();
            if (javaElement instanceof JavaField && javaElement.isExternal() && !javaElement.getParent().isExternal()) {
                // found a miranda field, just remove it
                ModelUtils.removeUsages(javaElement);
                it.remove();
                continue;
            } else {
                fixMirandaFields(javaElement);
            }
        }
    }
    /**
     * Must run before buildModel, which reads buildforrefactoring and addobjecttomodel from these
     * options.
     */
    public void init(ModelDocumentOwner owner, PlugIn.PlugInBroker broker, Options options) {
        this.options = options;
    }
    public void modelDocumentChanged(ModelDocument md) {
    }
}
