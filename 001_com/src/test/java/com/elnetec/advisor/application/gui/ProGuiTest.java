package com.elnetec.advisor.application.gui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.lang.reflect.Constructor;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JRadioButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.elnetec.advisor.plugin.javaview.newModel.NewCodeModelDialog;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.options.Options;

/**
 * The pro edition's main window, behind the licence check: the window is made as Application.start
 * makes it, after the splash screen's check (the splash is made but not shown), and driven as a user
 * does. Only what comes before the next check point is reachable: setting a model runs the check
 * again (the code validation summary), and so does the refactoring dialog.
 */
public class ProGuiTest {
	private static JFrame frame;

	@BeforeClass
	public static void start() throws Exception {
		Gui.assumeDisplay();
		try {
			// the test framework would turn the licence check off
			Class.forName("com.elnetec.advisor.plugin.java.test.framework.JavaTestFramework");
			fail("the test framework is on the class path");
		}
		catch (ClassNotFoundException expected) {
		}
		new AlturaGui(11);
		UIManager uiManager = new UIManager(null);
		Constructor application = Application.class.getDeclaredConstructor(
			new Class[] {UIManager.class, Options.class, Splash.class});
		application.setAccessible(true);
		frame = (JFrame) application.newInstance(new Object[] {uiManager, new Options(uiManager), new Splash()});
	}

	@AfterClass
	public static void dispose() throws Exception {
		Gui.disposeAll();
	}

	/** D2/D3 pro side: the dialog offers building for refactoring (ticked, from the options) and from bytecode. */
	@Test
	public void newCodeModelOffersRefactoringAndBytecode() throws Exception {
		Gui.click(Gui.menu(frame, new String[] {"File", "New Code Model..."}));
		Window dialog = Gui.window("New Code Model");
		JCheckBox refactoring = (JCheckBox) Gui.find(dialog, JCheckBox.class, NewCodeModelDialog.ID_BUILDFORREFACTOR_CHECKBOX);
		assertTrue(refactoring.isEnabled() && refactoring.isSelected());
		assertTrue(Gui.find(dialog, JRadioButton.class, NewCodeModelDialog.ID_BYTECODE_RADIO).isEnabled());
		Gui.click((JButton) Gui.find(dialog, JButton.class, "Close"));
	}
}
