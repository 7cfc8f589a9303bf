package com.elnetec.advisor.model.core;

/**
 * Manages version ID's for ModelDocument. Used for backward compatibility of the application.
 */
public class ModelDocumentVersionManager
{
    public static final int OA_1_0		= 0;
    public static final int OA_1_0_SP2	= 1;

    private static ModelDocumentVersionManager instance;

    private int versionID;		// Keeps the version of the file read

    private ModelDocumentVersionManager()
    {
    }

    // getters & setters
    public int getVersionID()
    {
        return this.versionID;
    }

    public void setVersionID(int aVersionID)
    {
        this.versionID = aVersionID;
    }

    public static ModelDocumentVersionManager getInstance()
    {
        if (instance == null)
        {
            instance = new ModelDocumentVersionManager();
        }
        return instance;
    }

    /**
     * Returns the current version. To be used when writing a new document.
     */
    public int getCurrentVersion()
    {
        return OA_1_0_SP2;
    }
}
