/*
 * Click handler for the first action of the backup report details dialog. It asks the hosting
 * TabletActivity to stop the scan for the dialog's detailsLayoutId, then dismisses the dialog.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

/**
 * @see DlgFrgBackupReportDetails 
 */
final class BackupReportDetailsFirstActionListener implements View.OnClickListener {
	final DlgFrgBackupReportDetails	reportDetailsDialog;

	BackupReportDetailsFirstActionListener(final DlgFrgBackupReportDetails reportDetailsDialog) {
		this.reportDetailsDialog = reportDetailsDialog;
	}

	/**
	 * The cast requires a TabletActivity host; any other host throws ClassCastException.
	 */
	@Override
	public final void onClick(final View v) {
		((TabletActivity) this.reportDetailsDialog
				.getActivity())
				.stopFragmentScan(this.reportDetailsDialog.detailsLayoutId);
		this.reportDetailsDialog
				.getDialog()
				.dismiss();
	}
}
