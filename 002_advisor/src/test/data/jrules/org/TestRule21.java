/*
 * Test case in which Rule21 overrides finalize() with an empty body that never calls
 * super.finalize().
 */
package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 21: finalize() without super.finalize(). */
public class TestRule21 extends TestJRules
{
    public TestRule21() { super("org.Rule21", "JRulesR21", 1); }
}

class Rule21
{
    protected void finalize() { }
}
