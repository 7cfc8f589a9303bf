/*
 * Carries a drag or clipboard selection of model elements as a list of their unique ID strings,
 * under one custom data flavor whose representation class is ArrayList. The constructor turns the
 * elements into IDs and getTransferData hands out that ID list. The static getElements turns a
 * received ID list back into elements by asking a Model for each ID.
 */
package com.elnetec.advisor.plugin.view.util;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

public class ElementTransfer implements Transferable {

    private ArrayList elementNames = new ArrayList<>();

    /**
     * arrayListClass is still null when this initializer runs, because it is declared later, so
     * loadClass runs and stores the class. The field has no initializer of its own, so it then
     * keeps that value.
     */
    public static final DataFlavor STRING_LIST_FLAVOR = new DataFlavor( ElementTransfer.arrayListClass == null ? (ElementTransfer.arrayListClass = loadClass("java.util.ArrayList"))
                                                                                  : ElementTransfer.arrayListClass, "String ArrayList");

    static final DataFlavor Flavors[] = new DataFlavor[] {STRING_LIST_FLAVOR};
    static Class arrayListClass;

    /**
     * Each entry must be an Element, or the cast throws ClassCastException. The IDs keep the input
     * order, and an empty list gives an empty transfer.
     */
    public ElementTransfer(ArrayList elements) {
        for (int i=0; i<elements.size(); i++) {
            elementNames.add( ((Element) elements.get(i) ).getUniqueID() );
        }

    }


    /**
     * Looks up the elements for the given unique IDs in the model.
     */
    public static ArrayList getElements(ArrayList elementNames, Model model) {

        ArrayList elements = new ArrayList<>();

        for (int i=0; i<elementNames.size(); i++) {
            // There is one model lookup per ID, and the result keeps the order of the incoming
            // IDs.
            elements.add( model.getElementForUniqueID((String) elementNames.get(i) ) );
        }
        return elements;
    }

    public Object getTransferData(DataFlavor dataFlavor)throws UnsupportedFlavorException, IOException {
        return elementNames;
    }

    public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
        return (dataFlavor.equals(STRING_LIST_FLAVOR));
    }

    public DataFlavor [] getTransferDataFlavors() {
        return Flavors;
    }


    /**
     * Wraps the checked ClassNotFoundException in an Error, so a static field initializer can call
     * this without a throws clause.
     */
    static Class loadClass(final String s) {
            try {
                return Class.forName(s);
            } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
