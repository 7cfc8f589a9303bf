/*
 * Test case in which Rule1064.f creates a java.io.FileWriter on file x without wrapping it in a
 * buffer.
 */
package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 1064: an unbuffered writer. */
public class TestRule1064 extends TestJRules
{
    public TestRule1064() { super("org.Rule1064", "JRulesR1064", 1); }
}

class Rule1064
{
    void f() throws java.io.IOException { new java.io.FileWriter("x"); }
}
