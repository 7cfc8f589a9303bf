package com.dorretro.javaParser.compiler141;

import com.sun.tools.javac.v8.util.Context;
import com.sun.tools.javac.v8.util.List;
import com.sun.tools.javac.v8.util.Log;
import com.sun.tools.javac.v8.util.Options;
import com.dorretro.javaParser.CancelCompile;
import com.dorretro.javaParser.CompilerCallerCreator;
import com.dorretro.javaParser.CompilerCallerInterface;
import com.dorretro.javaParser.Examiner;
import com.dorretro.javaParser.ParserException;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Runs the compiler over the given files, then runs the examiner's visitors over the resulting
 * trees. All parts of one compile live in one Context: the Examiner, the ProgressKeeper, the
 * TwistedLog, the TwistedEnter that keeps the trees and the TwistedCompiler.
 */
public class CompilerCaller implements CompilerCallerInterface {

	private static final int NUM_PROGRESS_PHASES = 6;

	public boolean dumpTree;
	public boolean showCompilerOutput;
	public boolean fastSpans;

	public void setDebugFlags(boolean dumpTree, boolean showCompilerOutput) {
		this.showCompilerOutput = showCompilerOutput;
		this.dumpTree = dumpTree;
	}

	public void setFastSpans(boolean fastSpans) {
		this.fastSpans = fastSpans;
	}

	public void compile(String classPath, File[] files, Examiner examiner, HashMap extraArgs) {
		Context context = new Context();
		Options options = Options.instance(context);
		if (extraArgs != null) {
			for (Iterator i = extraArgs.keySet().iterator(); i.hasNext();) {
				String key = (String) i.next();
				options.put(key, (String) extraArgs.get(key));
			}
		}
		options.put("-classpath", classPath);

		String[] fileNames = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			fileNames[i] = files[i].getPath();
		}

		StringWriter compilerOutput = new StringWriter();
		context.put(Log.outKey, new PrintWriter(compilerOutput));
		// The order matters: each part looks up the ones registered before it.
		ExaminerHolder.ExaminerInstance(context, examiner);
		ProgressKeeperHolder.ProgressKeeperInstance(context, NUM_PROGRESS_PHASES * fileNames.length);
		TwistedLog.TwistedLogInstance(context);
		TwistedEnter enter = TwistedEnter.TwistedEnterInstance(context);
		try {
			CancelCompile.checkCancel(examiner);
			TwistedCompiler.TwistedCompilerInstance(context).compile(List.make(fileNames));
			CancelCompile.checkCancel(examiner);
			List trees = enter.getTrees();
			if (dumpTree) {
				new Dumpy("DEBUGDEBUG: after compile:").dump(trees);
			}
			visitAllVisitors(examiner, context, trees);
		}
		catch (CancelCompile cancel) {
			// compile was cancelled; stop quietly
		}
		catch (OutOfMemoryError oom) {
			examiner.outOfMemoryError(oom);
		}
		catch (Throwable throwable) {
			System.err.println("Throwable during compile: " + throwable);
			throwable.printStackTrace();
			if (throwable instanceof ParserException) {
				throw (ParserException) throwable;
			}
			else {
				throw new ParserException("Compiler says: " + throwable.getMessage());
			}
		}
		if (showCompilerOutput) {
			System.err.println("COMPILER OUTPUT:");
			System.err.println(compilerOutput.toString());
		}
	}

	/**
	 * The visitors get the Context, from which they take the ProgressKeeper and the name table.
	 */
	private void visitAllVisitors(Examiner examiner, Context context, List trees) {
		Runnable[] visitors = examiner.getVisitors(CompilerCallerCreator.getAvailableCompilerMarker(), context, trees, fastSpans);
		for (int i = 0; i < visitors.length; i++) {
			if (visitors[i] == null) {
				throw new ParserException("Could not find a proper listener for this version of tools.jar");
			}
			visitors[i].run();
		}
	}
}
