/*
 * Lets a plugin register its own options before the manager loads stored option values.
 */
package com.elnetec.advisor.framework.plugability;

import com.elnetec.advisor.util.options.Options;

public interface OptionExtensionPlugIn extends PlugIn {
    void addOptions(Options options);
}
