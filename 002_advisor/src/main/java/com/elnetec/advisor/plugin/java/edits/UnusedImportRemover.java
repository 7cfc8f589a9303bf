/*
 * Builds edits that remove import dependencies, either between two given elements or, model-wide,
 * for imports that nothing else in the importing file needs. An import counts as unused when the
 * importing file has no dependency of any other type on the imported element. The model-wide pass
 * applies its removals as one compound edit and reports the outcome to the user unless batch mode
 * is on.
 */
package com.elnetec.advisor.plugin.java.edits;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.CompoundEdit;
import com.elnetec.advisor.model.editor.RemoveDependencyEdit;
import com.elnetec.advisor.plugin.dependency.analyzers.DependencyCollector;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.util.global.UIManager;

import java.util.List;

public class UnusedImportRemover {
    private ModelDocument modelDocument;
    private UIManager uiManager;

    public UnusedImportRemover(ModelDocument modelDocument) {
        this.modelDocument = modelDocument;
        this.uiManager = modelDocument.getUiManager();
    }

    /**
     * Returns the edit without applying it; every import dependency between the two elements is
     * included, whether used or not.
     */
    public CompoundEdit removeUnusedImportsBetween(Element element, Element importedElement) {
        Model model = modelDocument.getModel();
        DependencyCollector dependencyCollector = new DependencyCollector( modelDocument, false, true, false );
        List dependencies = dependencyCollector.collectDependencies(element, importedElement);
		CompoundEdit compoundEdit = new CompoundEdit(model,
                modelDocument.getSourceLanguage(), "RemoveDependencies",
                modelDocument.getSourceLanguage().getDisplayName(element),
                modelDocument.getSourceLanguage().getDisplayName(
                        importedElement));
		for (int i = 0; i < dependencies.size(); i++) {
			Dependency dep = (Dependency) dependencies.get(i);
			// type 1 is an import dependency
			if (dep.getTypeID() == JavaDependencyTypes.IMPORTS) {
				RemoveDependencyEdit removeDependencyEdit = new RemoveDependencyEdit(
						model, modelDocument.getSourceLanguage(), dep);
				compoundEdit.add(removeDependencyEdit);
			}
		}
		return compoundEdit;

    }

    /**
     * @return - the number of removed imports
     */
    public int removeUnusedImports() {
        Model model = modelDocument.getModel();
 		// Files with compile errors are skipped and only counted, so their imports stay untouched.
 		int nCompileErrorFiles = 0;   
		CompoundEdit compoundEdit 	= new CompoundEdit(model, modelDocument.getSourceLanguage(), "Remove Unused Imports", "", "" );   
		List allElements = model.collectElements();  
		
		for (int i = 0; i < allElements.size(); i++) {
			Element element = (Element) allElements.get(i);
			if (element instanceof JavaFile) {
			    if( ((JavaFile)element).isCompileErrors() ) {
			        ++nCompileErrorFiles;
			        continue;
			    }
				// Removals are only gathered during the scan and are applied together afterwards
				// as one compound edit.
				for (int d = 0; d<element.getDependencies().size();d++) {
					Dependency dep = (Dependency)element.getDependencies().get(d);
					if (dep.getTypeID() == JavaDependencyTypes.IMPORTS && unused(dep)) {
						RemoveDependencyEdit removeDependencyEdit = new RemoveDependencyEdit(model, modelDocument.getSourceLanguage(),dep);
						compoundEdit.add(removeDependencyEdit);
					} 
				}	
			} 
		}

 		// With 3 unused imports and 2 files with errors, the message reads "Removed 3 imports"
 		// plus a line reporting the 2 ignored files. When nothing is removed, the ignored files
 		// are not mentioned.
 		if( compoundEdit.getEdits().size() > 0 ) {
 			modelDocument.getModelEditor().editCompound( compoundEdit );
 			
 			String msg = "Removed " + compoundEdit.getEdits().size() + " imports";
 			if( nCompileErrorFiles > 0 )
 			    msg = msg + "\n" + nCompileErrorFiles + " files ignored because they contain compile errors";
 			
			if( !uiManager.isBatchMode() )
				uiManager.showMessage( msg, "Imports clean-up done");
 		}
		else
			if( !uiManager.isBatchMode() )
				uiManager.showMessage( "No unused imports found", "Imports clean-up done");
		
		
		// Zero when nothing was found; otherwise the number of child edits, one per removed
		// import.
		return compoundEdit.getEdits().size();
    }

    /**
     * Collects every dependency from the file to the imported element, and the scan stops at the
     * first one that is not an import. A file that imports X and has any other kind of dependency
     * on X keeps its import.
     */
    private boolean unused(Dependency dependency) {

        boolean foundUse = false;

        Element file = dependency.getFrom();
        Element imported = dependency.getTo();

        DependencyCollector dependencyCollector = new DependencyCollector( modelDocument, false, true, false );
        List dependencies = dependencyCollector.collectDependencies(file, imported);
        
        // any non-import dependency counts as a use
        for (int i = 0; i < dependencies.size() && !foundUse; i++) {
            Dependency dependeny2 = (Dependency) dependencies.get(i);
            foundUse = dependeny2.getTypeID() != JavaDependencyTypes.IMPORTS;
        }

        return !foundUse;
    }
}
