package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 22: a public class without toString(). */
public class TestRule22 extends TestJRules
{
    public TestRule22() { super("org.TestRule22", "JRulesR22", 1); }
}
