/*
 * Fills a diagram engine with the contents of one root element: a canvas named after the root and
 * sized by rootData's layer count, one node per shown child, and one edge per drawable outgoing
 * bundle. All nodes must exist before generateEdges runs, because edge targets are looked up among
 * the engine's contents nodes. A bundle whose target has no node is dropped.
 */
package com.elnetec.advisor.plugin.view.diagram.paintProcess;

import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.plugin.dependency.analyzers.BundleAnalyzer;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.BundleChildData;
import com.elnetec.advisor.plugin.dependency.structureData.BundleData;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEdge;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Progress;

import java.util.ArrayList;
import java.util.List;

public final class ContentsCreator {
	private Element rootPackage;
	private Options options;
	private BundleAnalyzer packageAnalyzer;
	private BundleData rootData;
	private DiagramEngine diagramEngine;
	private SourceLanguage sourceLanguage;
	
	
	public ContentsCreator(Element rootPackage, Options options,
			BundleAnalyzer packageAnalyzer, BundleData rootData,
			DiagramEngine diagramEngine,SourceLanguage sourceLanguage, 
			LanguagePlugIn languagePlugIn) {
		this.rootPackage=rootPackage;
		this.options=options;
		this.packageAnalyzer=packageAnalyzer;
		this.diagramEngine=diagramEngine;
		this.rootData=rootData;
		this.sourceLanguage=sourceLanguage;
	}

	public void generateContents(){
		Progress.setStatus("Generating Diagram");
		Progress.setValue(80);

		List childPackages=rootPackage.getContained(options.getBoolean("collapsed"),options.getBoolean("filterexternal"));
			
		String rootName=sourceLanguage.getDisplayName(rootPackage);
		// An empty display name is replaced by a fixed label for the canvas title.
		if (rootName.equals("")) rootName="[default package]";
		diagramEngine.addCanvas(rootData.getNLayers(),diagramEngine.getNodeHeight(),rootName);

		generateNodes(childPackages);
		generateEdges();
		
	}

	private void generateNodes(List childPackages) {
		for (int i = 0; i < childPackages.size(); i++) {
			Element p=(Element)childPackages.get(i);
			// A child is shown unless the language hides it and it has no contained elements, so a
			// hidden child that still contains something keeps its node.
			if (!sourceLanguage.hideInHierarchy(p) || p.getContained().size()>0){
				packageAnalyzer.getPackageChildData(p);
				diagramEngine.addNode(p,p.getName(),p.isPackage(),false,
						null,sourceLanguage.getStereoType(p),sourceLanguage.getAccessPreFix(p),
						sourceLanguage.useIconForUML(p)?sourceLanguage.getElementIcon(p):null);
			}
		}
	}

	private void generateEdges() {		
		ArrayList nodes=diagramEngine.getContentsNodes();
		ArrayList edges=new ArrayList();
		for (int i = 0; i < nodes.size(); i++) {
			// Progress follows the node index, e.g. node 3 of 12 gives 100*3/12 = 25, replacing
			// the 80 set in generateContents.
			Progress.setValue(100*i/nodes.size());
			DiagramNode node = (DiagramNode) nodes.get(i);
			BundleChildData data = packageAnalyzer.getPackageChildData((Element)node.getLogic());
			ArrayList outEdges = data.getOutBundles();
				for (int j = 0; j < outEdges.size(); j++) {
					DependencyBundle dep = (DependencyBundle) outEdges.get(j);
					// 1 = inheritance edge, 0 = plain dependency edge
					int edgeType=dep.isInheritance()?1:0;
					DiagramNode toNode=findNode(dep.getToElement());
					if (toNode!=null){
						DependencyBundle otherDep=null;
						boolean bi=false;
						// If the reverse lookup is canceled, bi stays false and the bundle is
						// drawn as one-way.
						try {
							otherDep=packageAnalyzer.getOtherBundle(dep);
							bi=otherDep!=null; 
						} catch (AnalysisCanceledException e) {
							assert false;
						}
						// A one-way bundle always gets an edge; of a two-way pair only a reduced
						// bundle does, so if A->B is reduced and B->A is not, the pair yields the
						// single edge A->B.
						if (!bi || dep.isReduced()) {
							DiagramEdge edge=diagramEngine.addEdge(dep,(DiagramNode) nodes.get(i),toNode, null,edgeType,bi,dep.isFixable());
							// Two-way edges show the reverse weight, then their own weight, e.g.
							// reverse 3 and own 7 give 3/7; one-way edges show just their own
							// weight.
							edge.setLabelText(bi?
								new Integer(otherDep.getWeight()).toString() + "/" + new Integer(dep.getWeight()).toString():
								new Integer(dep.getWeight()).toString());
							edge.setViolatesLayering(dep.isReduced());
							edges.add(edge);
						}
					}
				}
		}
		
	}
	
	/**
	 * Matches by identity of the logic object and scans the whole list, so with duplicates the
	 * last node wins; returns null when no node belongs to p.
	 */
	private DiagramNode findNode(Element p) {
		DiagramNode n=null;
		ArrayList diagramNodes=diagramEngine.getContentsNodes();
		for (int i = 0; i < diagramNodes.size(); i++) {
			if (((DiagramNode)diagramNodes.get(i)).getLogic()==p)
				n=(DiagramNode)diagramNodes.get(i);
		}
		return n;
	}

	/**
	 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, keeping
	 * its message.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


}
