/*
 * Plain data holder for one app entry: package name, icon, display name and size, plus a selected
 * flag that the constructor always starts as false.
 */
package com.bratavio.platform.performance;

import android.graphics.drawable.Drawable;

public final class SafeListApp
{
    public String packageName;
    public Drawable icon;
    public boolean selected;
    public String appName;
    public long size;
    
    public SafeListApp(final String packageName, final Drawable icon, final String appName, final long size) {
        this.packageName = packageName;
        this.icon = icon;
        this.selected = false;
        this.appName = appName;
        this.size = size;
    }
}
