package com.elnetec.advisor.application.ant;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elnetec.advisor.application.commandLine.CommandLineTest;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

/**
 * Runs the README's example build (examples/ant/build.xml) through Ant's own project API.
 */
public class AdvisorAntTest {

	@Test
	public void exampleBuildsModelsFromSourceAndBytecode() {
		File out = new File("ant-example").getAbsoluteFile();
		Project project = new Project();
		project.setUserProperty("out", out.getPath());
		project.init();
		// Surefire's system property basedir (the module) would win over the build file's
		File example = new File("../../examples/ant").getAbsoluteFile();
		project.setBasedir(example.getPath());
		ProjectHelper.configureProject(project, new File(example, "build.xml"));
		// the metric tasks carry the values expected, so a wrong model fails the build
		project.executeTarget("all");
		assertTrue(new File(out, "source.psm").length() > 0);
		assertTrue(new File(out, "bytecode.psm").length() > 0);
		String adp = CommandLineTest.read(new File(out, "adp.html").getPath());
		assertTrue(adp, adp.indexOf("Cyclic dependencies found in shop") >= 0);

		// the model persists for a later task, and a failed prediction fails the build
		AdvisorAnt metric = (AdvisorAnt) project.createTask("advisor");
		metric.setCommand("metric");
		metric.setParam1("shop");
		metric.setParam2("Ce");
		metric.setParam3("5");
		try {
			metric.execute();
			fail("prediction 5 passed");
		}
		catch (BuildException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("Found: 1") >= 0);
		}
	}
}
