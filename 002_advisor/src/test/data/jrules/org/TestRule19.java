/*
 * Test case in which Rule19 holds a non-static inner class Inner that implements
 * java.io.Serializable.
 */
package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 19: a serializable inner class. */
public class TestRule19 extends TestJRules
{
    public TestRule19() { super("org.Rule19", "JRulesR19", 1); }
}

class Rule19
{
    class Inner implements java.io.Serializable { }
}
