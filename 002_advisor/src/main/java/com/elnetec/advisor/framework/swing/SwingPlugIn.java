package com.elnetec.advisor.framework.swing;

import com.elnetec.advisor.framework.plugability.PlugIn;

import java.awt.Container;

import javax.swing.JMenuBar;

/**
 * Plug-in hooks for the Swing front end: each plug-in extends the shared menu bar and content
 * pane, and saves its own state on exit.
 */
public interface SwingPlugIn extends PlugIn {
	/**
	 * add the plugin specific menu items to the existing menu
	 */
	public void addMenuItems(JMenuBar advisorMenuBar);
	/**
	 * add the plugin specific component(s) to the existing JFrame
	 */
	public void addComponents(Container contentPane);
	/**
	 * store the plugin specific information when the application is exited
	 */
	public void storeViewState();

}
