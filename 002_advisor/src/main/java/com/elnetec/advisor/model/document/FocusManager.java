package com.elnetec.advisor.model.document;

import com.elnetec.advisor.model.core.Focable;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages who's currently in focus
 */ 

public class FocusManager {

  private transient List focusListeners = new ArrayList();
  private Focable focus;

  public void addFocusListener(FocusListener listener) {
    if (focusListeners == null)
      focusListeners = new ArrayList();
    focusListeners.add(listener);
  }

  public void removeFocusListener(FocusListener listener) {
    if (focusListeners == null)
      focusListeners = new ArrayList();
    focusListeners.remove(listener);
  }

  public void forceFocusEvent(boolean graphContext) {
    raiseFocusChange(focus, graphContext);
  }

  private void raiseFocusChange(Focable focus, boolean graphContext) {
    for (int i = 0; i < focusListeners.size(); i++) {
      FocusListener listener = (FocusListener) focusListeners.get(i);
      listener.focusChanged(focus, graphContext);
    }
  }
  
  /**
   * Get the desired focus of the full ModelDocument.
   * @return the focusable item, may be <tt>null</tt>
   */
  public Focable getFocus() {
    return focus;
  }
  
  /**
   * Sets the focus and notifies the listeners when the focus changed,
   * details are to be shown or an update is forced.
   * @param newFocus Focable
   * @param graphContext boolean
   */
  public void setFocus(Focable newFocus,boolean graphContext, boolean force) {
    if (focus != newFocus || graphContext || force) {
      focus = newFocus;
      raiseFocusChange(newFocus, graphContext);
    }
  }
}
