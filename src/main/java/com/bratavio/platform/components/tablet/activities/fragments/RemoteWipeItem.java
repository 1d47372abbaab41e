package com.bratavio.platform.components.tablet.activities.fragments;

/**
 * One file entry in the remote wipe list. RemoteWipeFileAdapter shows path as the row text and
 * toggles checked from the row's checkbox.
 */
public final class RemoteWipeItem
{
    /**
     * Path of the file.
     */
    public String path;

    /**
     * Display name of the file.
     */
    public String name;

    /**
     * true if the file is checked,false if unchecked
     */
    public boolean checked;

    final FrgAtRemoteWipe wipe;
    
    /**
     * Constructor - initialise path and name of the file.
     * 
     * @param path - path of the file
     * @param name - name of the file
     */
    public RemoteWipeItem(final FrgAtRemoteWipe wipe, final String path, final String name)
    {
    	this.wipe = wipe;
        this.path = path;
        this.name = name;
        // New entries start unchecked, matching a selection count that starts from none.
        checked = false;
    }

}
