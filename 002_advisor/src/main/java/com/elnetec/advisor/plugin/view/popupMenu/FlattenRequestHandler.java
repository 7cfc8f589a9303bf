package com.elnetec.advisor.plugin.view.popupMenu;

import com.elnetec.advisor.model.core.Element;

/**
 * This interface describes the UI interface to the manager of flattening
 * behavior.
 */
public interface FlattenRequestHandler
{
	/** 
	 * @param pkg the package that might be flatten
	 * @param flatten control the flattening of packages
	 */
	public void setFlatten(
				    Element pkg, 
				    boolean flatten);
				    
	/** Unflatten all elements */
	public void unflattenAll();
				    
	/** Allows you to flatten all packages */
	public void flattenAllPackages();
}
