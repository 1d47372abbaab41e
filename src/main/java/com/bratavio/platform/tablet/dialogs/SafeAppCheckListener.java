/*
 * Checkbox handler for one safe-app row that flips the checked flag of the AppInfo at its position
 * in the dialog's allItems and shows the new state on the row's checkbox.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.util.AppInfo;

final class SafeAppCheckListener
	implements View.OnClickListener
{

	SafeAppCheckListener(SafeAppListAdapter listAdapter, int i, SafeAppViewHolder viewHolder)
	{
		adapter = listAdapter;
		position = i;
		holder = viewHolder;
	}

	@Override
	public final void onClick(View v)
	{
		if(((AppInfo)adapter.owner.allItems.get(position)).checked)
			((AppInfo)adapter.owner.allItems.get(position)).checked = false;
		else
			((AppInfo)adapter.owner.allItems.get(position)).checked = true;
		holder.checkBox.setChecked(((AppInfo)adapter.owner.allItems.get(position)).checked);
	}

	final SafeAppListAdapter adapter;
	/**
	 * position indexes allItems directly, so it must stay valid for that list.
	 */
	final int position;
	final SafeAppViewHolder holder;
}
