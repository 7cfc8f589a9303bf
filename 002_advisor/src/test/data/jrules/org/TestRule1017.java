package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 1017: a constructor starts a thread. */
public class TestRule1017 extends TestJRules
{
    public TestRule1017() { super("org.Rule1017", "JRulesR1017", 1); }
}

class Rule1017
{
    Rule1017() { new Thread().start(); }
}
