/*
 * Obtains the backup device id and password. onPreExecute skips the request when both are already
 * stored; otherwise it shows a wait dialog. The background step calls initBackup and saves the
 * returned device id and password. onPostExecute dismisses the dialog, then either shows
 * errorMessage as a toast or calls onBackupInitialized and clears pending.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bratavio.platform.backup.BackupClient;
import com.bratavio.platform.backup.BackupPreferences;
import com.bratavio.platform.backup.api.BaseResponse;
import com.bratavio.platform.backup.api.InitBackupResponse;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

final class LastBackupInfoTask extends AsyncTask {

	/**
	 * Parent Activity
	 */
	final ScrBackupRestore backupRestore;

	private String errorMessage;
	private boolean fetchInfo;

	/**
	 * Constructor
	 * 
	 * @param backupRestore
	 *            Parent activity
	 */
	LastBackupInfoTask(final ScrBackupRestore backupRestore) {
		super();
		this.fetchInfo = true;
		this.backupRestore = backupRestore;
	}

	/**
	 * @return <code>true</code> if device information has been successfully
	 *         received, <code>false</code> otherwise
	 */
	@Override
	protected final Object doInBackground(final Object[] params) {
		if (fetchInfo) {
			final BaseResponse baseResponse = BackupClient.initBackup();
			if (baseResponse == null) {
				// A null response means the server could not be reached.
				errorMessage = backupRestore.getResources().getString(
						R.string.msg_error_in_comm);
				return false;
			}
			// Any status other than 1 passes the server's errorText to the toast.
			if (baseResponse.status != 1) {
				errorMessage = baseResponse.errorText;
				return false;
			}
			final InitBackupResponse response = (InitBackupResponse) baseResponse;
			// Once both values are saved, later runs of onPreExecute skip the server call.
			BackupPreferences.setDeviceId(response.deviceId);
			BackupPreferences.setPassword(response.passwd);
		}
		// Also returns true when the fetch was skipped.
		return true;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final boolean success = (Boolean) result;
		backupRestore.dismissProgressDialog();
		if (!success) {
			UiHelper.showCenteredText(errorMessage, Toast.LENGTH_LONG);
		} else {
			// pending is cleared only on success.
			ScrBackupRestore.onBackupInitialized(backupRestore);
			backupRestore.pending = false;
		}
	}

	@Override
	protected final void onPreExecute() {
		backupRestore.pending = true;
		final long deviceId = BackupPreferences.getDeviceId();
		final String password = BackupPreferences.getPassword();
		// Both values are needed; if either is missing, a new request is made.
		if ((deviceId != -1L)
				&& (password != null)) {
			fetchInfo = false;
		} else {
			backupRestore.showProgressDialog(backupRestore
					.getString(R.string.msg_please_wait));
		}
	}
}
