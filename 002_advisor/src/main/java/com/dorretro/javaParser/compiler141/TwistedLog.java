/*
 * Keeps one log per compiler Context and routes its callbacks to the Examiner. Missing packages
 * and classes, and all other errors, each go to their own Examiner call, while source switches
 * drive the ProgressKeeper. TwistedLogInstance must run only after the Examiner and ProgressKeeper
 * holders are filled for the same Context.
 */
package com.dorretro.javaParser.compiler141;

import com.sun.tools.javac.v8.util.Context;
import com.sun.tools.javac.v8.util.Log;
import com.sun.tools.javac.v8.util.Name;
import com.sun.tools.javac.v8.util.Position;
import com.dorretro.javaParser.CancelCompile;
import com.dorretro.javaParser.Examiner;
import com.dorretro.javaParser.ProgressKeeper;

/**
 * Log that passes compiler diagnostics to the Examiner and reports progress each time the compiler
 * changes source. Needs the Examiner and the ProgressKeeper already registered in its Context.
 */
public class TwistedLog extends Log {
	/**
	 * Identifies this log in the Context, so one TwistedLog is shared per Context.
	 */
	private static final Context.Key key = new Context.Key();

	private Examiner examiner;
	private ProgressKeeper progressKeeper;
	private boolean inhibitProgress;

	protected TwistedLog(Context context) {
		super(context);
		examiner = ExaminerHolder.ExaminerInstance(context);
		progressKeeper = ProgressKeeperHolder.ProgressKeeperInstance(context);
	}
	/**
	 * The first call creates and registers the log; later calls with the same Context return that
	 * same instance.
	 */
	public static TwistedLog TwistedLogInstance(Context context) {
		TwistedLog me = (TwistedLog)context.get(key);
		if (me==null) {
			me = new TwistedLog(context);
			context.put(key,me);
		}
		return me;
	}
	public void setInhibitProgress(boolean inhibitProgress) {
		this.inhibitProgress = inhibitProgress;
	}
	public void error(int pos, String key, String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {
		// These two cases go to the Examiner only and are never passed to super.error.
		if (key.equals("doesnt.exist")) {
			examiner.noSuchPackage(arg0, currentSource().toString(), Position.line(pos), Position.column(pos));
		}
		else if (key.equals("cant.resolve.location") && arg0.equals("class")) {
			examiner.noSuchClass(arg1, currentSource().toString(), Position.line(pos), Position.column(pos));
		}
		else {
			// Only this general path checks for a cancel before reporting.
			CancelCompile.checkCancel(examiner);
			String msg = Log.getText("compiler.err." + key, arg0, arg1, arg2, arg3, arg4, arg5, arg6);
			examiner.compileError(msg, currentSource().toString(), Position.line(pos), Position.column(pos));
			super.error(pos, key, arg0, arg1, arg2, arg3, arg4, arg5, arg6);
		}
	}
	public Name useSource(Name name) {
		CancelCompile.checkCancel(examiner);
		Name prev = super.useSource(name);
		// A step is counted only on a switch away from "__input": "__input" to A.java counts one
		// step, but A.java to B.java counts none.
		if (!inhibitProgress && prev.toString().equals("__input") && !name.toString().equals("__input")) {
			progressKeeper.progress(name.toString());
		}
		return prev;
	}
}
