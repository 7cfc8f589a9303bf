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

		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			ClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, getClass().getClassLoader());
			loader.loadClass("IdeExample").getMethod("main", new Class[] {String[].class}).invoke(null,
					new Object[] {new String[] {classes.getPath(), "shop/Order.class", png.getPath(), "shop"}});
		}
		finally {
			System.setOut(out);
		}
		String printed = bytes.toString();
		assertTrue(printed, printed.indexOf("model: shop java") >= 0);
		assertTrue(printed, printed.indexOf("lookup shop/Order.class: shop.Order.Order") >= 0);
		assertTrue(printed, png.length() > 0);
	}
}
