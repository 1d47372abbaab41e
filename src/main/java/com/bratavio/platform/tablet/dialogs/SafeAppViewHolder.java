/*
 * Caches a safe-app row's checkbox, name, location and icon views, attached as the row's tag by
 * SafeAppListAdapter.
 */
package com.bratavio.platform.tablet.dialogs;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class SafeAppViewHolder
{

	SafeAppViewHolder(SafeAppListAdapter listAdapter)
	{
		owner = listAdapter;
	}

	CheckBox checkBox;
	TextView nameView;
	TextView locationView;
	ImageView icon;
	final SafeAppListAdapter owner;
}
