/*
 * Declares what a language-specific plug-in offers: refactoring and detail views for elements and
 * dependencies, creating a default model document, inverting dependencies and suggesting moves,
 * plus its file extension and type name. PlugInManager picks the first one whose isPlugInFor
 * accepts a document's source language. It also asks these plug-ins in turn for a default document
 * and passes each the current source code control plug-in.
 */
package com.elnetec.advisor.framework.plugability;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.io.SourceFileNotFoundException;

import java.util.List;

/**
 * a LanguagePlugIn specifies which parts of the model + other data a specific Language PlugIn
 * can work on
 */
public interface LanguagePlugIn extends PlugIn, ElementCapabilities {
    public Refactorer getRefactorer();
    
    public boolean canViewDependencyDetails();
    public void viewElementDetails(Element e);
    public void viewDependencyDetails(Dependency d);
    public String getElementDetailsAsFileName(Element e)
            throws SourceFileNotFoundException;
    public boolean canApplyRefactoringToSource(ModelDocument doc);
    public boolean isPlugInFor(SourceLanguage lang);
    public ModelDocument createDefaultModelDocument();
    /**
     * Receives null when no source code control plug-in is chosen.
     */
    public void setSourceCodeControl(
            SourceCodeControlPlugIn sourceCodeControlPlugIn);
    public String getFileExtension();
    public String getFileTypeName();
    public boolean updateable();
    public void update();
    public void invertDependency(Element a, Element b);
    public boolean canFixWithMove(Element a, Element b);
    public List getMoveSuggestions(Element a, Element b);

    public boolean isDesignOnlyModel();

    public String getCanNotApplyText();
    
}
