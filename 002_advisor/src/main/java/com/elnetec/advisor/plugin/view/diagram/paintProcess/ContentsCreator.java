/*
 * Builds a dependency diagram's contents from a graph analysis: nodes for the visible children,
 * edges from the analysed bundles, rebuilt edges for scratch nodes, and disappearing nodes for
 * elements that vanished since the previous view. generateContents must run before
 * animateIfNeeded. It stores the previous nodes and the start point for new nodes in fields and
 * decides whether to animate, and animateIfNeeded reads that decision. Locations of old nodes
 * become the animation starting points of matching or related new nodes. Disappearing nodes start
 * from where they already are.
 */
package com.elnetec.advisor.plugin.view.diagram.paintProcess;

import com.elnetec.advisor.model.core.DefaultBundle;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.BundleAnalyzer;
import com.elnetec.advisor.plugin.dependency.analyzers.DependencyCollector;
import com.elnetec.advisor.plugin.dependency.analyzers.GraphAnalysis;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;
import com.elnetec.advisor.plugin.dependency.structureData.GraphData;
import com.elnetec.advisor.plugin.metrics.metrics.quality.MetricToColor;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEdge;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;
import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Progress;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ContentsCreator {

  private Element diagramElement;
  private Options options;
  private GraphAnalysis packageAnalyzer;
  private GraphData rootData;
  private DiagramEngine diagramEngine;
  private SourceLanguage sourceLanguage;
  private ModelDocument modelDocument;

  /**
   * Nodes shown before this rebuild; set by generateContents and searched for animation start
   * points.
   */
  private List oldContentNodes;
  /**
   * Decided in generateContents; animateIfNeeded does nothing unless this is true.
   */
  private boolean animate;
  /**
   * Screen point from which new nodes with no old counterpart start to animate; may be null, in
   * which case they get no start point.
   */
  private Point2D animationStartForNewElements;

   public ContentsCreator(Element diagramElement, Options options, GraphAnalysis packageAnalyzer, GraphData rootData,
                         DiagramEngine diagramEngine, ModelDocument modelDocument) {
    this.diagramElement = diagramElement;
    this.options = options;
    this.packageAnalyzer = packageAnalyzer;
    this.diagramEngine = diagramEngine;
    this.rootData = rootData;
    this.modelDocument = modelDocument;

    this.sourceLanguage  = modelDocument.getSourceLanguage();
  }

  public void generateContents(List oldContentNodes, Point2D animationStartForNewElements) {
      Progress.setStatus("Generating Diagram");
      Progress.setValue(80); // notify progressbar

      this.oldContentNodes = oldContentNodes;
      this.animationStartForNewElements = animationStartForNewElements;
      // The analyser's graph elements are the candidates for content nodes.
      List directChildren = packageAnalyzer.getGraphElements();

      // In batch mode (command line, Ant) nothing is on the screen, so a diagram is saved as soon as it is shown.
      animate = options.getBoolean("animateTranisitions") && !options.getUiManager().isBatchMode();

      String name = sourceLanguage.getDisplayName(diagramElement);
      // An empty display name is shown as "[default package]".
      if (name.equals(""))
          name = "[default package]";

      // The canvas is sized from the number of layers in the root graph data.
      diagramEngine.setCanvasDetails(rootData.getNLayers(), diagramEngine.getNodeHeight(), name);
      // Nodes must exist before edges, because generateContentEdges finds its target nodes among
      // the content nodes.
      generateContentNodes(directChildren);
      generateContentEdges();

      // Scratch nodes whose elements left the model tree are removed before scratch edges are
      // rebuilt, so no edges are built for them.
      checkScratchNodes();
      generateScratchEdges();

      // Disappearing nodes are worked out only when the old or the new contents hold more than one
      // node; going from one node to one node skips this step.
      if ((oldContentNodes.size() > 1 || diagramEngine.getContentsNodes().size() >1)) {
          generateDisappearingNodes(oldContentNodes, diagramEngine.getContentsNodes());
      }
  }

  public void animateIfNeeded() {
      if (animate) {
          // Animation is needed if any node is disappearing or any node wants to animate; the loop
          // stops at the first node that wants to.
          boolean somethingToAnimate = diagramEngine.getDisappearingNodes().size() > 0;
          for (Iterator iterator = diagramEngine.getNodes().iterator(); iterator.hasNext() && !somethingToAnimate;) {
              DiagramNode diagramNode = (DiagramNode) iterator.next();
              somethingToAnimate = diagramNode.wantsToAnimate();
          }
          if (somethingToAnimate)
              diagramEngine.startAnimation(750);
          else
              diagramEngine.clearAnimationInfo();
      }
  }

  private void checkScratchNodes() {
      // Iterates over a copy because removeScratchNode changes the engine's scratch list during
      // the loop.
      for (Iterator iterator = new ArrayList(diagramEngine.getScratchNodes()).iterator(); iterator.hasNext(); ) {
          DiagramNode diagramNode = (DiagramNode) iterator.next();
          Element element = (Element) diagramNode.getLogic();
          if (!isValide(element)) {
              diagramEngine.removeScratchNode(element);
          }
      }
  }

  /**
   * Climbs the parent chain, comparing by identity, until it reaches the model's top element or an
   * element with no parent. It returns true only if the climb ended at the top element, so an
   * element detached from the current model fails.
   */
  private boolean isValide(Element element) {
      while (element != modelDocument.getModel().getTopElement() && element.getParent() != null) {
          element = element.getParent();
      }

      return element == modelDocument.getModel().getTopElement();
  }

  private void generateScratchEdges() {

      AnalysisOptions collectOptions = new AnalysisOptions(options);
      // Dependency filtering is turned off, so scratch edges count every collected dependency.
      collectOptions.setFilterDependencies(false);

      DependencyCollector collector = new DependencyCollector(modelDocument, collectOptions);

      List diagramNodes = diagramEngine.getScratchNodes();
      for (Iterator iterator = diagramNodes.iterator(); iterator.hasNext(); ) {
          DiagramNode diagramNode = (DiagramNode) iterator.next();
          Element element = (Element) diagramNode.getLogic();
          // Each scratch node's edges are cleared and rebuilt from scratch on every call.
          diagramNode.removeEdges();

          for (Iterator iterator2 = diagramEngine.getNodes().iterator(); iterator2.hasNext(); ) {
              DiagramNode otherNode = (DiagramNode) iterator2.next();
              Element other = (Element) otherNode.getLogic();
              if (element != other) {
                  // Both directions are tried for every pair. The existing-edge check in
                  // addEdgeIfNeeded stops two scratch nodes from getting duplicate edges when each
                  // one visits the other.
                  addEdgeIfNeeded(collector, element, other, diagramNode, otherNode);
                  addEdgeIfNeeded(collector, other, element, otherNode, diagramNode);
              }
          }
      }
  }

  /**
   * Adds an edge from element to other when the nodes have none yet and the collector finds at
   * least one dependency. If a one-way reverse edge already exists, it is made bidirectional
   * instead. Its label puts the larger count first: a reverse label of 5 and 3 new dependencies
   * gives "5/3", and 2 and 3 gives "3/2". A reverse edge that is already bidirectional is left
   * unchanged.
   */
  private void addEdgeIfNeeded(DependencyCollector collector, Element element, Element other, DiagramNode diagramNode, DiagramNode otherNode) {
      if (diagramNode.findEdgeTo(otherNode) == null) {
          List listTo = new ArrayList();
          boolean inheritance = collector.collectDependenciesAndCheckForInheritance(element, other, listTo);
          if (listTo.size() > 0) {
              DiagramEdge edge = otherNode.findEdgeTo(diagramNode);
              if (edge != null) {
                  if (!edge.isBidirectional()) {
                      String label;
                      int n = Integer.valueOf(edge.getLabelText()).intValue();
                      if (n > listTo.size()) {
                          label = new StringBuffer().append(n).append("/").append(listTo.size()).toString();
                      } else {
                          label = new StringBuffer().append(listTo.size()).append("/").append(n).toString();
                      }
                      edge.setLabelText(label);
                      edge.setBidirectional(true);
                  }
              } else {
                  DefaultBundle scratchBundle = new DefaultBundle(element, other);
                  // The new edge uses inheritance style only when the collector reported
                  // inheritance and the language shows this bundle as inheritance.
                  DiagramEdge diagramEdge = diagramEngine.addEdge(scratchBundle, diagramNode, otherNode, MetricToColor.EDGEDEFAULTCOLOR, getEdgeType(inheritance && sourceLanguage.showAsInheritance(scratchBundle)), false, false);
                  diagramEdge.setLabelText(Integer.toString(listTo.size()));
              }
          }
      }
  }

  private void generateContentNodes(List directChildren) {

      TransitionUtil transitionUtil = new TransitionUtil(diagramEngine);
      // Animation is applied only when notToSimple holds and transitions are enabled.
      boolean doAnimation = animate && notToSimple(directChildren);

      for (int i = 0; i < directChildren.size(); i++) {
          Element child = (Element) directChildren.get(i);

          // A child is skipped only when the language hides it in the hierarchy and it contains no
          // elements.
          if (!sourceLanguage.hideInHierarchy(child) || child.getContained().size() > 0) {
              packageAnalyzer.getGraphElementData(child);
              DiagramNode newNode = addNodeFromElement(diagramElement, child, false, diagramEngine, sourceLanguage);

              if (doAnimation) {
                  Element newElement = (Element) newNode.getLogic();
                  // The start point comes from the old node for the same element. Failing that, it
                  // comes from an old parent or collapsed node found by TransitionUtil. Failing
                  // that, it comes from the given screen point, converted to content coordinates.
                  DiagramNode oldNode = diagramEngine.findNodeWithLogic(newElement, oldContentNodes);
                  if (oldNode == null)
                      oldNode = transitionUtil.findParentOrCollapsed(newElement, oldContentNodes, sourceLanguage);
                  if (oldNode != null)
                    newNode.setAnimationStart(oldNode.getLocation());
                  if (oldNode == null && animationStartForNewElements != null)
                    newNode.setAnimationStart(diagramEngine.transformScreenToContentNodeCoordinate(animationStartForNewElements));
              }
          }
      }
  }

  /**
   * True for two or more children, or for exactly one child when the diagram element itself is
   * hidden in the hierarchy. A single child under a shown element gives false, so it is not
   * animated.
   */
  private boolean notToSimple(List directChildren) {
      return directChildren.size() > 1 || directChildren.size() == 1 && sourceLanguage.hideInHierarchy(diagramElement);
  }

  private void generateDisappearingNodes(List oldNodes, List newNodes) {
      TransitionUtil transitionUtil = new TransitionUtil(diagramEngine);
      for (int i = 0; i < oldNodes.size(); i++) {
          DiagramNode oldNode = (DiagramNode) oldNodes.get(i);
          Element element = (Element) oldNode.getLogic();
          DiagramNode newNode = diagramEngine.findNodeWithLogic(element, newNodes);
          // An old node with no new counterpart is kept as disappearing only if TransitionUtil
          // finds a new parent or collapsed node for it. It starts from its own current location.
          if (newNode == null) {
              DiagramNode newParent = transitionUtil.findParentOrCollapsed(element, newNodes, sourceLanguage);
              if (newParent != null) {
                  oldNode.setAnimationStart(oldNode.getLocation());
                  diagramEngine.addDisappearingNode(oldNode);
              }
          }
      }

      // A set copy gives quick membership checks for the edge pruning below.
      Set disappearingNodes = new HashSet(diagramEngine.getDisappearingNodes());

      // keep only edges between disappearing nodes
      for (Iterator iterator = disappearingNodes.iterator(); iterator.hasNext(); ) {
          DiagramNode diagramNode = (DiagramNode) iterator.next();
          for (Iterator iterator2 = diagramNode.getOutEdges().iterator(); iterator2.hasNext(); ) {
              DiagramEdge diagramEdge = (DiagramEdge) iterator2.next();
              if (!disappearingNodes.contains(diagramEdge.getToNode())) {
                  // Removal goes through the iterator over the old node's own out-edge list, so
                  // the node itself loses edges to nodes that are not disappearing.
                  iterator2.remove();
              }
          }
      }
  }

  /**
   * With a diagram element, the label is the child's name qualified by its ancestors below that
   * element; with none, it is the plain name. A scratch node starts animating from the location of
   * the same element's content node when one exists.
   */
  public static DiagramNode addNodeFromElement(Element diagramElement, Element child, boolean scratch, DiagramEngine diagramEngine, SourceLanguage sourceLanguage) {
      String name;
      if (diagramElement != null)
          name = getRelativeName(child, diagramElement);
      else
          name = child.getName();

      DiagramNode diagramNode = diagramEngine.addNode(child, name, child.isPackage(), scratch, null,
              sourceLanguage.getStereoType(child),
              sourceLanguage.getAccessPreFix(child),
              (sourceLanguage.useIconForUML(child)? sourceLanguage.getElementIcon(child): null),
              child.isFlattened());

      if (scratch) {
          Point2D contentVersion = diagramEngine.findNodeLocationForLogic(child, false);
          if (contentVersion != null)
              diagramNode.setAnimationStart(contentVersion);
      }

      return diagramNode;
  }

  private static String getRelativeName(Element child, Element diagramElement) {
      Element current = child;
      String name = child.getName();
      // Each ancestor's name is prepended using StringUtil.concat with '.' until the parent is the
      // diagram element or there is no parent. If the diagram element is not an ancestor, every
      // ancestor up to the root is included.
      while (current.getParent() != null && current.getParent() != diagramElement) {
          current = current.getParent();
          name = StringUtil.concat(current.getName(), name, '.');
      }
      return name;
  }

  /**
   * Turns each content node's outgoing bundles into edges, but only when the target also has a
   * content node. A bundle whose reverse exists is drawn only if it is reduced. It is then drawn
   * as a bidirectional edge labelled reverse weight "/" own weight, so a reverse of 4 and an own
   * weight of 7 give "4/7". The layering-violation flag matches the reduced flag.
   */
  private void generateContentEdges() {
      List diagramNodes = diagramEngine.getContentsNodes();
      List diagramEdges = new ArrayList();

      for(int i = 0; i < diagramNodes.size(); i++) {
          // Progress is reported per node, for example node 5 of 20 gives 25; an empty list never
          // divides because the loop does not run.
          Progress.setValue(i * 100 / diagramNodes.size()); // notify progressbar

          DiagramNode from = (DiagramNode) diagramNodes.get(i);
          List data = packageAnalyzer.getGraphElementData((Element) from.getLogic()).getOutBundles();
          for (int j = 0; j < data.size(); j++) {
              GraphAnalysisBundle dep = (GraphAnalysisBundle) data.get(j);
              DiagramNode toNode = findNode(dep.getToElement());
              if (toNode != null) {
                  GraphAnalysisBundle otherDep = (GraphAnalysisBundle) new BundleAnalyzer(modelDocument, new AnalysisOptions(options)).getReversedBundleIfExists(dep);
                  boolean bi = otherDep != null;
                  if (!bi || dep.isReduced()) {
                      // The color is left null here; ColorCalculator later colors edges whose
                      // logic is an analysis bundle.
                      DiagramEdge edge = diagramEngine.addEdge(dep, (DiagramNode) diagramNodes.get(i), toNode, null, getEdgeType(dep.isInheritance() && sourceLanguage.showAsInheritance(dep)), bi, dep.isFixable());
                      edge.setLabelText(bi ? (new StringBuffer(new Integer(otherDep.getWeight()).toString()).append("/").append(new Integer(dep.getWeight()).toString())).toString() : new Integer(dep.getWeight()).toString());
                      edge.setViolatesLayering(dep.isReduced());
                      diagramEdges.add(edge);
                  }
              }
          }
      }
  }

  private int getEdgeType(boolean inheritance) {
      int edgeType;
      if (inheritance)
          edgeType = DiagramEdge.UML_INHERITANCE;
      else
          edgeType = DiagramEdge.UML_DEPENDENCY;
      return edgeType;
  }

  /**
   * Linear scan by identity. If several nodes match, the last one wins, and it returns null when
   * the element has no content node, in which case that bundle gets no edge.
   */
  private DiagramNode findNode(Element element) {
      DiagramNode theNode = null;
      List diagramNodes = diagramEngine.getContentsNodes();
      for (int i = 0; i < diagramNodes.size(); i++) {
          if (((DiagramNode) diagramNodes.get(i)).getLogic() == element)
              theNode = (DiagramNode) diagramNodes.get(i);
      }
      return theNode;
  }
}
