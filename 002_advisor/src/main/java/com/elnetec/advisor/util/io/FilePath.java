/*
 * Keeps an ordered list of directories and JAR files as one string in a StringBuffer, joined with
 * the platform path separator. Reads split that string afresh through StringUtil on each call.
 * Edits other than addElement split it, change the list and write it back through set. Both set
 * and addElement pass the new path string to every registered ClassPathListener. Serialization,
 * equals and hashCode all use the string form, so two paths are equal only when their strings
 * match exactly.
 */
package com.elnetec.advisor.util.io;

import com.elnetec.advisor.util.basic.StringUtil;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/** a list of directories and JAR files
* can be kept in the following forms: 
* 1) in a list of strings
* 2) in a string (elements are separated by the path separator)
 */

public final class FilePath implements Externalizable {    
	
	static final long serialVersionUID = -1239427972691338053L;  
    /**
     * The only stored state; every list view is recomputed from it, so there is no cached list to
     * keep in step.
     */
    private StringBuffer filePath;
        
	/** the default constructor, creates empty list*/    
	public FilePath() {        
		set("");    
	}
    
    /** a constructor from a path string    
    * @param filePath the path string that this list is built from    
    */    
    public FilePath(String filePath) {        
    	set(filePath);    
    }    
      
	public boolean isEmpty() {        
		return (filePath.toString().equals(""));    
	}
		
	/** update list     
	* @param filePath the new value    
	*/    
	public void set(String filePath) {          
		this.filePath = new StringBuffer(filePath);
		notifyChanged();
	}


	public void set(List list) {
		set(StringUtil.arrayListToPathString(list));
	}

	
	public String getPathString(){
		return filePath.toString();	
	}
	
	
	public String toString(){
		return getPathString();	
	}	
		
	
	public List toArrayList(){
		return StringUtil.stringPathToArrayList(getPathString());
	}
	
	/** a merge of this path with another path     
	* @param other the path whose elements not yet in this path are appended    
	*/    
	
	public void merge(FilePath other) {
		// Elements of other are collected first and only then appended, one notification per added
		// element; any element already in this path is skipped.
		List otherList = other.toArrayList();
		List newList = new ArrayList();
		Iterator i = otherList.iterator();
		while(i.hasNext()){
			String pathElement = (String)i.next();
			if(!inList(pathElement)) //prevent duplicate paths
				newList.add(pathElement);		
		}
		i = newList.iterator();
		while(i.hasNext()){
			addElement((String)i.next());
		}
	}
	
	
	public boolean inList(String pathElement){
		return inList(toArrayList(), pathElement);
	}

	
	private boolean inList(List list, String pathElement){
		boolean found = false;
		Iterator i = list.iterator();
		while(i.hasNext() && !found)
			found = ((String)i.next()).equals(pathElement);
		return found;
	}
	

	/** returns the class path elements as an array of strings    
	* @return the complete path    
	*/    
	
	public String[] toArray() {
		List list = toArrayList();
		String[] array = new String[list.size()];
			for(int i = 0; i < array.length; i++){
				// Only this view trims elements; get and inList compare the untrimmed strings.
				array[i] = ((String)list.get(i)).trim();
			}
		return array;
	}
	
    public String getLastElement(){
    	List list = toArrayList();
    	return (list.size() == 0 ? null : (String)list.get(list.size() - 1));
    }
    
    public void addElement(String element) {
        StringUtil.concat(filePath, element, File.pathSeparatorChar);
    	notifyChanged();
    }	


	public void editElement(int index, String element){
		List list = toArrayList();
		list.remove(index);
		list.add(index, element);
		set(list);		
	}

	
	public void removeWithIndex(int index){
		List list = toArrayList();
		list.remove(index);
		set(list);
	}

	
	public void removeWithIndices(int[] indices){
		 // The strings at the given indices are gathered before anything is removed, so earlier
		 // removals do not shift later indices: for a;b;c and {0,2}, a and c go and b remains.
		 // Removal is by value, so with duplicate elements the first equal string goes.
		 List list = toArrayList();
		 List removables = new ArrayList();
		 for(int i = 0; i < indices.length; i++){
			 removables.add(list.get(indices[i]));
		 }
		 Iterator i = removables.iterator(); 
		 while(i.hasNext()){
			 list.remove(i.next());	 
		 }
		 FilePath.this.set(list);		 		 
	}
	
	public String get(int index){
		return (String)toArrayList().get(index);		
	}

	public boolean check(int index){
		return new File((String)toArrayList().get(index)).exists();		
	}	
	
	/**
	 * Returns true when no dialog was shown or the last one shown was answered OK; the jar dialog,
	 * when it appears, replaces the answer to the missing-elements dialog.
	 */
	public boolean check(boolean fromSource, boolean classpath){
		int input = JOptionPane.OK_OPTION;
		String[] list = toArray();
		String notfoundList = "";
		for(int i = 0; i < list.length; i++){
			if(!new File(list[i]).exists())
				notfoundList += list[i] + "\n";
		}
		if(notfoundList.length() > 0)
			input = JOptionPane.showConfirmDialog(JOptionPane.getRootFrame(), "The following elements in the classpath were not found: \n" + notfoundList, "Classpath elements not found", JOptionPane.OK_CANCEL_OPTION);

		if(fromSource && filePath.indexOf(".jar") != -1 && !classpath)
			input = JOptionPane.showConfirmDialog(JOptionPane.getRootFrame(), "Jar files are ignored when building from source" + notfoundList, "Jar files input path", JOptionPane.OK_CANCEL_OPTION);
				

		return input == JOptionPane.OK_OPTION;
	}
	
    /**
     * Initialised by its declaration before any constructor body runs, so the set call in the
     * constructors finds an empty list to notify.
     */
    private List listeners = new ArrayList();
    
    private void notifyChanged() {
        for (int i=0; i<listeners.size(); i++) {
            ((ClassPathListener) listeners.get(i)).changed(getPathString());        
        }
    }	
    
    public void addListener(ClassPathListener classPathListener) {
        listeners.add(classPathListener);
    }

	public void writeExternal(ObjectOutput out) throws IOException{
		out.writeObject(getPathString());
	}

	/**
	 * For Externalizable the public no-argument constructor builds the object first, then this
	 * replaces its empty path with the stored string through set.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException{
		set((String)in.readObject());
	}    
    
	public boolean equals(Object o) {
		if(this == o)
			return true;
	
		if(!(o instanceof FilePath))
			return false;
    	FilePath filePath = (FilePath)o;
    	if(!this.filePath.toString().equals(filePath.filePath.toString()))
    		return false;
    	return true;
	}	
    
    public int hashCode(){
		return filePath.toString().hashCode();
    }
    
    
    public static interface ClassPathListener{
    	public void changed(String newPath);
    }
    
    /**
     * Walks from the file up through its parents, comparing each absolute path with the elements:
     * for element /p/src and file /p/src/a/B.java it tests /p/src/a/B.java, /p/src/a and then
     * /p/src, which matches. Only elements written as absolute paths can match.
     */
    public boolean fileIsInPath(File file) {
    	List list = toArrayList();
        boolean found = inList(list, new String(file.getAbsolutePath()));
        while (!found && file.getParentFile() != null) {
            file = file.getParentFile();
            found = inList(list, new String(file.getAbsolutePath()));
        }
        return found;
    }
}// end of class
