/*
 * Turns the loaded source model into a design model in place. The dependency graph is analysed
 * container by container, and every outgoing dependency to a non-external target is replaced by a
 * DesignDependency. Elements reporting isLeaf are then removed. convert drives the walk through
 * the recursive convertFrom, which reports a cancelled analysis through the shared canceled flag.
 * Only after a complete walk does convert switch the document to DesignLanguage, hand it back to
 * its owner and announce one complete change with an empty edit history.
 */
package com.elnetec.advisor.plugin.design.functionality;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.model.core.ContainerElement;
import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.CompleteChangeEdit;
import com.elnetec.advisor.model.editor.ModelEditor;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.GraphAnalysis;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.GraphElementData;
import com.elnetec.advisor.plugin.design.language.DesignDependency;
import com.elnetec.advisor.plugin.design.language.DesignLanguage;
import com.elnetec.advisor.plugin.design.language.DesignPackage;
import com.elnetec.advisor.util.options.Options;

import java.util.ArrayList;
import java.util.List;

public class SourceToDesignConverter
{
    ModelDocumentOwner modelDocumentOwner;
    ModelDocument modelDocument;
    Model model;
    Options options;
    private boolean canceled;

    public SourceToDesignConverter(ModelDocumentOwner modelDocumentOwner, Options options)
    {
        this.modelDocumentOwner = modelDocumentOwner;
        this.modelDocument = modelDocumentOwner.getModelDocument();
        this.model = modelDocument.getModel();
        this.options = options;
    }

    /**
     * The flag is cleared before the walk. After a cancellation, the language, owner and edit
     * history are left untouched, but changes convertFrom already made to the model remain.
     */
    public void convert()
    {
        model.getTopElement().removeDependencies();

        canceled = false;
        convertFrom(model.getTopElement());
        if(canceled)
            return;

        DesignLanguage designLanguage = new DesignLanguage();
        designLanguage.setModel(model);
        modelDocument.setSourceLanguage(designLanguage);

        List elements= model.collectElements();

        int n = elements.size();
        // Removing a leaf changes only its parent's child list, not the collected list being
        // indexed. Elements that are kept, including the top element, have their graph analysis
        // invalidated.
        for(int i = n - 1; i >= 0; i--)
        {
            Element element = (Element) elements.get(i);
            if((element.isLeaf()) && (element.getParent() != null))
            {
                element.getParent().getContained().remove(element);
            }
            else
            {
                GraphAnalysis.invalidate(element);
            }
        }

        modelDocumentOwner.setModelDocument(modelDocument);

        ModelEditor modelEditor = modelDocument.getModelEditor();
        modelEditor.raiseModelEdited(new CompleteChangeEdit(model, null, null), false);
        // Clearing the edits after the complete change leaves nothing to undo, and the model is
        // then marked as unsaved.
        modelEditor.removeAllEdits();
        modelEditor.setChangedSinceLastSave(true);
    }


    /**
     * Recursively rebuilds the dependencies of a container's children as DesignDependency objects.
     * The element must be a ContainerElement. On cancellation a message is printed and the conversion
     * is marked as canceled; the placeholder and collapsed elements stay as they are.
     */
    public void convertFrom(Element element)
    {
        Element newTop = null;
        // Collapsed elements are represented by a single DesignPackage named <collapsed>, added as
        // a real child. The container's analysis is invalidated because its children changed, and
        // newTop stays null when nothing is collapsed.
        Element virtual = ((ContainerElement) element).getCollapsedElements();
        if(virtual.getContained().size() > 0)
        {
            newTop = new DesignPackage("<collapsed>");
            newTop.setParent(element);
            
            ((ContainerElement) element).addContained(newTop);
            GraphAnalysis.invalidate(element);
        }
        // Records whether any dependency touches the placeholder; an untouched placeholder is
        // removed at the end.
        boolean topUsed = false;
        
        GraphAnalysis packageAnalyzer = new GraphAnalysis(element, modelDocument,
                                                          new AnalysisOptions(true, true,
                                                                              false), false);
        try
        {
            packageAnalyzer.getAnalysisData();

            // A copy is iterated because the second loop removes external packages from the live
            // child list.
            List children = (List) new ArrayList(element.getContained(true, true)).clone();
            for(int i = 0; i < children.size(); i++)
            {
                Element child = (Element) children.get(i);
                // Old dependencies are dropped so the child ends up with only the DesignDependency
                // objects created here.
                child.removeDependencies();
                GraphElementData childData = packageAnalyzer.getGraphElementData(child);
                ArrayList bundles = childData.getOutBundles();
                for(int j = 0; j < bundles.size(); j++)
                {
                    DependencyBundle bundle = (DependencyBundle) bundles.get(j);
                    Element target;
                    // Bundles pointing at the collapsed group are redirected to the placeholder.
                    if(bundle.getToElement() == ((ContainerElement) element).getCollapsedElements())
                    {
                        target = newTop;
                        topUsed = true;
                    }
                    else
                    {
                        target = bundle.getToElement();
                    }
                    // Dependencies on external elements are not carried into the design.
                    if(!target.isExternal())
                    {
                        // Dependencies leaving the collapsed group are attached to the
                        // placeholder, so a collapsed group with two outgoing bundles gives the
                        // placeholder two design dependencies.
                        if(child == ((ContainerElement) element).getCollapsedElements())
                        {
                            DesignDependency dep = new DesignDependency(newTop, target);
                            newTop.addDependency(dep);
                            topUsed = true;
                        }
                        else
                        {
                            DesignDependency dep = new DesignDependency(child, target);
                            child.addDependency(dep);
                        }
                    }
                }
            }
            // Recursion starts only after every sibling at this level has been rewired. External
            // packages are removed rather than converted.
            for(int i = 0; i < children.size(); i++)
            {
                Element child = (Element) children.get(i);
                if((child.isPackage()) && (child instanceof ContainerElement))
                {
                    if(child.isExternal())
                        element.getContained().remove(child);
                    else
                        convertFrom(child);
                }
            }
            // The placeholder is removed here if no dependency touched it, before removeCollapsed
            // runs.
            if(!topUsed)
                element.getContained().remove(newTop);
            ((ContainerElement) element).removeCollapsed();
        }
        catch(AnalysisCanceledException ex)
        {
            // A cancellation in a nested call is caught at that level, so the caller's loop
            // carries on with its other children, and convert checks the flag only after the whole
            // walk.
            System.out.println("Analysis canceled");
            canceled = true;
        }
    }
}
