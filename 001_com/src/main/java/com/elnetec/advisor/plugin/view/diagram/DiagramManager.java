/*
 * Connects a diagram engine to a model document by turning engine events (node, edge and canvas
 * clicks, moves and drops) into focus changes, popups and model edits. It also reacts to model
 * edits, focus changes and option changes by invalidating the painter and re-showing the current
 * diagram. The engine's logic object is the element currently shown. diagramPainter is shared by
 * every method here and stays null until the first ShowDiagamTask runs. storeViewState and
 * setModelDocument form a pair: the first saves the shown element's ID, and the next document
 * switch restores it.
 */
package com.elnetec.advisor.plugin.view.diagram;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.util.PlugInUtil;
import com.elnetec.advisor.model.core.CollapsedElement;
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
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;
import com.elnetec.advisor.plugin.metrics.MetricsPlugin;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramListener;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramView;
import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;
import com.elnetec.advisor.plugin.view.diagram.graphicsEngine.LightEngine;
import com.elnetec.advisor.plugin.view.diagram.paintProcess.DiagramPainter;
import com.elnetec.advisor.plugin.view.diagram.paintProcess.PersistantPoint;
import com.elnetec.advisor.plugin.view.popupMenu.PopupMenuManager;
import com.elnetec.advisor.plugin.view.util.ElementTransfer;
import com.elnetec.advisor.util.global.DisplayMode;
import com.elnetec.advisor.util.options.Option;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Task;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JPanel;

public final class DiagramManager extends DefaultDocumentListener implements DiagramListener, DiagramView {
	static final double MIN_WIDTH = 300.0;
	static final double MIN_HEIGHT = 200.0;
	private final Locale itsLocale;
	private DiagramEngine diagramEngine;
	private PopupMenuManager popupMenuManager;
	private ModelDocumentOwner modelDocumentOwner;
	/**
	 * Null until a ShowDiagamTask runs; invalidate, prepairePaint and resized do nothing while it
	 * is null.
	 */
	private DiagramPainter diagramPainter;
	private Model model;
	private Options options;
	/**
	 * While false, focus changes are ignored and a saved view is not restored; setActive(true)
	 * repaints.
	 */
	private boolean active;
	ArrayList metrics = new ArrayList();
	PlugIn.PlugInBroker plugInBroker;
	/**
	 * Unique ID saved by storeViewState and consumed by the next setModelDocument call.
	 */
	private String state;

	/**
	 * Builds a LightEngine from the options and registers this object as its listener. A change to
	 * the collapsed, filterexternal or packagesizemax option marks the contents invalid and
	 * re-shows the current element.
	 */
	public DiagramManager(
		ModelDocumentOwner theModelDocumentOwner,
		PlugIn.PlugInBroker aBroker,
		PopupMenuManager aPopupMenuManager,
		Options anOptions,

		Locale aLocale,
		boolean theActive) {
			
		super();
		itsLocale = aLocale;
		// state is still null at this point, so this call only stores the document and the model
		// and never reaches showDiagramTask.
		setModelDocument(theModelDocumentOwner.getModelDocument());
		modelDocumentOwner = theModelDocumentOwner;
		options = anOptions;
		popupMenuManager = aPopupMenuManager;
		plugInBroker = aBroker;
		active = theActive;
		diagramEngine = new LightEngine(anOptions);
		diagramEngine.setDiagramListener(this);
		anOptions.getOption("collapsed").addListener(new Option.OptionListener() {
			public void optionChanged(Option anOption) {
				updateAferOptionChange();
			}
		});
		anOptions.getOption("filterexternal").addListener(new Option.OptionListener() {
			public void optionChanged(Option anOption) {
				updateAferOptionChange();
			}
		});
		anOptions.getOption("packagesizemax").addListener(new Option.OptionListener() {
			public void optionChanged(Option anOption) {
				updateAferOptionChange();
			}
		});
	}

