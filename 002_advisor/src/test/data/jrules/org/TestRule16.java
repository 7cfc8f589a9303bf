package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 16: a class extends Error. */
public class TestRule16 extends TestJRules
{
    public TestRule16() { super("org.Rule16", "JRulesR16", 1); }
}

class Rule16 extends Error
{
}
