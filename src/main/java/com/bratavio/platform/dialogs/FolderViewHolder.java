/*
 * Caches a recycled row's views and the list position that row currently shows; FolderListAdapter
 * rewrites the position on every bind, and FolderCheckListener reads it.
 */
package com.bratavio.platform.dialogs;

import android.widget.CheckBox;
import android.widget.TextView;

final class FolderViewHolder {

    final FolderListAdapter adapter;
    CheckBox checkBox;
    int position;
    TextView nameView;
    TextView pathView;

    FolderViewHolder(FolderListAdapter adapter) {
        super();

        this.adapter = adapter;
    }
}
