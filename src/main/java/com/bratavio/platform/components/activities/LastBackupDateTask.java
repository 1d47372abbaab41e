/*
 * Makes sure the last backup time is known before the backup/restore screen resumes. onPreExecute
 * skips the request when BackupPreferences already holds a time; otherwise it shows a progress
 * dialog. The background step fetches the date text, parses it to local milliseconds and saves it.
 * onPostExecute dismisses the dialog, then either shows errorMessage as a toast or calls
 * onResumeStage and clears pending.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.backup.BackupClient;
import com.bratavio.platform.backup.BackupPreferences;
import com.bratavio.platform.backup.api.BaseResponse;
import com.bratavio.platform.backup.api.LastBackupDateResponse;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DateUtils;

final class LastBackupDateTask extends AsyncTask {

	/**
	 * Parent Activity
	 */
	final ScrBackupRestore backupRestore;

	private String errorMessage;
	private boolean fetchDate;

	/**
	 * Constructor
	 * 
	 * @param backupRestore
	 *            Parent activity
	 */
	LastBackupDateTask(final ScrBackupRestore backupRestore) {
		super();
		// fetchDate defaults to true; onPreExecute turns it off when a time is already stored.
		this.fetchDate = true;
		this.backupRestore = backupRestore;
	}

	private Boolean fetchLastBackupDate() {
		// A skipped fetch counts as success.
		if (!fetchDate) {
			return true;
		}
		final BaseResponse baseResponse = BackupClient.getLastBackupDate();
		if (baseResponse == null) {
			errorMessage = backupRestore.getResources().getString(
					R.string.msg_error_in_comm);
			return false;
		}
		if (baseResponse.status != 1) {
			errorMessage = baseResponse.errorText;
			return false;
		}
		final LastBackupDateResponse response = (LastBackupDateResponse) baseResponse;
		// A missing or empty date leaves the stored time unchanged, and the task still succeeds.
		if ((response.lastBackupDate != null)
				&& (!response.lastBackupDate.equals(""))) {
			try {
				final long dateValue = DateUtils.parseToLocalMillis(
						response.lastBackupDate, "yyyy-MM-dd HH:mm:ss");
				BackupPreferences.setLastBackupTime(dateValue);
			} catch (final Exception pe) {
				pe.printStackTrace();
				Logger.log("BACKUP", 5,
						pe.getMessage(), pe);
			}
		}
		return true;
	}

	/**
	 * @return <code>true</code> if last backup date fetched successfully,
	 *         <code>false</code> otherwise
	 */
	@Override
	protected final Object doInBackground(final Object[] params) {
		return fetchLastBackupDate();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final boolean success = (Boolean) result;
		// dismissProgressDialog is called even on the stored-time path, where no dialog was shown.
		backupRestore.dismissProgressDialog();
		if (!success) {
			UiHelper.showCenteredText(errorMessage, Toast.LENGTH_LONG);
		} else {
			backupRestore.onResumeStage();
			backupRestore.pending = false;
		}
	}

	@Override
	protected final void onPreExecute() {
		backupRestore.pending = true;
		final long lastBackupTime = BackupPreferences.getLastBackupTime();
		// A value of -1 means no time has been stored yet.
		if (lastBackupTime != -1L) {
			fetchDate = false;
		} else {
			backupRestore
					.showProgressDialog(backupRestore
							.getString(R.string.lbl_retrieving_last_backup_date));
		}
	}
}
