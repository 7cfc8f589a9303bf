package com.elnetec.advisor.plugin.view.tree;

import com.elnetec.advisor.model.core.Element;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the model tree. Its user object is the label shown (and edited) in the tree; the
 * element it stands for is kept beside it.
 */
public class Node extends DefaultMutableTreeNode {
  private final Element element;

  /**
   * @param element the model element this node shows
   * @param name    the label of the node
   */
  public Node(Element element, String name) {
    super(name);
    this.element= element;
  }

  /**
   * @return the model element this node shows
   */
  public Element getElement() {
    return element;
  }
}
