package com.bratavio.platform.ui;

import android.graphics.drawable.Drawable;

import com.bratavio.platform.components.activities.ListItemType;

import java.util.List;

/**
 * Appends list rows to a list. Each row is a ListItem of the given type and value whose arguments
 * are in the order ListItem.bindArgs reads them for that type.
 */
public final class ListBuilder {
    private List<ListItem> items;

    /**
     * @param items List the rows are appended to, in call order
     */
    public ListBuilder(List<ListItem> items) {
        this.items = items;
    }

    private void append(ListItemType type, Object value, Object... args) {
        items.add(new ListItem(type, value, args));
    }

    /** Row with a title, a subtitle and an on/off state. */
    public final void addToggleItem(String title, String subtitle, boolean on, ListItemType type, Object value) {
        append(type, value, title, subtitle, on);
    }

    public final void add(String title, String subtitle, boolean on, ListItemType type, Object value) {
        addToggleItem(title, subtitle, on, type, value);
    }

    /** Row with a title and a subtitle. */
    public final void addItem(String title, String subtitle, ListItemType type, Object value) {
        append(type, value, title, subtitle);
    }

    public final void add(String title, String subtitle, ListItemType type, Object value) {
        addItem(title, subtitle, type, value);
    }

    /** Row with a title only. */
    public final void addItem(String title, ListItemType type, Object value) {
        append(type, value, title);
    }

    /** Row with an image resource, a title and a subtitle. */
    public final void addItem(int imageRes, String title, String subtitle, ListItemType type, Object value) {
        append(type, value, imageRes, title, subtitle);
    }

    /** Row with an image drawable, a title and a subtitle. */
    public final void addItem(Drawable image, String title, String subtitle, ListItemType type, Object value) {
        append(type, value, image, title, subtitle);
    }

    /** Row with an image resource, a title, a subtitle and a check mark. */
    public final void addResourceItem(int imageRes, String title, String subtitle, boolean checked, ListItemType type,
                    Object value) {
        append(type, value, imageRes, title, subtitle, checked);
    }

    /** Row with an image drawable, a title and a check mark. */
    public final void addDrawableItem(Drawable image, String title, boolean checked, ListItemType type, Object value) {
        append(type, value, image, title, checked);
    }
}
