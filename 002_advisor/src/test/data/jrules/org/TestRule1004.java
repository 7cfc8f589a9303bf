/*
 * Test case in which Rule1004.f returns new String(s), a copy of its argument, for TestJRules to
 * check.
 */
package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 1004: the String copy constructor. */
public class TestRule1004 extends TestJRules
{
    public TestRule1004() { super("org.Rule1004", "JRulesR1004", 1); }
}

class Rule1004
{
    String f(String s) { return new String(s); }
}
