package com.elnetec.advisor.application.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;

import javax.tools.ToolProvider;

import org.junit.Assume;
import org.junit.Test;

/**
 * Runs the README's IDE example (examples/ide/IdeExample.java), which does the IDE's part, on the
 * Ant example's classes. The build's worker sets the cursor of the IDE's frame, so this needs a
 * display (xvfb-run).
 */
public class IdeExampleTest {

	@Test
	public void bytecodeModelLookupAndDiagram() throws Exception {
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		File dir = new File("ide-example");
		File classes = new File(dir, "classes");
		classes.mkdirs();
		String src = "../../examples/ant/src/shop/";
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, new String[] {"--release", "8",
				"-d", classes.getPath(), src + "Order.java", src + "util/Money.java"}));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, new String[] {"-cp", "classes", "-d", dir.getPath(), "../../examples/ide/IdeExample.java"}));
		File png = new File(dir, "shop.png");
		png.delete();

		String printed = run(dir, new String[] {classes.getPath(), "shop/Order.class", png.getPath(), "shop", "shop/Order.class"});
		assertTrue(printed, printed.indexOf("model: shop java") >= 0);
		assertTrue(printed, printed.indexOf("lookup shop/Order.class: shop.Order.Order") >= 0);
		assertTrue(printed, png.length() > 0);
		// the update of the model with Order's class file: its field depends on the type Money, not on Money's file
		assertTrue(printed, printed.indexOf("updated shop.Order.Order.<F>total -> shop.util.Money.Money\n") >= 0);
		printed = run(dir, new String[] {classes.getPath(), "shop/Missing.class", png.getPath(), "shop"});
		assertTrue(printed, printed.indexOf("lookup shop/Missing.class: not in the model") >= 0);
	}

	/** Runs the example's main with the arguments and returns what it printed. */
	private String run(File dir, String[] args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			ClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, getClass().getClassLoader());
			loader.loadClass("IdeExample").getMethod("main", new Class[] {String[].class}).invoke(null, new Object[] {args});
		}
		finally {
			System.setOut(out);
		}
		return bytes.toString();
	}
}
