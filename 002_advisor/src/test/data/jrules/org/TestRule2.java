/*
 * Test case in which Rule2 declares equals(Rule2), an identity overload, and never overrides
 * equals(Object).
 */
package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 2: equals() overloaded without equals(Object). */
public class TestRule2 extends TestJRules
{
    public TestRule2() { super("org.Rule2", "JRulesR2", 1); }
}

class Rule2
{
    public boolean equals(Rule2 o) { return o == this; }
}