	public void setActive(boolean activate) {
		this.active = activate;
		if (activate) {
			repaint();
		}
	}
	/**
	 * Passing null makes showDiagramTask fall back to the element the engine currently shows.
	 */
	private void updateAferOptionChange() {
		invalidate(0);
		if (diagramEngine.getLogic() != null) {
			showDiagramTask(null);
		}
	}

	public ArrayList getMetrics() {
		// The plug-in is looked up on every call and its list is returned; the metrics field is
		// not filled here.
		MetricsPlugin metricsPlugIn = (MetricsPlugin) plugInBroker.getPlugIn(MetricsPlugin.class);
		return metricsPlugIn.getQualityMetrics(false);

	}
	/**
	 * When a view was saved, its ID is looked up in the new model and shown if it is found and the
	 * manager is active. The saved ID is cleared in every case, so it is used at most once.
	 */
	public final void setModelDocument(ModelDocument theModelDocument) {
		super.setModelDocument(theModelDocument);
		model = theModelDocument.getModel();
		if (state != null) {
			Element lastElement = model.getElementForUniqueID(state);
			if (lastElement != null && active)
				showDiagramTask(lastElement);
			state = null;

		}
	}
	public JPanel getPanel() {
		return diagramEngine.getPanel();
	}

	public void prepairePaint(Graphics2D g2d, PaintInfo info) {
		if (diagramPainter != null)
			diagramPainter.preparePaint(g2d, info);
	}
	public void repaint() {
		diagramEngine.repaint();

	}

	//implements DiagramListener
	public void nodeClicked(
		Object userObject,
		boolean doubleClicked,
		boolean rightClick,
		MouseEvent comingEvent) {
		Element element = null;
		element = (Element) userObject;
		// Double-clicking a collapsed placeholder turns the collapsed option off, which rebuilds
		// the diagram through the option listener, instead of changing focus.
		if (element instanceof CollapsedElement && doubleClicked) {
			options.setBoolean("collapsed", false);
		} else {
			if (doubleClicked)
				element = getNextChildIfHiddenInHierarchy(element);
			((ModelDocument)modelDocument).getFocusManager().setFocus(element, doubleClicked);
		}
		// A right click still opens the popup, including on a collapsed placeholder.
		if (rightClick && element != null)
			popupMenuManager.showPopup(element, comingEvent);
	}

	/**
	 * Returns the first contained child when the source language hides the element in the
	 * hierarchy and the element has children; otherwise it returns the element unchanged. Example:
	 * a hidden element with children A and B yields A, and a hidden element without children
	 * yields itself.
	 */
	private Element getNextChildIfHiddenInHierarchy(Element element) {
		if (((ModelDocument)modelDocument).getSourceLanguage().hideInHierarchy(element)) {
			boolean inheritenceIsShown =
				((ModelDocument)modelDocument).getSourceLanguage().hideInHierarchy(element);
			if (inheritenceIsShown && element.getContained().size() > 0)
				element = (Element) element.getContained().get(0);
		}
		return element;
	}

