package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 3: a public class with public fields, reported once. */
public class TestRule3 extends TestJRules
{
    public int a;
    public int b;
    public TestRule3() { super("org.TestRule3", "JRulesR3", 1); }
}
