/*
 * Wraps a list of model elements for Swing/AWT data transfer by carrying only their unique IDs,
 * and getElements turns those IDs back into elements through a Model. Only one flavor is offered,
 * an ArrayList of ID strings, so both ends of a drag or copy must share the same Model.
 */
package com.elnetec.advisor.plugin.view.util;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ElementTransfer implements Transferable
{
    /**
     * Filled once by the constructor; getTransferData hands out this same list object, not a copy.
     */
    private List elementNames = new ArrayList();
    /**
     * arrayListClass has no initializer, so it is still null here and the lazy load sets it; a
     * declared initializer would run later and overwrite it.
     */
    public static final DataFlavor STRING_LIST_FLAVOR =
        new DataFlavor(ElementTransfer.arrayListClass == null ? 
        (ElementTransfer.arrayListClass = loadClass("java.util.ArrayList")):ElementTransfer.arrayListClass, 
            "String ArrayList");
    /**
     * Must stay below STRING_LIST_FLAVOR, or the array would be built while that field is still
     * null.
     */
    static final DataFlavor Flavors[] = {STRING_LIST_FLAVOR};
    static Class arrayListClass;
	
    public ElementTransfer(List elements)
    {
        // Every entry must be an Element, or the cast throws ClassCastException; the ID order
        // follows the input order.
        for (int i = 0; i < elements.size(); i++)
            elementNames.add(((Element)elements.get(i)).getUniqueID());
    }

    public static List getElements(List elementNames, Model model)
    {
        List elements = new ArrayList();
        // The result keeps the ID order, one model lookup per name.
        for (int i = 0; i < elementNames.size(); i++)
            elements.add(model.getElementForUniqueID((String)elementNames.get(i)));
        return elements;
    }

    public Object getTransferData(DataFlavor dataFlavor)
        throws UnsupportedFlavorException, IOException
    {
        // The flavor argument is not checked, so this list is returned for any flavor asked for.
        return (Object)elementNames;
    }

    public boolean isDataFlavorSupported(DataFlavor dataFlavor)
    {
        return dataFlavor.equals(STRING_LIST_FLAVOR);
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return Flavors;
    }

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
