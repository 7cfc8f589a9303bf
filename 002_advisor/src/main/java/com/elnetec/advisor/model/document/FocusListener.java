/*
 * Callback told of each new focus item together with a context flag.
 */
package com.elnetec.advisor.model.document;

import com.elnetec.advisor.model.core.Focable;

public interface FocusListener {
  public void focusChanged(Focable focus, boolean classFromExplorer);
}
