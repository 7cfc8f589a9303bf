package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 28: a statement not closed (its connection is). */
public class TestRule28 extends TestJRules
{
    public TestRule28() { super("org.Rule28", "JRulesR28", 1); }
}

class Rule28
{
    void f() throws java.sql.SQLException
    {
        java.sql.Connection c = java.sql.DriverManager.getConnection("x");
        c.createStatement();
        c.close();
    }
}
