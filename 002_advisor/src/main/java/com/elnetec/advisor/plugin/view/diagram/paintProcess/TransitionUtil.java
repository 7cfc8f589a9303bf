package com.elnetec.advisor.plugin.view.diagram.paintProcess;

import com.elnetec.advisor.model.core.CollapsedElement;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;

import java.util.Iterator;
import java.util.List;

/**
 * Misc methods for the TransitionDiagramEngine
 */
public class TransitionUtil
{
	private DiagramEngine diagramEngine;

	/**
	 * Instances of TransitionUtil require a reference to the overall
	 * diagramEngine to have access to its findNodeWithLogic() method.
	 */
	public TransitionUtil(DiagramEngine d)
	{
		diagramEngine = d;
	}

	/**
	 * Given an element, return the associated DiagramNode that already exists on the
	 * diagram. Search for the Elements parent, then if not found, look for a possible
	 * CollapsedElement of which this is a member.
	 * @return correct DiagramNode, or null.
	 */
	public DiagramNode findParentOrCollapsed(Element element, List allNodes, SourceLanguage sl)
	{
		DiagramNode oldNode;
		/*
		 * When a class/interface is NOT expanded and has a containee leaf node, the
		 * parent to the leaf node is suppressed, most of the time. See
		 * SourceLanguage.hideInHierarchy(). We check to availability of the parent to
		 * the leaf node, for creating a transition. If if is unavailable, then we check
		 * to see if a CollapsedElement is available for the transition.
		 */
		Element parent = element.getParent();
		// Both the parent and the grandparent must exist before hideInHierarchy is asked about the
		// grandparent.
		if ((parent != null) && (parent.getParent() != null))
		{
			// When the grandparent is hidden, the grandparent replaces the parent as the node to
			// look up.
			if (sl.hideInHierarchy(parent.getParent()) == true)
			{
				parent = parent.getParent();
			}
		}
		//Try to find the parent in the existing DiagramNodes
		oldNode = diagramEngine.findNodeWithLogic(parent, allNodes);

		// Only leaf elements fall back to the collapsed search. A non-leaf whose parent has no
		// node yields null.
		if (oldNode == null)
		{
			if (element.isLeaf())
			{
				// probably from collapsed, so search
				oldNode = findCollapsedWithLeafLogic(element, allNodes);
			}
		}
		return oldNode;
	}

	/**
	 * Given a leaf Element, check if it is contained by an existing CollapsedElement
	 * anchored to a DiagramNode (and return that node).
	 * @param element Element from a transition which may be a Leaf
	 * @param allNodes List of DiagramNodes contained in the DiagramSpec of the
	 *                 TransitionDiagramEngine.
	 */
	private DiagramNode findCollapsedWithLeafLogic(Element element, List allNodes)
	{
		DiagramNode retVal = null;
		Iterator iter = allNodes.iterator();
		// Stops at the first node whose CollapsedElement contains the element, so later matches
		// are ignored. An empty list or no match returns null.
		while (iter.hasNext() && (retVal == null))
		{
			DiagramNode node = (DiagramNode) iter.next();
			// Nodes whose logic is not a CollapsedElement cannot hold the element and are skipped.
			if (node.getLogic() instanceof CollapsedElement)
			{
				if (((CollapsedElement) node.getLogic()).getContained().contains(element))
				{
					retVal = node;
				}
			}
		}
		return retVal;
	}

}
