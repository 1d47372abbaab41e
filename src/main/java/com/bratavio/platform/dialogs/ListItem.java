/*
 * Changeable row data for the app exclusion dialog: a display title, summary and icon, a key
 * string, and a ticked flag that starts as false.
 */
package com.bratavio.platform.dialogs;

import android.graphics.drawable.Drawable;

public final class ListItem {
    final ExcludeAppsDialog owner;

    public String title;
    public String summary;
    public Drawable icon;
    public boolean selected;
    public String key;

    public ListItem(ExcludeAppsDialog owner, String title, String summary, Drawable icon, String key) {
        this.owner = owner;
        this.title = title;
        this.summary = summary;
        this.icon = icon;

        this.selected = false;

        this.key = key;
    }
}
