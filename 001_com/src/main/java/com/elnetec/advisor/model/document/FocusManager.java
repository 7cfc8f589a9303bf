/*
 * Keeps the current focus target and notifies registered focus listeners, in the order they were
 * added, whenever focus is set or an event is forced.
 */
package com.elnetec.advisor.model.document;

import com.elnetec.advisor.model.core.Focable;

import java.io.Serializable;
import java.util.ArrayList;

public class FocusManager implements Serializable {
    /**
     * Transient, so after default deserialization this list is null until addFocusListener or
     * removeFocusListener recreates it.
     */
    private transient ArrayList focusListeners = new ArrayList();
    private Focable focus;

    public void addFocusListener(FocusListener l) {
        if (focusListeners == null)
            focusListeners = new ArrayList();
        focusListeners.add(l);
    }

    public void removeFocusListener(FocusListener l) {
        if (focusListeners == null)
            focusListeners = new ArrayList();
        focusListeners.remove(l);
    }

    public void forceFocusEvent(boolean autoFocus) {
        raiseFocusChange(focus, autoFocus);
    }

    private void raiseFocusChange(Focable focable, boolean autoFocus) {
        for (int i = 0; i < focusListeners.size(); i++) {
            ((FocusListener) focusListeners.get(i)).focusChanged(focable, autoFocus);
        }
    }

    public Focable getFocus() {
        return focus;
    }

    /**
     * Notifies only when the new target is a different reference, or when autoFocus is true; with
     * autoFocus true, listeners are notified even if the focus is unchanged.
     */
    public void setFocus(Focable focus, boolean autoFocus) {
        if (this.focus != focus || autoFocus) {
            this.focus = focus;
            raiseFocusChange(focus, autoFocus);
        }
    }

}
