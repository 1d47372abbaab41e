/*
 * Caches one row's name, storage, check box and icon views so a recycled row can be refilled
 * without looking them up again.
 */
package com.bratavio.platform.dialogs;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder class for exclude app item
 */
final class ExcludeAppViewHolder {

	final ExcludeAppsAdapter owner;
	TextView nameView;
	TextView sizeView;
	CheckBox checkBox;
	ImageView iconView;

	ExcludeAppViewHolder(ExcludeAppsAdapter adapter) {
		owner = adapter;
	}
}
