package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 1036: int constants only, like an enum. */
public class TestRule1036 extends TestJRules
{
    public TestRule1036() { super("org.Rule1036", "JRulesR1036", 1); }
}

class Rule1036
{
    public static final int A = 1;
    public static final int B = 2;
}
