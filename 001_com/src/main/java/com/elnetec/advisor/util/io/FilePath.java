/*
 * Holds a path list, such as a classpath, as one string whose elements are split and joined
 * through StringUtil, and tells registered listeners whenever it changes. Most edits turn the
 * string into a list, change that list and write it back through set, which replaces the buffer
 * and fires every ClassPathListener with the new string. addElement instead appends to the buffer
 * in place and also notifies. Equality, hashing and Externalizable serialization all use only the
 * path string, so listeners are never written out and a deserialized path starts with none.
 */
package com.elnetec.advisor.util.io;

import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.global.ApplicationFrame;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * This class handles file paths such as the classpath. <br>
 * The chains contain elements seperated by the file system seperator (eg. File.pathSeparatorChar) <br>
 */
public final class FilePath implements Externalizable {
    StringBuffer filePath;

    public FilePath() {
        set("");
    }

    public FilePath(String filePath) {
        set(filePath);
    }

    /**
     * Sets the path string and notifies the listeners.
     * 
     * @param path
     *            The new path
     */
    public final void set(String path) {
        // A new buffer is built on every call, so a string returned earlier by getPathString is
        // not affected.
        filePath = new StringBuffer(path);
        notifyChanged();
    }

    public void set(ArrayList list) {
        set(StringUtil.arrayListToPathString(list));
    }

    public String getPathString() {
        return filePath.toString();
    }

    public String toString() {
        return getPathString();
    }

    public ArrayList toArrayList() {
        return StringUtil.stringPathToArrayList(getPathString());
    }

    /**
     * Collects the missing elements first and adds them afterwards, because addElement changes the
     * string that inList scans. Each addition fires its own notification.
     */
    public void merge(FilePath other) {
        ArrayList otherList = other.toArrayList();
        ArrayList newList = new ArrayList();

        // get the list of element not in this file path
        for (Iterator i = otherList.iterator(); i.hasNext();) {
            String pathElement = (String) i.next();
            if (!inList(pathElement))
                newList.add(pathElement);
        }
        // add those not in this file path
        for (Iterator i = newList.iterator(); i.hasNext();)
            addElement((String) i.next());
    }

    /**
     * Compares each element untrimmed and with exact case, unlike toArray, which trims.
     */
    public boolean inList(String pathElement) {
        ArrayList list = toArrayList();

        boolean found = false;
        for (Iterator i = list.iterator(); i.hasNext() && !found;) {
            String current = (String) i.next();
            found = current.equals(pathElement);
        }
        return found;
    }

    public String[] toArray() {
        ArrayList list = toArrayList();
        String[] array = new String[list.size()];
        for (int i = 0; i < array.length; i++)
            array[i] = ((String) list.get(i)).trim();
        return array;
    }

    public String getLastElement() {
        ArrayList list = toArrayList();
        // Returns null for an empty path instead of throwing.
        return (String) (list.size() == 0 ? null : list.get(list.size() - 1));
    }

    public void addElement(String element) {
        // StringUtil.concat is given the live buffer and File.pathSeparatorChar, so the element is
        // added to this object directly rather than through set.
        StringUtil.concat(filePath, element, File.pathSeparatorChar);
        notifyChanged();
    }

    public void editElement(int index, String element) {
        ArrayList list = toArrayList();
        // An index outside the list throws IndexOutOfBoundsException before anything changes or
        // any listener fires.
        list.remove(index);
        list.add(index, element);

        set(list);
    }

    public void removeWithIndex(int index) {
        ArrayList list = toArrayList();
        list.remove(index);

        set(list);
    }

    public void removeWithIndices(int[] indices) {
        ArrayList list = toArrayList();
        ArrayList removables = new ArrayList();

        // Values are taken before anything is removed so that earlier removals do not shift later
        // indices. For [a, b, c] and indices {0, 2}, the removables are [a, c] and the result is
        // [b]. Removal is by value, so it drops the first equal element.
        for (int i = 0; i < indices.length; i++) {
            removables.add(list.get(indices[i]));
        }
        for (Iterator i = removables.iterator(); i.hasNext();) {
            list.remove(i.next());
        }
        set(list);
    }

    public String get(int index) {
        return (String) toArrayList().get(index);
    }

    public boolean check(int index) {
        return new File((String) toArrayList().get(index)).exists();
    }

    /**
     * Returns true when no dialog appears or when OK (value 0) is chosen in the last dialog shown.
     * If both dialogs appear, the second answer replaces the first.
     */
    public boolean check(boolean fromSource, boolean classpath) {
        int input = 0;
        String[] list = toArray();
        String notfoundList = "";

        for (int i = 0; i < list.length; i++)
            if (!new File(list[i]).exists())
                notfoundList += list[i] + "\n";

        if (notfoundList.length() > 0) {
            input = JOptionPane.showConfirmDialog(ApplicationFrame.getApplicationFrame(),
                    "The following elements in the classpath were not found: \n" + notfoundList, "Classpath elements not found",
                    JOptionPane.OK_CANCEL_OPTION);
        }

        // Looks for ".jar" anywhere in the raw path string, not per element.
        if (fromSource && filePath.indexOf(".jar") != -1 && !classpath) {
            input = JOptionPane.showConfirmDialog(ApplicationFrame.getApplicationFrame(), "Jar files are ignored when building from source"
                    + notfoundList, "Jar files input path", JOptionPane.OK_CANCEL_OPTION);

        }
        return input == 0;

    }

    public interface ClassPathListener {
        public void changed(String value);
    }

    private ArrayList listeners = new ArrayList();

    /**
     * Listeners are initialized before any constructor body runs, so the set calls in the
     * constructors find an empty list.
     */
    private void notifyChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            ((ClassPathListener) listeners.get(i)).changed(getPathString());
        }
    }

    public void addListener(ClassPathListener classPathListener) {
        listeners.add(classPathListener);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(getPathString());
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        set((String) in.readObject());
    }

    /**
     * Compare this object with another FilePath
     * 
     * @param o
     *            Object the other object
     * @return boolean
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof FilePath))
            return false;
        FilePath otherPath = (FilePath) o;

        // Matches hashCode, which is also derived from the path string.
        if (!filePath.toString().equals(otherPath.filePath.toString()))
            return false;

        return true;
    }

    public int hashCode() {
        return filePath.toString().hashCode();
    }
}
