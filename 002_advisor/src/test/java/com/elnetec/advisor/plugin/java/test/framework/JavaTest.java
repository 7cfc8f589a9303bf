package com.elnetec.advisor.plugin.java.test.framework;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.util.options.Options;

import junit.framework.TestCase;

/**
 * A test on the Java model of a test model's sources, built in setUp by JavaTestFramework.
 */
public abstract class JavaTest extends TestCase
{
    protected JavaModel javaModel;

    public JavaTest(String testName)
    {
        super(testName);
    }

    /** The folder of the test model under the test data folder. */
    protected abstract String getModelName();

    /** Sets the options the model is built with (e.g. the parser); none by default. */
    public void setOptions(Options options, PlugIn.PlugInBroker pluginBroker)
    {
    }

    protected void setUp() throws Exception
    {
        super.setUp();
        javaModel = new JavaTestFramework(getModelName(), false).buildModel(this);
    }
}
