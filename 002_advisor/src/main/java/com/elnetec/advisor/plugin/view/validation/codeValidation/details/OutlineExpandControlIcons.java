/*
 * Five button images are loaded once per instance, each in a field initializer, and handed out
 * through plain getters. Each file name is resolved by getClass().getResource, so the images must
 * sit on the classpath in this class's package; getResource returns null when a file is not found
 * there. OutlineExpandControl keeps one instance in a static field and uses the expand and
 * collapse pairs for enabled buttons. It uses the empty image for disabled ones.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation.details;

import javax.swing.ImageIcon;

public class OutlineExpandControlIcons {
  
  /* ------------------------------------------------------------------
     private members
     ------------------------------------------------------------------ */
  final ImageIcon itsExpandIcon             = new ImageIcon(getClass().getResource("expandIcon.png"));
  final ImageIcon itsCollapseIcon           = new ImageIcon(getClass().getResource("collapseIcon.png"));
  final ImageIcon itsPressedExpandIcon      = new ImageIcon(getClass().getResource("pressedExpandIcon.png"));
  final ImageIcon itsPressedCollapseIcon    = new ImageIcon(getClass().getResource("pressedCollapseIcon.png"));
  /**
   * Used as both the normal and the pressed icon of disabled buttons, so pressing one shows no
   * change.
   */
  final ImageIcon itsEmptyIcon              = new ImageIcon(getClass().getResource("noExpandCollapse.png"));

  /* ------------------------------------------------------------------
     getEmptyIcon()
     ------------------------------------------------------------------ */
  public ImageIcon getEmptyIcon(){
    return itsEmptyIcon;
  }
  
  /* ------------------------------------------------------------------
     getExpandIcon()
     ------------------------------------------------------------------ */
  public ImageIcon getExpandIcon(){
    return itsExpandIcon;
  }
  
  /* ------------------------------------------------------------------
     getCollapseIcon()
     ------------------------------------------------------------------ */
  public ImageIcon getCollapseIcon(){
    return itsCollapseIcon;
  }

  /* ------------------------------------------------------------------
     getPressedExpandIcon()
     ------------------------------------------------------------------ */
  public ImageIcon getPressedExpandIcon(){
    return itsPressedExpandIcon;
  }
  
  /* ------------------------------------------------------------------
     getPressedCollapseIcon()
     ------------------------------------------------------------------ */
  public ImageIcon getPressedCollapseIcon(){
    return itsPressedCollapseIcon;
  }
}
