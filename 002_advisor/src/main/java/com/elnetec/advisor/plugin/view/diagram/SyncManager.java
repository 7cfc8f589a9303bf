package com.elnetec.advisor.plugin.view.diagram;

/**
 * SyncManager, recieves notification of sync event
 * 
 */
public interface SyncManager
{
    /**
     * Callback run on each sync event. It takes no arguments, so implementors read any state they
     * need themselves.
     */
    public void sync();
}
