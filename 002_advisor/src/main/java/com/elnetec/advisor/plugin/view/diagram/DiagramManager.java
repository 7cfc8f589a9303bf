package com.elnetec.advisor.plugin.view.diagram;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.plugability.PlugInUtil;
import com.elnetec.advisor.model.core.CollapsedElement;
import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.DefaultDocumentListener;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.AddDependencyEdit;
import com.elnetec.advisor.model.editor.AddElementEdit;
import com.elnetec.advisor.model.editor.CompleteChangeEdit;
import com.elnetec.advisor.model.editor.CompoundEdit;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.ModelEditor;
import com.elnetec.advisor.model.editor.MoveEdit;
import com.elnetec.advisor.model.editor.RemoveDependencyEdit;
import com.elnetec.advisor.model.editor.RemoveElementEdit;
import com.elnetec.advisor.model.editor.RenameEdit;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.BundleAnalyzer;
import com.elnetec.advisor.plugin.dependency.analyzers.GraphAnalysis;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;
import com.elnetec.advisor.plugin.metrics.MetricsPlugin;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramListener;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramView;
import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;
import com.elnetec.advisor.plugin.view.diagram.graphicsEngine.LightEngine;
import com.elnetec.advisor.plugin.view.diagram.graphicsEngine.PackageArea;
import com.elnetec.advisor.plugin.view.diagram.menu.DiagramImageSaver;
import com.elnetec.advisor.plugin.view.diagram.menu.DiagramMenuManager;
import com.elnetec.advisor.plugin.view.diagram.paintProcess.DiagramPainter;
import com.elnetec.advisor.plugin.view.diagram.paintProcess.PersistantPoint;
import com.elnetec.advisor.plugin.view.popupMenu.FlattenRequestHandler;
import com.elnetec.advisor.plugin.view.popupMenu.PopupMenuManager;
import com.elnetec.advisor.plugin.view.popupMenu.SideAreaRequestHandler;
import com.elnetec.advisor.plugin.view.util.ElementTransfer;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.options.Option;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Task;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JPanel;

/**
 * DiagramManager manages the diagram view, and connects the diagram with the
 * document and UI event loop. This class contains a DiagramEngine, and a
 * PopupMenuManager that actually perform the diagram drawing and handle the UI
 * interactions.
 */
