/*
 * Runs the source analyzer over a directory or single Java file and prints every parser event it
 * receives to standard error, as a console harness for the dependency passes. main picks the
 * target from the first argument or else the first existing fallback path, and may redirect
 * standard error to a log file. It hands the .java files found there to an Analyzer whose compiler
 * caller gets the DUMPTREE and COMPILERLOG flags. An anonymous ExaminingHandler takes the
 * callbacks: it builds two pass objects by reflection once, keeps an indent that grows on each
 * begin event and shrinks on each end event, and formats definitions, spans and dependencies. The
 * static flags decide how much output appears.
 */
package com.elnetec.advisor.plugin.sourceparser;

import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaPrimitiveTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;
import com.dorretro.javaParser.Analyzer;
import com.dorretro.javaParser.CompilerCallerInterface;
import com.dorretro.javaParser.Examiner;
import com.dorretro.javaParser.Span;
import com.dorretro.util.FileSetSpecification;
import com.dorretro.util.Instanciator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

public class DependerTester {
	/**
	 * Switches read each time an event is handled: PROGRESS turns on the text progress bar,
	 * VERBOSE adds the detail lines under each event header, BEGIN_END prints nesting markers,
	 * TOFILE redirects standard error in main, and DUMPTREE and COMPILERLOG go to the compiler
	 * caller. They are public and non-final, so a caller can set them before calling main.
	 */
	public static boolean PROGRESS        = false;
	public static boolean VERBOSE         = true;
	public static boolean BEGIN_END       = false;
	public static boolean DUMPTREE        = false;
	public static boolean TOFILE          = false;
	public static boolean COMPILERLOG     = true;

	/**
	 * Caches for the Class objects used by getVisitors. Each starts null, is filled on first use
	 * through classForName and is reused afterwards. Being static, they are shared by every
	 * handler in the JVM.
	 */
	static Class          parserEventHandlerClass; // com.elnetec.advisor.plugin.java.plugability.ParserEventHandler
	static Class          objectClass; // java.lang.Object
	static Class          sourceParserExaminerClass; // com.elnetec.advisor.plugin.sourceparser.SourceParserExaminer
	static Class          runnableClass; // java.lang.Runnable

	/**
	 * Both pl helpers look up System.err at call time, so once main has redirected it with TOFILE,
	 * all handler output goes to the log file.
	 */
	public static void pl() {
		System.err.println();
	}

	public static void pl(String s) {
		System.err.println(s);
	}

	/** The tester is both the examiner and the handler of the parser events it prints. */
	interface ExaminingHandler extends Examiner, ParserEventHandler {
	}

