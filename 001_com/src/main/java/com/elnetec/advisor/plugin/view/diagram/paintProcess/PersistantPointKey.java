/*
 * Builds the special-info key under which positions are saved, from a fixed prefix plus the
 * collapsed and filter-external option values, and finds all such keys on an element.
 */
package com.elnetec.advisor.plugin.view.diagram.paintProcess;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Enumeration;

public class PersistantPointKey implements Externalizable {

	private AnalysisOptions options;
	
	private static final String PREFIX = "PersistantPoint"; 
	
	private String hashKey;
	
	public PersistantPointKey() {
		super();
	}
	
	public String getHashKey() {
		return hashKey;
	}
	
	public PersistantPointKey(AnalysisOptions options) {
		super();
		this.options = options;
		createHashKey();
	}
	
	private void createHashKey() {
		// The booleans are appended as text, giving keys such as PersistantPointtruefalse, so only
		// four distinct keys can arise.
		hashKey =  PREFIX + options.isCollapsed() + options.isFilterExternal();
	}
	
	public static ArrayList getKeys(Element element) {
		ArrayList list = new ArrayList();
		// Every special-info key is cast to String below, so all of the element's keys must be
		// strings.
		Enumeration enumeration = element.getSpecialInfo().keys();
		while (enumeration.hasMoreElements()) {
			Object object = enumeration.nextElement();
			if (((String)object).startsWith(PREFIX)) {
				list.add(object);
			}			
		}	
		return list;
	}

	
    /**
     * Only options are serialized; the hash key is rebuilt from them after reading.
     */
    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
        options = (AnalysisOptions) in.readObject();
        createHashKey();
    }
	
	public void writeExternal(ObjectOutput out) throws IOException {	    
		out.writeObject(options);
	} 
	
}
