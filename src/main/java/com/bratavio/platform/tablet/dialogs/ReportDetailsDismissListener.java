package com.bratavio.platform.tablet.dialogs;

import android.view.View;

/**
 * @see DlgFrgAtReportDetails
 */
final class ReportDetailsDismissListener implements View.OnClickListener {
	final DlgFrgAtReportDetails	reportDetailsDialog;

	ReportDetailsDismissListener(final DlgFrgAtReportDetails reportDetailsDialog) {
		this.reportDetailsDialog = reportDetailsDialog;
	}

	@Override
	public final void onClick(final View v) {
		// Closes the dialog only; nothing in the activity changes.
		this.reportDetailsDialog.getDialog().dismiss();
	}
}
