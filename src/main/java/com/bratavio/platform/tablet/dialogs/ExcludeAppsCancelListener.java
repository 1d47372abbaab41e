/*
 * Cancel button: asks the host TabletActivity to reset the dialog's fragment, then dismisses the
 * dialog; a host activity of any other type fails the cast.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

final class ExcludeAppsCancelListener implements View.OnClickListener {

	final DlgFrgAVExcludeApps dialog;

	ExcludeAppsCancelListener(DlgFrgAVExcludeApps dlg) {
		dialog = dlg;
	}

	@Override
	public final void onClick(View view) {
		((TabletActivity) dialog.getActivity()).resetFragment(dialog.fragment);
		dialog.getDialog().dismiss();
	}
}
