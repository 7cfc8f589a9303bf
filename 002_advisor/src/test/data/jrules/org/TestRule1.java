/*
 * Test case in which Rule1 defines equals(Object) as identity and declares no hashCode().
 */
package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 1: equals() without hashCode(). */
public class TestRule1 extends TestJRules
{
    public TestRule1() { super("org.Rule1", "JRulesR1", 1); }
}

class Rule1
{
    public boolean equals(Object o) { return o == this; }
}
