package com.elnetec.advisor.plugin.design.language;

import com.elnetec.advisor.model.core.ContainerElement;

import java.util.List;

/**
 * Container element used for every named package a DesignLanguage creates.
 */
public class DesignPackage extends ContainerElement {

	public DesignPackage() {
	}


  	public DesignPackage(String name) {
		super(name);
	}

	/**
	 * Appends the class name after the superclass's data, so that Element.createNewElement can
	 * recreate the package from it.
	 */
	public List getFieldDataAsList() {
		List list = super.getFieldDataAsList();
		list.add(getClass().getName());
		return list;
	}
}
