// Stand-in for JDK 1.4's tools.jar (com.sun.tools.javac.v8), backed by JDK 17's own compiler (jdk.compiler).
package com.sun.tools.javac.v8.bridge;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticListener;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.util.TaskEvent;
import com.sun.source.util.TaskListener;
import com.sun.tools.javac.api.ClientCodeWrapper;
import com.sun.tools.javac.api.JavacTaskImpl;
import com.sun.tools.javac.code.Kinds;
import com.sun.tools.javac.code.Types;
import com.sun.tools.javac.tree.JCTree.JCCompilationUnit;
import com.sun.tools.javac.util.JCDiagnostic;
import com.sun.tools.javac.v8.comp.Enter;
import com.sun.tools.javac.v8.util.Context;
import com.sun.tools.javac.v8.util.List;
import com.sun.tools.javac.v8.util.Log;
import com.sun.tools.javac.v8.util.Name;
import com.sun.tools.javac.v8.util.Options;
import com.sun.tools.javac.v8.util.Position;

/**
 * Runs JDK 17's compiler for v8's JavaCompiler.compile: parses and attributes the files (no flow
 * analysis, no class files), hands errors and source changes to the v8 Log, converts the trees and
 * lets v8's Enter see them. Exceptions thrown by the Log come out unwrapped.
 */
public class Javac17Bridge implements DiagnosticListener<JavaFileObject>, TaskListener {
	private final Log log;
	private final Name.Table names;
	private final Map<JavaFileObject, String> given = new LinkedHashMap<>();
	private final Map<JavaFileObject, LineMap> lineMaps = new HashMap<>();
	/** The first exception a Log call threw; it ends the compile. */
	private Throwable pending;

	private Javac17Bridge(Log log, Name.Table names) {
		this.log = log;
		this.names = names;
	}

	public static List compile(Context context, List filenames) throws Throwable {
		// as JDK 1.4's compiler: no files, no trees (JDK 17's reports "no source files")
		if (filenames.isEmpty()) {
			return List.nil();
		}
		javax.tools.JavaCompiler tool = ToolProvider.getSystemJavaCompiler();
		if (tool == null) {
			throw new IllegalStateException("no Java compiler found: run on a JDK 17, not a JRE");
		}
		Options options = Options.instance(context);
		Javac17Bridge bridge = new Javac17Bridge(Log.instance(context), Name.Table.instance(context));
		String encoding = options.get("-encoding");
		StandardJavaFileManager files = tool.getStandardFileManager(null, null,
			encoding == null ? null : Charset.forName(encoding));
		for (List l = filenames; l.nonEmpty(); l = l.tail) {
			for (JavaFileObject f : files.getJavaFileObjects((String) l.head)) {
				bridge.given.put(f, (String) l.head);
			}
		}
		// javac's own output (such as its report of a crash) goes to a private writer
		JavacTaskImpl task = (JavacTaskImpl) tool.getTask(new StringWriter(), files, bridge, arguments(options), null,
			bridge.given.keySet());
		task.addTaskListener(bridge);
		Iterable<? extends CompilationUnitTree> units;
		try {
			units = task.parse();
			task.analyze();
		} catch (Throwable t) {
			throw bridge.cause(t);
		}
		if (bridge.pending != null) {
			throw bridge.pending;
		}
		Converter converter = new Converter(Types.instance(task.getContext()), bridge.names, bridge.given);
		Map<JavaFileObject, JCCompilationUnit> byFile = new HashMap<>();
		for (CompilationUnitTree u : units) {
			byFile.put(u.getSourceFile(), (JCCompilationUnit) u);
		}
		ArrayList<Object> trees = new ArrayList<>();
		for (Map.Entry<JavaFileObject, String> e : bridge.given.entrySet()) {
			JCCompilationUnit cu = byFile.get(e.getKey());
			if (cu != null) {
				trees.add(converter.topLevel(cu, e.getValue(), bridge.lines(e.getKey())));
			}
		}
		List result = List.make(trees.toArray());
		Enter.instance(context).main(result);
		return result;
	}

