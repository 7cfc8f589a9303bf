package com.elnetec.advisor.plugin.view.tree;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTreeUI;
import javax.swing.tree.TreePath;

/**
 * This is a class that provide better multi selection drag for a JTree.
 * The Swing architecture provide client property for only one selection at a time thro its core, 
 * which preventing its use on a multi selection (with all detection and drop test done by the core).
 * The mouse handling inherited from MetalTreeUI is replaced by a modified one.
 */
public class MultiDragMetalTreeUI extends MetalTreeUI {

  /**
   * This is the static factory that Swing looks up through the "TreeUI" default. Each tree gets
   * its own instance.
   */
  public static ComponentUI createUI(JComponent x) {
    return new MultiDragMetalTreeUI();
  }

  /**
   * Creates the listener responsible for updating the selection based on
   * mouse events.
   */
  protected MouseListener createMouseListener() {
    return new MouseHandler();
  }

  /**
   * Mouse handler that keeps an already selected path selected on press,
   * so that a multi selection can be dragged, and selects it on release.
   */
  public class MouseHandler extends java.awt.event.MouseAdapter {
	/**
	 * This holds the path pressed while it was already selected. Every release clears it.
	 */
	private  TreePath alreadySelectedPath = null;

	public void mousePressed(MouseEvent e) {
	  if(getTree() != null && getTree().isEnabled()) {
		getTree().requestFocus();
		
		TreePath path = getClosestPathForLocation(getTree(), e.getX(),e.getY());
		
		if(path != null) {
		  Rectangle bounds = getPathBounds(getTree(), path);
		  
		  // Presses below the nearest row's bounds are ignored, as are presses outside the row's
		  // horizontal bounds.
		  if(e.getY() > (bounds.y + bounds.height)) return;
		  
		  if(SwingUtilities.isLeftMouseButton(e))
			checkForClick(path, e.getX(), e.getY());
		  
		  int x = e.getX();
		  if (x > bounds.x && x <= (bounds.x + bounds.width)) {
			// Pressing an already selected row leaves the selection alone, so a drag carries the
			// whole multi selection. Selection is applied on release only if the release lands on
			// that same path.
			if (!startEdit(path, e)) {
			  /*BEGIN additional code*/
			  if (getTree().isPathSelected(path)){
				alreadySelectedPath=path;
			  }else{
				alreadySelectedPath=null;
				selectPath(path, e);
			  }
			  /*END additional code*/
			}
		  }
		}
	  }
	}

	public void mouseReleased(MouseEvent e) {
	  /*BEGIN additional code*/
	  if(getTree() != null && getTree().isEnabled()) {
		TreePath path = getClosestPathForLocation(getTree(), e.getX(),e.getY());
		
		if(path != null) {
		  Rectangle bounds = getPathBounds(getTree(), path);
		  
		  if(e.getY() > (bounds.y + bounds.height)) return;
		  
		  int x = e.getX();
		  if (x > bounds.x && x <= (bounds.x + bounds.width)) {
			if (path.equals(alreadySelectedPath))
			  selectPath(path, e);
		  }
		}
	  }
	  // This is cleared on every release, even when the tree is disabled or the release misses a
	  // row.
	  alreadySelectedPath=null;
	  /*END additional code*/
	}
  }

  /*BEGIN additional code giving the mouse handler access to protected features of BasicTreeUI*/
  protected JTree getTree(){
    // These wrappers let the inner MouseHandler reach the protected BasicTreeUI state and methods
    // it needs.
    return tree;
  }
  protected void checkForClick(TreePath path, int mouseX, int mouseY){
    checkForClickInExpandControl(path,mouseX,mouseY);
  } 
  protected boolean startEdit(TreePath path, MouseEvent e){
    return startEditing(path,e);
  } 
  protected void selectPath(TreePath path, MouseEvent e){
    selectPathForEvent(path,e);
    }
}
