/*
 * Confirm button: collects the checked AppInfo entries from the dialog's list, in list order, and
 * hands them to the host TabletActivity for the dialog's fragment before dismissing.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;
import android.widget.Toast;

import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.AppInfo;

import java.util.ArrayList;

final class ExcludeAppsConfirmListener implements View.OnClickListener {

	final DlgFrgAVExcludeApps dialog;

	ExcludeAppsConfirmListener(DlgFrgAVExcludeApps dlg) {
		dialog = dlg;
	}

	@Override
	public final void onClick(View view) {
		final ArrayList appInfo = DlgFrgAVExcludeApps.getAppList(dialog);
		final ArrayList outputList = new ArrayList();
		for (int counter = 0; counter < appInfo.size(); counter++) {
			if (((AppInfo) appInfo.get(counter)).checked) {
				outputList.add((AppInfo) appInfo.get(counter));
			}
		}
		// With nothing checked, the dialog stays open and a toast asks for at least one app, so
		// the activity never receives an empty list.
		if (outputList.size() > 0) {
			((TabletActivity) dialog.getActivity()).setFragmentList(dialog.fragment, outputList);
			dialog.getDialog().dismiss();
		} else {
			UiHelper.showCenteredText(
					dialog.getActivity().getString(R.string.msg_at_least_one_app),
					Toast.LENGTH_SHORT);
		}
	}
}
