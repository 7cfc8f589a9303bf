/*
 * Plugs design-only models into the framework by answering its capability queries with fixed
 * values. Structural edits such as create, move, rename and dependency editing are allowed, while
 * refactoring to source, detail views, inversion and fixes are refused. init must run before
 * modelDocumentChanged or addMenuItems, because both use the DesignFunctionality that init builds
 * from the document owner and options. Menu work is passed to that object, and
 * getCommandInterpeter hands the stored options to a new DesignCommandInterpreter for command-line
 * keywords.
 */
package com.elnetec.advisor.plugin.design;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandLinePlugIn;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.plugability.Refactorer;
import com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn;
import com.elnetec.advisor.framework.swing.SwingPlugIn;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.design.commandLine.DesignCommandInterpreter;
import com.elnetec.advisor.plugin.design.functionality.DesignFunctionality;
import com.elnetec.advisor.plugin.design.language.DesignLanguage;
import com.elnetec.advisor.util.options.Options;

import java.awt.Container;
import java.util.List;

import javax.swing.JMenuBar;

/**
 * Language plug-in for design-only models: models that are not backed by
 * source code and therefore can not be refactored to code.
 */
public class DesignLanguagePlugIn implements LanguagePlugIn, SwingPlugIn,
        CommandLinePlugIn {
    /**
     * Created in init and null until then, so modelDocumentChanged and addMenuItems throw
     * NullPointerException if they are called before init.
     */
    private DesignFunctionality designFunctionality;
    /**
     * Kept from init so that each interpreter from getCommandInterpeter reads the same options; it
     * is null before init.
     */
    private Options options;

    public boolean canApplyRefactoringToSource(ModelDocument target) {
        return false;
    }

    public boolean canCreateNew(Element aClass, boolean checkAbstract) {
        return true;
    }

    /**
     * An element with a parent can always be deleted, but a root element (null parent) only when
     * checkAbstract is true. For example, the root with checkAbstract false gives false.
     */
    public boolean canDelete(Element element, boolean checkAbstract) {
        return (element.getParent() != null) || checkAbstract;
    }

    public boolean canDeleteDependencies(Element from, Element to,
            boolean toClass) {
        return true;
    }

    public boolean canEditDependencies(Element aClass, boolean checkAbstract) {
        return true;
    }

    public boolean canViewDependencyDetails() {
        return false;
    }

    public boolean canViewDetails(Element element, boolean checkAbstract) {
        return false;
    }

    public ModelDocument createDefaultModelDocument() {
        // Each call builds a fresh DesignLanguage to create the document, so no language instance
        // is shared between calls.
        return new DesignLanguage().createDefaultModelDocument();
    }

    public String getElementDetailsAsFileName(Element element) {
        return "";
    }

    public String getFileExtension() {
        // The extension is returned without a leading dot.
        return "pdm";
    }

    public String getFileTypeName() {
        return "Design Model Files";
    }

    public Refactorer getRefactorer() {
        // Design models have no refactorer, which matches canApplyRefactoringToSource returning
        // false.
        return null;
    }

    public void init(ModelDocumentOwner newModelDocumentOwner,
            PlugIn.PlugInBroker newPlugInBroker, Options theOptions) {
        this.options = theOptions;
        designFunctionality = new DesignFunctionality(newModelDocumentOwner,
                theOptions);
    }

    public boolean isPlugInFor(SourceLanguage sourceLanguage) {
        // Matches by type, so an instance of any DesignLanguage subclass also selects this
        // plug-in.
        return sourceLanguage instanceof DesignLanguage;
    }

    public void modelDocumentChanged(ModelDocument newDocument) {
        // Keeps the functionality object pointed at the current document; init must have run
        // first.
        designFunctionality.setModelDocument(newDocument);
    }

    public boolean updateable() {
        // Reports itself as not updateable, and update accordingly does nothing.
        return false;
    }

    public void update() {
    }

    public void viewElementDetails(Element elementToShow) {

    }

    public void viewDependencyDetails(Dependency dependency) {

    }

    public boolean canInvert(Element elementA, Element elementB,
            boolean useElements) {
        return false;
    }

    public void invertDependency(Element elementA, Element elementB) {
    }

    public boolean canFixWithMove(Element elementA, Element elementB) {
        return false;
    }

    public List getMoveSuggestions(Element elementA, Element elementB) {
        // Returns null rather than an empty list, matching canFixWithMove returning false.
        return null;
    }

    public boolean isDesignOnlyModel() {
        return true;
    }

    public boolean canFix(Element elementA, Element elementB, boolean byElement) {
        return false;
    }

    public void setSourceCodeControl(
            SourceCodeControlPlugIn sourceCodeControlPlugIn) {
    }

    public boolean canMove(Element element, boolean checkAbstract) {
        return true;
    }

    public boolean canRename(Element element, boolean checkAbstract) {
        return true;
    }

    public void addMenuItems(JMenuBar menuBar) {
        designFunctionality.addMenuItems(menuBar);
    }

    public void addComponents(Container mainPanel) {
    }

    public void storeViewState() {
    }

    public void addOptions(Options options) {
    }

    public CommandInterpreter getCommandInterpeter() {
        // Each call returns a new interpreter sharing this plug-in and the options from init;
        // before init those options are null.
        return new DesignCommandInterpreter(this, options);
    }

    public String getCanNotApplyText() {
        // Explains why canApplyRefactoringToSource is always false for this plug-in.
        return "Design models can not be refactored to code";
    }

}
