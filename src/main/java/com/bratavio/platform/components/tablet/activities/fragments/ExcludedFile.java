package com.bratavio.platform.components.tablet.activities.fragments;

/**
 * The object represents the properties of items in the exclusion files list. 
 * 
 */
public final class ExcludedFile
{
    /**
     * Path of the file.
     */
    public String path;

    /**
     * Name of the file.
     */
    public String name;

    /**
     * true if the file is checked,false if unchecked
     */
    public boolean selected;

    /**
     * Owning screen reference; it is not read in this class.
     */
    final FrgAvExclusionFilesContent content;
    
    /**
     * Constructor - initialise path and name of the file.
     * 
     * @param path - path of the file
     * @param name - name of the file
     */
    public ExcludedFile(final FrgAvExclusionFilesContent content, final String path, final String name)
    {
    	this.content = content;
        this.path = path;
        this.name = name;
        // Starts unselected. FileExclusionAdapter puts name in the fileName view and path in the
        // location view.
        selected = false;
    }
}
