package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 30: a public class with equals() that is not Comparable. */
public class TestRule30 extends TestJRules
{
    public boolean equals(Object o) { return o == this; }
    public TestRule30() { super("org.TestRule30", "JRulesR30", 1); }
}
