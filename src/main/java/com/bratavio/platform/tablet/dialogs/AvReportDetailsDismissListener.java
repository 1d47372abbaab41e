/*
 * Click handler that closes the AV report details dialog by dismissing the fragment's underlying
 * Dialog, with no other effect.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

/**
 * @see DlgFrgAvReportDetails
 */
final class AvReportDetailsDismissListener implements View.OnClickListener {
	final DlgFrgAvReportDetails	reportDetailsDialog;

	AvReportDetailsDismissListener(final DlgFrgAvReportDetails reportDetailsDialog) {
		this.reportDetailsDialog = reportDetailsDialog;
	}

	@Override
	public final void onClick(final View v) {
		this.reportDetailsDialog
				.getDialog()
				.dismiss();
	}
}
