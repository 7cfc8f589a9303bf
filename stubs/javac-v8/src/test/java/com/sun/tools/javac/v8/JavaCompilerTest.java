package com.sun.tools.javac.v8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.tools.javac.v8.code.Flags;
import com.sun.tools.javac.v8.code.Symbol;
import com.sun.tools.javac.v8.code.TypeTags;
import com.sun.tools.javac.v8.comp.Enter;
import com.sun.tools.javac.v8.tree.Tree;
import com.sun.tools.javac.v8.util.Context;
import com.sun.tools.javac.v8.util.List;
import com.sun.tools.javac.v8.util.Log;
import com.sun.tools.javac.v8.util.Name;
import com.sun.tools.javac.v8.util.Options;
import com.sun.tools.javac.v8.util.Position;

/**
 * The conversions the parser's passes rest on, driven as the parser's compiler caller drives the
 * compiler: a Context with the options, a Log and an Enter of its own, then JavaCompiler.compile.
 */
public class JavaCompilerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Records errors as "key arg0 arg1 line:col source", marked when getText has no message of its own;
	 * throws stop at the useSource call number stopAt.
	 */
	static class RecordingLog extends Log {
		java.util.List<String> errors = new ArrayList<>();
		int sources;
		int stopAt = -1;
		RuntimeException stop;

		RecordingLog(Context context) { super(context); }

		public void error(int pos, String key, String a0, String a1, String a2, String a3, String a4, String a5,
			String a6) {
			errors.add(key + " " + a0 + " " + a1 + " " + Position.line(pos) + ":" + Position.column(pos) + " "
				+ currentSource() + (getText("compiler.err." + key, a0, a1, a2, a3, a4, a5, a6).startsWith("compiler.")
				? " without text" : ""));
		}

		public Name useSource(Name name) {
			if (sources++ == stopAt) {
				throw stop;
			}
			return super.useSource(name);
		}
	}

	/** Keeps the trees handed to Enter, as the parser's Enter does. */
	static class KeepingEnter extends Enter {
		List trees;

		KeepingEnter(Context context) { super(context); }

		public void main(List trees) {
			this.trees = trees;
			super.main(trees);
		}
	}

	private RecordingLog log;
	private Name.Table names;
	private int stopAt = -1;
	private RuntimeException stop;

	/** Compiles the sources (file name, text, ...) and returns every tree Enter was given, parents first. */
	private java.util.List<Tree> compile(String... files) throws Throwable {
		Context context = new Context();
		Options.instance(context).put("-classpath", folder.getRoot().getPath());
		log = new RecordingLog(context);
		log.stopAt = stopAt;
		log.stop = stop;
		names = Name.Table.instance(context);
		KeepingEnter enter = new KeepingEnter(context);
		Object[] paths = new Object[files.length / 2];
		for (int i = 0; i < files.length; i += 2) {
			File f = new File(folder.getRoot(), files[i]);
			f.getParentFile().mkdirs();
			Files.writeString(f.toPath(), files[i + 1]);
			paths[i / 2] = f.getPath();
		}
		JavaCompiler.instance(context).compile(List.make(paths));
		java.util.List<Tree> all = new ArrayList<>();
		collect(enter.trees, all);
		return all;
	}

	private static void collect(Object t, java.util.List<Tree> all) throws IllegalAccessException {
		if (t instanceof List) {
			for (List l = (List) t; l.nonEmpty(); l = l.tail) {
				collect(l.head, all);
			}
		} else if (t instanceof Tree && !all.contains(t)) {
			all.add((Tree) t);
			for (java.lang.reflect.Field f : t.getClass().getFields()) {
				collect(f.get(t), all);
			}
		}
	}

	/** The first tree of class c named name (or any, for null). */
	private static <T extends Tree> T find(java.util.List<Tree> all, Class<T> c, String name) throws Exception {
		for (Tree t : all) {
			if (c.isInstance(t) && (name == null || name.equals(String.valueOf(c.getField("name").get(t))))) {
				return c.cast(t);
			}
		}
		throw new AssertionError("no " + c.getSimpleName() + " " + name);
	}

	@Test
	public void identifiersSelectsAndImportsCarryTheirSymbols() throws Throwable {
		java.util.List<Tree> all = compile("p/A.java", "package p;\nimport java.util.*;\nimport java.io.File;\n"
			+ "class A {\n int f;\n void m(File x) { f = 1; this.f = 2; x.getName(); Object o = null; }\n}\n");
		Tree.Ident f = find(all, Tree.Ident.class, "f");
		assertTrue(f.sym instanceof Symbol.VarSymbol);
		assertEquals("p.A", ((Symbol.ClassSymbol) f.sym.owner).fullName().toString());
		assertSame(f.sym, find(all, Tree.Select.class, "f").sym);
		Symbol getName = find(all, Tree.Select.class, "getName").sym;
		assertTrue(getName instanceof Symbol.MethodSymbol);
		assertEquals("java.io.File", getName.owner.flatName().toString());
		assertEquals(TypeTags.CLASS, getName.type.restype().tag);
		// null is an Ident with a symbol, not a Literal
		assertTrue(find(all, Tree.Ident.class, "null").sym instanceof Symbol.VarSymbol);
		// imports: "java.util.*" selects the interned asterisk of a package with a type; java.io.File is a class
		Tree.Select star = find(all, Tree.Select.class, "*");
		assertSame(names.asterisk, star.name);
		Symbol util = ((Tree.Select) star.selected).sym;
		assertTrue(util instanceof Symbol.PackageSymbol);
		assertEquals(TypeTags.PACKAGE, util.type.tag);
		assertTrue(find(all, Tree.Select.class, "File").sym instanceof Symbol.ClassSymbol);
		assertEquals("p", ((Tree.TopLevel) all.get(0)).packge.fullName().toString());
	}

	@Test
	public void compilerMadeConstructorsAreRecognisable() throws Throwable {
		java.util.List<Tree> all = compile("C.java", "class C {\n Runnable r = new Runnable() { public void run() {} };\n"
			+ " Object o = new Object() {};\n}\n");
		Tree.ClassDef c = find(all, Tree.ClassDef.class, "C");
		int anonymous = 0;
		for (Tree t : all) {
			if (t instanceof Tree.MethodDef && ((Tree.MethodDef) t).name == names.init) {
				Tree.MethodDef m = (Tree.MethodDef) t;
				if (m.sym.owner == c.sym) {
					// the default constructor sits at the class, its super() call at the body
					assertEquals(c.pos, m.pos);
					Tree.Ident superCall = (Tree.Ident) ((Tree.Apply) ((Tree.Exec) m.body.stats.head).expr).meth;
					assertSame(names._super, superCall.name);
					assertEquals(m.body.pos, superCall.pos);
				} else {
					// both anonymous classes, of an interface and of a class
					assertTrue((m.flags & Flags.ANONCONSTR) != 0);
					anonymous++;
				}
			}
		}
		assertEquals(2, anonymous);
		Tree.NewClass n = find(all, Tree.NewClass.class, null);
		assertTrue(n.constructor instanceof Symbol.MethodSymbol);
		assertSame(names.init, n.constructor.name);
	}

	@Test
	public void positionsCountTabStopsAndLineBreaks() throws Throwable {
		java.util.List<Tree> all = compile("T.java", "public class T {\r\n\tint\ta;\r\t/* \t */ void m() {}\n}\n");
		Tree.ClassDef t = find(all, Tree.ClassDef.class, "T");
		assertEquals(Position.make(1, 8), t.pos);
		assertEquals(Position.make(2, 17), find(all, Tree.VarDef.class, "a").pos);
		assertEquals(Position.make(3, 26), find(all, Tree.MethodDef.class, "m").pos);
	}

	@Test
	public void compileErrorsReachTheLogWithTheirPlace() throws Throwable {
		compile("E.java", "import nopkg.*;\nclass E {\n\tMissing m;\n\tint i;\n\tint i;\n}\n");
		String file = new File(folder.getRoot(), "E.java").getPath();
		assertEquals("[already.defined variable i 5:13 " + file + ", cant.resolve.location class Missing 3:9 " + file
			+ ", doesnt.exist nopkg null 1:1 " + file + "]", new java.util.TreeSet<>(log.errors).toString());
	}

	@Test
	public void anExceptionFromTheLogEndsTheCompileUnwrapped() throws Throwable {
		// two files give eight source changes: one there and back per file as it is parsed and as it is attributed
		for (int at : new int[] {0, 4, 7, 8}) {
			stop = new RuntimeException("cancel");
			stopAt = at;
			try {
				compile("S.java", "class S {}\n", "U.java", "class U {}\n");
				assertEquals("not stopped at " + at, 8, at);
				assertEquals(8, log.sources);
			} catch (RuntimeException e) {
				assertSame(stop, e);
			}
		}
	}
}
