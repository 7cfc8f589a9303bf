package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 1010: a public field no constructor initializes. */
public class TestRule1010 extends TestJRules
{
    public TestRule1010() { super("org.Rule1010", "JRulesR1010", 1); }
}

class Rule1010
{
    public Object o;
}