public final class DiagramManager extends DefaultDocumentListener implements
        DiagramListener, DiagramView {

    /**
     * Task that builds and analyzes the diagram for an element.
     */
    public class ShowDiagamTask extends Task {

        static final int MIN_SUB_ELEMENTS_TO_START_TASK = 7;

        private Element toShow;

        public ShowDiagamTask(Element toShow, UIManager uiManager) {
            super(uiManager);
            assert toShow != null;
            this.toShow = toShow;
        }

        protected void taskFinished() {
            repaint();
        }

        protected void doTask() {

            // The painter is rebuilt only when there is none, a different element is shown, or its
            // contents were invalidated. Otherwise the existing painter is analyzed again and
            // keeps its state.
            if (diagramPainter == null || toShow != diagramPainter.getLogic()
                    || !diagramPainter.isContentsValid()) {
                Point2D starting = null;
                if (animationStartForNewElements != null) {
                    // A copy is handed over and the field is cleared. Only the first painter built
                    // after a drop starts its animation at the drop point.
                    starting = (Point2D) animationStartForNewElements.clone();
                }
                diagramPainter = new DiagramPainter(modelDocumentOwner, 
                        options, toShow,
                        diagramEngine, DiagramManager.this, PlugInUtil
                                .getCurrentLanguagePlugIn(plugInBroker),
                                starting);
                animationStartForNewElements = null;
            }
            diagramPainter.analyze();
        }

        /**
         * Since the diagram can be slow to generate, we start it in a separate
         * thread if it will cause a slow response.
         */
        protected boolean inSeperateThread() {
            boolean inThread = false;
            // In batch mode the diagram is always built in the calling thread. Otherwise
            // GraphAnalysis estimates whether the build will be slow.
            if (!modelDocumentOwner.getModelDocument().
                                    getUiManager().isBatchMode()) {
                GraphAnalysis analyzer 
                    = new GraphAnalysis(toShow, modelDocumentOwner
                            .getModelDocument(), new AnalysisOptions(options),
                            true);

                boolean calculatingFixesWouldCostTime 
                    = startTaskForFixCalulcations();
                inThread = analyzer
                        .analysisWillTakeALotOfTime(calculatingFixesWouldCostTime);
            }
            return inThread;
        }

        /**
         * @return true if fixes are shown and the element has many sub elements
         */
        private boolean startTaskForFixCalulcations() {
            // All three must hold: the "showfixes" option is on, there are more than 10000
            // descendants in total, and there are more than two direct children.
            return options.getBoolean("showfixes")  //$NON-NLS-1$
                    && 
                   calculateNumberOfChildren(toShow) > MAX_TOT_ELEMENTS_NOT_TO_START_TASK
                    && 
                   toShow.getContained().size() > 2;
        }
        
        private static final int MAX_TOT_ELEMENTS_NOT_TO_START_TASK = 10000;

        /**
         * @return number of sub elements
         */
        private int calculateNumberOfChildren(Element element) {
            // This counts all descendants but not the element itself. Three children holding two
            // elements each give 3 + 6 = 9. Recursion depth follows the depth of the hierarchy.
            int n = element.getContained().size();
            Iterator iterator = element.getContained().iterator();
            while (iterator.hasNext()) {
                Element e = (Element) iterator.next();
                n += calculateNumberOfChildren(e);
            }
            return n;
        }
    }

    /**
     * Constructor.
     * 
     * @param modelDocumentOwner
     * @param plugInBroker
     *            PlugIn broker for using in the diagram manager.
     * @param popupMenuManager
     *            the manager to use for handling popup menus for this diagram.
     * @param options
     *            Options for designe of the diagram manager.
     * @param active
     *            if this diagram manager is currently showing
     * @param syncManager
     *            sync area, or null to not show the button
     */
    public DiagramManager(ModelDocumentOwner modelDocumentOwner,
            PlugIn.PlugInBroker plugInBroker,
            PopupMenuManager popupMenuManager, final Options options,
            Locale locale, boolean active, SyncManager syncManager) {

        itsLocale = locale;
        // This runs before the fields are set. At this point active is false and state is null, so
        // the restore branch is skipped, and invalidate does nothing because no painter exists
        // yet.
        setModelDocument(modelDocumentOwner.getModelDocument());
        this.modelDocumentOwner = modelDocumentOwner;
        this.options = options;
        this.popupMenuManager = popupMenuManager;
        this.plugInBroker = plugInBroker;
        this.active = active;
        this.syncManager = syncManager;
        diagramEngine = new LightEngine(options, this, modelDocumentOwner
                .getModelDocument().getUiManager());

        diagramEngine.setDiagramListener(this);
        // popupMenuManager may be null, in which case no side-area or flatten handlers are
        // registered.
        if (popupMenuManager != null) {
            popupMenuManager.setSideAreaRequestHandler(getSideAreaHandler());
            popupMenuManager.setFlattenRequestHandler(getFlattenRequestHandler());

        }

        /* Add listeners to the relavant options */
        options.getOption("collapsed").addListener(new Option.OptionListener() {//$NON-NLS-1$

                    public void optionChanged(Option option) {
                        // Each of these five options invalidates the contents and rebuilds the
                        // element currently shown.
                        updateAferOptionChange();
                    }
                });

        options.getOption("filterexternal").addListener(new Option.OptionListener() {//$NON-NLS-1$

                    public void optionChanged(Option option) {
                        updateAferOptionChange();
                    }
                });

        options.getOption("dependencyweights").addListener(new Option.OptionListener() {//$NON-NLS-1$

                    public void optionChanged(Option option) {
                        updateAferOptionChange();
                    }
                });

        options.getOption("showfixes").addListener(new Option.OptionListener() { //$NON-NLS-1$

                    public void optionChanged(Option option) {
                        updateAferOptionChange();
                    }
                });

        options.getOption("packagesizemax").addListener(new Option.OptionListener() { //$NON-NLS-1$

                    public void optionChanged(Option option) {
                        updateAferOptionChange();
                    }
                });

        // The sync area is shown only when a syncManager was supplied.
        diagramEngine.setShowSyncArea(syncManager != null);
    }

    /**
     * Activate diagram manager
     * 
     * @param active
     *            true or false
     */
    public void setActive(boolean active) {
        // An inactive manager ignores focus changes, so activating it repaints to catch up.
        this.active = active;
        if (active) {
            repaint();
        }
    }

    static final double MIN_WIDTH = 300, MIN_HEIGHT = 200;

    private void updateAferOptionChange() {
        invalidate(INVALIDATE_CONTENTS);
        // The diagram is rebuilt only if an element is already displayed.
        if (diagramEngine.getLogic() != null) {
            showDiagramTask(null);
        }
    }

    /**
     * @return a list of metrics
     */
    public List getMetrics() {
        // The plugin class is loaded once and cached in a static field. A missing class surfaces
        // as NoClassDefFoundError from loadClass.
        MetricsPlugin metricsPlugIn = (MetricsPlugin) plugInBroker
                .getPlugIn(metricsPluginClass == null ? (metricsPluginClass = loadClass(
                        "com.elnetec.advisor.plugin.metrics.MetricsPlugin")) //$NON-NLS-1$
                        : metricsPluginClass);
        return metricsPlugIn.getQualityMetrics(false);
    }

    /**
     * @return true when the language plug-in does not report its model up to date, so the diagram
     * may be synchronised; LightEngine enables the sync button with this value. */
    public boolean isUpToDate() {
        return !PlugInUtil.getCurrentLanguagePlugIn(plugInBroker)
                .modelUpToDate();
    }

    /**
     * Sets the model document to be viewed by this view
     * 
     * @param modelDocument
     */
    public void setModelDocument(ModelDocument modelDocument) {
        super.setModelDocument(modelDocument);
        model = modelDocument.getModel();
        invalidate(INVALIDATE_CONTENTS);

        // state holds the unique ID saved by storeViewState. If that element is gone, the default
        // focus element is used instead. state is cleared even when inactive, so the restore
        // happens at most once.
        if (state != null) {
            Element element = model.getElementForUniqueID(state);
            if (element == null) {
                element = modelDocument.getSourceLanguage()
                        .getDefaultFocusElement();
            }

            if (active) {
                showDiagramTask(element);
            }
            state = null;
        }
    }

    /**
     * Returns the panel in which this diagram is painted.
     */
    public JPanel getPanel() {
        return diagramEngine.getPanel();
    }

    /**
     * Prepaire paint for images in the diagram.
     */
    public void prepairePaint(Graphics2D gr, PaintInfo info) {
        if (diagramPainter != null) {
            diagramPainter.preparePaint(gr, info);
        }
    }

    /**
     * Repaint the diagram.
     */
    public void repaint() {
        diagramEngine.repaint();
    }

    /**
     * Override of DiagramListener.
     * 
     * @see DiagramListener
     */
    public void nodeClicked(Object userObject, boolean doubleClicked,
            boolean rightClick, MouseEvent event, boolean freeNode) {
   
        Element child = (Element) userObject;
        // Double-clicking a collapsed placeholder turns the "collapsed" option off, and its
        // listener rebuilds the diagram. Focus is not changed in that case.
        if (child instanceof CollapsedElement && doubleClicked) {
            options.setBoolean("collapsed", false); //$NON-NLS-1$
        } else {
            // Double-clicking a node in the diagram drills into it. Side-area nodes are left as
            // they are.
            if (doubleClicked && !freeNode) {
                child = getNextChildIfHiddenInHierarchy(child);
            }
            // An update is forced only when the clicked node is not already selected.
            boolean forceUpdate = !diagramEngine
                    .isSelected(userObject, freeNode);
            modelDocument.getFocusManager().setFocus(child,
                    doubleClicked && !freeNode, forceUpdate);
            diagramEngine.setScratchNodeSelected(freeNode);
        }
        if (rightClick && child != null && popupMenuManager != null) {
            popupMenuManager.showPopup(child, event);
        }

    }

    /**
     * If the element should be hidden in the hierarchy we show its first
     * child instead
     */
    private Element getNextChildIfHiddenInHierarchy(Element child) {
        if (modelDocument.getSourceLanguage()
                                .hideInHierarchy(child)) {
            boolean hide = modelDocument.getSourceLanguage()
                    .hideInHierarchy(child);
            // An element with no children is returned unchanged even when it is hidden.
            if (hide && child.getContained().size() > 0) {
                child = (Element) child.getContained().get(0);
            }
        }
        return child;
    }

    /**
     * Invalidates the diagram if needed and shows the diagram for the element
     * corresponding to the edit.
     * 
     * @param edit
     *            an edit recently done
     * @param undo
     *            undo flag, passed on to the child edits
     */
    public void modelEdited(Edit edit, boolean undo) {

        // This defaults to the element currently shown. Only a CompleteChangeEdit changes it.
        Element toShow = (Element) diagramEngine.getLogic();
        if (edit instanceof CompoundEdit) {
            CompoundEdit compound = (CompoundEdit) edit;
            // Each child edit is handled recursively, and each recursion ends in showDiagramTask.
            // A compound of n edits therefore starts n + 1 tasks.
            for (int i = 0; i < compound.getEdits().size(); i++) {
                Edit childEdit = ((Edit) compound.getEdits().get(i));
                modelEdited(childEdit, undo);
            }
        }

        if (edit instanceof MoveEdit) {
            MoveEdit moveEdit = (MoveEdit) edit;
            // Both parents are invalidated because the element leaves one and joins the other.
            PersistantPoint.invalidateUpWithChildren(moveEdit.getNewParent());
            PersistantPoint.invalidateUpWithChildren(moveEdit.getOldParent());
            invalidate(INVALIDATE_CONTENTS);
        } else if (edit instanceof RenameEdit) {
            invalidate(INVALIDATE_CONTENTS);
        } else if (edit instanceof CompleteChangeEdit) {
            PersistantPoint.invalidateAll(model);
            invalidate(INVALIDATE_CONTENTS);
            Element element = (Element) diagramEngine.getLogic();
            // If the shown element vanished in the complete change, the default focus element is
            // shown. Otherwise null makes showDiagramTask re-show the current element.
            if (element == null || !modelDocument.getModel().contains(element)) {
                toShow = modelDocument.getSourceLanguage()
                        .getDefaultFocusElement();
            } else {
                toShow = null;
            }
        } else if (edit instanceof AddElementEdit
                || edit instanceof RemoveElementEdit
                || edit instanceof AddDependencyEdit
                || edit instanceof RemoveDependencyEdit) {
            // A top-level element has no parent, so only the contents are invalidated.
            if (((Edit) edit).getElement().getParent() != null) {
                PersistantPoint.invalidateUpWithChildren(((Edit) edit)
                        .getElement().getParent());
            }
            invalidate(INVALIDATE_CONTENTS);
        }

        showDiagramTask(toShow);

    }

    /**
     * Override of DiagramListener. If a line in the diagram has been clicked,
     * we set this to the focusmanager and show a popup menu for the bundle.
     * 
     * @see DiagramListener
     */
    public void edgeClicked(Object userObject, boolean lightBulb,
            boolean doubleClicked, boolean rightClick, MouseEvent event) {
        
        // A clicked analysis bundle is swapped for its reverse only when that reverse is reduced.
        if (userObject instanceof GraphAnalysisBundle) {
            GraphAnalysisBundle toPeerBundle = (GraphAnalysisBundle) userObject;
            userObject = getOtherBundle(toPeerBundle);
        }

        // Any user object that is not a DependencyBundle fails this cast.
        DependencyBundle toBundle = (DependencyBundle) userObject;

        modelDocument.getFocusManager().setFocus(toBundle, doubleClicked,
                false);

        // The light bulb takes precedence over a right click. Without a popup menu manager
        // neither shows a menu.
        if (popupMenuManager == null) {
            return;
        } else if (lightBulb) {
            popupMenuManager.showPopup(toBundle, event, true);
        } else if (rightClick) {
            popupMenuManager.showPopup(toBundle, event, false);
        }
    }

    /**
     * @return other bundle if the clicked object redverse is also reduced, and
     *         thus contain more elements. For instanse if A-->B was clicked, we
     *         return B-->A here
     */
    private GraphAnalysisBundle getOtherBundle(GraphAnalysisBundle toBundle) {

        GraphAnalysisBundle other = (GraphAnalysisBundle) new BundleAnalyzer(
                modelDocument, new AnalysisOptions(options))
                .getReversedBundleIfExists(toBundle);

        if (other != null && other.isReduced()) {
            toBundle = other;
        }
        return toBundle;
    }

    /**
     * When focus has changed, the diagram selection state should be updated
     * to reflect the focus manager.
     */
    public void focusChanged(Focable focable, boolean forceDiagramUpdate) {
        if (!active) {
            return;
        }

        if (focable instanceof Element) {
            Element element = (Element) focable;
            // When the parent is hidden in the hierarchy, the parent is selected instead, unless a
            // diagram update is forced.
            if (modelDocument.getSourceLanguage()
                            .hideInHierarchy(element.getParent())
                    && !forceDiagramUpdate) {
                element = element.getParent();
            }
            diagramEngine.select(element);
            if (forceDiagramUpdate) {
                showDiagramTask(element);
            }
            repaint();
        } else if (focable instanceof GraphAnalysisBundle) {
            GraphAnalysisBundle dep = (GraphAnalysisBundle) focable;
            // A bundle that is not reduced is swapped for its reverse whenever one exists, whether
            // or not that reverse is reduced.
            if (!dep.isReduced()) {

                GraphAnalysisBundle other = (GraphAnalysisBundle) new BundleAnalyzer(
                        modelDocument, new AnalysisOptions(options))
                        .getReversedBundleIfExists(dep);

                if (other != null) {
                    dep = other;
                }

            }
            diagramEngine.select(dep);
            repaint();

        }

        else if (focable instanceof DependencyBundle) {
            diagramEngine.select(focable);
            repaint();
        }

    }

    /**
     * Override of DiagramListener.
     * 
     * @see DiagramListener
     */
    public void nodeMoved(Object userObject, Point2D p, boolean scratch) {
        // Positions of side-area nodes are not persisted. Focus moves to the node in either case.
        if (!scratch) {
            PersistantPoint.updateElement((Element) userObject, p,
                    new AnalysisOptions(options), true);
        }
        modelDocument.getFocusManager().setFocus((Element) userObject, false, false);
    }

    /**
     * Override of DiagramListener.
     * 
     * @see DiagramListener
     */
    public void canvasClicked(boolean rightClick, Point2D p, int hotArea) {
        Element element = (Element) diagramEngine.getLogic();
        // Hot area 0 is metrics, 1 is up, and 3 is sync. Any other value focuses the current
        // element.
        if (hotArea == PackageArea.TOPIC_TEXT) {
            // metric button
            new DiagramMenuManager(diagramEngine, options, this, itsLocale,
                    getFlattenRequestHandler()).createMetricPopup(p);
        } else if(hotArea == PackageArea.SYNC) {
            // sync button
            if (syncManager != null) {
                syncManager.sync();
            }
        } else {
            // 1 is the up button
            if (hotArea == PackageArea.TO_PARENT) {
                // At the top element the arrow is drawn disabled; there is no parent to go to.
                if (element == null || element.getParent() == null)
                    return;
                element = element.getParent();
                // If the parent is hidden in the hierarchy, it is skipped and the grandparent is
                // used.
                if (modelDocument.getSourceLanguage()
                        .hideInHierarchy(element)) {
                    element = element.getParent();
                }
            }
            // Only the up button passes true for the drill flag.
            modelDocument.getFocusManager().setFocus(element,
                    hotArea == PackageArea.TO_PARENT, false);

            if (rightClick) {
                new DiagramMenuManager(diagramEngine, options, this, itsLocale,
                        getFlattenRequestHandler()).createDiagramPopup(p);
            }
        }
    }

    /**
     * Override of DiagramListener.
     * 
     * @see DiagramListener
     */

    public boolean stringListDropped(List list, boolean toFreeArea,
            Point2D location) {
        boolean moveOkay = true;
        List elements = ElementTransfer.getElements(list, modelDocument
                .getModel());
        if (toFreeArea) {
            // Dropping on the free area adds only elements not already there, placing them at the
            // drop location.
            for (int i = 0; i < elements.size(); i++) {
                Element element = (Element) elements.get(i);
                SideAreaRequestHandler sideAreaHandler = getSideAreaHandler();
                if (!sideAreaHandler.elementInSideArea(element)) {
                    sideAreaHandler.addElementToSideArea(element, location);
                }
            }
        } else {
            ModelEditor modelEditor = modelDocument.getModelEditor();
            // This is set before editMove so that a diagram rebuilt in response to the move can
            // start new nodes at the drop point. It is cleared when editMove returns non-zero.
            animationStartForNewElements = location;
            moveOkay = (modelEditor.editMove(elements,
                    (Element) diagramEngine.getLogic()) == 0);
            if (!moveOkay) {
                animationStartForNewElements = null;
            }
        }

        return moveOkay;
    }

    private Point2D animationStartForNewElements;

    /**
     * Override of DiagramListener.
     * 
     * @see DiagramListener
     */
    public void invalidate(int area) {
        // The area codes are 0 contents, 1 node size, 2 layout, 3 colors and 4 fixes. Other values
        // are ignored, and nothing happens before the first painter exists.
        if (diagramPainter != null) {
            switch (area) {
            case INVALIDATE_CONTENTS:
                diagramPainter.setContentsValid(false);
                break;
            case INVALIDATE_NODESIZE:
                diagramPainter.setNodeSizeValid(false);
                break;
            case INVALIDATE_LAYOUT:
                diagramPainter.setLayoutValid(false);
                break;
            case INVALIDATE_COLORS:
                diagramPainter.setColorsValid(false);
                break;
            case INVALIDATE_FIXES:
                diagramPainter.setFixesValid(false);
                break;
            }
        }
    }

    /**
     * @see DiagramListener
     */
    public void saveImage(Element element, File file, int width, int height)
            throws IOException {
        // This replaces the element the engine currently displays.
        diagramEngine.setLogic(element);
        new DiagramImageSaver().saveImage(diagramEngine, file, width, height);
    }

    /**
     * Starts a separate thread that shows the diagram for the given element.
     * @param element to show, or null to show current element
     */
    public void showDiagramTask(Element element) {
        // Null means the current element. Nothing happens when no element is shown.
        if (element == null) {
            element = (Element) diagramEngine.getLogic();
        }
        if (element != null) {
            new ShowDiagamTask(element, modelDocument.getUiManager()).go();
        }
    }

    /**
     * The view has been resized (can cause automatic layout to be invalid).
     */
    public void resized() {
        if (diagramPainter != null) {
            // A resize keeps the contents but invalidates node sizes and layout.
            diagramPainter.setNodeSizeValid(false);
            diagramPainter.setLayoutValid(false);
        }
    }

    /**
     * @return diagrampopup items.
     */
    public List getDiagramPopupItems() {
        return new DiagramMenuManager(diagramEngine, options, this, itsLocale,
                getFlattenRequestHandler()).getDiagramMenuItems(true);
    }

    /**
     * Stores view state
     */
    public void storeViewState() {

        if (diagramEngine.getLogic() != null) {
            // Only the ID is kept. setModelDocument uses it to restore the view.
            state = ((Element) diagramEngine.getLogic()).getUniqueID();
        }
    }

    /**
     * @return the node center for element.
     */
    public Point2D findNodeCenterForElement(Element element, boolean sideNode) {
        return diagramEngine.findNodeCenterForLogic(element, sideNode);
    }

    /**
     * @return the edge label location for the two elements.
     */
    public Point2D findEdgeLabelLocationForElements(Element from,
            Element to) {
        return diagramEngine.findEdgeLabelLocationForNodeLogic(from, to);
    }

    /**
     * @return diagramEngine
     */
    public DiagramEngine getDiagramEngine() {
        return diagramEngine;
    }

    /**
     * @return side area handler for this engine
     */
    public SideAreaRequestHandler getSideAreaHandler() {
        // A new handler is created on every call.
        return new DiagramScratchAreaRequestHandler(diagramEngine, this,
                modelDocument);
    }

    private FlattenRequestHandler getFlattenRequestHandler() {
        return new DiagramFlattenRequestHandler(this, modelDocument);
    }

    static Class metricsPluginClass;

    static Class diagramManagerClass;

    private DiagramEngine diagramEngine;

    private PopupMenuManager popupMenuManager;

    private ModelDocumentOwner modelDocumentOwner;

    private DiagramPainter diagramPainter;

    private Model model;

    private Options options;

    private boolean active;

    private PlugIn.PlugInBroker plugInBroker;

    private SyncManager syncManager;

    private String state;

    private final Locale itsLocale;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error, so callers are not forced to catch it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
