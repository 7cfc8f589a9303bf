package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 1028: hashCode() uses a field that equals() does not. */
public class TestRule1028 extends TestJRules
{
    public TestRule1028() { super("org.Rule1028", "JRulesR1028", 1); }
}

class Rule1028
{
    int a, b;
    public boolean equals(Object o) { return a == ((Rule1028) o).a; }
    public int hashCode() { return a + b; }
}