	/**
	 * Takes an optional path as argv[0]. Without one, a fixed list of candidate paths is used.
	 * Output ends with "Done" on standard out, or with a "Problem" line if an IOException escapes
	 * the analysis.
	 */
	public static void main(String argv[]) {
		// Each following line keeps dir if it exists and otherwise moves to the next candidate, so
		// the first existing path wins. If none exists, dir ends as the last candidate even though
		// that path is missing.
		File dir = new File("###");
		dir = dir.exists() ? dir : new File("C:/Projects/Advisor-alexHome/Advisor/testenv/source/DepTest.java");
		dir = dir.exists() ? dir : new File("C:/Projects/Advisor-alexHome/Advisor/source/");
		dir = dir.exists() ? dir : new File("xD:/Projects/Optidev-alexWerk3/Optidev/Advisor/source/");
		dir = dir.exists() ? dir : new File("D:/Projects/Optidev-alexWerk3/Optidev/Advisor/testenv/source2");
		dir = dir.exists() ? dir : new File("D:/Projects/Optidev-alexWerk3/Optidev/Advisor/testenv/source/DepTest.java");
		dir = dir.exists() ? dir : new File("D:/java/j2sdk1.4.0_03/Src/java/nio/channels/Channels.java");
		dir = dir.exists() ? dir : new File("D:/Advisor-jdoe/Advisor/testenv/source4/Err.java");

		// The redirect happens before any event output, so everything printed through pl lands in
		// the log. If the file cannot be opened, the reason goes to standard out and standard
		// error stays as it was.
		if (TOFILE) {
			try {
				System.setErr(new PrintStream(new FileOutputStream("C:/AlexsLog.txt")));
			} catch (FileNotFoundException fnf) {
				System.out.println("problem opening log: " + fnf);
			}
		}

		// A given argument replaces the fallback choice. Unlike the fallbacks it must exist, or
		// the process exits with status -1 before any analysis.
		if (argv.length > 0) {
			dir = new File(argv[0]);
			if (!dir.exists()) {
				System.out.println("dir '" + dir + "' does not exist");
				System.exit(-1);
			}
		}
		try {
			System.out.println("Analyzing " + dir.getAbsolutePath());

			// The anonymous subclass exists only to pass the two debug flags into the compiler
			// caller the analyzer creates. The flags are read when getCompilerCaller runs, so they
			// must be set before analyzeFiles starts.
			Analyzer analyzer = new Analyzer(new String[] {}) {
				@Override
				protected CompilerCallerInterface getCompilerCaller() {
					CompilerCallerInterface caller = super.getCompilerCaller();
					caller.setDebugFlags(DUMPTREE, COMPILERLOG);
					return caller;
				}
			};
			// Selects the files with the java extension under the chosen root and turns them into
			// an array for the analyzer.
			File[] files = new FileSetSpecification.FileSetWithExtension("java", new FileSetSpecification.FileSetRoot(dir)).getFileArray();
			// One object serves as both examiner and event handler. The analyzer calls it back for
			// progress, cancellation, errors, visitor creation and every definition, span and
			// dependency event until analyzeFiles returns.
			analyzer.analyzeFiles(files, new ExaminingHandler() {
				// Grows by four spaces on each begin call and shrinks by four on each matching end
				// call. The substring in the end methods needs begin and end to arrive in matched
				// pairs: an end with no open begin leaves too few characters and substring throws.
				String    indent = "";

				boolean   canceled;

				// Counts every compile error reported, including those past the first five whose
				// details are suppressed.
				int       errorCount;

				// Filled on the first getVisitors call and returned unchanged on every later call.
				private Runnable[] visitors;

				// Polled by the analyzer with the current file and step. It prints a 100-character
				// bar only when PROGRESS is set.
				public void progress(String file, int step, int maxStep) {
					if (PROGRESS) {
						// For step 3 of maxStep 12, p is 100*3/12 = 25, so the bar shows 25 '#'
						// then 75 '.'. Math.max guards against dividing by zero when maxStep is 0,
						// and a step past maxStep just gives a full bar.
						int p = (100 * step) / Math.max(maxStep, 1);
						StringBuffer buf = new StringBuffer();
						for (int i = 0; i < 100; i++)
							buf.append(i < p ? "#" : ".");
						System.out.println(buf + " " + file);
					}
				}

				// The analyzer polls this to decide whether to stop. It returns the canceled
				// field, which is false unless set.
				public boolean cancel() {
					return canceled;
				}

				// The header line prints for every error, but the location and message follow only
				// while errorCount is below 5. From the sixth error on, only the header appears.
				public void compileError(String msg, String fileName, int line, int column) {
					pl("++++++++ ERROR ++++++++++++++++++++++++++++++");
					if (errorCount < 5) {
						pl("location: " + fileName + " " + line + "/" + column);
						pl("message : " + msg);
						pl("+++++++++++++++++++++++++++++++++++++++++++++");
					}
					errorCount++;
				}

				// Reports the error and its stack trace but does not rethrow. Whether analysis
				// continues afterwards is up to the analyzer.
				public void outOfMemoryError(OutOfMemoryError error) {
					pl("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
					pl("OUT OF MEMORY, stack:");
					error.printStackTrace();
					pl("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
				}

				public void treeProblem(String msg, String fileName) {
					pl("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
					pl("TREE PROBLEM in " + fileName + " msg=" + msg);
					pl("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
				}

				// Builds the two pass objects on the first call only. Later calls return the
				// cached array even if compilerVersionMarker, context, trees or fastSpans differ.
				// Each pass is named "compiler" + marker + ".DependerPass1" or ".DependerPass2"
				// and is made through Instanciator.tryMakeInstance. SourceParserExaminer is passed
				// as the first argument, Runnable as the last, and types and args are shared by
				// both passes.
				public Runnable[] getVisitors(String compilerVersionMarker, Object context, Object trees, boolean fastSpans) {
					if (visitors == null) {
						// The constructor signature looked up is (ParserEventHandler, Examiner,
						// Object, Object, boolean), with Object twice for context and trees. The
						// entries must match the args array position by position.
						Class[] types = new Class[] {
								parserEventHandlerClass == null ? (parserEventHandlerClass = DependerTester.classForName("com.elnetec.advisor.plugin.java.plugability.ParserEventHandler"))
										: parserEventHandlerClass, // com.elnetec.advisor.plugin.java.plugability.ParserEventHandler
								Examiner.class,
								objectClass == null ? (objectClass = DependerTester.classForName("java.lang.Object")) : objectClass,
								objectClass == null ? (objectClass = DependerTester.classForName("java.lang.Object")) : objectClass,
								boolean.class
						};
						// The examiner itself is handed to each pass as its ParserEventHandler
						// and as its Examiner argument. The flag is boxed because reflective
						// construction takes Object arguments.
						Object[] args = new Object[] {
								this,
								this,
								context,
								trees,
								new Boolean(fastSpans)
						};
						// With a marker value of 14, for example, the names tried are
						// "compiler14.DependerPass1" and "compiler14.DependerPass2". The order of
						// the array is the order in which the analyzer receives the passes.
						visitors = new Runnable[] {
								(Runnable) Instanciator.tryMakeInstance(sourceParserExaminerClass == null ? (sourceParserExaminerClass = DependerTester.classForName("com.elnetec.advisor.plugin.sourceparser.SourceParserExaminer"))
										: sourceParserExaminerClass, // com.elnetec.advisor.plugin.sourceparser.SourceParserExaminer
										"compiler" + compilerVersionMarker + ".DependerPass1", types, args,
										runnableClass == null ? (runnableClass = DependerTester.classForName("java.lang.Runnable")) : runnableClass), // java.lang.Runnable
										(Runnable) Instanciator.tryMakeInstance(sourceParserExaminerClass == null ? (sourceParserExaminerClass = DependerTester.classForName("com.elnetec.advisor.plugin.sourceparser.SourceParserExaminer"))
												: sourceParserExaminerClass, // com.elnetec.advisor.plugin.sourceparser.SourceParserExaminer
												"compiler" + compilerVersionMarker + ".DependerPass2", types, args,
												runnableClass == null ? (runnableClass = DependerTester.classForName("java.lang.Runnable")) : runnableClass), // java.lang.Runnable
										};
					}
					return visitors;
				}

				// Unresolved packages and classes get one line each with the location as
				// line/column, independent of VERBOSE.
				public void noSuchPackage(String packName, String fileName, int line, int column) {
					pl("++++++++ NO SUCH PACKAGE: " + packName + " (location: " + fileName + " " + line + "/" + column + ")");
				}

				public void noSuchClass(String className, String fileName, int line, int column) {
					pl("++++++++ NO SUCH CLASS  : " + className + " (location: " + fileName + " " + line + "/" + column + ")");
				}

				// The indent grows even when BEGIN_END is off, so definition and dependency output
				// inside a file stays indented by nesting depth.
				public void beginFile(String fileName, String packageName) {
					if (BEGIN_END)
						pl(indent + "- <<<< FILE BEGIN " + fileName + " package = " + packageName);
					indent += "    ";
				}

				public void endFile() {
					// The indent is shortened before printing, so the END marker lines up with its
					// BEGIN marker one level out.
					indent = indent.substring(0, indent.length() - 4);
					if (BEGIN_END)
						pl(indent + "- >>>> FILE END");
					if (BEGIN_END)
						pl();
				}

				// Same pattern as beginFile: the optional marker is printed at the current depth,
				// then the indent deepens for members of the class.
				public void beginClass(String className) {
					if (BEGIN_END)
						pl(indent + "- <<<< CLASS BEGIN " + className);
					indent += "    ";
				}

				public void endClass() {
					indent = indent.substring(0, indent.length() - 4);
					if (BEGIN_END)
						pl(indent + "- >>>> CLASS END");
					if (BEGIN_END)
						pl();
				}

				// Returns null because the tester keeps no JavaInvokable model objects; it only
				// deepens the indent and may print the signature.
				public JavaInvokable beginInvocable(String name, String signature, boolean constructor, boolean initializer, boolean clinit, Object tempID) {
					if (BEGIN_END)
						pl(indent + "- <<<< METHOD BEGIN " + signature);
					indent += "    ";
					return null;
				}

				public void endInvocable() {
					indent = indent.substring(0, indent.length() - 4);
					if (BEGIN_END)
						pl(indent + "- >>>> METHOD END");
					if (BEGIN_END)
						pl();
				}

				public void beginField(String fieldName) {
					if (BEGIN_END)
						pl(indent + "- <<<< FIELD BEGIN " + fieldName);
					indent += "    ";
				}

				public void endField() {
					indent = indent.substring(0, indent.length() - 4);
					if (BEGIN_END)
						pl(indent + "- >>>> FIELD END");
					if (BEGIN_END)
						pl();
				}

				// The leading digit on each header line groups the output: "1" for file, class,
				// field, method and parameter definitions, "2" for file info, imports, spans and
				// dependencies.
				public void fileDef(String name, String packageName) {
					if (VERBOSE)
						pl();
					if (VERBOSE)
						pl("#####################################################");
					// The header line always prints. VERBOSE only adds the blank line and
					// separator before it.
					pl(indent + "1 ### FILE " + name + " containing package " + packageName);
				}

				// Prints one of two header lines depending on isInterface, followed by the detail
				// lines when VERBOSE is set.
				public void classDef(String simpleName, String fullName, int access, boolean isInterface, boolean isAbstract, boolean isAnonymous, boolean isFinal, boolean isStatic, ParserEventHandler.ClassFile classFile) {
					if (VERBOSE)
						pl();
					if (isInterface)
						pl(indent + "1 ###### INTERFACE      " + fullName);
					if (!isInterface)
						pl(indent + "1 ###### CLASS          " + fullName);
					if (VERBOSE)
						pl(indent + "                        interface    = " + isInterface);
					if (VERBOSE)
						pl(indent + "                        access       = " + access);
					if (VERBOSE)
						pl(indent + "                        isAbstract   = " + isAbstract);
					if (VERBOSE)
						pl(indent + "                        isAnonymous  = " + isAnonymous);
				}

				public void fieldDef(String fullName, ParserEventHandler.TypeDef typeDef) {
					if (VERBOSE)
						pl();
					// shortTypeDescr reads fields of typeDef directly, so this event needs a
					// non-null typeDef. The same holds for invokableDef and parameterDef.
					pl(indent + "1 ### FIELD             " + shortTypeDescr(typeDef) + " " + fullName);
					if (VERBOSE)
						pl(indent + "                        name         = " + fullName);
					if (VERBOSE)
						pl(indent + "                        type         = " + typeDef);
				}

				public void invokableDef(String fullName, String paramSig, boolean isConstructor, boolean isSynchronized, boolean isInitializer, boolean isImplicit, ParserEventHandler.TypeDef typeDef, Object tempID) {
					if (VERBOSE)
						pl();
					pl(indent + "1 ### METHOD            " + shortTypeDescr(typeDef) + " " + fullName);
					if (VERBOSE)
						pl(indent + "                        name         = " + fullName);
					if (VERBOSE)
						pl(indent + "                        paramSig     = " + paramSig);
					if (VERBOSE)
						pl(indent + "                        isConstructor= " + isConstructor);
					if (VERBOSE)
						pl(indent + "                        type         = " + typeDef);
				}

				public void parameterDef(String name, ParserEventHandler.TypeDef typeDef, boolean isSynthetic) {
					if (VERBOSE)
						pl();
					pl(indent + "### PARAMETER           " + shortTypeDescr(typeDef) + " " + name);
					if (VERBOSE)
						pl(indent + "                        name         = " + name);
					if (VERBOSE)
						pl(indent + "                        typeDef      = " + typeDef);
				}

				// Prints the package declaration position as line/column, or "--/--" when
				// packageDef is null. With VERBOSE it also prints the span and the text read back
				// from the file.
				public void fileInfo(String fileName, long crc, Span packageDef, String packageName) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ### FILE              " + line(packageDef) + " " + fileName);
					if (VERBOSE)
						pl(indent + "                        name         = " + fileName);
					if (VERBOSE && packageDef != null)
						pl(indent + "                        package-span = " + packageDef);
					if (VERBOSE && packageDef != null)
						pl(indent + "                                file = " + readSpan(packageDef));
					if (VERBOSE)
						pl(indent + "                        crc          = " + crc);
					if (VERBOSE)
						pl(indent + "                        package      = " + packageName);
				}

				// Prints only the raw span without reading the file. With from equal to to it
				// marks an insertion point.
				public void importInsert(Span span) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### IMPORT INSERT  at           = " + span);
				}

				// The suffix from noSuchPackage is appended only when the analyzer flags the
				// package as unresolved.
				public void importPackage(Span span, String packageName, boolean noSuchPackage) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### IMPORT PACKAGE " + line(span) + " " + packageName);
					if (VERBOSE)
						pl(indent + "                        name         = " + packageName + noSuchPackage(noSuchPackage));
					if (VERBOSE && span != null)
						pl(indent + "                        stmt-span    = " + span);
					if (VERBOSE && span != null)
						pl(indent + "                             file    = " + readSpan(span));
				}

				public void importInners(Span span, String className, String classPackage, String classFile, boolean noSuchClass) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### IMPORT INNERS  " + line(span) + " " + className);
					if (VERBOSE)
						pl(indent + "                        name         = " + className + noSuchPackage(noSuchClass));
					if (VERBOSE)
						pl(indent + "                        its pack     = " + classPackage);
					if (VERBOSE && span != null)
						pl(indent + "                        stmt-span    = " + span);
					if (VERBOSE && span != null)
						pl(indent + "                             file    = " + readSpan(span));
					if (VERBOSE)
						pl(indent + "                        its pack     = " + classPackage);
					if (VERBOSE && classFile != null)
						pl(indent + "                        ext-from     = " + classFile);
				}

				// Span details print only when a span is present. ext-from appears only when a
				// class file string is supplied.
				public void importClass(Span span, String className, String classPackage, String classFile, boolean noSuchClass) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### IMPORT CLASS   " + line(span) + " " + className);
					if (VERBOSE)
						pl(indent + "                        name         = " + className + noSuchPackage(noSuchClass));
					if (VERBOSE && span != null)
						pl(indent + "                        stmt-span    = " + span);
					if (VERBOSE && span != null)
						pl(indent + "                             file    = " + readSpan(span));
					if (VERBOSE)
						pl(indent + "                        its pack     = " + classPackage);
					if (VERBOSE && classFile != null)
						pl(indent + "                        ext-from     = " + classFile);
				}

				// Each optional span is printed, and read back from the file, only when it is
				// non-null. The header position comes from nameSpan.
				public void classSpan(String fullName, Span nameSpan, Span signatureSpan, Span extendsSpan, Span implementsSpan, Span innerInsertSpan) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### CLASS SPAN     " + line(nameSpan) + " " + fullName);
					if (VERBOSE)
						pl(indent + "                        name         = " + fullName);
					if (VERBOSE && nameSpan != null)
						pl(indent + "                        nameSpan     = " + nameSpan);
					if (VERBOSE && nameSpan != null)
						pl(indent + "                             file    = " + readSpan(nameSpan));
					if (VERBOSE && extendsSpan != null)
						pl(indent + "                        extendsSpan  = " + extendsSpan);
					if (VERBOSE && extendsSpan != null)
						pl(indent + "                             file    = " + readSpan(extendsSpan));
					if (VERBOSE && implementsSpan != null)
						pl(indent + "                        implementsSpa= " + implementsSpan);
					if (VERBOSE && implementsSpan != null)
						pl(indent + "                             file    = " + readSpan(implementsSpan));
					if (VERBOSE && innerInsertSpan != null)
						pl(indent + "                        innerInsertSp= " + innerInsertSpan);
					if (VERBOSE && innerInsertSpan != null)
						pl(indent + "                             file    = " + readSpan(innerInsertSpan));
				}

				public void fieldSpan(String fullName, Span span) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### FIELD SPAN     " + line(span) + " " + fullName);
					if (VERBOSE)
						pl(indent + "                        fullName     = " + fullName);
					if (VERBOSE && span != null)
						pl(indent + "                        span         = " + span);
					if (VERBOSE && span != null)
						pl(indent + "                             file    = " + readSpan(span));
				}

				public void invocableSpan(String fullName, String methodID, Span span) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### METHOD SPAN    " + line(span) + " " + fullName);
					if (VERBOSE)
						pl(indent + "                        fullName     = " + fullName);
					if (VERBOSE)
						pl(indent + "                        methodID     = " + methodID);
					if (VERBOSE && span != null)
						pl(indent + "                        span         = " + span);
					if (VERBOSE && span != null)
						pl(indent + "                             file    = " + readSpan(span));
				}

