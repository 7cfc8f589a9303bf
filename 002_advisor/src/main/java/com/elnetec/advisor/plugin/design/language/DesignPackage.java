package com.elnetec.advisor.plugin.design.language;

import com.elnetec.advisor.model.core.ContainerElement;

/**
 * Container element used for every named package a DesignLanguage creates.
 */
public class DesignPackage extends ContainerElement {

	public DesignPackage() {
	}


  	public DesignPackage(String name) {
		super(name);
	}
}
