package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 1069: equals() and compareTo() use different fields, one each. */
public class TestRule1069 extends TestJRules
{
    public TestRule1069() { super("org.Rule1069", "JRulesR1069", 2); }
}

class Rule1069 implements Comparable
{
    int a, b;
    public boolean equals(Object o) { return a == ((Rule1069) o).a; }
    public int compareTo(Object o) { return b - ((Rule1069) o).b; }
}