	/**
	 * javac's arguments: the fixed ones that stop after attribution, then -classpath, -encoding,
	 * -source (every 1.x as release 8) and any -X option from the options.
	 */
	private static java.util.List<String> arguments(Options options) {
		java.util.List<String> args = new ArrayList<>(java.util.List.of("-proc:none", "-Xlint:none", "-nowarn",
			"-Xmaxerrs", "1000000", "-XDshould-stop.ifError=ATTR", "-XDshould-stop.ifNoError=ATTR"));
		for (Iterator i = options.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			String value = options.get(key);
			if (key.equals("-classpath") || key.equals("-encoding")) {
				args.add(key);
				args.add(value);
			} else if (key.equals("-source") && value != null) {
				args.add("--release");
				args.add(value.startsWith("1.") || Integer.parseInt(value) <= 8 ? "8" : value);
			} else if (key.startsWith("-X")) {
				args.add(key);
				if (value != null && value.length() > 0 && !value.equals(key)) {
					args.add(value);
				}
			}
		}
		return args;
	}

	/** The exception to throw for t: the Log's own, an OutOfMemoryError inside, or t. */
	private Throwable cause(Throwable t) {
		if (pending != null) {
			return pending;
		}
		for (Throwable c = t; c != null; c = c.getCause()) {
			if (c instanceof OutOfMemoryError) {
				return c;
			}
		}
		return t;
	}

	private String nameOf(JavaFileObject f) {
		String n = given.get(f);
		return n != null ? n : f.getName();
	}

	private LineMap lines(JavaFileObject f) {
		LineMap m = lineMaps.get(f);
		if (m == null) {
			CharSequence text = "";
			try {
				text = f.getCharContent(true);
			} catch (IOException e) {
				// no text: every position falls on line 1
			}
			m = new LineMap(text);
			lineMaps.put(f, m);
		}
		return m;
	}

	/** Hands an error to Log.error, as from the diagnostic's source file. */
	public void report(Diagnostic<? extends JavaFileObject> d) {
		if (d.getKind() != Diagnostic.Kind.ERROR || pending != null) {
			return;
		}
		JCDiagnostic jd = d instanceof ClientCodeWrapper.DiagnosticSourceUnwrapper
			? ((ClientCodeWrapper.DiagnosticSourceUnwrapper) d).d : (JCDiagnostic) d;
		String[] a = new String[7];
		Object[] args = jd.getArgs();
		for (int i = 0; i < a.length && i < args.length; i++) {
			Object x = args[i];
			// a kind name becomes its word, e.g. "class"
			a[i] = x == null ? null : x instanceof Kinds.KindName ? x.toString().substring("kindname.".length())
				: x instanceof JCDiagnostic ? ((JCDiagnostic) x).getMessage(null) : x.toString();
		}
		JavaFileObject f = d.getSource();
		boolean source = f != null && f.getKind() == JavaFileObject.Kind.SOURCE;
		int pos = source ? lines(f).encode(d.getPosition()) : Position.NOPOS;
		Name prev = f != null ? log.setSourceQuietly(names.fromString(nameOf(f))) : null;
		Log.setLastText(d.getMessage(null));
		try {
			log.error(pos, d.getCode().replaceFirst("^compiler\\.err\\.", ""), a[0], a[1], a[2], a[3], a[4], a[5], a[6]);
		} catch (RuntimeException | Error e) {
			pending = e;
			throw e;
		} finally {
			Log.setLastText(null);
			if (f != null) {
				log.setSourceQuietly(prev);
			}
		}
	}

	/** One source change to each given file as it is parsed and as it is attributed, then back. */
	public void started(TaskEvent e) {
		if ((e.getKind() == TaskEvent.Kind.PARSE || e.getKind() == TaskEvent.Kind.ANALYZE)
			&& pending == null && given.containsKey(e.getSourceFile())) {
			try {
				log.useSource(log.useSource(names.fromString(nameOf(e.getSourceFile()))));
			} catch (RuntimeException | Error x) {
				pending = x;
				throw x;
			}
		}
	}
}
