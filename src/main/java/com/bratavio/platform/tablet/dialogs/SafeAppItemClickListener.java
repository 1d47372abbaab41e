/*
 * Row click handler for the safe-app list: tapping anywhere on a row toggles that app's checked
 * flag in allItems, the same as tapping its checkbox.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.bratavio.platform.market.R;
import com.bratavio.platform.util.AppInfo;

final class SafeAppItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

	public SafeAppItemClickListener(DlgFrgPfAddAppsToSafeList dialogFragment)
	{
		owner = dialogFragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View entryView, int position, long id)
	{
		if(((AppInfo)owner.allItems.get(position)).checked)
			((AppInfo)owner.allItems.get(position)).checked = false;
		else
			((AppInfo)owner.allItems.get(position)).checked = true;
		// The checkbox is found in the clicked row itself, so the visible state updates at once
		// without redrawing the list.
		CheckBox checkBox = (CheckBox)entryView.findViewById(R.id.tablet_safe_app_checkbox1);
		checkBox.setChecked(((AppInfo)owner.allItems.get(position)).checked);
	}

	final DlgFrgPfAddAppsToSafeList owner;
}
