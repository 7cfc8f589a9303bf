/*
 * Proposes moves for a pair of elements, in both directions. A file paired with a package gets a
 * plain move into that package. Between two packages, the direct children of the source package
 * that cause the dependency are gathered and widened with the children of the same package that
 * use them. The set is checked against a size limit and then tried as one compound move, and only
 * a move the model editor accepts is offered.
 */
package com.elnetec.advisor.plugin.java.edits;

import com.elnetec.advisor.framework.util.MoveSuggestion;
import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.CompoundEdit;
import com.elnetec.advisor.model.editor.MoveEdit;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.DependencyCollector;
import com.elnetec.advisor.plugin.dependency.analyzers.GraphAnalysis;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.GraphElementData;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaPackage;
import com.elnetec.advisor.util.basic.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class MoveSuggestor {
    private ModelDocument modelDocument;
    private JavaModel javaModel;
    private SourceLanguage sourceLanguage;
    /**
     * Upper bound on how many direct children of a package one compound suggestion may move.
     */
    private static final int MAX_NUMBER_TO_MOVE = 5;

    public MoveSuggestor(ModelDocument modelDocument) {
        this.modelDocument = modelDocument;
        this.javaModel = (JavaModel) modelDocument.getModel();
        this.sourceLanguage = modelDocument.getSourceLanguage();
    }

    /**
     * Suggestions for moving from into to come first, followed by those for the opposite
     * direction.
     */
    public List getMoveSuggestions(Element from, Element to) {
        List list = getMoveSuggestionsFromTo(from, to);
        list.addAll(getMoveSuggestionsFromTo(to, from));

        return list;
    }

    private List getMoveSuggestionsFromTo(Element from, Element to) {
        List list = new ArrayList();
        // The file is moved into the package, with its current parent passed to the edit as the
        // origin.
        if (from instanceof JavaFile && to instanceof JavaPackage) {
            list.add(createSingleElementMoveSuggestion(from, to));
        }
        if (from instanceof JavaPackage && to instanceof JavaPackage)
            findMovesBetweenPackages((JavaPackage) from, (JavaPackage) to, list);
        return list;
    }

    private void findMovesBetweenPackages(JavaPackage fromPackage, JavaPackage toPackage, List list) {
        DependencyCollector dependencyCollector = new DependencyCollector( modelDocument, 
                new AnalysisOptions(false, true, false) );
        List dependencies = dependencyCollector.collectDependencies(fromPackage, toPackage);

        List fromElements = new ArrayList();
        for (Iterator iter = dependencies.iterator(); iter.hasNext();) {
            JavaDependency dependency = (JavaDependency) iter.next();
            // Dependencies may start deep inside fromPackage, so each source is lifted to the
            // child directly under it; duplicates are skipped so that each child appears once.
            Element fromElement = getDirectChildFrom(dependency.getFrom(), fromPackage);
            if (!fromElements.contains(fromElement)) {
                fromElements.add(fromElement);
            }
        }
        // This first check rejects the unwidened set before the graph analysis runs.
        if (!moveAllowed(fromElements, fromPackage)) {
            return;
        }

        // The analysis covers fromPackage and supplies the incoming bundles used for widening; if
        // it is canceled, no suggestion is made.
        GraphAnalysis graphAnalysis = new GraphAnalysis(fromPackage, modelDocument, new AnalysisOptions(false, true,
                false), false);
        try {
			graphAnalysis.getAnalysisData();
		} catch (AnalysisCanceledException e) {
			return;
		}

        Stack fromElementsStack = new Stack();
        fromElementsStack.addAll(fromElements);
        List extendedFromElements = new ArrayList();
        // If A is the only child using toPackage and B, also in fromPackage, uses A, the widened
        // set is A and B, so B moves along with A.
        extendWithUsagesFromSamePackage(fromPackage, fromElementsStack, extendedFromElements, graphAnalysis);
    
        // Checked again because widening can push the count past the limit or take in the whole
        // package.
        if (!moveAllowed(extendedFromElements, fromPackage))
            return;
        
        MoveSuggestion moveSuggestion = createCompoundMoveSuggestion(fromPackage, toPackage, extendedFromElements);

        if (moveSuggestion != null)
            list.add(moveSuggestion);
    }

    /**
     * Allows one to five elements and requires the package to keep at least one element as counted
     * by getContained(false, true). With 8 contained, moving 3 passes and 6 fails the limit; with
     * 4 contained, moving all 4 leaves 0 and fails.
     */
    private boolean moveAllowed(List extendedFromElements, JavaPackage fromPackage) {
        if (extendedFromElements.size() <= 0 )
            return false;
        if (extendedFromElements.size() > MAX_NUMBER_TO_MOVE)
            return false;
        if ((fromPackage.getContained(false, true).size() - extendedFromElements.size()) <= 0)
            return false;
        return true;
    }

    private MoveSuggestion createCompoundMoveSuggestion(JavaPackage fromPackage, JavaPackage toPackage,
            List elements) {
        CompoundEdit edit = new CompoundEdit(javaModel, sourceLanguage, "Move", sourceLanguage
                .getTypeDisplayName(fromPackage), sourceLanguage.getTypeDisplayName(toPackage));

        // Only a result of zero counts as possible; otherwise null is returned and no suggestion
        // is added.
        boolean possible = modelDocument.getModelEditor().fillCompoundMoveEditIfPossibe(edit, elements, toPackage) == 0 ;
        
        if (possible) {
            return new MoveSuggestion("Move " + getElementNames(elements) + " to " + toPackage.getName(), edit,
                    modelDocument.getModelEditor());
        }
        return null;
    }

    /**
     * Joins the element names with the separator ", " through StringUtil.concat.
     */
    private String getElementNames(List elements) {
        String names = "";
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            Element element = (Element) iter.next();
            names = StringUtil.concat(names, element.getName(), ", ");
        }
        return names;
    }

    /**
     * Computes the transitive set of users. Each popped element's incoming bundles are mapped to
     * children of fromPackage, and each new child is added and pushed so its own users are
     * followed. A seed reached as a user before it is popped is pushed a second time and processed
     * twice, but the contains checks keep the list free of duplicates.
     */
    private void extendWithUsagesFromSamePackage(Element fromPackage, Stack fromElementsStack,
            List extendedFromElements, GraphAnalysis graphAnalysis) {
        while (!fromElementsStack.isEmpty()) {
            Element fromElement = (Element) fromElementsStack.pop();
            if (!extendedFromElements.contains(fromElement))
                extendedFromElements.add(fromElement);

            GraphElementData elementData = graphAnalysis.getGraphElementData(fromElement);

            for (Iterator iter = elementData.getInBundles().iterator(); iter.hasNext();) {
                DependencyBundle bundle = (DependencyBundle) iter.next();

                Element fromEl = getDirectChildFrom(bundle.getFromElement(), fromPackage);

                if (!extendedFromElements.contains(fromEl)) {
                    extendedFromElements.add(fromEl);
                    fromElementsStack.push(fromEl);
                }
            }
        }
    }

    /**
     * Climbs until the parent is fromPackage. element must lie strictly inside fromPackage, or no such
     * ancestor exists.
     */
    private Element getDirectChildFrom(Element element, Element fromPackage) {
        Element directChild = element;
        // Compares by identity, so the climb stops only at the very fromPackage instance.
        while (directChild.getParent() != fromPackage) {
            directChild = directChild.getParent();
        }
        return directChild;
    }

    private MoveSuggestion createSingleElementMoveSuggestion(Element fromElement, Element toElement) {
        // The element's current parent is passed to the MoveEdit along with the target.
        return new MoveSuggestion("Move " + fromElement.getName() + " to " + toElement.getName(), new MoveEdit(
                modelDocument.getModel(), modelDocument.getSourceLanguage(), fromElement, toElement, fromElement
                        .getParent()), modelDocument.getModelEditor());
    }

    /**
     * Runs the full suggestion search each time and returns true if any suggestion exists for the
     * pair in either argument order.
     */
    public boolean movePossible(Element fromElement, Element toElement) {
        return getMoveSuggestions(fromElement, toElement).size() > 0 || getMoveSuggestions(toElement, fromElement).size() > 0 ;            
   }
}
