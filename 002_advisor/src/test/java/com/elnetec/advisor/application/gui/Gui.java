package com.elnetec.advisor.application.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Assume;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.tasks.Progress;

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

	/** Starts the program with Application.main and returns its main window once it shows (with the model file of args, once shown). */
	public static JFrame start(String[] args) throws Exception {
		assumeDisplay();
		Application.main(args);
		JFrame frame = (JFrame) waitFor(new Callable() {
			public Object call() {
				Frame[] frames = Frame.getFrames();
				for (int i = 0; i < frames.length; i++)
					if (frames[i] instanceof Application && frames[i].isShowing())
						return frames[i];
				return null;
			}
		});
		if (args.length > 0)
			shown(frame, args[0]);
		return frame;
	}

	/**
	 * Waits, as a user does, until the window shows the opened model: its title names the file and the
	 * task that opened it has ended (the task hands the model to the window on its own thread).
	 */
	public static void shown(final Frame frame, final String file) throws Exception {
		waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(frame.getTitle().indexOf(file) >= 0 && Progress.isDone()
					&& frame.getCursor().getType() != Cursor.WAIT_CURSOR);
			}
		});
	}

	/** Opens the model file with File > Open... (answering No to "Save model?") and waits until the window shows it. */
	public static void open(final JFrame frame, File file) throws Exception {
		final ModelDocument before = ((ModelDocumentOwner) frame).getModelDocument();
		click(menu(frame, new String[] {"File", "Open..."}));
		if (before.getModelEditor().isChangedSinceLastSave())
			click((AbstractButton) find(window("Select an Option"), AbstractButton.class, "No"));
		choose(file);
		waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(((ModelDocumentOwner) frame).getModelDocument() != before);
			}
		});
		shown(frame, file.getPath());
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

	/** Runs the code on the event thread and waits for it, or fails after TIMEOUT (the event thread is blocked). */
	public static void edt(Runnable code) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			code.run();
			return;
		}
		FutureTask task = new FutureTask(code, null);
		SwingUtilities.invokeLater(task);
		try {
			task.get(TIMEOUT, TimeUnit.MILLISECONDS);
		}
		catch (TimeoutException e) {
			task.cancel(false);
			throw new AssertionError("the event thread did not run " + code + " in " + TIMEOUT + " ms");
		}
		catch (ExecutionException e) {
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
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
		return item(frame.getJMenuBar(), path);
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

	/** The item reached from a menu, menu bar or popup by the path of texts; submenus are opened on the way. */
	public static JMenuItem item(MenuElement root, String[] path) {
		MenuElement current = root;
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

	/** Presses and releases the mouse button (1 left, 3 right, which is the popup trigger) at x, y on the component. */
	public static void mouse(final Component c, final int button, final int x, final int y) throws Exception {
		edt(new Runnable() {
			public void run() {
				int mask = button == 3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
				long now = System.currentTimeMillis();
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, mask, x, y, 1, button == 3, button));
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, button));
			}
		});
	}

	/** Right-clicks at x, y on the component and returns the popup menu that shows. */
	public static JPopupMenu popup(Component c, int x, int y) throws Exception {
		return popup(c, 3, x, y);
	}

	/** Clicks the mouse button at x, y on the component and returns the popup menu that shows. */
	public static JPopupMenu popup(Component c, int button, int x, int y) throws Exception {
		edt(new Runnable() {
			public void run() {
				MenuSelectionManager.defaultManager().clearSelectedPath();
			}
		});
		mouse(c, button, x, y);
		return (JPopupMenu) waitFor(new Callable() {
			public Object call() {
				MenuElement[] open = MenuSelectionManager.defaultManager().getSelectedPath();
				return open.length > 0 && open[0] instanceof JPopupMenu && ((Component) open[0]).isShowing() ? open[0] : null;
			}
		});
	}

	/** Selects the tab whose title is the text in the first tabbed pane under root that has one. */
	public static void tab(final Container root, final String title) throws Exception {
		final JTabbedPane[] pane = new JTabbedPane[1];
		waitFor(new Callable() {
			public Object call() {
				List panes = all(root, JTabbedPane.class);
				for (int i = 0; i < panes.size(); i++)
					if (((JTabbedPane) panes.get(i)).indexOfTab(title) >= 0)
						return pane[0] = (JTabbedPane) panes.get(i);
				return null;
			}
		});
		edt(new Runnable() {
			public void run() {
				pane[0].setSelectedIndex(pane[0].indexOfTab(title));
			}
		});
	}

	/** Follows the link whose text contains the text, later on the event thread (it may open a modal dialog). */
	public static void link(final JEditorPane pane, final String text) throws Exception {
		final String href = (String) waitFor(new Callable() {
			public Object call() throws Exception {
				HTMLDocument doc = (HTMLDocument) pane.getDocument();
				for (HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A); it.isValid(); it.next()) {
					String label = doc.getText(it.getStartOffset(), it.getEndOffset() - it.getStartOffset());
					if (label.indexOf(text) >= 0)
						return it.getAttributes().getAttribute(HTML.Attribute.HREF);
				}
				return null;
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, href));
			}
		});
	}

	/** The path of the tree's node reached from the root by the labels (the root itself not named), expanded on the way. */
	public static TreePath treePath(final JTree tree, final String[] labels) throws Exception {
		return (TreePath) waitFor(new Callable() {
			public Object call() {
				TreePath path = new TreePath(tree.getModel().getRoot());
				for (int p = 0; p < labels.length && path != null; p++) {
					tree.expandPath(path);
					Object node = path.getLastPathComponent(), next = null;
					for (int i = 0; i < tree.getModel().getChildCount(node) && next == null; i++)
						if (labels[p].equals(String.valueOf(tree.getModel().getChild(node, i))))
							next = tree.getModel().getChild(node, i);
					path = next == null ? null : path.pathByAddingChild(next);
				}
				if (path != null)
					tree.scrollPathToVisible(path);
				return path;
			}
		});
	}

	/** All the text that the showing buttons, labels and text components under root show, one a line. */
	public static String texts(Container root) {
		StringBuffer texts = new StringBuffer();
		List all = all(root, Component.class);
		for (int i = 0; i < all.size(); i++)
			if (text((Component) all.get(i)) != null)
				texts.append(text((Component) all.get(i))).append('\n');
		return texts.toString();
	}

	/** Clicks the button later on the event thread as if the modifier keys (InputEvent masks) were held. */
	public static void click(final AbstractButton button, final int modifiers) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ActionListener[] listeners = button.getActionListeners();
				for (int i = 0; i < listeners.length; i++)
					listeners[i].actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand(), modifiers));
			}
		});
	}

	/** Waits for a showing file chooser and chooses the file, later on the event thread. */
	public static void choose(final File file) throws Exception {
		final JFileChooser chooser = (JFileChooser) waitFor(new Callable() {
			public Object call() {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
					if (windows[i].isShowing() && !all(windows[i], JFileChooser.class).isEmpty())
						return all(windows[i], JFileChooser.class).get(0);
				return null;
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	/** The labels of a tree's nodes, each followed by its children in brackets: "root(a(A())b())". */
	public static String labels(TreeModel tree, Object node) {
		String text = String.valueOf(node) + "(";
		for (int i = 0; i < tree.getChildCount(node); i++)
			text += labels(tree, tree.getChild(node, i));
		return text + ")";
	}

	/** Waits until the window shows no wait cursor: the program's background task that set it has ended. */
	public static void idle(final Component window) throws Exception {
		waitFor(new Callable() {
			public Object call() {
				return Boolean.valueOf(window.getCursor().getType() != Cursor.WAIT_CURSOR);
			}
		});
	}
}
