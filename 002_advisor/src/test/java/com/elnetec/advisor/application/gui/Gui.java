package com.elnetec.advisor.application.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Assume;

/**
 * The GUI job tests' finder: starts the program as Application.main does and finds and drives the
 * components it creates (windows by title, menu items by text, components by type and text). A click
 * is posted to the event thread, so a modal dialog that it opens is driven from the test thread.
 */
public class Gui {
	public static final long TIMEOUT = 60000;

	/** Skips the test without a display; xvfb-run gives it one. */
	public static void assumeDisplay() {
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
	}

	/** Starts the program with Application.main and returns its main window once it shows. */
	public static JFrame start(String[] args) throws Exception {
		assumeDisplay();
		Application.main(args);
		return (JFrame) waitFor(new Callable() {
			public Object call() {
				Frame[] frames = Frame.getFrames();
				for (int i = 0; i < frames.length; i++)
					if (frames[i] instanceof Application && frames[i].isShowing())
						return frames[i];
				return null;
			}
		});
	}

	/** Closes every window of the program without ending the JVM. */
	public static void disposeAll() throws Exception {
		edt(new Runnable() {
			public void run() {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
					windows[i].dispose();
			}
		});
	}

	/** Polls the condition (a non-null, non-FALSE value) until it holds, or fails after TIMEOUT. */
	public static Object waitFor(Callable condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			final Object[] value = new Object[1];
			final Callable c = condition;
			edt(new Runnable() {
				public void run() {
					try {
						value[0] = c.call();
					}
					catch (Exception e) {
						value[0] = null;
					}
				}
			});
			if (value[0] != null && !Boolean.FALSE.equals(value[0]))
				return value[0];
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + condition);
			Thread.sleep(100);
		}
	}

	/** Runs the code on the event thread and waits for it. */
	public static void edt(Runnable code) throws Exception {
		if (SwingUtilities.isEventDispatchThread())
			code.run();
		else
			SwingUtilities.invokeAndWait(code);
	}

	/** Waits for a showing window (frame or dialog) whose title contains the text. */
	public static Window window(final String title) throws Exception {
		return (Window) waitFor(new Callable() {
			public Object call() {
				Window[] windows = Window.getWindows();
				for (int i = windows.length - 1; i >= 0; i--) {
					String t = windows[i] instanceof Dialog ? ((Dialog) windows[i]).getTitle()
						: windows[i] instanceof Frame ? ((Frame) windows[i]).getTitle() : null;
					if (windows[i].isShowing() && t != null && t.indexOf(title) >= 0)
						return windows[i];
				}
				return null;
			}
		});
	}

	/** Waits for a showing component of the type under root whose text or name equals text (any, when null). */
	public static Component find(final Container root, final Class type, final String text) throws Exception {
		return (Component) waitFor(new Callable() {
			public Object call() {
				List all = all(root, type);
				for (int i = 0; i < all.size(); i++)
					if (text == null || text.equals(text((Component) all.get(i))) || text.equals(((Component) all.get(i)).getName()))
						return all.get(i);
				return null;
			}
		});
	}

	/** Every showing component of the type under root, in tree order. */
	public static List all(Container root, Class type) {
		List found = new ArrayList();
		Component[] children = root.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (!children[i].isShowing())
				continue;
			if (type.isInstance(children[i]))
				found.add(children[i]);
			if (children[i] instanceof Container)
				found.addAll(all((Container) children[i], type));
		}
		return found;
	}

	/** The text a button, label or text component shows; null for others. */
	public static String text(Component c) {
		if (c instanceof AbstractButton)
			return ((AbstractButton) c).getText();
		if (c instanceof JLabel)
			return ((JLabel) c).getText();
		if (c instanceof JTextComponent)
			return ((JTextComponent) c).getText();
		return null;
	}

	/** The item of the frame's menu bar reached by the path of texts, e.g. "File", "Open...". */
	public static JMenuItem menu(JFrame frame, String[] path) {
		MenuElement current = frame.getJMenuBar();
		for (int p = 0; p < path.length; p++) {
			MenuElement[] items = current instanceof JMenu ? ((JMenu) current).getPopupMenu().getSubElements()
				: current.getSubElements();
			MenuElement next = null;
			for (int i = 0; i < items.length && next == null; i++)
				if (items[i] instanceof JMenuItem && path[p].equals(((JMenuItem) items[i]).getText()))
					next = items[i];
			if (next == null)
				throw new AssertionError("no menu item " + path[p]);
			current = next;
		}
		return (JMenuItem) current;
	}

	/** Clicks the button later on the event thread and returns at once, so a modal dialog may open. */
	public static void click(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** Sets a text field's text on the event thread. */
	public static void type(final JTextComponent field, final String text) throws Exception {
		edt(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}
}
