/*
 * Caches one inflated row's checkbox, label, detail and icon views so AppListAdapter can rebind a
 * reused row without searching it again.
 */
package com.bratavio.platform.tablet.dialogs;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class AppRowHolder {
	CheckBox checkBox;
	TextView detailView;
	ImageView iconView;
	TextView nameView;

	final AppListAdapter owner;

	AppRowHolder(AppListAdapter adapter) {
		owner = adapter;
	}
}
