package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 1007: a method named like its class. */
public class TestRule1007 extends TestJRules
{
    public TestRule1007() { super("org.Rule1007", "JRulesR1007", 1); }
}

class Rule1007
{
    void Rule1007() { }
}
