/*
 * Sets or clears the flattened flag on model elements in response to popup menu requests, then
 * rebuilds the diagram. A single element changes at once. The bulk unflatten and flatten-packages
 * requests run inside a Task, which moves to a separate thread only when the model holds more than
 * MIN_TO_SHOW_PROGRESS elements. Every path ends in update(), which drops cached analysis and
 * stored node positions for the whole model and then asks the view to show its current element
 * again.
 */
package com.elnetec.advisor.plugin.view.diagram;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.GraphAnalysis;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramView;
import com.elnetec.advisor.plugin.view.diagram.paintProcess.PersistantPoint;
import com.elnetec.advisor.plugin.view.popupMenu.FlattenRequestHandler;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.Task;

import java.util.Iterator;
import java.util.List;

/**
 * Handle flatten/unflatten events
 */
class DiagramFlattenRequestHandler implements FlattenRequestHandler {

    public DiagramFlattenRequestHandler(DiagramView diagramView,
            ModelDocument modelDocument) {
        this.diagramView = diagramView;
        this.modelDocument = modelDocument;
        // The model is read once here, so every later call works on the model the document held
        // when this handler was built.
        model = modelDocument.getModel();
    }

    /**
     * Override of FlattenRequestHandler.
     * 
     * @param element
     *            to modify
     * @param value
     *            true=flatten the element
     */
    public void setFlatten(Element element, boolean value) {
        element.setFlattened(value);
        // Each single change triggers a full update at once, so a series of setFlatten calls
        // rebuilds the diagram once per call.
        update();
    }

    /**
     * Override of FlattenRequestHandler.
     */
    public void unflattenAll() {
        Progress.setStatus("Unflattening Packages"); //$NON-NLS-1$
        // This list only decides the threading; doTask collects the elements again when it
        // actually runs.
        final List elements = model.collectElements();
        new Task(modelDocument.getUiManager()) {

            protected void doTask() {
                Iterator iterator = model.collectElements().iterator();
                while (iterator.hasNext()) {
                    Element element = (Element) iterator.next();
                    element.setFlattened(false);
                }
                update();
            }

            protected boolean inSeperateThread() {
                // With exactly 10000 elements the task stays on the calling thread; 10001 elements
                // moves it to a separate thread.
                return (elements.size() > MIN_TO_SHOW_PROGRESS);
            }
        }.go();
    }

    public static final int MIN_TO_SHOW_PROGRESS = 10000;

    /**
     * Override of FlattenRequestHandler.
     */
    public void flattenAllPackages() {
        Progress.setStatus("Flattening Packages"); //$NON-NLS-1$
        final List elements = model.collectElements();
        final int size = elements.size();
        new Task(modelDocument.getUiManager()) {

            protected void doTask() {
                // Unlike unflattenAll, this walks the list collected before the task was created.
                Iterator iterator = elements.iterator();
                while (iterator.hasNext()) {
                    Element element = (Element) iterator.next();
                    // Only packages are flattened; other elements keep whatever flag they already
                    // had.
                    if (element.isPackage()) {
                        element.setFlattened(true);
                    }
                }
                update();
            }

            protected boolean inSeperateThread() {
                return (size > MIN_TO_SHOW_PROGRESS);
            }
        }.go();
    }

    /**
     * Repaint view.
     */
    private void update() {
        Progress.setStatus("Cleaning up old model"); //$NON-NLS-1$
        // The cached analysis and positions are cleared before the view is invalidated, so the
        // repaint recomputes them from the new flags.
        GraphAnalysis.invalidateAll(model);
        PersistantPoint.invalidateAll(model);
        Progress.setStatus("Repainting"); //$NON-NLS-1$
        diagramView.invalidate(DiagramView.INVALIDATE_CONTENTS);
        // Passing null makes the view show the element it already displays.
        diagramView.showDiagramTask(null);
    }

    private ModelDocument modelDocument;

    private DiagramView diagramView;

    private Model model;
}
