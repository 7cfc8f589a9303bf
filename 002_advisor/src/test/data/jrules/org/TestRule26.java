/*
 * Test case in which the serializable Rule26 declares private readResolve() and writeReplace(),
 * both returning this; the count passed to TestJRules is 2.
 */
package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 26: private readResolve() and writeReplace(), one each. */
public class TestRule26 extends TestJRules
{
    public TestRule26() { super("org.Rule26", "JRulesR26", 2); }
}

class Rule26 implements java.io.Serializable
{
    private Object readResolve() { return this; }
    private Object writeReplace() { return this; }
}
