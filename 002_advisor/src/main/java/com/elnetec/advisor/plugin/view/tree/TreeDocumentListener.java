/*
 * Keeps a Swing tree model in step with edits to the model document. Each edit callback is sorted
 * by edit type and undo flag, the matching node is found through the shared tree core, and nodes
 * are inserted, removed, relabelled or moved while the DefaultTreeModel is notified. Siblings are
 * kept in order of element name, so a rename or move is done as a removal followed by a sorted
 * reinsertion. Compound edits are replayed recursively, a complete change rebuilds the whole tree
 * through the core and restores the earlier selection, and focus changes are passed to the core's
 * selection.
 */
package com.elnetec.advisor.plugin.view.tree;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.document.DefaultDocumentListener;
import com.elnetec.advisor.model.editor.AddElementEdit;
import com.elnetec.advisor.model.editor.CompleteChangeEdit;
import com.elnetec.advisor.model.editor.CompoundEdit;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.MoveEdit;
import com.elnetec.advisor.model.editor.RemoveElementEdit;
import com.elnetec.advisor.model.editor.RenameEdit;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

public class TreeDocumentListener extends DefaultDocumentListener
	{
	/**
	 * Supplies the tree model, node lookup, rebuild and selection updates used by every callback.
	 */
	private Core treeCore;
	private DefaultTreeModel treeModel;

	public TreeDocumentListener(Core core)
		{
		treeCore = core;
		treeModel = treeCore.getTreeModel();
		// Binds this listener to the document the core shows; insertNewNode later reads the
		// inherited modelDocument field for the source language.
		setModelDocument(core.getModelDocument());
		}
	/**
	 * Move a node.
	 */
	private void moveNode(Node node, Node parent)
		{
		// Removal must come first because insertNode computes the sorted index over the parent's
		// current children, so the node itself must not be among them; the model gets a removal
		// event at the old index and then an insertion event at the new one.
		removeNode(node);
		insertNode(node, parent);
		}

	/**
	 * Add a node to the tree.
	 */
	private void insertNewNode(Node parent, Element element)
		{
		// An element that the source language hides in the hierarchy is replaced by its first
		// contained element, but only if that child is itself shown; the recursive call then
		// builds the child's node through the else branch. A hidden element with no children, or
		// whose first child is also hidden, still gets its own node.
		if (modelDocument.getSourceLanguage().hideInHierarchy(element) &&
			element.getContained().size() > 0 &&
			!modelDocument.getSourceLanguage().hideInHierarchy((Element)element.getContained().get(0)))
			{
			// build a tree with the first contained element as the top node
			insertNewNode(parent, (Element)element.getContained().get(0));
			}
		else
			{
			//build a regular entry.
			Node node = new Node(element, element.getName());
			// Every new node may take children, so elements added beneath it later can be
			// inserted.
			node.setAllowsChildren(true);
			insertNode(node, parent);
			treeCore.updateTreeModel();
			}
		}

	/**
	 * Inserts a node to the tree.
	 */
	private void insertNode(Node node, Node parent)
		{
		// The index ends one past the last sibling whose name compares below the new name. With
		// siblings a, c, e and new name d, the loop sets the index to 1 at a and 2 at c, then
		// leaves it at e, so d lands between c and e; an equal name does not advance the index, so
		// a duplicate goes before its twin.
		int childIndex = 0;
		if (parent != null)
			{
			for (int i = 0; i < parent.getChildCount(); i++)
				{
				if (node.getElement().getName().compareTo(((Node)parent.getChildAt(i)).getElement().getName()) > 0)
				    {
				    childIndex = i + 1;
				    }
				}
			parent.insert(node, childIndex);

			}
		else
		    {
		    ((Node)treeModel.getRoot()).insert(node, childIndex);
		    }
		int[] childIndices = { childIndex };
		// The model has to be told about the insertion at the computed index, or the JTree will
		// not show the new row.
		treeModel.nodesWereInserted(parent, childIndices);

		}

	/**
	 * Removes a node from the tree
	 */
	private void removeNode(Node node)
		{
		Node parent = (Node)node.getParent();
		// The index and the node are captured before removeFromParent, because afterwards the node
		// has no parent or position to report.
		int[] childIndices = { parent.getIndex(node) };
		Node[] removedChildren = { node };
		node.removeFromParent();
		treeModel.nodesWereRemoved(parent, childIndices, removedChildren);
		}

	/**
	 * Callback from DocumentListener.
	 */
	public void modelEdited(Edit edit, boolean undo)
		{
		Node node;
		// Adding an element and undoing its removal both make it appear, so they share this
		// branch; the opposite pair shares the next one.
		if (edit instanceof AddElementEdit && !undo || edit instanceof RemoveElementEdit && undo)
			{
			// Finds the node of the element's parent, under which the new node is inserted.
			node = treeCore.findNodeInTree((Node)treeModel.getRoot(), edit.getElement().getParent(), false);
			insertNewNode(node, edit.getElement());
			// if you're adding to the modelParent, from root you need to also make
			// sure that no top level node is missing.
			if (edit.getElement().getParent() == treeCore.getModel().getTopElement())
			    {
			    treeCore.updateTreeModel();
			    }
			}
		else if (edit instanceof AddElementEdit && undo || edit instanceof RemoveElementEdit && !undo)
			{
			// When no node is found for the element, nothing is removed.
			node = treeCore.findNodeInTree((Node)treeModel.getRoot(), edit.getElement(), false);
			if (node != null)
				{
				removeNode(node);
				}
			}
		else if (edit instanceof RenameEdit)
			{
			// A rename can cover several elements; each one is relabelled and then re-sorted under
			// its own parent, because its new name may belong at another index.
			List renamedElements = ((RenameEdit)edit).getRenamedElements();
			for (Iterator iter = renamedElements.iterator(); iter.hasNext(); )
				{
				Element element = (Element)iter.next();
				node = treeCore.findNodeInTree((Node)treeModel.getRoot(), element, false);
				if (node != null)
					{
					node.setUserObject(element.getName());
					// nodeChanged lets the JTree repaint the new label before the node is moved.
					treeModel.nodeChanged(node);
					if (node.getParent() != null)
					    {
					    moveNode(node, (Node)node.getParent());
					    }
					}
				}
			// update the selection
			treeCore.updateSelection(edit.getElement(), false);
			}
		else if (edit instanceof MoveEdit)
			{
			Element element = edit.getElement();
			// A missing node or a missing parent node only prints a message to standard output,
			// and the tree is left as it was.
			node = treeCore.findNodeInTree((Node)treeModel.getRoot(), element, true);
			if (node == null)
			    System.out.println("Couldn't find " + element.getFullName());

			Node parentNode = treeCore.findNodeInTree((Node)treeModel.getRoot(), element.getParent(), true);
			if (node != null && parentNode != null)
				{
				moveNode(node, parentNode);
				}
			else
				{
				System.out.println("Node or Parent null in TreeDocumentModellistener " + element.getName());
				}
			}
		else if (edit instanceof CompoundEdit)
			{
			CompoundEdit ce = (CompoundEdit)edit;
			// Sub-edits are replayed in list order for redo and in reverse list order for undo.
			for (int n = 0; n < ce.getEdits().size(); n++)
				{
				// For three sub-edits, undo visits indices 2, 1, 0 and redo visits 0, 1, 2; each
				// sub-edit gets the same undo flag.
				int i = undo ? ce.getEdits().size() - 1 - n : n;
				Edit subEdit = (Edit)ce.getEdits().get(i);
				modelEdited(subEdit, undo);
				}
			}
		else if (edit instanceof CompleteChangeEdit)
			{
			// rebuild the tree and restore the selection.
			treeCore.storeViewState();
			// The selected element is read before updateTreeModel rebuilds the nodes, so it can be
			// selected again afterwards.
			Element focusElement = treeCore.getSelectedElement();
			treeCore.updateTreeModel();
			treeCore.updateSelection(focusElement, false);
			}

		}

	/**
	 * Callback from DocumentListener.
	 */
	public void focusChanged(Focable focElement, boolean viewDetails)
		{
		treeCore.updateSelection(focElement, viewDetails);
		}
	}
