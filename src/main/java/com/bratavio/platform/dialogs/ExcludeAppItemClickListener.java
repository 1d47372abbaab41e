/*
 * Toggles an app's selection when its whole row is tapped. It does the same count and subheading
 * update as the check box listener, but reads the app through the list's own adapter.
 */
package com.bratavio.platform.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.util.AppInfo;

/**
 * Listens to selected exclude app item
 */
final class ExcludeAppItemClickListener implements
		AdapterView.OnItemClickListener {

	final ExcludeAppsDialog owner;

	public ExcludeAppItemClickListener(ExcludeAppsDialog dialog) {
		owner = dialog;
	}

	/**
	 * Toggles the selection of the tapped app
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppInfo appinfo = (AppInfo) parent.getAdapter().getItem(position);

		if (appinfo.checked) {
			appinfo.checked = false;
			owner.selectedCount--;
		} else {
			appinfo.checked = true;
			owner.selectedCount++;
		}
		String s = owner.activity.getResources().getQuantityString(
				R.plurals.apps_selected, owner.selectedCount,
				Integer.valueOf(owner.selectedCount));
		owner.subHeading.setText(s);
		// The check box is looked up inside the tapped row so the visible box matches the new
		// flag.
		CheckBox checkbox = (CheckBox) view
				.findViewById(R.id.tablet_exclude_app_checkbox1);
		checkbox.setChecked(appinfo.checked);
		// Clearing this means the next back press warns again about the current selection instead
		// of closing.
		owner.toastShown = false;
		((ListView) parent).scrollBy(0, 1);
	}
}
