/*
 * Fetches the backup history from BackupClient, stores it in the owner's BackupPreferences, and
 * then hands control to BackupManager.syncBackupData. BackupInfoFetchTask starts it once
 * credentials are known. A progress dialog covers the whole call; on failure the error text is
 * shown and the chain stops there.
 */
package com.bratavio.platform.backup;

import android.os.AsyncTask;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.backup.api.BackupHistoryResponse;
import com.bratavio.platform.backup.api.BaseResponse;
import com.bratavio.platform.ui.UiHelper;

final class HistoryFetchTask extends AsyncTask<Object, Object, Object> {
	private boolean running = false;
	private String errorMessage;
	final BackupManager owner;

	private HistoryFetchTask(BackupManager owner) {
		this.owner = owner;
	}

	@Override
	protected final void onPreExecute() {
		this.owner.busy = true;
		// Set before doInBackground, so the fetch always runs for a task started through execute.
		this.running = true;
		this.owner.showProgress(Main.appContext.getString(R.string.lbl_retrieving_backup_history));
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		BaseResponse response;

		if (this.running) {

			response = BackupClient.getBackupHistory();

			if (response == null) {
				this.errorMessage = Main.appContext.getResources().getString(R.string.msg_error_in_comm);
				return Boolean.valueOf(false);
			} else {

				if (response.status != 1) {
					this.errorMessage = response.errorText;
					return Boolean.valueOf(false);
				}
				BackupHistoryResponse historyResponse = (BackupHistoryResponse) response;

				if (historyResponse.status != 1) {
					this.errorMessage = historyResponse.errorText;
					return Boolean.valueOf(false);
				}

				// A non-empty history is saved as ReportArrays, with the counts stored as
				// statuses, the file types as report types and the total sizes as timestamps.
				if (historyResponse.fileTypes.length != 0) {
					ReportArrays arrays = new ReportArrays();
					arrays.setStatuses(historyResponse.counts);
					arrays.setReportTypes(historyResponse.fileTypes);
					arrays.setTimestamps(historyResponse.totalSizes);
					this.owner.settings.saveFileTypes(arrays);
					this.owner.settings.markHistoryReceived();
				} else {
					// An empty history sets every remote and local count for types 1 to 6 to -1
					// and clears the backed-up flag. syncBackupData then starts all six local jobs
					// and dispatches without fetching the last backup date.
					this.owner.settings.setRemoteCount(1, -1);
					this.owner.settings.setRemoteCount(2, -1);
					this.owner.settings.setRemoteCount(3, -1);
					this.owner.settings.setRemoteCount(4, -1);
					this.owner.settings.setRemoteCount(5, -1);
					this.owner.settings.setRemoteCount(6, -1);
					this.owner.settings.setLocalCount(3, -1);
					this.owner.settings.setLocalCount(2, -1);
					this.owner.settings.setLocalCount(1, -1);
					this.owner.settings.setLocalCount(4, -1);
					this.owner.settings.setLocalCount(5, -1);
					this.owner.settings.setLocalCount(6, -1);
					this.owner.settings.setDataBackedUp(false);
				}
			}
		}
		return Boolean.valueOf(true);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		this.owner.hideProgress();

		if (!success.booleanValue()) {
			UiHelper.showCenteredText(this.errorMessage, 1);
		} else {
			// If syncBackupData starts LastBackupDateTask, execute runs its onPreExecute at once,
			// so the next line clears the busy flag that task just set.
			this.owner.syncBackupData();
			this.owner.busy = false;
		}
	}

	HistoryFetchTask(BackupManager owner, byte dummy) {
		this(owner);
	}

}
