package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

/**
 * @see DlgFrgAtReportDetails
 */
final class ReportDetailsSecondActionListener implements View.OnClickListener {
	final DlgFrgAtReportDetails	reportDetailsDialog;

	ReportDetailsSecondActionListener(final DlgFrgAtReportDetails reportDetailsDialog) {
		this.reportDetailsDialog = reportDetailsDialog;
	}

	/**
	 * Starts the scan for this dialog's layout, then dismisses. The host must be a TabletActivity
	 * or the cast throws.
	 */
	@Override
	public final void onClick(final View v) {
		((TabletActivity) this.reportDetailsDialog.getActivity()).startFragmentScan(this.reportDetailsDialog.detailsLayoutId);
		this.reportDetailsDialog.getDialog().dismiss();
	}
}
