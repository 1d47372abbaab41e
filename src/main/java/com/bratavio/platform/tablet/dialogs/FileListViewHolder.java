/*
 * Caches the three child views of a picker row so getView need not look them up again on reuse.
 */
package com.bratavio.platform.tablet.dialogs;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class FileListViewHolder
{

	FileListViewHolder(FileListAdapter listAdapter)
	{
		owner = listAdapter;
	}

	CheckBox checkBox;
	TextView nameView;
	ImageView icon;
	final FileListAdapter owner;
}
