/*
 * A plugin for one source language, combining PlugIn with element capabilities. The manager asks
 * each one in turn for a default model document until one returns a document, collects their file
 * extensions, and gives the selected source-code-control plugin to every one through
 * setSourceCodeControl. The plugin also supplies a refactorer, an edit handler, detail views, move
 * suggestions and a dependency view.
 */
package com.elnetec.advisor.framework.plugability;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.io.SourceFileNotFoundException;

import java.util.List;

public interface LanguagePlugIn extends PlugIn, ElementCapabilities {

    public Refactorer getRefactorer();
    
    public boolean canViewDependencyDetails();
    public void viewElementDetails(Element element);
    public void viewDependencyDetails(Dependency dependency);
    public boolean showDependencyDetailsInView();
    public String getElementDetailsAsFileName(Element element) throws SourceFileNotFoundException;
    public boolean canApplyRefactoringToSource(ModelDocument modelDocument);
    /**
     * The manager makes the first plugin in load order that returns true the current language
     * plugin for a document.
     */
    boolean isPlugInFor(SourceLanguage sourceLanguage);
    public ModelDocument createDefaultModelDocument(UIManager uiManaer);
    public void setSourceCodeControl(SourceCodeControlPlugIn sourceCodeControlPlugIn);
    String getFileExtension();
    String getFileTypeName();
    boolean updateable();
    void update();

    void invertDependency(Element fromElement, Element toElement);

    public boolean canFixWithMove(Element fromElement, Element toElement);

    public List getMoveSuggestions(Element fromElement, Element toElement);

    boolean isDesignOnlyModel();

    String getCanNotApplyText();

    boolean canHandleEdits();

    EditHandler getEditHandler();

    boolean modelUpToDate();

    DependencyView getDependencyViewer();
}
