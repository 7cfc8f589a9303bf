/*
 * Supplies the Java-specific language plug-in. It adds the Java options, recognises Java source
 * languages and builds an empty Java model document. init captures the owner's current model
 * document and the broker, and modelDocumentChanged replaces that document later. Dependency
 * viewing is handed to a DependencyViewProvider, which must be set through
 * setDependencyViewProvider before getDependencyViewer is called. The capability queries answer
 * false and most getters return null, so callers get no editing, move, rename, delete or fix
 * actions from this class.
 */
package com.elnetec.advisor.application.ide;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.DependencyView;
import com.elnetec.advisor.framework.plugability.EditHandler;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.framework.plugability.OptionExtensionPlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.plugability.Refactorer;
import com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaPackage;
import com.elnetec.advisor.plugin.java.language.JavaLanguage;
import com.elnetec.advisor.plugin.java.util.JavaOptions;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.options.Options;

import java.util.List;

/**
 * This is All the stuff that is important to all language kinds. It takes care
 * of any tasks which are referred to in the Plugins, but do not sensibly
 * allow themselves to be altered.
 * 
 */

public class DefaultIdeLanguagePlugin implements LanguagePlugIn, OptionExtensionPlugIn {

    /**
     * Document the plug-in works against: first taken from the owner in init, then replaced by
     * each modelDocumentChanged call.
     */
    protected ModelDocument modelDocument;
    private PlugIn.PlugInBroker plugInBroker;
    protected DependencyViewProvider dependencyViewProvider;

    /**
     * The Java options are added first and the addobjecttomodel flag is set afterwards, so false
     * is the last value written for that key here.
     */
    public void addOptions(Options options) {
        JavaOptions.addOptions(options);
        options.setBoolean("addobjecttomodel", false);
    }



    public Refactorer getRefactorer() {
        return null; // Not implemented yet
    }



    /**
     * Must be called before getDependencyViewer, which has no fallback when no provider has been
     * set.
     */
    public void setDependencyViewProvider(DependencyViewProvider dependencyViewProvider) {
        this.dependencyViewProvider = dependencyViewProvider;
    }

    public DependencyView getDependencyViewer() {
        // The assert is only checked when assertions are enabled; otherwise a missing provider
        // shows up as a NullPointerException on the next line.
        assert (dependencyViewProvider != null);
        return dependencyViewProvider.getDependencyView();
    }

    public boolean canViewDependencyDetails() {
        return false;
    }

    public void viewElementDetails(Element element) {

    }

    public void viewDependencyDetails(Dependency dep) {
    }

    public boolean showDependencyDetailsInView() {
        return false;
    }

    public String getElementDetailsAsFileName(Element element)
            throws com.elnetec.advisor.util.io.SourceFileNotFoundException {

        return null;

    }

    public boolean canApplyRefactoringToSource(ModelDocument md) {
        return false;
    }



    /**
     * True for JavaLanguage and any subclass of it; a null language gives false, because
     * instanceof is false for null.
     */
    public boolean isPlugInFor(com.elnetec.advisor.model.core.SourceLanguage l) {
        return l instanceof com.elnetec.advisor.plugin.java.language.JavaLanguage;
    }

    /**
     * Wires the model and the language both ways: the language points at the model, and the
     * document is given the same language. The model gets a JavaPackage as its top element, so
     * walkers such as ElementSpeedLookup have a root to start from.
     */
    public ModelDocument createDefaultModelDocument(UIManager manager) {
        JavaModel jm = new JavaModel(null);
        JavaLanguage jl = new JavaLanguage();
        jl.setModel(jm);
        jm.setTopElement(new JavaPackage(""));
        ModelDocument md = new ModelDocument(jm, manager);
        md.setSourceLanguage(jl);
        return md;
    }



    public void setSourceCodeControl(SourceCodeControlPlugIn sccp) {

    }

    public String getFileExtension() {
        return null;
    }

    public String getFileTypeName() {
        return null;
    }

    public boolean updateable() {
        return false;
    }

    public void update() {

    }

    public void invertDependency(Element e1, Element e2) {

    }

    public boolean canFixWithMove(Element e1, Element e2) {
        return false;
    }

    public List getMoveSuggestions(Element e1, Element e2) {
        return null;
    }

    /**
     * Pairs a check for whether the model still matches its source with the call that brings it
     * back into line.
     */
    public interface OutOfDateProvider {
        void updateModel();

        boolean isUpToDate();
    }



    public boolean isDesignOnlyModel() {
        return false;
    }


    public String getCanNotApplyText() {
        return null;
    }

    public boolean canHandleEdits() {
        return false;
    }

    public EditHandler getEditHandler() {
        return null;
    }

    public boolean modelUpToDate() {
        return false;
    }

    /**
     * Reads the owner's document only at this moment; a document set on the owner later reaches
     * this plug-in only through modelDocumentChanged.
     */
    public void init(ModelDocumentOwner owner, PlugIn.PlugInBroker broker, Options options) {

        modelDocument = owner.getModelDocument();
        plugInBroker = broker;
    }

    public void modelDocumentChanged(ModelDocument md) {
        modelDocument = md;
    }

    public boolean canMove(Element e1, boolean dialog) {
        return false;
    }

    public boolean canRename(Element e1, boolean dialog) {
        return false;
    }

    public boolean canViewDetails(Element e1, boolean dialog) {
        return false;
    }

    public boolean canDelete(Element e1, boolean dialog) {
        return false;
    }

    public boolean canCreateNew(Element element, boolean dialog) {
        return false;
    }

    public boolean canEditDependencies(Element e1, boolean dialog) {
        return false;
    }

    public boolean canDeleteDependencies(Element e1, Element e2, boolean dialog) {
        return false;
    }

    public boolean canInvert(Element e1, Element e2, boolean dialog) {
        return false;
    }

    public boolean canFix(Element e1, Element e2, boolean dialog) {
        return false;
    }

    static Class defaultIdeLanguagePluginClass;

    /**
     * Wraps the checked ClassNotFoundException in a NoClassDefFoundError, so callers need no catch
     * clause. Only the message is carried over, not the original exception as cause.
     */
    static Class loadClass(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
