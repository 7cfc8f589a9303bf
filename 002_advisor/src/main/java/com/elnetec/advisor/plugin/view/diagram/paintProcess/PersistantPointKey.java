/*
 * Builds a string key from an AnalysisOptions' collapsed and filter-external flags behind a fixed
 * prefix, so that per-option-combination entries in an element's special info can be found.
 * getKeys gathers every such key from one element. Externalization stores only the options and
 * rebuilds the key when reading.
 */
package com.elnetec.advisor.plugin.view.diagram.paintProcess;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PersistantPointKey implements Externalizable
{

	static final long serialVersionUID = 1L;
	private AnalysisOptions options;
	static final private String PREFIX = "PersistantPoint";

	public PersistantPointKey()
	{
		// required for serialization
	}
	
	private String hashKey;

	public String getHashKey()
	{
		return hashKey;
	}

	public PersistantPointKey(AnalysisOptions theOptions)
	{
		this.options = theOptions;
		createHashKey();
	}

	private void createHashKey()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(PREFIX);
		buf.append(options.isCollapsed());
		buf.append(options.isFilterExternal());
		// For example, collapsed true and filter-external false give "PersistantPointtruefalse".
		hashKey = buf.toString();
	}

	//helper method for finding all positions for this element
	static public List getKeys(Element element)
	{
		List keyList = new ArrayList();
		Set keys = element.getSpecialInfo().keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext())
		{
			// Every special-info key is cast to String, so a key of any other type throws
			// ClassCastException here.
			String aKey = (String) iter.next();
			if (aKey.startsWith(PREFIX))
			{
				keyList.add(aKey);
			}
		}
		return keyList;
	}

	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		options = (AnalysisOptions)in.readObject();
		// hashKey is never written out, so it must be rebuilt from the restored options.
		createHashKey();
	}

	
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeObject(options);
	}
}
