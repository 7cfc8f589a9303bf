package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 20: a serializable class without serialVersionUID. */
public class TestRule20 extends TestJRules
{
    public TestRule20() { super("org.Rule20", "JRulesR20", 1); }
}

class Rule20 implements java.io.Serializable
{
}
