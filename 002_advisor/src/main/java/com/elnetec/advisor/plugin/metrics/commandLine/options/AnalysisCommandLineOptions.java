package com.elnetec.advisor.plugin.metrics.commandLine.options;

import com.elnetec.advisor.util.options.IntegerOption;
import com.elnetec.advisor.util.options.Options;

/**
 *
 * Utility class containing the constants and methods for
 * managing analysis command line options.
 */
public class AnalysisCommandLineOptions
{
    // General options for analysis
    public static final String PRECISION = "precision";


    /**
    * Adds additional options for dependency analysis
    */
    public static void addOptions(Options options)
    {
        // The default precision is 2 and it is limited to 0..10. MetricsCommand reads it under the
        // same "precision" key.
        IntegerOption precisionOption =
        new IntegerOption(PRECISION,2,
                          "The number of digits behind the . when outputting values");
        precisionOption.setRange(0,10);
        options.addOption(precisionOption);
    }

}