	/**
	 * A compound edit first replays each part recursively, and each part ends in its own
	 * showDiagramTask. The compound itself then reaches the final call too, so a compound of two
	 * edits starts three tasks.
	 */
	public void modelEdited(Edit anEdit, boolean forward) {
		// Captured before any edit handling, so recursive calls do not change which element is
		// re-shown.
		Element elementToShow = (Element) diagramEngine.getLogic();
		if (anEdit instanceof CompoundEdit) {
			CompoundEdit compoundEdit = (CompoundEdit) anEdit;
			for (int i = 0; i < compoundEdit.getEdits().size(); i++) {
				Edit editToApply = (Edit) compoundEdit.getEdits().get(i);
				modelEdited(editToApply, forward);
			}
		}
		if (anEdit instanceof MoveEdit) {
			MoveEdit moveEdit = (MoveEdit) anEdit;
			// A move changes the layout under both parents, so the saved points of both subtrees
			// are dropped.
			PersistantPoint.invalidateUpWithChildren((Element) moveEdit.getNewParent());
			PersistantPoint.invalidateUpWithChildren((Element) moveEdit.getOldParent());
			invalidate(0);
		} else if (anEdit instanceof RenameEdit) {
			invalidate(0);
		} else if (anEdit instanceof CompleteChangeEdit) {
			PersistantPoint.invalidateAll(model);
			invalidate(0);
			// Null makes showDiagramTask read the engine's logic again at that point rather than
			// use the captured element.
			elementToShow = null;
		} else if (
			anEdit instanceof AddElementEdit
				|| anEdit instanceof RemoveElementEdit
				|| anEdit instanceof AddDependencyEdit
				|| anEdit instanceof RemoveDependencyEdit) {
			// Only an element with a parent clears saved points; an edit on a root element only
			// marks the contents invalid.
			if (anEdit.getElement().getParent() != null)
				PersistantPoint.invalidateUpWithChildren((Element) anEdit.getElement().getParent());
			invalidate(0);
		}
		// Edit types not listed above invalidate nothing, but the task still runs; it reuses the
		// painter when the element and the contents are unchanged.
		showDiagramTask(elementToShow);
	}

	/**
	 * The clicked bundle is swapped for its counterpart from BundleAnalyzer only when that
	 * counterpart is reduced. If the analysis is canceled, focus is left unchanged, but the popup
	 * logic below still runs with the original bundle.
	 */
	public void edgeClicked(
		Object userObject,
		boolean alternative,
		boolean doubleClicked,
		boolean rightClick,
		MouseEvent comingEvent) {
		DependencyBundle dependencyPackage = (DependencyBundle) userObject;

		BundleAnalyzer packageAnalyzer =
			new BundleAnalyzer(modelDocumentOwner.getModelDocument(), new AnalysisOptions(options));
		try {
			DependencyBundle dependencyPackageMacro = packageAnalyzer.getOtherBundle(dependencyPackage);
			if (dependencyPackageMacro != null && dependencyPackageMacro.isReduced())
				dependencyPackage = dependencyPackageMacro;
			((ModelDocument)modelDocument).getFocusManager().setFocus(dependencyPackage, doubleClicked);
		} catch (AnalysisCanceledException e) {

		}
		// The alternative flag opens the alternative popup whatever the mouse button; otherwise
		// only a right click opens the normal one.
		if (alternative)
			popupMenuManager.showPopup(dependencyPackage, comingEvent, true);
		else {
			if (rightClick) {
				popupMenuManager.showPopup(dependencyPackage, comingEvent, false);
			}
		}
	}

	/**
	 * For an element whose parent is hidden in the hierarchy, a single click selects the parent
	 * instead. A double click keeps the element and also shows its diagram.
	 */
	public void focusChanged(Focable f, boolean doubleClicked) {
		if (!active)
			return;
		if (f instanceof Element) {
			Element elementToSelect = (Element) f;
			if (((ModelDocument)modelDocument).getSourceLanguage().hideInHierarchy(
				(elementToSelect.getParent()))
				&& !doubleClicked)
				elementToSelect = (Element) elementToSelect.getParent();
			diagramEngine.select(elementToSelect);
			if (doubleClicked)
				showDiagramTask(elementToSelect);
			repaint();
		} else if (f instanceof DependencyBundle) {
			BundleAnalyzer packageAnalyzer =
				new BundleAnalyzer(modelDocumentOwner.getModelDocument(), new AnalysisOptions(options));
			try {
				DependencyBundle dependencyPackage = (DependencyBundle) f;
				// Unlike edgeClicked, a bundle that is not reduced is replaced by any counterpart
				// found, and a reduced bundle is selected as it is.
				if (!dependencyPackage.isReduced()) {
					DependencyBundle dependencyPackageMacro =
						packageAnalyzer.getOtherBundle(dependencyPackage);
					if (dependencyPackageMacro != null)
						dependencyPackage = dependencyPackageMacro;
				}
				diagramEngine.select(dependencyPackage);
				repaint();
			} catch (AnalysisCanceledException e) {
				Thread.dumpStack();
			}

		}

	}

