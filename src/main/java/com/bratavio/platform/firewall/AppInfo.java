/*
 * Plain record of one app row, holding an icon, label, package name and enabled flag, filled
 * either by the constructor or field by field.
 */
package com.bratavio.platform.firewall;

import android.graphics.drawable.Drawable;

public final class AppInfo {
    public Drawable icon;
    public String label;
    public String packageName;
    public boolean enabled;

    public AppInfo() {
    }

    public AppInfo(Drawable icon, String label, String packageName, boolean enabled) {
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
        this.enabled = enabled;
    }
}
