package com.bratavio.platform.dialogs;

import android.graphics.drawable.Drawable;

/**
 * Row model for the app list; every field except owner is public and mutable.
 */
public final class ListItem {
    final ExcludeAppsDialog owner;

    public String title;
    public String summary;
    public Drawable icon;
    public boolean selected;
    public String key;

    public ListItem(ExcludeAppsDialog paramExcludeAppsDialog, String paramString1, String paramString2, Drawable paramDrawable, String paramString3) {
        this.owner = paramExcludeAppsDialog;
        this.title = paramString1;
        this.summary = paramString2;
        this.icon = paramDrawable;

        // Items always start unselected.
        this.selected = false;

        this.key = paramString3;
    }
}
