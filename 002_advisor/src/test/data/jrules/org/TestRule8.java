package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 8: an abstract class that implements no interface. */
public class TestRule8 extends TestJRules
{
    public TestRule8() { super("org.Rule8", "JRulesR8", 1); }
}

abstract class Rule8
{
}
