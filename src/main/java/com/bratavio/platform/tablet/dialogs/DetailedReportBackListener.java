/*
 * Back-key handler for the detailed report dialog. When Back is released, it asks the hosting
 * TabletActivity to reload the fragment for detailsLayoutId.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

/**
 * @see DlgFrgCbDetailedReport
 */
final class DetailedReportBackListener implements DialogInterface.OnKeyListener {
	final DlgFrgCbDetailedReport	reportDialog;

	DetailedReportBackListener(final DlgFrgCbDetailedReport reportDialog) {
		this.reportDialog = reportDialog;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
			((TabletActivity) this.reportDialog.getActivity()).reloadFragment(this.reportDialog.detailsLayoutId);
		// Returning false leaves the key unconsumed, so the dialog's usual Back handling still
		// runs after the reload.
		return false;
	}
}
