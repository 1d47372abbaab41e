/*
 * Holds one browser row's name, path, icon and checkbox views, so a recycled row needs no fresh
 * lookups.
 */
package com.bratavio.platform.dialogs;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

    TextView nameView;
    TextView pathView;
    ImageView iconView;
    CheckBox checkBox;
    final FileListAdapter owner;

    ViewHolder(FileListAdapter owner) {
        this.owner = owner;
    }
}
