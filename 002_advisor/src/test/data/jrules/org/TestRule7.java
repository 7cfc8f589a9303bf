package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 7: a constructor calls an overridable method. */
public class TestRule7 extends TestJRules
{
    public TestRule7() { super("org.Rule7", "JRulesR7", 1); }
}

class Rule7
{
    int x;
    public Rule7() { init(); }
    public void init() { x = 1; }
}
