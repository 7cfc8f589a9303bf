package org;

import com.elnetec.advisor.plugin.jrules.TestJRules;

/** Rule 1053: a field hides a field of its superclass. */
public class TestRule1053 extends TestJRules
{
    public TestRule1053() { super("org.Rule1053", "JRulesR1053", 1); }
}

class Rule1053 extends Rule1053Base
{
    int a;
}

class Rule1053Base
{
    int a;
}
