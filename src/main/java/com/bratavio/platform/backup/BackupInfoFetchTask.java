/*
 * Makes sure the backup service credentials exist, then starts the history fetch. onPreExecute
 * checks the stored device id and password. doInBackground asks BackupClient to initialise a
 * backup only when either is missing, and stores the returned pair. onPostExecute either shows the
 * error text or starts HistoryFetchTask on the same BackupManager.
 */
package com.bratavio.platform.backup;

import android.os.AsyncTask;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.backup.api.BaseResponse;
import com.bratavio.platform.backup.api.InitBackupResponse;
import com.bratavio.platform.ui.UiHelper;

final class BackupInfoFetchTask extends AsyncTask<Object, Object, Object> {
	private boolean needsInfo = true;
	private String errorMessage;
	final BackupManager owner;

	private BackupInfoFetchTask(BackupManager owner) {
		this.owner = owner;
	}

	@Override
	protected final void onPreExecute() {
		this.owner.busy = true;
		long deviceId = this.owner.settings.getDeviceId();
		String password = this.owner.settings.getPassword();
		// A device id of -1 or a null password counts as not registered; only then is the network
		// call made and a progress dialog shown.
		if ((deviceId != -1L) && (password != null)) {
			this.needsInfo = false;
		} else {
			this.owner.showProgress(Main.appContext.getString(R.string.msg_please_wait));
		}
	}

	@Override
	protected final Object doInBackground(
			Object[] pException) {
		BaseResponse response;
		if (this.needsInfo == true) {

			response = BackupClient.initBackup();

			if (response == null) {
				this.errorMessage = Main.appContext.getResources().getString(R.string.msg_error_in_comm);
				return Boolean.valueOf(false);
			}
			// Any status other than 1 is a server-side failure, and the response's own error text
			// is what the user sees.
			if (response.status != 1) {
				this.errorMessage = response.errorText;
				return Boolean.valueOf(false);
			}
			InitBackupResponse initResponse = (InitBackupResponse) response;
			this.owner.settings.setDeviceId(initResponse.deviceId);
			this.owner.settings.setPassword(initResponse.passwd);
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

			// AsyncTask.execute runs HistoryFetchTask.onPreExecute at once, so busy is already
			// true again when the next line clears it.
			this.owner.restoreTask = new HistoryFetchTask(this.owner, (byte) 0)
					.execute(new Void[0]);
			this.owner.busy = false;
		}
	}

	/**
	 * Package-visible entry point used by BackupManager; the byte argument is ignored.
	 */
	BackupInfoFetchTask(BackupManager owner, byte dummy) {
		this(owner);
	}

}
