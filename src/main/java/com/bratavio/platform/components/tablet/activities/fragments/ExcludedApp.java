package com.bratavio.platform.components.tablet.activities.fragments;

import android.graphics.drawable.Drawable;

/**
 * Class to define an application, its location, its icon, its package name and the selected state of itself.
 * 
 * 
 */
public final class ExcludedApp
{
    /**
     * Path of the application.
     */
    public String location;

    /**
     * Display name of the application.
     */
    public String name;

    /**
     * true if the file is checked,false if unchecked
     */
    public boolean selected;

    /**
     * drawable icon for each application
     */
    public Drawable icon;

    /**
     * the package name for each application
     */
    public String packageName;

    /**
     * Owning screen reference; it is not read in this class.
     */
    final FrgAvExclusionAppContent content;

    /**
     * Constructor - initialise name, location, icon and package name of the application.
     * 
     * @param name - name of the application
     * @param location - path of the application
     * @param icon - icon of the application
     * @param packageName - package name of the application
     */
    public ExcludedApp(final FrgAvExclusionAppContent content, final String name, final String location, final Drawable icon, final String packageName)
    {
        this.content = content;
        this.name = name;
        this.location = location;
        this.icon = icon;
        // New apps start unselected. AppExclusionAdapter shows name and location and toggles
        // selected from the checkbox.
        selected = false;
        this.packageName = packageName;
    }

}
