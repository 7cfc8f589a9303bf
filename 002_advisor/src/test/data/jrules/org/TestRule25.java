/*
 * Test case in which Rule25 is Cloneable but its clone() builds a new Rule25 through the
 * constructor instead of calling super.clone().
 */
package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 25: clone() without super.clone(). */
public class TestRule25 extends TestJRules
{
    public TestRule25() { super("org.Rule25", "JRulesR25", 1); }
}

class Rule25 implements Cloneable
{
    public Rule25() { }
    public Object clone() { return new Rule25(); }
}
