/*
 * Test case in which Rule12 implements Cloneable but declares no clone() of its own.
 */
package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 12: Cloneable without clone(). */
public class TestRule12 extends TestJRules
{
    public TestRule12() { super("org.Rule12", "JRulesR12", 1); }
}

class Rule12 implements Cloneable
{
}
