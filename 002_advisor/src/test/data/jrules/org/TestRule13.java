package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 13: overloads on int and Integer. */
public class TestRule13 extends TestJRules
{
    public TestRule13() { super("org.Rule13", "JRulesR13", 1); }
}

class Rule13
{
    public void f(int i) { }
    public void f(Integer i) { }
}
