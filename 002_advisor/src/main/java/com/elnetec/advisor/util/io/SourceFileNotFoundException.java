package com.elnetec.advisor.util.io;

/**
 * Exception type thrown when a specified source file cannot be found.
 */

public class SourceFileNotFoundException extends Exception
{
    /** The name of the source file that could not be found. */
    public String fileName;

    /** The paths that were searched. */
    public String[] paths;

    /**
     * Initializes a newly created <code>SourceFileNotFoundException</code>.
     *
     * @param _fileName  The name of the source file that could not be found.
     * @param _paths     The paths that where searched.
     */
    public SourceFileNotFoundException (
        String _fileName,
        String[] _paths
    )
    {
        // Keeps the caller's array, not a copy, so later changes to it show here.
        fileName = _fileName;
        paths = _paths;
    }

}
