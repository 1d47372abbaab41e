/*
 * Fetches the backup history from BackupClient off the UI thread, saves it in BackupPreferences
 * and then updates the parent ScrBackupRestore screen. onPreExecute marks the screen pending, sets
 * fetchHistory and shows a progress dialog. doInBackground contacts the server only when that flag
 * is set. onPostExecute dismisses the dialog, then either shows errorMessage as a toast or
 * refreshes data availability and clears pending.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bratavio.platform.backup.BackupClient;
import com.bratavio.platform.backup.BackupPreferences;
import com.bratavio.platform.backup.ReportArrays;
import com.bratavio.platform.backup.api.BackupHistoryResponse;
import com.bratavio.platform.backup.api.BaseResponse;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

final class BackupHistoryTask extends AsyncTask {

	/**
	 * Parent Activity
	 */
	final ScrBackupRestore backupRestore;

	private String errorMessage;
	private boolean fetchHistory;

	/**
	 * Constructor
	 * 
	 * @param backupRestore
	 *            Parent activity
	 */
	BackupHistoryTask(final ScrBackupRestore backupRestore) {
		super();
		this.fetchHistory = false;
		this.backupRestore = backupRestore;
	}

	/**
	 * @return <code>true</code> if backup history has been retrieved
	 *         successfully, <code>false</code> otherwise
	 */
	@Override
	protected final Object doInBackground(final Object[] params) {
		// fetchHistory starts false and is set only in onPreExecute, so the request is made only
		// when the task is started through execute; otherwise the method returns true without
		// fetching anything.
		if (fetchHistory) {
			final BaseResponse baseResponse = BackupClient.getBackupHistory();
			if (baseResponse == null) {
				errorMessage = backupRestore
						.getResources()
						.getString(R.string.msg_error_in_comm);
				return false;
			} else if (baseResponse.status != 1) {
				// Status -1 gets the wrong-URL message; any other status that is not 1 passes the
				// server's errorText through.
				if (baseResponse.status != -1) {
					errorMessage = baseResponse.errorText;
				} else {
					errorMessage = backupRestore
							.getString(R.string.msg_wrong_url);
				}
				return false;
			} else {
				final BackupHistoryResponse response = (BackupHistoryResponse) baseResponse;
				if (response.status != 1) {
					errorMessage = response.errorText;
					return false;
				}
				// Before saving, counts are stored as statuses, fileTypes as report types and
				// totalSizes as timestamps, and then the history is marked as received.
				if (response.fileTypes.length != 0) {
					final ReportArrays mapping = new ReportArrays();
					mapping.setStatuses(response.counts);
					mapping.setReportTypes(response.fileTypes);
					mapping.setTimestamps(response.totalSizes);
					BackupPreferences.saveFileTypes(mapping);
					BackupPreferences.markHistoryReceived();
				} else {
					// empty history: reset the stored values
					BackupPreferences.setRemoteCount(1, -1);
					BackupPreferences.setRemoteCount(2, -1);
					BackupPreferences.setRemoteCount(3, -1);
					BackupPreferences.setLocalCount(3, -1);
					BackupPreferences.setLocalCount(2, -1);
					BackupPreferences.setLocalCount(1, -1);
					BackupPreferences.setDataBackedUp(false);
				}
			}
		}
		return true;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final boolean success = (Boolean) result;
		backupRestore.dismissProgressDialog();
		if (!success) {
			UiHelper.showCenteredText(errorMessage, Toast.LENGTH_LONG);
		} else {
			// pending is cleared only on this success path, so after a failure it stays true.
			backupRestore.checkDataAvailability();
			backupRestore.pending = false;
		}
	}

	@Override
	protected final void onPreExecute() {
		backupRestore.pending = true;
		fetchHistory = true;
		backupRestore.showProgressDialog(backupRestore
				.getString(R.string.lbl_retrieving_backup_history));
	}
}
