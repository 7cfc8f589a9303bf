package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 1076: static and instance synchronized methods write one static field. */
public class TestRule1076 extends TestJRules
{
    public TestRule1076() { super("org.Rule1076", "JRulesR1076", 1); }
}

class Rule1076
{
    static int n;
    static synchronized void a() { n++; }
    synchronized void b() { n++; }
}
