package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 9: an interface of constants only. */
public class TestRule9 extends TestJRules
{
    public TestRule9() { super("org.Rule9", "JRulesR9", 1); }
}

interface Rule9
{
    int A = 1;
}
