/*
 * Maps class files back to model elements. The constructor walks the Java model once from its top
 * element and records each reachable, non-external JavaType under the absolute path of its class
 * file. Lookups are then a single hash lookup on the absolute path. Nothing rebuilds the table, so
 * changes made to the model after construction are not reflected.
 */
package com.elnetec.advisor.application.ide;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

/**
 * Provide a link between classes and elements in the Java model.
 *  
 */
public class ElementSpeedLookup {

    private JavaModel javaModel;
    private Hashtable lookupTable;

    public ElementSpeedLookup(JavaModel aJavaModel) {
        super();
        javaModel = aJavaModel;
        initializeLookupTable();
    }

    private void initializeLookupTable() {
        lookupTable = new Hashtable();
        recurseModel(javaModel.getTopElement());
    }

    /**
     * An external element is skipped together with everything inside it. Other non-type elements
     * are descended into. A JavaType is indexed but not descended into, so any element it contains
     * is never visited. If two types name the same class file, the one visited later overwrites
     * the earlier entry.
     */
    private void recurseModel(Element element) {
        if (element.isExternal()) {
            return;
        }
        if (!(element instanceof JavaType)) {
            List contains = element.getContained();
            for (int i = 0; i < contains.size(); i++) {
                Element elem = (Element) contains.get(i);
                recurseModel(elem);
            }
            return;
        } else {
            String classFile = ((JavaType) element).getClassFile();
            lookupTable.put(new File(classFile).getAbsolutePath(), element);
        }
    }
    /**
     * Return the element that we have a lookup entry for.
     */
    public Element findElementForClassFile(File classFile) {
        // Both sides use absolute paths, so "Foo.class" and its absolute spelling match relative
        // to the working directory. Gives null when no type was recorded for that path.
        return (Element) lookupTable.get(classFile.getAbsolutePath());
    }

    public Element findElementForClassFile(String filename) {
        return findElementForClassFile(new File(filename));
    }
}
