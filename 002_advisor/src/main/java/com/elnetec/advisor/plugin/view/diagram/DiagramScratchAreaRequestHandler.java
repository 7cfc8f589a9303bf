/*
 * Places model elements as free nodes in the diagram engine's side (scratch) area and removes them
 * again. Adding a node builds it through ContentsCreator with no parent and the true flag, then
 * marks the diagram contents invalid and repaints. Removing a node and checking for one work
 * directly on the engine's nodes, keyed by the element.
 */
package com.elnetec.advisor.plugin.view.diagram;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramView;
import com.elnetec.advisor.plugin.view.diagram.paintProcess.ContentsCreator;
import com.elnetec.advisor.plugin.view.popupMenu.SideAreaRequestHandler;

import java.awt.geom.Point2D;

/**
 * Handle scratch area requests for a diagram.
 *  
 */
class DiagramScratchAreaRequestHandler implements SideAreaRequestHandler {

    public DiagramScratchAreaRequestHandler(DiagramEngine diagramEngine,
                                            DiagramView diagramView,
                                            ModelDocument modelDocument) {
        this.diagramEngine = diagramEngine;
        this.diagramView = diagramView;
        this.modelDocument = modelDocument;
    }

    /**
     * Override of SideAreaRequestHandler.
     */
    public void addElementToSideArea(Element element) {
        // The null parent and the true flag are the same choice that elementInSideArea looks up
        // with, so a node added here is found there.
        ContentsCreator.addNodeFromElement(null, element, true, 
                diagramEngine, modelDocument.getSourceLanguage());
        
        diagramView.invalidate(DiagramView.INVALIDATE_CONTENTS);
        diagramEngine.repaint();
    }

    /**
     * Override of SideAreaRequestHandler.
     */
    public void addElementToSideArea(Element element, Point2D location) {
        DiagramNode node = ContentsCreator.addNodeFromElement(null, element, true, 
                diagramEngine, modelDocument.getSourceLanguage());
        
        // The node is placed at the given point; DiagramManager passes the drop location of
        // dragged elements here.
        node.setLocation(location);
        diagramView.invalidate(DiagramView.INVALIDATE_CONTENTS);
        diagramEngine.repaint();
    }

    /**
     * Override of SideAreaRequestHandler.
     */
    public void removeElementFromSideArea(Element element) {
        // Removal only repaints; unlike the two add methods, it does not invalidate the diagram
        // contents.
        diagramEngine.removeScratchNode(element);
        diagramEngine.repaint();
    }

    /**
     * Override of SideAreaRequestHandler.
     */
    public boolean elementInSideArea(Element element) {
        // Passing true matches the flag used when adding, so an element counts as present only
        // when a node for it exists in that area.
        return diagramEngine.findNodeForLogic(element, true) != null;
    }

    private DiagramEngine diagramEngine;

    private DiagramView diagramView;

    private ModelDocument modelDocument;
}
