package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 11: a public method with five parameters. */
public class TestRule11 extends TestJRules
{
    public TestRule11() { super("org.Rule11", "JRulesR11", 1); }
}

class Rule11
{
    public void f(int a, int b, int c, int d, int e) { }
}
