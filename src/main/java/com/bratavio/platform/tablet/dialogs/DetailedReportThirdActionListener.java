/*
 * Click handler for the detailed report dialog's third action. It asks the hosting TabletActivity
 * to start the scan for detailsLayoutId, then dismisses the dialog.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

/**
 * @see DlgFrgCbDetailedReport
 */
final class DetailedReportThirdActionListener implements View.OnClickListener {
	final DlgFrgCbDetailedReport	reportDialog;

	DetailedReportThirdActionListener(final DlgFrgCbDetailedReport reportDialog) {
		this.reportDialog = reportDialog;
	}

	/**
	 * The cast requires a TabletActivity host; any other host throws ClassCastException.
	 */
	@Override
	public final void onClick(final View v) {
		((TabletActivity) this.reportDialog.getActivity()).startFragmentScan(this.reportDialog.detailsLayoutId);
		this.reportDialog.getDialog().dismiss();
	}
}
