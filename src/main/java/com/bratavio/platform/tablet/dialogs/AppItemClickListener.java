/*
 * Handles a tap anywhere on an exclusion-list row by flipping that row's AppInfo checked flag and
 * copying it onto the row's checkbox, the same toggle AppCheckListener performs for taps on the
 * box itself.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.bratavio.platform.market.R;
import com.bratavio.platform.util.AppInfo;

final class AppItemClickListener implements AdapterView.OnItemClickListener {

	final DlgFrgAVExcludeApps dialog;

	public AppItemClickListener(DlgFrgAVExcludeApps dlg) {
		dialog = dlg;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final AppInfo info = ((AppInfo) parent.getAdapter().getItem(position));
		if (info.checked) {
			info.checked = false;
		} else {
			info.checked = true;
		}
		((CheckBox) view.findViewById(R.id.tablet_exclude_app_checkbox1))
				.setChecked(info.checked);
	}
}
