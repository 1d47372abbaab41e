/*
 * Click handler that closes the backup report details dialog by dismissing the fragment's
 * underlying Dialog, with no other effect.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

/**
 * @see DlgFrgBackupReportDetails 
 */
final class BackupReportDetailsDismissListener implements View.OnClickListener {
	final DlgFrgBackupReportDetails	reportDetailsDialog;

	BackupReportDetailsDismissListener(final DlgFrgBackupReportDetails reportDetailsDialog) {
		this.reportDetailsDialog = reportDetailsDialog;
	}

	@Override
	public final void onClick(final View v) {
		this.reportDetailsDialog
				.getDialog()
				.dismiss();
	}
}
