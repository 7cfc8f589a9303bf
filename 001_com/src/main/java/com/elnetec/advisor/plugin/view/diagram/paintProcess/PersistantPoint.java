/*
 * Stores a node position and a flag telling whether the user placed it, attached to a model
 * element as special info. The key is built from the analysis options, so each combination of
 * collapsed and external-filter settings keeps its own position. The static helpers read, replace
 * and remove these entries. The invalidate methods delete every key carrying the
 * PersistantPointKey prefix, not only the one for the current options, from an element, its
 * ancestors, or its children and collapsed elements.
 */
package com.elnetec.advisor.plugin.view.diagram.paintProcess;

import com.elnetec.advisor.model.core.ContainerElement;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.KeyEnabledSpecialInfo;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class PersistantPoint extends KeyEnabledSpecialInfo {
    
    double x;
    double y;
    /**
     * True when the user placed the point; getUserEditPoint returns only such points.
     */
    boolean userEdit = false;
    
    /**
     * Leaves x and y at 0 and userEdit false until readExternal fills them.
     */
    public PersistantPoint() {
        super();
    }
    
    public PersistantPoint(double x, double y, boolean userEdit) {
        super();
        this.x = x;
        this.y = y;
        this.userEdit = userEdit;
    }
    
    public PersistantPoint(Point2D p, boolean userEdit) {
        setPoint(p);
        this.userEdit = userEdit;
    }
    
    /**
     * Final because a constructor calls it, so no subclass override can run before the subclass is
     * initialized.
     */
    public final void setPoint(Point2D p) {
        x = p.getX();
        y = p.getY();
    }
    
    /**
     * Returns a new point on each call, so changing it does not alter the stored coordinates.
     */
    public Point2D getPoint() {
        return new Point2D.Double(x,y);
    }
    
    public boolean isUserEdit() {
        return userEdit;
    }
    
    /**
     * The fields follow the superclass data in the order x, y, userEdit; readExternal reads them
     * in that same order.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeDouble(x);
        out.writeDouble(y);
        out.writeBoolean(userEdit);
    }

    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
        super.readExternal(in);
        x = in.readDouble();
        y = in.readDouble();
        userEdit = in.readBoolean();
    }
    
    public static Point2D getPoint(Element element, AnalysisOptions options) {
        Object key = new PersistantPointKey(options).getHashKey();
        // The cast requires that whatever is stored under this key is a PersistantPoint; null
        // means no position was saved for these options.
        PersistantPoint p = (PersistantPoint) element.getSpecialInfo(key);
        if (p != null) {
            return p.getPoint();
        } else {
            return null;
        }
    }
    
    public static Point2D getUserEditPoint(Element element, AnalysisOptions options) {
        Object key = new PersistantPointKey(options).getHashKey();
        PersistantPoint p = (PersistantPoint) element.getSpecialInfo(key);
        if (p != null) {
            if (p.isUserEdit()) {
                return p.getPoint();
            }
            else {
                return null;
            }
        } else {
            return null;
        }
    }    

    public static void updateElement(Element element, Point2D p, AnalysisOptions options, boolean userEdit) {
        Object key = new PersistantPointKey(options).getHashKey();
        // Removing first makes the new point replace any earlier one under the same key.
        element.removeSpecialInfo(key);
        element.addSpecialInfo(key, new PersistantPoint(p, userEdit));
    }
    
    
    /**
     * Recurses through getParent until it returns null, clearing the element and each ancestor.
     */
    public static void invalidateUp(Element element) {
        invalidate(element);
        if (element.getParent() != null) {
           invalidateUp(element.getParent());
        }
    }
    
    /**
     * Clears the direct children only, not their descendants, then the collapsed elements, then
     * the element and its ancestors; the cast requires element to be a ContainerElement.
     */
    public static void invalidateUpWithChildren(Element element) {
        for (int i = 0; i < element.getContained().size(); i++) {
            Element child = (Element) element.getContained().get(i);
            invalidate(child);
        }
        invalidate(((ContainerElement)element).getCollapsedElements());
        invalidateUp(element);
    }   
    
    /**
     * For a container, also clears the same key on its collapsed-elements object.
     */
    private static void invalidate(Element element, String key) {
        element.removeSpecialInfo(key);
        if (element instanceof ContainerElement) {
            ((ContainerElement)element).getCollapsedElements().removeSpecialInfo(key);
        }    
    }
    
    public static void invalidate(Element element) {
        // Keys are gathered into a separate list first, so entries are removed only after the
        // enumeration has finished.
        ArrayList list = PersistantPointKey.getKeys(element);
        for (int i = 0; i < list.size(); i++) {
            String key = (String) list.get(i);
            PersistantPoint.invalidate(element, key);
        }
    }
    
    public static void invalidateAll(Model model) {
        List elements = model.collectElements();
        for (int i = 0; i < elements.size(); i++) {
            invalidate((Element)elements.get(i));
        }
    }
    
}