	public void nodeMoved(Object userObject, Point2D newPoint) {
		// The new location is saved before focusing, so the node keeps its place when the diagram
		// is rebuilt.
		PersistantPoint.updateElement((Element) userObject, newPoint, new AnalysisOptions(options), true);

		modelDocument.getFocusManager().setFocus((Element) userObject, false);
	}
	public void canvasClicked(boolean rightClick, Point2D point, boolean doubleClicked, boolean titleClicked) {
		Element nodeToSelect = (Element) diagramEngine.getLogic();
		// A title click only opens the metric popup and returns before focus changes.
		if (titleClicked) {
			new DiagramMenuManager(diagramEngine, options, this, itsLocale).createMetricPopup(point);
			return;
		}
		// Double-clicking the empty canvas focuses the parent of the shown element, one level up,
		// if there is one.
		if (doubleClicked && nodeToSelect != null && nodeToSelect.getParent() != null)
			nodeToSelect = (Element) nodeToSelect.getParent();
		((ModelDocument)modelDocument).getFocusManager().setFocus(nodeToSelect, doubleClicked);
		if (rightClick)
			new DiagramMenuManager(diagramEngine, options, this, itsLocale).createDiagramPopup(point);
	}
	public boolean stringListDropped(ArrayList strings, boolean toFreeArea, Point2D point) {
		boolean errors = false;
		ArrayList elementsInTree = ElementTransfer.getElements(strings, modelDocument.getModel());
		// On free space, each element not already a free node is added at the drop point, and
		// elements hidden in the hierarchy are replaced by their first child. It reports success
		// without editing the model.
		if (toFreeArea) {
			for (int i = 0; i < elementsInTree.size(); i++) {
				Element element = (Element) elementsInTree.get(i);
				if (!diagramEngine.getFreeNodes().contains(element)) { //no duplicates on the diagram
					element = getNextChildIfHiddenInHierarchy(element);
					diagramEngine.addNode(
						element,
						element.getName(),
						element.isPackage(),
						true,
						point,
						((ModelDocument)modelDocument).getSourceLanguage().getStereoType(element),
						((ModelDocument)modelDocument).getSourceLanguage().getAccessPreFix(element), null);
				}
			}
			return true; //works without any effect on the tree
		} else {
			// Otherwise the elements are moved into the shown element through the model editor,
			// and a nonzero result from editMove means failure.
			ModelEditor diagramEditor = ((ModelDocument)modelDocument).getModelEditor();
			errors = diagramEditor.editMove(elementsInTree, (Element) diagramEngine.getLogic()) != 0;
			if (errors)
				return false;
			else
				return true;
		}

	}
	/**
	 * Codes 0 to 4 clear the validity of the contents, node sizes, layout, colors or fixes; any
	 * other code does nothing. Example: invalidate(2) only forces a new layout.
	 */
	public void invalidate(int what) {
		if (diagramPainter == null)
			return;
		switch (what) {
			case 0 :
				diagramPainter.setContentsValid(false);
				break;
			case 1 :
				diagramPainter.setNodeSizeValid(false);
				break;
			case 2 :
				diagramPainter.setLayoutValid(false);
				break;
			case 3 :
				diagramPainter.setColorsValid(false);
				break;
			case 4 :
				diagramPainter.setFixesValid(false);
				break;
		}
	}

	
	public void saveImage(Element element, File file, int width, int height) throws IOException {
		// The engine's logic is switched to the given element and is not restored after the image
		// is written.
		diagramEngine.setLogic(element);
		new DiagramImageSaver().saveImage(diagramEngine, file, width, height);
	}

