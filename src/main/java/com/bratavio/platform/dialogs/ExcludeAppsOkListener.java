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

	ExcludeAppsOkListener(ExcludeAppsDialog excludeappsdialog1) {
		owner = excludeappsdialog1;
	}

	/**
	 * Handles onOk click of exclude app dialog
	 */
	@Override
	public final void onClick(View view) {
		ArrayList arraylist = new ArrayList();
		for (int i = 0; i < owner.adapter.getCount(); i++)
			arraylist.add((AppInfo) owner.adapter.getItem(i));
		ArrayList arraylist1 = new ArrayList();
		for (int j = 0; j < arraylist.size(); j++)
			if (((AppInfo) arraylist.get(j)).checked)
				arraylist1.add((AppInfo) arraylist.get(j));
		if (arraylist1.size() > 0) {
			owner.saveExclusions(arraylist1);
			owner.close();
		} else {
			String s = owner.activity
					.getString(R.string.msg_at_least_one_app);
			UiHelper.showCenteredText(s, 0);
		}
	}
}
