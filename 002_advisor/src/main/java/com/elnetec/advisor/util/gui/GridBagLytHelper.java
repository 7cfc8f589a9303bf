/*
 * Installs a GridBagLayout on a container and adds each component with the values the public
 * itsGridConstraint holds at that moment.
 */
package com.elnetec.advisor.util.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class GridBagLytHelper {
   public final GridBagConstraints itsGridConstraint = new GridBagConstraints();
   private final GridBagLayout itsGrid = new GridBagLayout();
   private final Container itsContainer;

   public GridBagLytHelper( Container theContainer ) {
      theContainer.setLayout( itsGrid );
      itsContainer = theContainer;
   }

   /**
    * GridBagLayout.setConstraints stores a copy, so callers can change and reuse itsGridConstraint
    * for the next component.
    */
   public void addToGrid( Component comp ) {
      itsGrid.setConstraints( comp, itsGridConstraint );
      itsContainer.add( comp );
   }
}
