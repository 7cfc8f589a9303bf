/*
 * Counts the non-external elements under a model element whose runtime class is exactly the
 * configured class, searching packages and Java files recursively. Optional filters keep only
 * abstract or only concrete types, or only classes or only interfaces. getInfo and getName expose
 * the plural description and name given at construction, and init does nothing.
 */
package com.elnetec.advisor.plugin.java.metrics;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.metrics.metrics.IntegerMetric;
import com.elnetec.advisor.util.options.Options;

public class NumberOf implements IntegerMetric {
    /**
     * Read once when the class loads from the system property "Advisor.VERBOSE"; trace prints only
     * when that property is "true".
     */
    private static final boolean VERBOSE = Boolean
            .getBoolean("Advisor.VERBOSE");

    private static void trace(String message) {
        if (VERBOSE) {
            System.out.println("[NumberOf] " + message);
        }
    }

    private Class metaClass;

    private boolean isClass;

    private boolean isAbstract;

    private String pluralName;

    private String name;

    /**
     * Both check flags start false, so the three-argument constructor counts every element of the
     * class, and isClass and isAbstract are then ignored.
     */
    private boolean checkClass = false;

    private boolean checkAbstract = false;

    public NumberOf(Class metaClass, String pluralName, String name) {
        this.metaClass = metaClass;
        this.pluralName = pluralName;
        this.name = name;
    }

    public NumberOf(Class metaClass, String pluralName, String name,
            boolean checkClass, boolean isClass, boolean checkAbstract,
            boolean isAbstract) {
        this(metaClass, pluralName, name);
        this.isClass = isClass;
        this.checkClass = checkClass;
        this.isAbstract = isAbstract;
        this.checkAbstract = checkAbstract;
    }

    public String getInfo() {
        return "The number of " + pluralName + " in the package (recursively)";
    }

    public String getName() {
        return name;
    }

    /**
     * Every contained element must be a JavaElement, because each one is cast. The count of a
     * package is its own matches plus the counts returned for its sub-packages and files.
     */
    public int getValue(Element element) {
        trace("getValue(" + element.getName() + ") "+name);
        int n = 0;
        for (int i = 0; i < element.getContained().size(); i++) {
            JavaElement child = (JavaElement) element.getContained().get(i);
            if (!child.isExternal()) {
                if (child.getClass().equals(metaClass)) {
                    if (checkAbstract == false && checkClass == false) {
                        n++;
                    } else if (checkAbstract && child instanceof JavaType) {
                        if (isAbstract == ((JavaType) child).isAbstract()) {
                            n++;
                        }
                    } else if (checkClass && child instanceof JavaType) {
                        // With isClass true, only non-interfaces count; with false, only
                        // interfaces.
                        if (isClass == !((JavaType) child).isInterface()) {
                            n++;
                        }
                    }
                }
            }
            // This recursion runs whether or not the child matched and even when it is external,
            // so matches nested under an external package are still counted.
            if (child.isPackage() || child instanceof JavaFile) {
                // JavaFile is a different kind of package.
                n += getValue(child);
            }
        }
        trace("getValue(" + element.getName() + ") "+name+" => "+n);
        return n;
    }

    public void init(Model model, SourceLanguage language, Options options) {
    }
}
