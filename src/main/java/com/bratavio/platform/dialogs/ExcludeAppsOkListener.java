/*
 * Saves the user's choice when OK is pressed. It collects every checked app from the adapter,
 * passes them to saveExclusions and closes the dialog. When nothing is checked, it instead shows a
 * toast asking for at least one app and keeps the dialog open.
 */
package com.bratavio.platform.dialogs;

import android.view.View;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.AppInfo;

import java.util.ArrayList;

/**
 * Save the ignored items on click of OK button
 * 
 */
final class ExcludeAppsOkListener implements View.OnClickListener {

	final ExcludeAppsDialog owner;

	ExcludeAppsOkListener(ExcludeAppsDialog dialog) {
		owner = dialog;
	}

	/**
	 * Handles onOk click of exclude app dialog
	 */
	@Override
	public final void onClick(View view) {
		// Copies every adapter item first, then keeps only those whose checked flag is set.
		ArrayList apps = new ArrayList();
		for (int i = 0; i < owner.adapter.getCount(); i++)
			apps.add((AppInfo) owner.adapter.getItem(i));
		ArrayList checkedApps = new ArrayList();
		for (int j = 0; j < apps.size(); j++)
			if (((AppInfo) apps.get(j)).checked)
				checkedApps.add((AppInfo) apps.get(j));
		if (checkedApps.size() > 0) {
			owner.saveExclusions(checkedApps);
			owner.close();
		} else {
			String s = owner.activity
					.getString(R.string.msg_at_least_one_app);
			UiHelper.showCenteredText(s, 0);
		}
	}
}
