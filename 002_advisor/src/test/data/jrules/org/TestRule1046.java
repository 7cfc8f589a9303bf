/*
 * Test case in which Rule1046.equals first calls Rule1046Base.equals, an identity test, and only
 * then casts o and compares field b.
 */
package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 1046: equals() calls super.equals(). */
public class TestRule1046 extends TestJRules
{
    public TestRule1046() { super("org.Rule1046", "JRulesR1046", 1); }
}

class Rule1046 extends Rule1046Base
{
    int b;
    public boolean equals(Object o) { return super.equals(o) && b == ((Rule1046) o).b; }
}

class Rule1046Base
{
    public boolean equals(Object o) { return o == this; }
}
