/*
 * Builds models from the Java sources under src/test/data/source, and from small sources written
 * on the fly, by running command line scripts through CommandLineTest.script. It then checks the
 * saved model's elements, dependencies and source spans, the SAP lines in the command line's
 * output, the stability engine under cancellation, and autosave. Most tests save the model to a
 * .psm file in the temporary folder and read it back with ModelDocument.read before querying it,
 * so they check what survives saving. Progress's cancel flag and the autosave file in the working
 * folder live outside each test, and finally blocks reset them.
 */
package com.elnetec.advisor.plugin.sourceparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.elnetec.advisor.application.commandLine.CommandLineTest;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.DependencyCollector;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.metrics.metrics.IntegerMetric;
import com.elnetec.advisor.plugin.metrics.metrics.stability.StabilityMetricEngine;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Progress;

/**
 * Models built from the Java sources under src/test/data/source (app.core <-> app.db, app.ui -> both)
 * by the command line, through the source parser and the javac v8 stand-in.
 */
public class SourceModelCommandsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Resolved against the working folder, so the tests must run from a folder whose parent holds
	 * src/test/data/source.
	 */
	private static final String SOURCE = new File("../src/test/data/source").getAbsolutePath();

	/** Builds the model with the given span mode, runs the other lines, saves it and reads it back. */
	private ModelDocument build(boolean precise, String lines) throws IOException {
		File psm = new File(folder.getRoot(), "m.psm");
		// The options come before newjava so they apply to that build; the extra lines run on the
		// built model, and save comes last so the file holds their effect.
		String out = CommandLineTest.script(folder, "setoption usesourceparser true\nsetoption buildforrefactoring "
			+ precise + "\n" + "newjava " + SOURCE + "\n" + lines + "save " + psm + "\n");
		// Any "failed" in the output fails the test, with the whole output as the message.
		assertFalse(out, out.indexOf("failed") >= 0);
		return ModelDocument.read(psm);
	}

	/** Whether from or an element inside it depends on to or an element inside it. */
	private static boolean dependsOn(ModelDocument doc, String from, String to) {
		Model model = doc.getModel();
		// Both elements are looked up by unique ID on every call; the collector's flags differ
		// from the ones ModelEditJobsTest passes.
		return new DependencyCollector(doc, false, true, false).depends(model.getElementForUniqueID(from),
			model.getElementForUniqueID(to));
	}

	@Test
	public void newjavaBuildsTypesMembersAndDependencies() throws IOException {
		ModelDocument doc = build(true, "");
		Model model = doc.getModel();
		assertTrue(((JavaType) model.getElementForUniqueID("app.core.Listener.Listener")).isInterface());
		String service = "app.core.Service.Service";
		// A method's ID adds its JVM descriptor, so counter()Lapp/core/Listener; is a counter
		// method returning a Listener, and the anonymous class inside it gets the suffix .1;
		// fields carry <F>.
		String anonymous = service + ".counter()Lapp/core/Listener;.1";
		assertTrue(model.getElementForUniqueID(service + ".Entry.<F>key") != null);
		assertTrue(dependsOn(doc, service, "app.core.Listener.Listener"));
		assertTrue(dependsOn(doc, anonymous, "app.core.Listener.Listener"));
		assertTrue(dependsOn(doc, anonymous + ".changed(Ljava/lang/String;)V", service + ".<F>count"));
		assertTrue(dependsOn(doc, "app.ui.View.View.show()V", service + ".changed(Ljava/lang/String;)V"));
		assertTrue(dependsOn(doc, service + ".changed(Ljava/lang/String;)V", "app.db.Store.Store.put(Ljava/lang/String;)V"));
		// the package cycle
		assertTrue(dependsOn(doc, "app.core", "app.db"));
		assertTrue(dependsOn(doc, "app.db", "app.core"));
		assertFalse(dependsOn(doc, "app.core", "app.ui"));
		// a precise span after a tab: "\tint count;" starts at 120
		JavaElement count = (JavaElement) model.getElementForUniqueID(service + ".<F>count");
		SourceMarker marker = (SourceMarker) count.getMarkers(SourceMarker.FIELD).get(0);
		// The tab sits at 120 and "int " takes 121 to 124, so the marker starts at the name count,
		// 125, and spans its 5 characters.
		assertEquals(125, marker.getFileIndex());
		assertEquals(5, marker.getLength());
	}

	@Test
	public void cleanimportsRemovesTheUnusedImport() throws IOException {
		// Built without precise spans; cleanimports runs before save, so the saved model already
		// lacks the import.
		ModelDocument doc = build(false, "cleanimports 1\n");
		// View keeps its dependency on Service but loses the one on Store, so Store's import was
		// the one removed.
		assertFalse(dependsOn(doc, "app.ui.View", "app.db.Store.Store"));
		assertTrue(dependsOn(doc, "app.ui.View", "app.core.Service.Service"));
	}

	@Test
	public void aConstructorCallsOnlyTheSuperConstructorItInvokes() throws IOException {
		File p = folder.newFolder("src", "p");
		String[] sources = {"A", "public class A { public A() {} public A(int x) {} }", "B", "public class B extends A { public B(int x) {} }",
			"C", "public class C extends A { }"};
		// The array holds name and body pairs, so the loop steps by two and prefixes each body
		// with its package.
		for (int i = 0; i < sources.length; i += 2) {
			FileWriter writer = new FileWriter(new File(p, sources[i] + ".java"));
			writer.write("package p; " + sources[i + 1]);
			writer.close();
		}
		File psm = new File(folder.getRoot(), "p.psm");
		// newjava gets the parent of p, so the folder p is read as package p.
		CommandLineTest.script(folder, "setoption usesourceparser true\nnewjava " + p.getParent() + "\nsave " + psm + "\n");
		ModelDocument doc = ModelDocument.read(psm);
		// B(int) has no explicit super call, so it depends on A() and not on A(int).
		assertTrue(dependsOn(doc, "p.B.B.<init>(I)V", "p.A.A.<init>()V"));
		assertFalse(dependsOn(doc, "p.B.B.<init>(I)V", "p.A.A.<init>(I)V"));
		// C's implicit constructor
		assertTrue(dependsOn(doc, "p.C.C.<init>()V", "p.A.A.<init>()V"));
	}

	@Test
	public void theStabilityQualityFollowsTheWeightsOption() throws IOException {
		// The SAP for app is printed twice, first without weights and then with
		// useweightsforstability on; the last setoption turns the option off again.
		String out = CommandLineTest.script(folder, "setoption usesourceparser true\nnewjava " + SOURCE
			+ "\nmetric app SAP\nsetoption useweightsforstability true\nmetric app SAP\nsetoption useweightsforstability false\n");
		assertTrue(out, out.indexOf("The SAP for app : 63.89%") >= 0);
		assertTrue(out, out.indexOf("The SAP for app : 66.29%") >= 0);
	}

	@Test
	public void aCancelledStabilityAnalysisGivesZeros() throws IOException {
		ModelDocument doc = build(false, "");
		Options options = new Options(new UIManager(null));
		AnalysisOptions.addOptions(options);
		StabilityMetricEngine engine = new StabilityMetricEngine();
		engine.init(doc, options);
		// The cancel is set after init and before getMetric, so only the analysis runs cancelled;
		// the flag is static, so the finally block clears it for the tests that follow.
		Progress.setCanceled(true);
		try {
			// the analysis of app, which holds the cycle, stops at once
			assertEquals(0, ((IntegerMetric) engine.getMetric(StabilityMetricEngine.Ca.class)).getValue(doc.getModel().getElementForUniqueID("app.core")));
		}
		finally {
			Progress.setCanceled(false);
		}
	}

	@Test
	public void anAutosavedModelHoldsItsCreationTime() throws IOException {
		// saved in the working folder, under the name of its focus element
		File saved = new File("Service.psm");
		try {
			// Autosave is on only for the newjava line and is switched off before the script ends.
			CommandLineTest.script(folder, "setoption usesourceparser true\nsetoption autosave true\nnewjava " + SOURCE + "\nsetoption autosave false\n");
			assertTrue(ModelDocument.read(saved).getModel().getCreationTime() != null);
		}
		finally {
			saved.delete();
		}
	}
}