	/**
	 * Builds or reuses the painter for one element and runs its analysis, then repaints when the
	 * task finishes.
	 */
	public  class ShowDiagamTask extends Task {
		Element toShow;
		boolean inThread;
		final static int MIN_SUB_ELEMENTS_TO_START_TASK = 7;
		/**
		 * With showfixes on, more descendants than this and more than two direct children, fix
		 * calculation counts as costly.
		 */
		private final static int MAX_TOT_ELEMENTS_NOT_TO_START_TASK = 10000;
		public ShowDiagamTask(Element et) {
			assert et != null;
			toShow = et;
		}

		protected void taskFinished() {
			DiagramManager.this.repaint();
		}

		protected void doTask() {
			// A new painter is built when none exists, when the element differs from the painter's
			// by identity, or when the contents were invalidated. Otherwise the existing painter
			// is analyzed again, keeping its other validity flags.
			if (diagramPainter == null
				|| toShow != diagramPainter.getLogic()
				|| !diagramPainter.isContentsValid()) {
					diagramPainter =
						new DiagramPainter(
							modelDocumentOwner,
							options,
							toShow,
							diagramEngine,
							DiagramManager.this,
							PlugInUtil.getCurrentLanguagePlugIn(plugInBroker));
			}
			diagramPainter.analyze();
			
			

		}
		/**
		 * Always false in batch mode; otherwise BundleAnalyzer estimates the cost, given whether
		 * fix calculation is expected to be heavy.
		 */
		protected boolean inSeperateThread() {
			boolean inThread = false;
			if (!DisplayMode.isBatchMode()) {
				BundleAnalyzer analyzer =
					new BundleAnalyzer(
						modelDocumentOwner.getModelDocument(),
						new AnalysisOptions(options));
				boolean calculatingFixesWouldCostTime = startTaskForFixCalulcations();
				inThread = analyzer.analysisWillTakeALotOfTime(toShow, calculatingFixesWouldCostTime);
			}
			return inThread;
		}
		/**
		 * Example: with showfixes on, 12000 descendants and 3 direct children this is true; with
		 * only 2 direct children it is false.
		 */
		private boolean startTaskForFixCalulcations() {
			return 
			options.getBoolean("showfixes") && calculateNumberOfChildren(toShow) > MAX_TOT_ELEMENTS_NOT_TO_START_TASK 
			&& toShow.getContained().size() > 2;
		}

		/**
		 * Counts all descendants, not the element itself, by recursion. Example: three children,
		 * one of which has four children, gives 3 + 4 = 7.
		 */
		private int calculateNumberOfChildren(Element element) {
			int n = element.getContained().size();
			Iterator it = element.getContained().iterator();
			while (it.hasNext()) {
				Element oneChild = ((Element) it.next());
				n += calculateNumberOfChildren(oneChild);
			}
			return n;
		}
	}

	public void showDiagramTask(Element element) {
		// With no element passed and none shown, no task starts, which keeps the non-null
		// assertion in ShowDiagamTask from failing.
		if (element == null)
			element = (Element) diagramEngine.getLogic();
		if (element != null)
			new ShowDiagamTask(element).go();
	}

	// node sizes and layout have to be recomputed after a resize
	public void resized() {
		// Contents and colors stay valid, so the next analysis reuses the painter and redoes only
		// sizes and layout.
		if (diagramPainter != null) {
			diagramPainter.setNodeSizeValid(false);
			diagramPainter.setLayoutValid(false);

		}
	}
	public ArrayList getDiagramPopupItems() {
		return new DiagramMenuManager(diagramEngine, options, this, itsLocale).getDiagramMenuItems(true);
	}
	/**
	 * Only the unique ID is saved, so the element can be found again in the model loaded by
	 * setModelDocument. When nothing is shown, any earlier saved ID is kept.
	 */
	public void storeViewState() {
		if (diagramEngine.getLogic() != null)
			state = ((Element) diagramEngine.getLogic()).getUniqueID();

	}
	public Point2D findNodeLocationForElement(Element element) {

		return diagramEngine.getNodeLocationForLogic(element);
	}

	public Point2D findEdgeLabelLocationForElements(Element f, Element t) {

		return diagramEngine.findEdgeLabelLocationForNodeLogic(f, t);
	}

}