				public void parameterSpan(String name, Span span) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### PARAM SPAN     " + line(span) + " " + name);
					if (VERBOSE)
						pl(indent + "                        name         = " + name);
					if (VERBOSE && span != null)
						pl(indent + "                        span         = " + span);
					if (VERBOSE && span != null)
						pl(indent + "                             file    = " + readSpan(span));
				}

				// Every dependency handler prints the position plus a bracketed "from uses to"
				// summary, then the span, its text and both references when VERBOSE is set. The
				// summary reads from and to directly, so both must be non-null; only span may be
				// null.
				public void class2classDependency(Span span, ParserEventHandler.ClassRef from, ParserEventHandler.ToClassRef to) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### CL uses CL     " + line(span) + " [" + from.className + " uses " + to.className + "]");
					if (VERBOSE && span != null)
						pl(indent + "                        span         = " + span);
					if (VERBOSE && span != null)
						pl(indent + "                             file    = " + readSpan(span));
					if (VERBOSE)
						pl(indent + "                        from         = " + from);
					if (VERBOSE)
						pl(indent + "                        to           = " + to);
				}

				public void class2invocableDependency(Span span, ParserEventHandler.ClassRef from, ParserEventHandler.ToInvocableRef to) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### CL uses ME     " + line(span) + " [" + from.className + " uses " + to.signatureID + "]");
					if (VERBOSE && span != null)
						pl(indent + "                        span         = " + span);
					if (VERBOSE && span != null)
						pl(indent + "                             file    = " + readSpan(span));
					if (VERBOSE)
						pl(indent + "                        from         = " + from);
					if (VERBOSE)
						pl(indent + "                        to           = " + to);
				}

				public void class2fieldDependency(Span span, ParserEventHandler.ClassRef from, ParserEventHandler.ToFieldRef to) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### CL uses FL     " + line(span) + " [" + from.className + " uses " + to.fieldName + "]");
					if (VERBOSE && span != null)
						pl(indent + "                        span         = " + span);
					if (VERBOSE && span != null)
						pl(indent + "                             file    = " + readSpan(span));
					if (VERBOSE)
						pl(indent + "                        from         = " + from);
					if (VERBOSE)
						pl(indent + "                        to           = " + to);
				}

				public void invocable2classDependency(Span span, ParserEventHandler.InvocableRef from, ParserEventHandler.ToClassRef to) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### ME uses CL     " + line(span) + " [" + from.signatureID + " uses " + to.className + "]");
					if (VERBOSE && span != null)
						pl(indent + "                        span         = " + span);
					if (VERBOSE && span != null)
						pl(indent + "                             file    = " + readSpan(span));
					if (VERBOSE)
						pl(indent + "                        from         = " + from);
					if (VERBOSE)
						pl(indent + "                        to           = " + to);
				}

				public void invocable2invocableDependency(Span span, ParserEventHandler.InvocableRef from, ParserEventHandler.ToInvocableRef to) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### ME uses ME     " + line(span) + " [" + from.signatureID + " uses " + to.signatureID + "]");
					if (VERBOSE && span != null)
						pl(indent + "                        span         = " + span);
					if (VERBOSE && span != null)
						pl(indent + "                             file    = " + readSpan(span));
					if (VERBOSE)
						pl(indent + "                        from         = " + from);
					if (VERBOSE)
						pl(indent + "                        to           = " + to);
				}

				public void invocable2fieldDependency(Span span, ParserEventHandler.InvocableRef from, ParserEventHandler.ToFieldRef to) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### ME uses FL     " + line(span) + " [" + from.signatureID + " uses " + to.fieldName + "]");
					if (VERBOSE && span != null)
						pl(indent + "                        span         = " + span);
					if (VERBOSE && span != null)
						pl(indent + "                             file    = " + readSpan(span));
					if (VERBOSE)
						pl(indent + "                        from         = " + from);
					if (VERBOSE)
						pl(indent + "                        to           = " + to);
				}

				public void field2classDependency(Span span, ParserEventHandler.FieldRef from, ParserEventHandler.ToClassRef to) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### FL uses CL     " + line(span) + " [" + from.fieldName + " uses " + to.className + "]");
					if (VERBOSE && span != null)
						pl(indent + "                        span         = " + span);
					if (VERBOSE && span != null)
						pl(indent + "                             file    = " + readSpan(span));
					if (VERBOSE)
						pl(indent + "                        from         = " + from);
					if (VERBOSE)
						pl(indent + "                        to           = " + to);
				}

				public void field2invocableDependency(Span span, ParserEventHandler.FieldRef from, ParserEventHandler.ToInvocableRef to) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### FL uses ME     " + line(span) + " [" + from.fieldName + " uses " + to.signatureID + "]");
					if (VERBOSE && span != null)
						pl(indent + "                        span         = " + span);
					if (VERBOSE && span != null)
						pl(indent + "                             file    = " + readSpan(span));
					if (VERBOSE)
						pl(indent + "                        from         = " + from);
					if (VERBOSE)
						pl(indent + "                        to           = " + to);
				}

				public void field2fieldDependency(Span span, ParserEventHandler.FieldRef from, ParserEventHandler.ToFieldRef to) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### FL uses FL     " + line(span) + " [" + from.fieldName + " uses " + to.fieldName + "]");
					if (VERBOSE && span != null)
						pl(indent + "                        span         = " + span);
					if (VERBOSE && span != null)
						pl(indent + "                             file    = " + readSpan(span));
					if (VERBOSE)
						pl(indent + "                        from         = " + from);
					if (VERBOSE)
						pl(indent + "                        to           = " + to);
				}

				// This event has no source reference, so the summary names only the target class.
				public void parameter2classDependency(Span span, ParserEventHandler.ToClassRef to) {
					if (VERBOSE)
						pl();
					pl(indent + "2 ###### PARAM uses CL  " + line(span) + " [next param uses " + to.className + "]");
					if (VERBOSE && span != null)
						pl(indent + "                        span         = " + span);
					if (VERBOSE && span != null)
						pl(indent + "                             file    = " + readSpan(span));
					if (VERBOSE)
						pl(indent + "                        to           = " + to);
				}

				// The tester builds no model.
				public JavaType fixupObjectInModel() {
					return null;
				}

				public JavaType findClassInModel(String classFlatName) {
					return null;
				}

				// Reads the text covered by a span from its file by character offset. When from
				// equals to, the span is an insertion point and is shown with up to 25 characters
				// of context on each side around "<INSERT>". Otherwise it shows exactly to - from
				// characters starting at from. An IOException prints its stack trace and leaves
				// "???". A null span yields "<span==null>".
				private String readSpan(Span span) {
					if (span != null) {
						String file = span.fileName;
						int from = span.fromFileIndex;
						int to = span.toFileIndex;
						boolean isInsertSpan = to == from;
						int contextLength = 25;
						String insertText = "<INSERT>";
						String result = "???";
						try {
							FileReader is = new FileReader(file);
							if (isInsertSpan) {
								// The leading buffer is clipped near the start of the file. With
								// from 10 its length is 25 + min(0, -15) = 10 and nothing is
								// skipped. With from 100 it is 25 long and the reader skips to
								// offset 75, covering characters 75 to 99.
								char[] buf1 = new char[contextLength + Math.min(0, from - contextLength)];
								char[] buf2 = new char[contextLength];
								is.skip(Math.max(0, from - contextLength));
								is.read(buf1);
								int read2 = is.read(buf2);
								// read returns -1 at end of file, and Math.max turns that into an
								// empty trailing part instead of a negative length.
								result = new String(buf1) + insertText + new String(buf2, 0, Math.max(read2, 0));
							} else {
								// For from 40 and to 52 this reads the 12 characters at offsets 40
								// to 51.
								char[] buf = new char[to - from];
								is.skip(from);
								is.read(buf);
								result = new String(buf);
							}
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Line breaks are made visible as <LF> and <CR>, so each span's text stays
						// on one output line.
						result = result.replaceAll("\n", "<LF>");
						result = result.replaceAll("\r", "<CR>");
						return result;
					}
					return "<span==null>";
				}

				// Gives the marker suffix when the flag is true and an empty string otherwise, so
				// callers can append it unconditionally.
				private String noSuchPackage(boolean nsp) {
					return nsp ? "   >>>>>>>>>>> NO SUCH PACKAGE !!" : "";
				}

				// Formats the span start as line/column, for example "12/5". A null span gives
				// "--/--" so header lines keep their shape.
				private String line(Span span) {
					return span == null ? "--/--" : "" + span.fromLine + "/" + span.fromColumn;
				}

				// Builds a short type label. A primitive uses its JavaPrimitiveTypes description,
				// and anything else uses the referenced class name. Array dimensions add a suffix,
				// for example "[-2-]" for two dimensions. A missing complexType yields "<null??>"
				// without the suffix.
				private String shortTypeDescr(ParserEventHandler.TypeDef typeDef) {
					String ar = typeDef.arrayDimensions == 0 ? "" : "[-" + typeDef.arrayDimensions + "-]";
					if (typeDef.isBasic)
						return JavaPrimitiveTypes.description(typeDef.basicType) + ar;
					return typeDef.complexType == null ? "<null??>" : typeDef.complexType.className + ar;
				}
			});
			// Reached only after analyzeFiles returns, and printed on standard out even when
			// errors were reported through the handler.
			System.out.println("Done " + dir.getAbsolutePath());

		} catch (IOException ex) {
			// IOExceptions from building the file set or from the analysis end up here and are
			// printed. main then returns normally without an error status.
			System.out.println("Problem: " + ex);
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
	 * it can be called inside the conditional expressions in getVisitors without a try block. A
	 * missing class then propagates out of getVisitors.
	 */
	@SuppressWarnings("all")
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
