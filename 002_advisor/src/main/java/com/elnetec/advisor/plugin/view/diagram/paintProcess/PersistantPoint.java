package com.elnetec.advisor.plugin.view.diagram.paintProcess;

import com.elnetec.advisor.model.core.ContainerElement;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.KeyEnabledSpecialInfo;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;

import java.awt.geom.Point2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

/** Manages PersistantPoint objects to save the pinning and dragging of nodes on the diagram
 */

public class PersistantPoint extends KeyEnabledSpecialInfo implements Externalizable 
{
	/**
	 * Changing this stops previously saved points from being read back.
	 */
	static final long serialVersionUID = 7160502067885388669L;
	private double x, y;
	private boolean userEdit;
	
	/** Constructor of a persistant point 
	 *
	 */
	public PersistantPoint()
	{
		// Externalizable needs a public no-argument constructor to recreate the object before
		// readExternal.
		super();
	}
	
	/** Constructor of a persistant point for the specified coordinates
	 * 
	 * @param x coordinate of x
	 * @param y coordinate of y
	 * @param userEdit true if the point were set from the UI
	 */
	public PersistantPoint(double x, double y, boolean userEdit)
	{
		this.x = x;
		this.y = y;
		this.userEdit = userEdit;
	}
	
	/** Constructor of a persistant point from the Point2D
	 * 
	 * @param p original point to use for initializing points
	 * @param userEdit true if the point were set from the UI
	 */
	public PersistantPoint(Point2D p, boolean userEdit)
	{
		setPoint(p);
		this.userEdit = userEdit;
	}
	
	/** Sets the point based on a Point2D 	 
	 */
	public final void setPoint(Point2D p)
	{
		// Final because a constructor calls it; an override would run before the subclass is set
		// up.
		this.x = p.getX();
		this.y = p.getY();
	}
	
	/** Returns a Point2D of the persistant point
	 * 
	 * @return the point of the persistant point
	 */
	public Point2D getPoint()
	{
		// A new point each call, so changing the result leaves the stored coordinates alone.
		return new Point2D.Double(x, y);
	}
	
	/** Returns true if the location was set from the UI
	 * 
	 * @return true if the location were set from the UI
	 */
	public boolean isUserEdit()
	{
		return userEdit;
	}
	
	/** Writes the point to a serializer 
	 *
	 */
	public void writeExternal(ObjectOutput out) throws IOException 
	{		
		// readExternal must read the same fields in the same order: superclass data, x, y,
		// userEdit.
		super.writeExternal(out);		
		out.writeDouble(x);
		out.writeDouble(y);
		out.writeBoolean(userEdit);		
	}

	 /* read the point from a serializer 
	  */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException 
	{
		super.readExternal(in);
		this.x = in.readDouble();
		this.y = in.readDouble();
		this.userEdit = in.readBoolean();
	}

	/** Returns the point for the element and the options
	 * 
	 * @param element for which the point were set
	 * @param options for which the point were set
	 * @return the point 
	 */
	public static Point2D getPoint(Element element, AnalysisOptions options)
	{
		// Points are stored per option set, because the key is built from the options.
		Object key = new PersistantPointKey(options).getHashKey();
		PersistantPoint p = (PersistantPoint)element.getSpecialInfo(key);
		if (p != null)
			return p.getPoint();
		return null;
	}

	/** Returns the user edit point for the element and the options
	 * 
	 * @param element for which the point were set
	 * @param options for which the point were set
	 * @return the user edit point 
	 */
	public static Point2D getUserEditPoint(Element element, AnalysisOptions options)
	{
		Object key = new PersistantPointKey(options).getHashKey();
		PersistantPoint p = (PersistantPoint)element.getSpecialInfo(key);
		// Points stored by layout rather than by a drag are ignored here.
		if (p != null && p.isUserEdit())
			return p.getPoint();
		return null;
	}
		
	/** Sets the persistant point for an element
	 * 
	 * @param element for which the point is set
	 * @param p for which the point is set
	 * @param options for which the point is set
	 * @param userEdit if the point were set from the UI
	 */
	public static void updateElement(Element element, Point2D p,
				AnalysisOptions options, boolean userEdit)
	{
		Object key = new PersistantPointKey(options).getHashKey();
		// Removing first replaces any earlier point under this key.
		element.removeSpecialInfo(key);
		element.addSpecialInfo(key, new PersistantPoint(p, userEdit));
	}
	
	/** invalidate the point for the element, its parent, grandparent, etc.
	 * 
	 * @param element for which the point is set
	 */
	public static void invalidateUp(Element element)
	{
		// Walks the parent chain up to the root.
		invalidate(element);
		if (element.getParent() != null)
			invalidateUp(element.getParent());
	}

	/** invalidate the point for the element, its parent, grandparent and all children etc.
	 * 
	 * @param element for which the point is set
	 */
	public static void invalidateUpWithChildren(Element element)
	{
		// Only direct children are cleared, then the collapsed elements, then the element and its
		// ancestors.
		for (int i = 0; i < element.getContained().size(); i++)
		{
			Element child = (Element)element.getContained().get(i);
			invalidate(child);
		}
		
		// The element must be a ContainerElement; any other kind fails this cast.
		invalidate(((ContainerElement)element).getCollapsedElements());
		
		invalidateUp(element);
	}
	
	/** invalidate the point for the element, and keys 
	 * 
	 * @param element for which the point is set
	 * @param key for which the point is set to invalidate
	 */
	private static void invalidate(Element element, String key)
	{
		// The same key is also cleared on a container's collapsed elements.
		element.removeSpecialInfo(key);
		if (element instanceof ContainerElement)
			((ContainerElement)element).getCollapsedElements().removeSpecialInfo(key);
	}

	/** invalidate the point for the element   
	 * 
	 * @param element for which the point is set
	 */
	public static void invalidate(Element element)
	{
		// Clears every key that PersistantPointKey lists for the element.
		List list = PersistantPointKey.getKeys(element);
		for (int i = 0; i < list.size(); i++)
		{
			String key = (String)list.get(i);
			invalidate(element, key);
		}
	}

	/** Remove all persisted data for the model 
	 * 
	 * @param model whose persisted data is to be invalidated
	 */
	public static void invalidateAll(Model model)
	{
		List elements = model.collectElements();
		
		for (int i = 0; i < elements.size(); i++)
			invalidate((Element)elements.get(i));
		
	}

	public boolean persist() 
	{
		return false;
	}
	
}
