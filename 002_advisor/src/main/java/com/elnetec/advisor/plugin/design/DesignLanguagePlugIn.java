/*
 * Plugs design models into the framework's language, Swing and command-line plug-in roles. Most
 * queries return fixed answers. Design models are never refactored to source and have no
 * refactorer, edit handler, details view or dependency viewer. Creating, moving, renaming and
 * editing dependencies are allowed. init must run first, because it stores the options and builds
 * the DesignFunctionality that modelDocumentChanged and addMenuItems forward to. New default
 * documents and command interpreters are built afresh on each call.
 */
package com.elnetec.advisor.plugin.design;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandLinePlugIn;
import com.elnetec.advisor.framework.plugability.DependencyView;
import com.elnetec.advisor.framework.plugability.EditHandler;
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
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.options.Options;

import java.awt.Container;
import java.util.List;

import javax.swing.JMenuBar;

/**
 * The PlugIn for design models.
 */
public class DesignLanguagePlugIn implements LanguagePlugIn, SwingPlugIn,
		CommandLinePlugIn {

	public Refactorer getRefactorer() {
		return null;
	}

	/**
	 * The check uses instanceof, so subclasses of DesignLanguage are claimed by this plug-in too.
	 */
	public boolean isPlugInFor(SourceLanguage lang) {
		return lang instanceof DesignLanguage;
	}

	public boolean canViewDetails(Element element, boolean contextMenu) {
		return false;
	}

	public void viewElementDetails(Element element) {
	}

	public void viewDependencyDetails(Dependency dependency) {
	}

	public boolean showDependencyDetailsInView() {
		return false;
	}

	public String getElementDetailsAsFileName(Element element) {
		return "";
	}

	public boolean canViewDependencyDetails() {
		return false;
	}

	public boolean canDelete(Element element, boolean contextMenu) {
		// Any element with a parent may be deleted. A root element (null parent) is deletable only
		// when asked from a context menu: root with contextMenu false gives false, root with true
		// gives true.
		return element.getParent() != null || contextMenu;
	}

	public void modelDocumentChanged(ModelDocument modelDocument) {
		// Keeps the functionality's document in step with the owner's current one;
		// designFunctionality is only set in init, so this must not be called earlier.
		designFunctionality.setModelDocument(modelDocument);
	}

	public void addMenuItems(JMenuBar menuBar) {
		designFunctionality.addMenuItems(menuBar);
	}

	public void addComponents(Container parent) {
	}

	public void storeViewState() {
	}

	public void addOptions(Options options) {
	}

	public void init(ModelDocumentOwner modelDocumentOwner, PlugIn.PlugInBroker broker,
			Options options) {
		// Kept for getCommandInterpeter, which passes these options to every interpreter it
		// creates.
		this.options = options;
		designFunctionality = new DesignFunctionality(modelDocumentOwner,
				options);
	}

	public ModelDocument createDefaultModelDocument(UIManager uiManager) {
		// A fresh DesignLanguage instance builds each default document, so no language object is
		// shared between documents.
		return new DesignLanguage().createDefaultModelDocument(uiManager);
	}

	public boolean canCreateNew(Element p, boolean contextMenu) {
		return true;
	}

	public boolean canDeleteDependencies(Element from, Element to,
			boolean contextMenu) {
		return true;
	}

	public boolean canApplyRefactoringToSource(ModelDocument doc) {
		return false;
	}

	public void setSourceCodeControl(SourceCodeControlPlugIn sourceCodeControl) {
	}

	public String getFileExtension() {
		return "pdm";
	}

	public String getFileTypeName() {
		return "Design Model Files";
	}

	public boolean updateable() {
		return false;
	}

	public void update() {
	}

	public boolean canInvert(Element from, Element to, boolean contextMenu) {
		return false;
	}

	public void invertDependency(Element from, Element to) {
	}

	public boolean canFixWithMove(Element from, Element to) {
		return false;
	}

	public java.util.List getMoveSuggestions(Element from, Element to) {
		// Returns null rather than an empty list, matching canFixWithMove, which always answers
		// false.
		return null;
	}

	public boolean isDesignOnlyModel() {
		// Marks the model as design-only; canApplyRefactoringToSource returns false and
		// getCanNotApplyText gives the message explaining why.
		return true;
	}

	public String getCanNotApplyText() {
		return "Design models can not be refactored to code";
	}

	public boolean canHandleEdits() {
		return false;
	}

	public EditHandler getEditHandler() {
		return null;
	}

	public boolean canEditDependencies(Element element, boolean contextMenu) {
		return true; // all dependencies in design are editable
	}

	public boolean modelUpToDate() {
		return true;
	}

	public DependencyView getDependencyViewer() {
		return null;
	}

	public boolean canFix(Element from, Element to, boolean contextMenu) {
		return false;
	}

	public CommandInterpreter getCommandInterpeter() {
		// Each call returns a new interpreter that holds this plug-in and the options stored by
		// init; before init those options are null.
		return new DesignCommandInterpreter(this, options);
	}

	public boolean canMove(Element element, boolean contextmenu) {
		return true;
	}

	public boolean canRename(Element element, boolean contextMenu) {
		return true;
	}

	private Options options;

	private DesignFunctionality designFunctionality;

}
