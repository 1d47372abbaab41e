/*
 * Toggles the checked flag of the AppInfo at a fixed list position when a row's checkbox is
 * clicked, then sets the checkbox from that flag, so the adapter's item rather than the widget
 * holds the selection.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.util.AppInfo;

final class AppCheckListener implements View.OnClickListener {

	private final int position;

	private final AppRowHolder holder;

	final AppListAdapter adapter;

	AppCheckListener(AppListAdapter appListAdapter, int position, AppRowHolder holder) {
		adapter = appListAdapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		if (((AppInfo) adapter.getItem(this.position)).checked) {
			((AppInfo) adapter.getItem(this.position)).checked = false;
		} else {
			((AppInfo) adapter.getItem(this.position)).checked = true;
		}
		this.holder.checkBox.setChecked(((AppInfo) adapter.getItem(this.position)).checked);
	}
}
